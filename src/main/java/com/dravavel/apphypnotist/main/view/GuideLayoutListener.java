/*
 * Sizes and shows the main guide overlay once the fragment's totalAppLayout has been laid out,
 * because its size and top are only known then. It stretches the guide text over that layout, pads
 * the overlay down to the layout's top, fills in the monitored-app count with matching wording,
 * and attaches a GuideClickListener.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.yirga.shutapp.R;

class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainFragment fragment;

    GuideLayoutListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so this runs once. Otherwise the setLayoutParams and setPadding calls
        // below would trigger new layout passes, and each pass would redo this work and attach
        // another click listener.
        this.fragment.totalAppLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        View v = fragment.rootView.findViewById(R.id.guide_main_text);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.height = this.fragment.totalAppLayout.getHeight();
        layoutParams.width = this.fragment.totalAppLayout.getWidth();
        v.setLayoutParams(layoutParams);
        View guideLayout = fragment.rootView.findViewById(R.id.guide_main_layout);
        guideLayout.setVisibility(View.VISIBLE);
        guideLayout.setOnClickListener(new GuideClickListener(this));
        guideLayout.setPadding(0, this.fragment.totalAppLayout.getTop(), 0, 0);
        FontUtil.applyToGroup(FontUtil.getTypeface(), (FrameLayout) guideLayout);
        // Exactly one monitored package picks the singular string; zero or several use the plural
        // one.
        if (AppDataManager.getInstance().getMonitoredPackages().size() == 1) {
            ((TextView) fragment.rootView.findViewById(R.id.guide_main_textViewTotalText)).setText(fragment.getResources().getString(R.string.apps_are_consuming_single));
        } else {
            ((TextView) fragment.rootView.findViewById(R.id.guide_main_textViewTotalText)).setText(fragment.getResources().getString(R.string.apps_are_consuming));
        }
        ((TextView) fragment.rootView.findViewById(R.id.guide_main_textViewTotal)).setText(String.valueOf(AppDataManager.getInstance().getMonitoredPackages().size()));
        // The tips start halfway down the counted area; a 600-pixel-high layout gives 300 pixels
        // of top padding.
        fragment.rootView.findViewById(R.id.guide_main_tips_layout).setPadding(0, this.fragment.totalAppLayout.getHeight() / 2, 0, 0);
    }
}
