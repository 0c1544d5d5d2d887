/*
 * Tracks one touch gesture across dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent,
 * which share downX, downY, touchedRow and swiping. ACTION_DOWN records the start point and the
 * row under it. A later move that passes the touch slop and is more horizontal than vertical turns
 * the gesture into a swipe, whether the intercept or the list sees it first. A tap without a swipe
 * goes to the ChildClickListener. A released swipe either slides the row back, or slides it off
 * and posts a ListItemRemover, which leads to removeItem.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Card list of the result page. It tells its listener which row was tapped without taking the tap
 * from the row's own click handling, and a row swiped sideways by more than a third of the list
 * width slides out and is removed.
 */
public class MyListView extends ListView {
    /**
     * Milliseconds for both the slide-out and the snap-back. The remover is posted with the same
     * delay, so it runs once the slide-out has ended.
     */
    private static final int DISMISS_DURATION = 200;

    public interface ChildClickListener {
        void onChildClicked(View view);
    }

    /**
     * Null until set; taps are then not reported.
     */
    private ChildClickListener childClickListener;
    /**
     * Row under the finger at ACTION_DOWN, or null when the touch began outside any row. Swipes
     * start only when this is non-null.
     */
    private View touchedRow;
    private float downX, downY;
    private boolean swiping;
    private final int touchSlop;

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Pixels a finger may move and still count as a tap, and must pass before a swipe starts.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setChildClickedListener(ChildClickListener listener) {
        childClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives an adapter position, but getChildAt takes an index among
                // the visible children; e.g. position 12 with 10 as the first visible position is
                // child 2.
                touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_UP:
                // Seen here, before the row handles it, so rows with their own click listeners report too.
                if (!swiping && touchedRow != null && childClickListener != null
                        && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    childClickListener.onChildClicked(touchedRow);
                }
                break;
            default:
        }
        // Every event is still passed on, so reporting a tap never takes it from the row.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swiping && isSideways(ev)) {
            startSwipe(ev);
        }
        // Once swiping, the list keeps the rest of the gesture instead of the row under the
        // finger.
        return swiping || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping && isSideways(ev)) {
            startSwipe(ev);
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                swiping = false;
                // Integer division: on a 720-pixel-wide list, a drag of more than 240 pixels
                // either way dismisses the row.
                if (Math.abs(dx) > getWidth() / 3) {
                    touchedRow.animate().translationX(dx > 0 ? getWidth() : -getWidth()).setDuration(DISMISS_DURATION);
                    postDelayed(new ListItemRemover(this, touchedRow), DISMISS_DURATION);
                } else {
                    touchedRow.animate().translationX(0).setDuration(DISMISS_DURATION);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // A cancelled swipe puts the row back at once, without animating.
                touchedRow.setTranslationX(0);
                break;
            default:
        }
        // Every event of a swipe is consumed, so the list does not scroll during it.
        return true;
    }

    private boolean isSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // Only moves count, and only when ACTION_DOWN found a row; e.g. with a slop of 16, dx 30
        // and dy 10 is sideways, dx 30 and dy 40 is not.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchedRow != null
                && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    // The list's own scroll and tap tracking is cancelled once the swipe takes the gesture.
    private void startSwipe(MotionEvent ev) {
        swiping = true;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * The position is looked up when removal runs, so a view no longer in the list
     * (INVALID_POSITION) removes nothing; the adapter must be a CardAdapter.
     */
    void removeItem(View view) {
        int position = getPositionForView(view);
        if (position != INVALID_POSITION) {
            ((CardAdapter) getAdapter()).removeItem(position);
        }
    }
}
