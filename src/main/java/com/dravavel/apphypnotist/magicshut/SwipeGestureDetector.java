/*
 * Wraps a platform GestureDetector that reports back to this same object. Touch events come in
 * through onTouchEvent and are converted to screen coordinates, and onFling records the fling
 * speed and tells the optional SwipeListener. Drags and taps fall to the inherited listener
 * methods, which return false.
 */
package com.dravavel.apphypnotist.magicshut;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells a fling from a drag or a tap. onTouchEvent returns true for the event that ends a fling,
 * after the listener has been told where the finger left the screen and how fast it moved (px/s).
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    public interface SwipeListener {
        void onSwipe(float x, float y, float vx, float vy);
    }

    private final GestureDetector detector;
    private SwipeListener listener;
    private float speed;

    public SwipeGestureDetector(Context context) {
        detector = new GestureDetector(context, this);
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    /**
     * The detector is given screen coordinates: the view that feeds it moves its own window under
     * the finger, so the finger hardly moves relative to that window.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Only a copy is changed, never the caller's event, and the copy is recycled right after
        // use, so the view's own handling still sees the original coordinates.
        MotionEvent onScreen = MotionEvent.obtain(event);
        onScreen.setLocation(event.getRawX(), event.getRawY());
        boolean handled = detector.onTouchEvent(onScreen);
        onScreen.recycle();
        return handled;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Speed is the length of the velocity vector; for example, vx 300 and vy 400 px/s give
        // 500.
        speed = (float) Math.hypot(velocityX, velocityY);
        if (listener != null) {
            listener.onSwipe(e2.getRawX(), e2.getRawY(), velocityX, velocityY);
        }
        return true;
    }
}
