/*
 * Tap handler for the guide overlay: any click reaches the owning MainFragment through its
 * GuideLayoutListener and hides the main guide.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.View;

class GuideClickListener implements View.OnClickListener {
    final GuideLayoutListener layoutListener;

    GuideClickListener(GuideLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onClick(View v) {
        layoutListener.fragment.hideMainGuide();
    }
}
