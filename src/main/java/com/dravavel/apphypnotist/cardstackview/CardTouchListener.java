/*
 * Turns touches on the top card into drags, swipes and taps for its CardStackView. As the finger
 * moves, it writes the stack's swipeOffset and requests layout so onLayout shifts the card. On
 * release it posts ShowNextRunnable past the swipe threshold or RestoreRunnable below it, and it
 * reports a tap when the card never moved.
 */
package com.dravavel.apphypnotist.cardstackview;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class CardTouchListener implements View.OnTouchListener {
    private float downX;
    final CardStackView stack;

    CardTouchListener(CardStackView cardStackView) {
        stack = cardStackView;
        downX = 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (stack.isAnimating) {
            // While an animation runs, every event is consumed and ignored, so a new drag cannot
            // start in the middle of it.
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("CardStackView", "onTouch() ACTION_DOWN");
                view.clearAnimation();
                // Raw screen X is used because the card itself moves during the drag, which would
                // shift view-relative coordinates.
                downX = event.getRawX();
                stack.swipeOffset = 0;
                stack.requestLayout();
                break;

            case MotionEvent.ACTION_UP:
                Log.d("CardStackView", "onTouch() ACTION_UP");
                if (Math.abs(stack.swipeOffset) > 0) {
                    // Example with the 10dp slop: a 50dp drag leaves swipeOffset at 40dp, past the
                    // 30dp threshold, and swipes, while a 35dp drag leaves 25dp and restores.
                    if (Math.abs(stack.swipeOffset) > stack.swipeThreshold) {
                        stack.post(new ShowNextRunnable(this));
                    } else {
                        stack.post(new RestoreRunnable(this));
                    }
                } else {
                    if (null != stack.cardEventListener) {
                        stack.cardEventListener.onCardTapped();
                    }
                    // performClick runs the view's click listener, which would not otherwise fire
                    // because this touch listener consumes every event.
                    view.performClick();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d("CardStackView", "onTouch() ACTION_MOVE");
                int touchMoveX = (int) (event.getRawX() - downX);
                Log.d("CardStackView", "move: mTouchMoveX: " + stack.swipeOffset);
                if (Math.abs(touchMoveX) > stack.touchSlop) {
                    if (touchMoveX > 0) {
                        // Subtracting the slop makes the card start moving from 0 when the finger
                        // crosses it, instead of jumping by 10dp.
                        stack.swipeOffset = touchMoveX - stack.touchSlop;
                    } else {
                        stack.swipeOffset = touchMoveX + stack.touchSlop;
                    }
                    stack.requestLayout();
                } else if (0 != stack.swipeOffset) {
                    stack.swipeOffset = 0;
                    stack.requestLayout();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d("CardStackView", "onTouch() ACTION_CANCEL");
                // A drag taken over by a parent slides the card back as a short drag does.
                if (0 != stack.swipeOffset) {
                    stack.post(new RestoreRunnable(this));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
