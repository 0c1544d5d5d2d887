/*
 * Animates falling snow. The constructor reads the display size, places 30 flakes above the top
 * edge and loads one snow drawable at four scales. Each onDraw call recycles flakes that have
 * passed the bottom, moves each flake down by its speed with random sideways jitter, and draws the
 * flakes that have reached the visible area.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.yirga.shutapp.R;

import java.util.Random;

public class SnowView extends View {
	private Bitmap[] flakeBitmaps = new Bitmap[5];
	private Random random = new Random();
	private SnowFlake[] flakes = new SnowFlake[30];
	private int screenHeight = 0, screenWidth = 0, variantCount;
	
	Paint paint = new Paint();
	public SnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		createFlakes();
		loadBitmaps();
	}
	
	public void createFlakes(){
		for (int i = 0; i < flakes.length; i++) {
			// Start heights run from 0 up to screenHeight−1 pixels above the top, so flakes enter
			// at staggered times; speeds are 5 to 9 pixels per frame. nextInt throws if the
			// display width or height is zero.
			flakes[i] = new SnowFlake(random.nextInt(screenWidth), -random.nextInt(screenHeight), random.nextInt(5) + 5);
		}
	};
	
	public void resetFlake(int index){
		flakes[index].x = random.nextInt(screenWidth);
		// Recycled flakes restart at most 99 pixels above the top, so they reappear sooner than
		// the first batch.
		flakes[index].y = -random.nextInt(100);
		flakes[index].speed = random.nextInt(5) + 5;
	};
	
	public void loadBitmaps(){
		// Matches the four slots filled below, so onDraw only indexes 0 to 3.
		variantCount = 4;
		Resources res = getContext().getResources();		
		flakeBitmaps[0]=((BitmapDrawable) res.getDrawable(R.drawable.snow)).getBitmap();
		flakeBitmaps[1]=Bitmap.createScaledBitmap(flakeBitmaps[0],
				(int)Math.round(flakeBitmaps[0].getWidth()*0.4),
				(int)Math.round(flakeBitmaps[0].getHeight()*0.4),
				true);
		flakeBitmaps[2]=Bitmap.createScaledBitmap(flakeBitmaps[0],
				(int)Math.round(flakeBitmaps[0].getWidth()*0.8),
				(int)Math.round(flakeBitmaps[0].getHeight()*0.8),
				true);
		flakeBitmaps[3]=Bitmap.createScaledBitmap(flakeBitmaps[0],
				(int)Math.round(flakeBitmaps[0].getWidth()*0.6),
				(int)Math.round(flakeBitmaps[0].getHeight()*0.6),
				true);
	};
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < flakes.length; i++) {
			// The check runs before moving, so a reset flake also advances in the same frame.
			if (flakes[i].y >= screenHeight) {
				resetFlake(i);
			}
			
			flakes[i].y += flakes[i].speed;
			// random horizontal drift
			if (random.nextBoolean()) flakes[i].x = (3 - random.nextInt(7)) + flakes[i].x;
			
			// A flake starting at y=−40 with speed 5 first draws after 8 frames.
			if (flakes[i].y >= 0){
				// Each flake keeps a fixed size; for example, flake 5 uses slot 1, the 0.4 scale.
				canvas.drawBitmap(flakeBitmaps[i % variantCount], flakes[i].x, flakes[i].y, paint);
			}
		}
	}
};
