/*
 * Click listener that forwards any tap to MainFragment.hideGuides and ignores which view was
 * clicked.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.View;

/**
 * Closes all guides on tap.
 */
class HideGuidesClickListener implements View.OnClickListener {
    /**
     * Held for the listener's lifetime, so the fragment stays reachable while the view keeps this
     * listener.
     */
    final MainFragment fragment;

    HideGuidesClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.hideGuides();
    }
}
