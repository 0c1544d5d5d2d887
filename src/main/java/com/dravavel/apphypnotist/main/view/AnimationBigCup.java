/*
 * Draws a cup that fills with white liquid over 50 steps, then fades in a smoke image over 30
 * steps. A background AnimationThread writes level and smokeLevel and calls postInvalidate, and
 * onDraw reads those fields on the UI thread to paint cup, liquid and smoke. At the end of each
 * cycle the thread posts message 0 to CupEndHandler, which calls the OnFillEndListener on the UI
 * thread. The cycle repeats while looping and started stay true. Detaching recycles the bitmaps
 * and stops the thread; attaching decodes them again.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.yirga.shutapp.R;

import java.lang.ref.WeakReference;

public class AnimationBigCup extends View {
    protected Bitmap smokeBitmap;
    private Matrix cupMatrix = new Matrix();
    private Matrix smokeMatrix = new Matrix();
    /**
     * Total fill time in ms, which startAnimation splits into 50 steps.
     */
    private long duration;
    private long smokeDuration;
    /**
     * Fill step: 0 to 50 while filling, or 51 when the fill is skipped.
     */
    private int level;
    private int smokeLevel;
    private long stepDelay;
    private long smokeStepDelay;
    private Paint paint;
    private boolean looping;
    private Thread animThread = null;
    /**
     * Left and right ends of one liquid scanline, reused for each line so onDraw allocates nothing
     * per line.
     */
    class EdgePoints {
        Point start;
        Point end;
        EdgePoints() {
            start = new Point();
            end = new Point();
        }
    }
    private Point edgePoint = new Point();
    private EdgePoints edgePoints = new EdgePoints();

    public AnimationBigCup(Context context) {
        super(context);
        init();
    }

    protected Bitmap cupBitmap;

    public AnimationBigCup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void loadBitmaps() {
        cupBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.big_cup);
        smokeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.big_smoke);
    }

    private void init() {
        loadBitmaps();

        paint = new Paint();

        endHandler = new CupEndHandler(this);
    }

    // Prevent bitmap leak
    private void recycleBitmaps() {
        if (cupBitmap != null) {
            cupBitmap.recycle();
        }
        if (smokeBitmap != null) {
            smokeBitmap.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view's size is always the cup bitmap's pixel size; the parent's measure specs are
        // ignored.
        setMeasuredDimension(cupBitmap.getWidth(), cupBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCup(canvas);
        drawLiquid(canvas);
        drawSmoke(canvas);
    }

    private void drawCup(Canvas canvas) {
        paint.reset();
        canvas.drawBitmap(cupBitmap, cupMatrix, paint);
    }

    private void drawSmoke(Canvas canvas) {
        // Smoke shows only once the fill has reached 50, or when it was skipped at 51.
        if (level >= 50) {
            paint.reset();
            // Multiplying first keeps integer precision: smokeLevel 15 gives 255 * 15 / 30 = 127.
            int alpha = 255 * smokeLevel / 30;
            paint.setAlpha(alpha);
            canvas.drawBitmap(smokeBitmap, smokeMatrix, paint);
        }
    }

    private void drawLiquid(Canvas canvas) {
        // The liquid spans a fixed band of the bitmap's height; with a 100-pixel-tall bitmap,
        // startY is 40 and endY is 86.
        int startY = (int)(cupBitmap.getHeight() * 0.40967742f);
        int endY = (int)(cupBitmap.getHeight() * 0.86774194f);

        int centerX = (int)(cupBitmap.getWidth() * 0.46129033f);
        edgePoint.x = centerX;
        paint.reset();
        paint.setColor(Color.WHITE);
        int liquidPercentage = 50;
        int fullHeight = endY - startY;
        // Example: band height 46 and level 25 give progress 23, so the liquid reaches 23 pixels
        // above endY; level 50 reaches startY.
        int progress = fullHeight * level / liquidPercentage;
        int liquidTop = endY - progress;
        if (level <= 50) {
            // fill liquid
            for (int y = endY; y >= liquidTop; y --) {
                edgePoint.y = y;
                findEdgePoints(edgePoint, edgePoints);
                canvas.drawLine(edgePoints.start.x, edgePoints.start.y,
                        edgePoints.end.x, edgePoints.end.y, paint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only cupBitmap is checked, but loadBitmaps decodes both images.
        if (cupBitmap.isRecycled()) {
            loadBitmaps();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // After detach the bitmaps are recycled; onAttachedToWindow decodes them again.
        recycleBitmaps();
        // looping is cleared first so the thread's loop condition fails as well as the thread
        // being interrupted.
        looping = false;
        stopAnimation();
        super.onDetachedFromWindow();
    }

    // Walks right from the source point over translucent pixels to the cup's edge
    private void findEdgePoints(Point source, EdgePoints dest) {
        int x = source.x;
        int y = source.y;
        // Stops at the first nearly opaque pixel, taken as the cup wall.
        while (Color.alpha(cupBitmap.getPixel(x, y)) < 240 && x < cupBitmap.getWidth()) {
            x ++;
        }
        // Example: a centre at 46 and a wall found at 70 give a left end at 22, treating the cup
        // as symmetric about centerX.
        dest.start.x = 2 * source.x - x; // mirror x around the center
        dest.start.y = y;
        dest.end.x = x;
        dest.end.y = y;
    }

    public void startAnimation(boolean looping) {
        startAnimation(looping, 2000L, 600L);
    }

    /**
     * Set while a thread runs, so repeated starts don't spawn a second one.
     */
    private boolean started = false;
    public void stopAnimation() {
        // The interrupt ends the thread in its current sleep, so a new start runs alone.
        if (animThread != null) {
            animThread.interrupt();
        }
        started = false;
    }

    public void startAnimation(boolean looping, long duration, long smokeDuration) {
        this.duration = duration;
        this.smokeDuration = smokeDuration;
        this.looping = looping;
        // Integer division: 2000 ms over 50 steps is 40 ms, and 600 ms over 30 steps is 20 ms. If
        // a thread is already running, it picks up the new delays at its next sleep.
        stepDelay = this.duration / 50;
        smokeStepDelay = this.smokeDuration / 30;
        if (!started) {
            started = true;
            animThread = new AnimationThread();
            animThread.start();
        }
    }

    // Handler to finish animation in UI thread
    private CupEndHandler endHandler;
    static class CupEndHandler extends Handler {
        WeakReference<AnimationBigCup> cupRef;
        CupEndHandler(AnimationBigCup cup) {
            this.cupRef = new WeakReference<>(cup);
        }

        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                AnimationBigCup cup = cupRef.get();
                if (cup != null && cup.animationListener != null) {
                    cup.animationListener.onAnimationEnd();
                }
            }
        }
    }

    // Thread to do animation
    class AnimationThread extends Thread {
        @Override
        public void run() {
            do {
                smokeLevel = 0;
                level = 0;

                // liquid rising animation
                if (duration > 0) {
                    // 51 frames, 0 to 50 inclusive, so a fill lasts about 51 step delays.
                    for (int step = 0; step <= 50; step++) {
                        level = step;
                        postInvalidate();
                        try {
                            sleep(stepDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Returning on interrupt ends the thread without sending the end
                            // message.
                            return;
                        }
                    }
                } else {
                    level = 51;
                }

                if (smokeDuration > 0 ) {
                    // start smoke animation
                    for (int step = 0; step <= 30; step++) {
                        smokeLevel = step;
                        postInvalidate();
                        try {
                            sleep(smokeStepDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                } else {
                    smokeLevel = 30;
                    postInvalidate();
                }

                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }

                // started is false after stopAnimation, so a stopped animation does not report an
                // end.
                if (endHandler != null && started == true) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    endHandler.sendMessage(msg);
                }
            } while (looping && started);
        }
    }

    /**
     * Null until set, and the handler then skips the callback.
     */
    private OnFillEndListener animationListener;
    public interface OnFillEndListener {
        void onAnimationEnd();
    }

    public void setAnimationListener(OnFillEndListener listener) {
        animationListener = listener;
    }
}
