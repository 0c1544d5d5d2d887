/*
 * Shows either a number or an icon in one inflated frame, toggling visibility so only one shows at
 * a time. With a ring requested, a stroked circle tinted by the icon's average pixel color is
 * drawn onto a mutable circle bitmap, and a frozen copy of it becomes the icon's background. The
 * circle bitmap is made in the constructor, recycled on detach and made again lazily by drawRing.
 */
package com.dravavel.apphypnotist.magicshut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yirga.shutapp.R;

public class SmallBall extends FrameLayout {
	
	private TextView numberView;
	private ImageView iconView;
	
	private Bitmap circleBitmap;
	/**
	 * Red is only a default; drawRing sets the width and color before every draw.
	 */
	private Paint strokePaint = new Paint();

	public SmallBall(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.small_ball_layout, this);
		numberView = (TextView) findViewById(R.id.num);
		iconView = (ImageView) findViewById(R.id.icon);
		
		strokePaint.setColor(Color.RED);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		
		Bitmap originCircleBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.small_big_circle_orange);
		// Canvas can only draw into a mutable bitmap, so the decoded resource is copied as mutable
		// ARGB_8888 and the original is freed at once.
		circleBitmap = originCircleBitmap.copy(Bitmap.Config.ARGB_8888, true);
		originCircleBitmap.recycle();
	}
	
	/**
	 * When drawRing is true the drawable must be a BitmapDrawable, since drawRing casts it; when
	 * false the existing background stays.
	 */
	public void setIcon(Drawable iconDrawable, boolean drawRing) {
		iconView.setImageDrawable(iconDrawable);
        if (drawRing) {
    		// A copy, so the background outlives the recycle of circleBitmap on detach.
    		iconView.setBackground(new BitmapDrawable(getResources(), drawRing(iconDrawable).copy(Bitmap.Config.ARGB_8888, false)));
        }
		
		numberView.setVisibility(INVISIBLE);
		iconView.setVisibility(VISIBLE);
	}

	public void setNum(int number) {
		if(numberView != null) {
			numberView.setText(String.valueOf(number));
			numberView.setVisibility(VISIBLE);
		}
		
		iconView.setVisibility(INVISIBLE);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(circleBitmap != null) {
			circleBitmap.recycle();
			// Nulled so that drawRing decodes the circle again if the view is reused.
			circleBitmap = null;
		}
	}
	
	// Draws a ring in the icon's average color onto the circle bitmap
	private Bitmap drawRing(Drawable iconDrawable) {
		// Draws into the shared circleBitmap itself, so each call adds a ring over earlier ones
		// and returns that same object. After a detach recycled it, it is made again.
		if (circleBitmap == null) {
			circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_big_circle_orange).copy(Bitmap.Config.ARGB_8888, true);
		}
		Canvas canvas = new Canvas(circleBitmap);
		int width = circleBitmap.getWidth();
		int height = circleBitmap.getHeight();
		
		// Sizes follow the shorter side, e.g. a 100x120 bitmap gives radius 40 and stroke 2.3 px,
		// centered at (50, 60).
		float baseWidth = width < height ? width: height;
		float radius = baseWidth * 0.4f;
		float strokeWidth = baseWidth * 0.023f;
		strokePaint.setStrokeWidth(strokeWidth);
		int borderColor = averageColor((BitmapDrawable) iconDrawable);
		strokePaint.setColor(borderColor);
		canvas.drawCircle(width / 2.0f, height / 2.0f, radius, strokePaint);
		return circleBitmap;
	}

	/**
	 * Returns the opaque mean of red, green and blue over every pixel, ignoring alpha; a null
	 * drawable or bitmap gives 0, which is transparent black.
	 */
	private int averageColor(BitmapDrawable drawable) { 
	    int red = 0; 
	    int green = 0; 
	    int blue = 0; 
	    int averageColor = 0; 
	    Bitmap bitmap = null;
	    if(drawable != null) {
	    	bitmap = drawable.getBitmap();
	    	if(bitmap != null) {
	    		int width = bitmap.getWidth();
	    		int height = bitmap.getHeight();
	    		for (int i = 0; i < width; i++) { 
	    			for (int j = 0; j < height; j++) { 
	    				int pixel = bitmap.getPixel(i, j);
	    				red += Color.red(pixel);
	    				green += Color.green(pixel); 
	    				blue += Color.blue(pixel); 
	    			} 
	    		} 
	    		// Division truncates, e.g. reds 255, 255, 0, 1 sum to 511 and average 127.
	    		int sum = width * height; 
	    		red /= sum; 
	    		green /= sum; 
	    		blue /= sum; 
	    		red &= 0xff; 
	    		green &= 0xff; 
	    		blue &= 0xff; 
	    		// Shifts bind looser than +, so this is ((red<<8)+green)<<8 plus blue with alpha
	    		// 0xff, e.g. 200, 100, 50 becomes 0xFFC86432.
	    		averageColor = ((red << 8) + green << 8) + blue + (0xff << 24); 
	    	} 
	    }
	    
	    return averageColor; 
	} 
}
