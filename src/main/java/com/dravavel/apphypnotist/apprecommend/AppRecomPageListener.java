/*
 * Keeps AppRecomActivity's page dots, arrows and download button in step with its ViewPager. Pages
 * are grouped into folds of maxDots. On each selection the dot row is grown or shrunk to the
 * current fold's size, only the dot for the page is enabled, and each arrow shows only when
 * another fold lies in that direction. Scroll state changes hide the download button while
 * dragging and replay its animation as the pager settles.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.yirga.shutapp.R;

class AppRecomPageListener implements ViewPager.OnPageChangeListener {
    final AppRecomActivity activity;

    AppRecomPageListener(AppRecomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int pos) {
        LogHelper.logInfo("AppRecomActivity", "onPageSelected position=" + pos);
        // Indicator dots are shown in folds of at most maxDots pages
        int sumFolds = (this.activity.appList.size() / this.activity.maxDots) + (this.activity.appList.size() % this.activity.maxDots == 0 ? 0 : 1);
        // With 7 apps and maxDots 3, pos 4 falls in fold 1 with 3 dots, while pos 6 falls in fold
        // 2, the last, with 7 - 2 * 3 = 1 dot.
        int curFold = pos / this.activity.maxDots;
        int curFoldsumDots;
        if (curFold == sumFolds - 1) {
            curFoldsumDots = this.activity.appList.size() - ((sumFolds - 1) * this.activity.maxDots);
        } else {
            curFoldsumDots = this.activity.maxDots;
        }
        if (this.activity.dotContainer.getChildCount() > curFoldsumDots) {
            // Removing from the highest index down keeps the indices of the remaining children
            // valid during the loop.
            for (int i = this.activity.dotContainer.getChildCount() - 1; i >= curFoldsumDots; i--) {
                this.activity.dotContainer.removeViewAt(i);
            }
        }
        if (this.activity.dotContainer.getChildCount() < curFoldsumDots) {
            for (int index = this.activity.dotContainer.getChildCount(); index < curFoldsumDots; index++) {
                // Zero width with weight 1 spreads the dots evenly across the container; the
                // margins are in pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1.0f;
                params.leftMargin = 20;
                params.rightMargin = 20;
                ImageView image = new ImageView(this.activity.getApplication());
                image.setImageResource(R.drawable.dotselector);
                // New dots are inserted at their index, so the row always holds exactly
                // curFoldsumDots children after these two loops.
                this.activity.dotContainer.addView(image, index, params);
            }
        }
        // The dot within the fold is the remainder, e.g. pos 4 with maxDots 3 enables dot 1.
        int curFoldCurDot = pos % this.activity.maxDots;
        LogHelper.logInfo("AppRecomActivity", "AppsList.size()=" + this.activity.appList.size() + " sumFolds=" + sumFolds + " curFold=" + curFold + " curFoldsumDots=" + curFoldsumDots + " curFoldCurDot=" + curFoldCurDot);
        for (int i = 0; i < curFoldsumDots; i++) {
            ImageView imageDot = (ImageView) this.activity.dotContainer.getChildAt(i);
            if (imageDot != null) {
                if (i == curFoldCurDot) {
                    imageDot.setEnabled(true);
                } else {
                    imageDot.setEnabled(false);
                }
            }
        }
        // With a single fold, curFold is both 0 and sumFolds - 1, so both arrows are hidden.
        if (curFold == 0) {
            this.activity.leftArrow.setVisibility(View.INVISIBLE);
        } else {
            this.activity.leftArrow.setVisibility(View.VISIBLE);
        }
        if (curFold == sumFolds - 1) {
            this.activity.rightArrow.setVisibility(View.INVISIBLE);
        } else {
            this.activity.rightArrow.setVisibility(View.VISIBLE);
        }
        // pos must be a valid index into appList, or get throws here after the dots are already
        // updated.
        ReportUtil.reportValue("ar_key_page_seleced", "pos=" + pos + " pkg=" + this.activity.appList.get(pos).getPackageName());
    }

    @Override
    public void onPageScrolled(int pos, float offs, int offL) {
        LogHelper.logInfo("AppRecomActivity", "pos=" + pos + " Offset=" + offs);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogHelper.logInfo("AppRecomActivity", "onPageScrollStateChanged state=" + state);
        // Settling replays dotAnimationSet, dragging clears any running animation before hiding
        // the button, and idle makes the button visible again.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            this.activity.downloadButton.startAnimation(this.activity.dotAnimationSet);
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            this.activity.downloadButton.clearAnimation();
            this.activity.downloadButton.setVisibility(View.INVISIBLE);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            this.activity.downloadButton.setVisibility(View.VISIBLE);
        }
    }
}
