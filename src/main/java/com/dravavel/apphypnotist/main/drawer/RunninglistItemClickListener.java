package com.dravavel.apphypnotist.main.drawer;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ViewSwitcher;

import com.yirga.shutapp.R;

class RunninglistItemClickListener implements OnClickListener {
    final RunninglistActivity.AppListAdapter adapter;

    RunninglistItemClickListener(RunninglistActivity.AppListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Both tags must already be set on the clicked view; the adapter's activity supplies the
        // animation context.
        String pkg = (String)v.getTag(R.id.tag_runninglist_item_pkg);
        ViewSwitcher vs = (ViewSwitcher)v.getTag(R.id.tag_runninglist_item_holder);

        vs.setInAnimation(adapter.activity, R.anim.slide_in_bottom_ani_item);
        vs.setOutAnimation(adapter.activity, R.anim.slide_out_top_ani_item);
        vs.showNext();

        // Remove the package once the switch animation has played
        // The 600 ms delay lets the switch animation play before the package is removed. The
        // handler posts to the looper of the thread running onClick.
        new Handler().postDelayed(new AddToWhitelistRunnable(this, pkg), 600);
    }
}
