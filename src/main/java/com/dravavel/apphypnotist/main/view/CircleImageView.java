/*
 * Shows the ImageView's image cut to a circle. onMeasure fits the largest square into the padded
 * content area, centred along the longer side, and builds an opaque disc bitmap of that size.
 * onDraw draws the image into an offscreen layer, then paints the disc over it with DST_IN, which
 * keeps only the pixels under the disc.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
	RectF bounds = new RectF();
	PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap circleBitmap;
	Paint paint = new Paint();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int contentWidth = getMeasuredWidth() - getPaddingLeft()
				- getPaddingRight();
		int contentHeight = getMeasuredHeight() - getPaddingBottom()
				- getPaddingTop();

		// 确定Rect
		if (contentHeight > contentWidth) {
			float left = getPaddingLeft();
			float top = getPaddingTop() + contentHeight / 2 - contentWidth / 2;
			bounds.set(left, top, left + contentWidth, top + contentWidth);

		} else {
			float top = getPaddingTop();
			float left = getPaddingLeft() + contentWidth / 2 - contentHeight
					/ 2;
			bounds.set(left, top, left + contentHeight, top + contentHeight);
		}
		float radius = (bounds.bottom - bounds.top) / 2;
		// 回收原bitmap
		if (circleBitmap != null && !circleBitmap.isRecycled()) {
			circleBitmap.recycle();
		}
		// The mask is rebuilt on every measure pass, after recycling the previous one. Radius 0.5
		// gives a 1px bitmap; an empty content area gets no mask, as Bitmap.createBitmap rejects 0px.
		circleBitmap = radius > 0 ? createCircleBitmap(radius) : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The separate layer makes DST_IN cut only this view's own pixels. Without it, the mask
		// would also clear what the parent drew behind.
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		super.onDraw(canvas);
		// Under DST_IN only the disc's alpha counts, so its yellow colour never shows.
		paint.setXfermode(xfermode);
		if (circleBitmap != null) {
			canvas.drawBitmap(circleBitmap, bounds.left, bounds.top, paint);
		}
		paint.setXfermode(null);
		canvas.restoreToCount(saveCount);
	}

	/**
	 * The bitmap side is 2r rounded to the nearest pixel, and the circle is centred at (r, r), so
	 * it fills the square drawn at bounds.left, bounds.top.
	 */
	static Bitmap createCircleBitmap(float radius) {
		Bitmap curBitmap = Bitmap.createBitmap((int) (radius * 2 + 0.5f),
				(int) (radius * 2 + 0.5f), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(curBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xffffcc44);
		canvas.drawCircle(radius, radius, radius, paint);
		return curBitmap;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching recycles the mask but keeps the reference. A recycled bitmap here therefore
		// means a fresh mask of the last measured size is needed.
		if (circleBitmap != null && circleBitmap.isRecycled()) {
			circleBitmap = createCircleBitmap((bounds.bottom - bounds.top) / 2);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 回收bitmap
		if (circleBitmap != null && !circleBitmap.isRecycled()) {
			circleBitmap.recycle();
		}
		super.onDetachedFromWindow();
	}
}
