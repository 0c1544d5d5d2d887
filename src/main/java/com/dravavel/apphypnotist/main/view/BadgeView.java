/*
 * TextView that shows a numeric badge. The constructor styles the text, swaps the target for a
 * FrameLayout holding the target and the badge, and then places the badge through applyPosition.
 * setBadgePosition re-runs that placement, show and hide only toggle visibility, and increment and
 * decrement rewrite the text as an integer.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count bubble drawn over a target view. The target is moved into a FrameLayout that takes
 * its place in the parent, and the badge is laid over it at the chosen corner. Starts hidden.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Read only by applyPosition, where any value other than the five constants falls through to
     * the top-right default.
     */
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        // Converts 4 dp to pixels for this display, for example 8 px at density 2.0; it pads left
        // and right only, so the badge stays as tall as its text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        setText("0");
        setVisibility(View.GONE);
        // A target with no ViewGroup parent is left untouched and the badge is attached nowhere.
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // The index and the layout params are read before removeView, so the frame takes the
            // target's exact slot and size in the parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(context);
            parent.addView(frame, index, lp);
            // The target gets new wrap-content params centred in the frame, because its old params
            // now belong to the frame.
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Added after the target so the badge is drawn on top of it.
            frame.addView(this);
        }
        // Runs even when no frame was built, so the badge always carries FrameLayout params with
        // the chosen gravity.
        applyPosition();
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition();
    }

    private void applyPosition() {
        // A new params object on every call, so each setBadgePosition fully replaces the previous
        // gravity.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** Adds to the shown number (a non-numeric text counts as 0) and returns the new value. */
    public int increment(int offset) {
        int value;
        try {
            // Example: text "7" with offset 3 gives 10. Text "" or "9+" fails to parse, so the
            // count starts from 0 and increment(1) shows "1". A sum past Integer.MAX_VALUE wraps
            // to a negative number.
            value = Integer.parseInt(getText().toString());
        } catch (NumberFormatException e) {
            value = 0;
        }
        value += offset;
        setText(String.valueOf(value));
        return value;
    }

    public int decrement(int offset) {
        // Negating offset reuses the parse-or-zero rule: decrement(2) on "5" gives 3, and the
        // result may go below zero.
        return increment(-offset);
    }
}
