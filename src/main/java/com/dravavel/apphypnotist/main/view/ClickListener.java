package com.dravavel.apphypnotist.main.view;

import android.view.View;

/**
 * Closes all guides on tap.
 */
class ClickListener implements View.OnClickListener {
    final MainFragment fragment;

    ClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.hideGuides();
    }
}
