/*
 * Draws an empty battery bitmap with level bar segments stacked upward inside it. Fewer than 5
 * segments are drawn red and 5 or more green, with the lowest segment using a bottom-piece bitmap.
 * startAnimation runs a background thread that steps level from 19 down to 3 and requests a redraw
 * at each step, so the battery appears to drain. Bitmaps are decoded in the constructor, recycled
 * on detach, and decoded again on attach if they were recycled.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yirga.shutapp.R;

public class DrainBattery extends View {
    /**
     * Drain time in milliseconds. It is read when the animation thread starts running.
     */
    private long animationDuration = 800;
    private int barHeight;
    private int barLeft;
    private int barWidth;
    private float bottomY;
    private Bitmap emptyBatteryBitmap;
    private Bitmap greenBarBitmap;
    private Bitmap greenBarBottomBitmap;
    /**
     * Number of segments drawn. It is 0 until an animation runs, so at first only the empty
     * battery shows.
     */
    private int level;
    private Bitmap redBarBitmap;
    private Bitmap redBarBottomBitmap;
    private int segmentStep;

    class AnimationThread extends Thread {
        AnimationThread() {
        }

        @Override
        public void run() {
            // 17 levels are shown (19 down to 3) with an interval of duration / 16. The default
            // 800 ms gives 50 ms steps, about 850 ms in all.
            long animationInterval = DrainBattery.this.animationDuration / 16;
            for (int i = 19; i >= 3; i--) {
                DrainBattery.this.level = i;
                // level is written on this thread and read by onDraw on the UI thread.
                // postInvalidate is the View call for requesting a redraw from a non-UI thread.
                DrainBattery.this.postInvalidate();
                try {
                    Thread.sleep(animationInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public DrainBattery(Context context) {
        this(context, null);
    }

    public DrainBattery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps(context, attrs);
    }

    public DrainBattery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmaps(context, attrs);
    }

    private void initBitmaps(Context context, AttributeSet attrs) {
        this.emptyBatteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty_battery);
        this.greenBarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_bar_green);
        this.greenBarBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_bar_green_bottom);
        this.redBarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_bar_red);
        this.redBarBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_bar_red_bottom);
        this.barWidth = this.greenBarBitmap.getWidth();
        this.barHeight = this.greenBarBitmap.getHeight();
        this.barLeft = (this.emptyBatteryBitmap.getWidth() - this.barWidth) / 2;
        // The lowest segment sits four bar heights above the bottom of the battery image. Each
        // segment above it is higher by barHeight plus a gap of a third of a bar, so with 12 px
        // bars segment i sits at bottomY - 16 * i.
        this.bottomY = this.emptyBatteryBitmap.getHeight() - (this.barHeight * 4);
        this.segmentStep = this.barHeight / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized exactly to the empty battery bitmap, ignoring the measure specs.
        setMeasuredDimension(this.emptyBatteryBitmap.getWidth(), this.emptyBatteryBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawEmptyBattery(canvas);
        drawLevel(canvas, this.level);
    }

    private void drawEmptyBattery(Canvas canvas) {
        canvas.drawBitmap(this.emptyBatteryBitmap, new Matrix(), new Paint());
    }

    private void drawLevel(Canvas canvas, int level) {
        Matrix matrix = new Matrix();
        float tempY = this.bottomY;
        Paint paint = new Paint();
        for (int i = 0; i < level; i++) {
            tempY = this.bottomY - ((this.barHeight + this.segmentStep) * i);
            matrix.setTranslate(this.barLeft, tempY);
            // Colour is chosen from the total level, not the index, so a level of 4 draws all four
            // segments red and a level of 5 draws all five green.
            if (level < 5) {
                if (i == 0) {
                    canvas.drawBitmap(this.redBarBottomBitmap, matrix, paint);
                } else {
                    canvas.drawBitmap(this.redBarBitmap, matrix, paint);
                }
            } else if (i == 0) {
                canvas.drawBitmap(this.greenBarBottomBitmap, matrix, paint);
            } else {
                canvas.drawBitmap(this.greenBarBitmap, matrix, paint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only emptyBatteryBitmap is checked. Detach recycles all five bitmaps without nulling
        // them, so one recycled bitmap means all five are decoded again here.
        if (this.emptyBatteryBitmap.isRecycled()) {
            initBitmaps(getContext(), null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.emptyBatteryBitmap != null) {
            this.emptyBatteryBitmap.recycle();
        }
        if (this.greenBarBitmap != null) {
            this.greenBarBitmap.recycle();
        }
        if (this.greenBarBottomBitmap != null) {
            this.greenBarBottomBitmap.recycle();
        }
        if (this.redBarBitmap != null) {
            this.redBarBitmap.recycle();
        }
        if (this.redBarBottomBitmap != null) {
            this.redBarBottomBitmap.recycle();
        }
        super.onDetachedFromWindow();
    }

    public void startAnimation() {
        new AnimationThread().start();
    }

    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }
}
