/*
 * Builds each TextView that the tutorial's TextSwitcher alternates between, centred and styled
 * with the comment colour and the app typeface.
 */
package com.dravavel.apphypnotist.main.splash;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.yirga.shutapp.R;

/**
 * A factory to make TextViews for TextSwitcher
 */
class TextViewFactory implements ViewSwitcher.ViewFactory {

    final SplashActivity.SplashFragment fragment;

    TextViewFactory(SplashActivity.SplashFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public View makeView() {
        // Uses the fragment's activity as context, so views can only be made while the fragment is
        // attached, as in onCreateView.
        TextView tv = new TextView(fragment.getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(fragment.getResources().getColor(R.color.pocket_shut_comment));
        // The size is in scaled pixels, the default unit of setTextSize.
        tv.setTextSize(20);
        FontUtil.applyToViews(FontUtil.getTypeface(), tv);
        return tv;
    }
}
