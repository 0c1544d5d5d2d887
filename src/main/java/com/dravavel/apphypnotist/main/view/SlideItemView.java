/*
 * Horizontal list row whose content scrolls left, between 0 and holderWidth, to uncover the action
 * area. handleTouch tracks drag deltas to scroll the row directly and decides on release whether
 * to spring open or shut, and the Scroller with computeScroll animates that spring. Each change of
 * state that comes from a touch is reported to the optional OnSlideListener, while reset moves the
 * row shut without reporting.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.yirga.shutapp.R;

/**
 * List row whose content slides left to uncover the "holder" action area on its right. The list
 * (ListViewCompat) forwards the row's touches to handleTouch. state: 0 closed, 1 sliding, 2 open.
 */
public class SlideItemView extends LinearLayout {
    public interface OnSlideListener {
        void onSlideStateChanged(View view, int state);
    }

    public static final int STATE_CLOSED = 0;
    public static final int STATE_SLIDING = 1;
    public static final int STATE_OPEN = 2;

    /**
     * Holds one of the three STATE_ values; it is changed only by handleTouch and reset, and it is
     * package-visible.
     */
    int state = STATE_CLOSED;
    private final Scroller scroller;
    private final FrameLayout contentFrame;
    /**
     * 120 dp in pixels, for example 240 px at density 2.0, and the farthest the content may
     * scroll.
     */
    private final int holderWidth;
    private OnSlideListener listener;
    /**
     * The coordinates of the previous event, used for the deltas in MOVE and updated after every
     * event.
     */
    private float lastX;
    private float lastY;

    public SlideItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
        // The merge layout must provide view_content, which is looked up once and then reused by
        // setContentView.
        inflate(context, R.layout.slide_view_merge, this);
        contentFrame = (FrameLayout) findViewById(R.id.view_content);
        holderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                getResources().getDisplayMetrics());
    }

    public void setContentView(View view) {
        contentFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public void handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // Stops a running spring so that the finger takes over from the current
                    // offset.
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = x - lastX;
                // Example: dx 10 with dy 6 counts as vertical, since 10 < 12, but once the row is
                // sliding every move scrolls it.
                float dy = y - lastY;
                // Mostly vertical moves belong to the list's scrolling.
                if (state != STATE_SLIDING && Math.abs(dx) < Math.abs(dy) * 2) {
                    break;
                }
                // Scrolling grows as the finger moves left: dx -30 at scrollX 50 gives 80, and the
                // result is clamped to the range 0 to holderWidth.
                int target = (int) (getScrollX() - dx);
                target = Math.max(0, Math.min(holderWidth, target));
                if (target != getScrollX()) {
                    scrollTo(target, 0);
                    // The listener hears SLIDING once per gesture rather than once per move.
                    if (state != STATE_SLIDING) {
                        state = STATE_SLIDING;
                        notifyListener();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap on a closed row that has no offset falls through, leaving the state
                // unchanged and the listener silent.
                if (state == STATE_SLIDING || getScrollX() != 0) {
                    // Past a quarter of the holder it springs open, otherwise it springs shut.
                    boolean open = getScrollX() > holderWidth / 4;
                    // With holderWidth 240 the cutoff is 60: a release at 61 opens to 240, while a
                    // release at 60 closes.
                    smoothScrollTo(open ? holderWidth : 0);
                    // The final state is set at release, before the spring has finished moving.
                    state = open ? STATE_OPEN : STATE_CLOSED;
                    notifyListener();
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onSlideStateChanged(this, state);
        }
    }

    private void smoothScrollTo(int destX) {
        int dx = destX - getScrollX();
        // The duration is 2 ms per pixel, so closing from 240 px takes 480 ms and a zero distance
        // gives a zero-length scroll.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
        invalidate();
    }

    /** Slides the row shut; immediate snaps it shut without animation (a recycled row). */
    public void reset(boolean immediate) {
        // The listener is not notified, and the state reads CLOSED even while the animated close
        // is still running.
        state = STATE_CLOSED;
        if (immediate) {
            scroller.abortAnimation();
            scrollTo(0, 0);
        } else {
            smoothScrollTo(0);
        }
    }

    /**
     * reset(), close and shrink are all the same animated close.
     */
    public void reset() {
        reset(false);
    }

    public void close() {
        reset(false);
    }

    public void shrink() {
        reset(false);
    }

    @Override
    public void computeScroll() {
        // Called during drawing; each frame scrolls to the Scroller's current position and asks
        // for another frame until the animation is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
