/*
 * Turns a leftward swipe on the tutorial's root view into a page advance by writing
 * SplashFragment's fields directly. ACTION_DOWN records x, and on ACTION_UP a drop of more than
 * 100 pixels counts as a swipe. Page 0 always advances, while pages 1 to 3 advance only when the
 * fragment's canAdvance flag is true, and each advance clears that flag. The last page starts a 33
 * ms refresh timer for stanyView. A swipe past that page launches the next screen and finishes the
 * activity.
 */
package com.dravavel.apphypnotist.main.splash;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.yirga.shutapp.R;

import java.util.Timer;

/**
 * Swipe gesture handling
 */
class SwipeTouchListener implements View.OnTouchListener {
    final SplashActivity.SplashFragment fragment;
    float downX;
    float upX;

    SwipeTouchListener(SplashActivity.SplashFragment fragment) {
        super();
        this.fragment = fragment;
        downX = 0;
        upX = 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            LogHelper.logInfo(SplashActivity.TAG, "down x=" + downX);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            LogHelper.logInfo(SplashActivity.TAG, "up x=" + upX);
            float delta = downX - upX;
            // Example: down at 500 and up at 350 give 150, which advances; a rightward swipe gives
            // a negative delta and is ignored.
            if (delta > 100) {
                if (fragment.pageIndex == 0) {
                    fragment.pageIndex = 1;
                    // The page checks are separate ifs, so clearing canAdvance here stops the next
                    // check from also firing in the same swipe.
                    fragment.canAdvance = false;
                    fragment.batteryLayout.startAnimation(fragment.fadeOutAnimation);
                    fragment.choasView.startAnimation(fragment.fadeInAnimation);

                    // Switch to second page
                    fragment.commentSwitcher.setText(fragment.getResources().getString(R.string.rookiepage_comments_2));
                    fragment.dot1.setEnabled(false);
                    fragment.dot2.setEnabled(true);
                }

                if (fragment.pageIndex == 1 && fragment.canAdvance) {
                    fragment.pageIndex = 2;
                    fragment.canAdvance = false;
                    // Clearing the animation drops its held alpha, so setVisibility alone decides
                    // what shows.
                    fragment.batteryLayout.clearAnimation();
                    fragment.batteryLayout.setVisibility(View.INVISIBLE);
                    fragment.choasView.clearAnimation();
                    fragment.choasView.setVisibility(View.VISIBLE);
                    fragment.frownView.startAnimation(fragment.fadeOutAnimation);
                    fragment.shutView.startAnimation(fragment.fadeInAnimation);

                    // Switch to third page
                    fragment.commentSwitcher.setText(fragment.getResources().getString(R.string.rookiepage_comments_3));
                    fragment.dot2.setEnabled(false);
                    fragment.dot3.setEnabled(true);
                }

                if (fragment.pageIndex == 2 && fragment.canAdvance) {
                    fragment.pageIndex = 3;
                    fragment.canAdvance = false;
                    fragment.frownView.clearAnimation();
                    fragment.frownView.setVisibility(View.INVISIBLE);
                    fragment.choasView.startAnimation(fragment.fadeOutAnimation);
                    fragment.circleImage.setImageResource(R.drawable.circle_blue_402);
                    fragment.shutView.startAnimation(fragment.fadeOutAnimation);
                    fragment.smileView.startAnimation(fragment.fadeInAnimation);
                    fragment.stanyView.setVisibility(View.VISIBLE);

                    // Switch to fourth page
                    fragment.commentSwitcher.setText(fragment.getResources().getString(R.string.rookiepage_comments_4));

                    // refresh animation
                    SplashActivity.SplashFragment.ViewRefreshHandler handler = new SplashActivity.SplashFragment.ViewRefreshHandler(fragment.stanyView);
                    if (fragment.timer == null) {
                        fragment.timer = new Timer();
                    }
                    // First tick after 33 ms, then one every 33 ms, about 30 per second.
                    fragment.timer.schedule(new ViewRefreshTimerTask(SwipeTouchListener.this, handler), 33, 33);

                    fragment.dot3.setEnabled(false);
                    fragment.dot4.setEnabled(true);
                }

                if (fragment.pageIndex == 3 && fragment.canAdvance) {
                    ((SplashActivity) fragment.getActivity()).launchNextPage();
                    fragment.getActivity().finish();
                }

            }
        }
        // Returning true for ACTION_DOWN is what makes the view deliver the later ACTION_UP to
        // this listener.
        return true;
    }
}
