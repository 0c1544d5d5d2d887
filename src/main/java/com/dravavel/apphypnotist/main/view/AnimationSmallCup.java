/*
 * Draws a small cup that is either empty or full, and pulses a smoke image's opacity while it is
 * full. State 1 selects the full cup with smoke, any other value the empty cup, and setState(0)
 * also stops the animation. A background AnimationThread ramps level from 0 to 30 and back,
 * calling postInvalidate each step, then pauses 500 ms and posts message 0 to EndHandler. It
 * repeats while looping and running stay true. While FloatWindowManager reports its float window
 * shown, the thread idles in 500 ms sleeps without drawing. Bitmaps are recycled on detach and
 * decoded again on attach.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.dravavel.apphypnotist.main.manager.FloatWindowManager;
import com.yirga.shutapp.R;

import java.lang.ref.WeakReference;

public class AnimationSmallCup extends View {
    protected Bitmap smokeBitmap;
    private Matrix cupMatrix = new Matrix();
    private Matrix smokeMatrix = new Matrix();
    private long duration;
    private int level;
    private long stepDelay;
    private boolean running = false;
    /**
     * 1 draws the full cup with smoke; any other value draws the empty cup.
     */
    private int state = 0;
    private Paint paint;
    private boolean looping;
    private Thread animThread = null;

    public AnimationSmallCup(Context context) {
        super(context);
        init();
    }

    private Bitmap fullBitmap;
    private Bitmap emptyBitmap;

    public AnimationSmallCup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void loadBitmaps() {
        emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_empty_cup);
        fullBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_full_cup);
        smokeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_smoke);
        // Level 30 means full smoke opacity, which holds until an animation changes it.
        level = 30;
    }

    private void init() {
        loadBitmaps();
        paint = new Paint();

        endHandler = new EndHandler(this);
    }

    // Release bitmaps to prevent leak
    private void recycleBitmaps() {
        if (fullBitmap != null) {
            fullBitmap.recycle();
        }
        if (smokeBitmap != null) {
            smokeBitmap.recycle();
        }
        if (emptyBitmap != null) {
            emptyBitmap.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized from the full bitmap whatever the state, and the measure specs are ignored.
        setMeasuredDimension(fullBitmap.getWidth(), fullBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == 1) {
            drawFull(canvas);
            drawSmoke(canvas);
        } else {
            drawEmpty(canvas);

        }
    }

    private void drawFull(Canvas canvas) {
        paint.reset();
        canvas.drawBitmap(fullBitmap, cupMatrix, paint);
    }

    private void drawEmpty(Canvas canvas) {
        paint.reset();
        canvas.drawBitmap(emptyBitmap, cupMatrix, paint);
    }

    private void drawSmoke(Canvas canvas) {
        paint.reset();
        // Level 30 gives alpha 255, and level 10 gives 85.
        int alpha = 255 * level / 30;
        paint.setAlpha(alpha);
        canvas.drawBitmap(smokeBitmap, smokeMatrix, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only fullBitmap is checked, but loadBitmaps decodes all three and resets level to 30.
        if (fullBitmap.isRecycled()) {
            loadBitmaps();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bitmaps are recycled here; onAttachedToWindow decodes them again.
        recycleBitmaps();
        looping = false;
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public void startAnimation(boolean looping) {
        // Does nothing unless the cup is full.
        if (state == 1) {
            startAnimation(looping, 1000L);
        }
    }

    public void stopAnimation() {
        if (animThread != null) {
            // An interrupt ends the thread in whichever wait it is in, so a new start runs alone.
            animThread.interrupt();
        }
        running = false;
    }

    public void startAnimation(boolean looping, long durationMs) {
        duration = durationMs;
        this.looping = looping;
        // 1000 ms gives 33 ms per step; one rise and fall is 61 steps, about 2 s, plus the 500 ms
        // pause.
        stepDelay = this.duration / 30;
        if (!running) {
            running = true;
            animThread = new AnimationThread();
            animThread.start();
        }
    }

    // Handler to finish animation in UI thread
    private EndHandler endHandler;
    static class EndHandler extends Handler {
        WeakReference<AnimationSmallCup> cupRef;
        EndHandler(AnimationSmallCup cup) {
            this.cupRef = new WeakReference<>(cup);
        }

        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                AnimationSmallCup cup = cupRef.get();
                if (cup != null && cup.endListener != null) {
                    cup.onAnimationEnd();
                }
            }
        }
    }

    // Thread to do animation
    class AnimationThread extends Thread {
        @Override
        public void run() {
            while (true) {
                // Polls every 500 ms while the float window is up, leaving level and the drawing
                // as they are; an interrupt here ends the thread.
                if (FloatWindowManager.isFloatWindowShown()) {
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }

                level = 0;

                // smoke animation

                if (duration > 0) {
                    for (int step = 0; step <= 30; step++) { // 31 frames of drawing
                        level = step;
                        postInvalidate();
                        try {
                            sleep(stepDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    // Falls from 30 to 1, and the next cycle restarts at 0.
                    for (int step = 30; step > 0; step--) {
                        level = step;
                        postInvalidate();
                        try {
                            sleep(stepDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                } else {
                    // A zero duration shows full smoke once, without pulsing.
                    level = 30;
                    postInvalidate();
                }

                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }

                // running is false after stopAnimation, so a stopped thread sends no end message.
                if (endHandler != null && running == true) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    endHandler.sendMessage(msg);
                }

                // Runs one cycle only, unless looping was requested and the animation hasn't been
                // stopped.
                if (!(looping && running)) {
                    return;
                }
            }
        }
    }

    private OnSmallFillEndListener endListener;
    /**
     * Declares no methods; the handler only checks that a listener was set.
     */
    public interface OnSmallFillEndListener {
    }

    public void setOnAnimationEndListener(OnSmallFillEndListener listener) {
        endListener = listener;
    }

    /**
     * Setting state 1 doesn't start the animation; the caller must call startAnimation.
     */
    public void setState(int newState) {
        state = newState;
        if (state == 0) {
            stopAnimation();
        }
    }

    public int getState() {
        return state;
    }
}
