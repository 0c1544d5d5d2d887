/*
 * Click listener that forwards any tap to MainFragment.hideActionBarGuide and ignores which view
 * was clicked.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.View;

/**
 * Closes the action bar guide on tap.
 */
class ActionBarGuideCloseListener implements View.OnClickListener {
    /**
     * Held for the listener's lifetime, so the fragment stays reachable while the view keeps this
     * listener.
     */
    final MainFragment fragment;

    ActionBarGuideCloseListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.hideActionBarGuide();
    }
}
