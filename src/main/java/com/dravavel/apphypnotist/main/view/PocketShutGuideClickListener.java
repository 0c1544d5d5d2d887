/*
 * Click listener that first hides all guides through the fragment and then opens PocketShut, in
 * that order.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.View;

/**
 * Closes all guides before opening PocketShut.
 */
class PocketShutGuideClickListener implements View.OnClickListener {
    final MainFragment fragment;

    PocketShutGuideClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Runs before openPocketShut, so the guides are gone before the new screen appears.
        this.fragment.hideGuides();
        this.fragment.openPocketShut();
    }
}
