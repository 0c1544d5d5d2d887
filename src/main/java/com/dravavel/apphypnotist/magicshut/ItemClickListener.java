/*
 * Toggles an app package in or out of the activity's selection when its add/check icon is clicked,
 * and swaps the icon to match. It then saves the white list and asks the notification monitor to
 * refresh. Last, it enables the next button only while at least one package stays selected.
 */
package com.dravavel.apphypnotist.magicshut;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.yirga.shutapp.R;

class ItemClickListener implements View.OnClickListener {

    final NotificationWhiteListActivity1.PinnedAppListAdapter adapter;

    ItemClickListener(NotificationWhiteListActivity1.PinnedAppListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        LogHelper.logInfo("NotificationWhiteListActivity1", "Selected " + v.getTag());
        // Only ImageView clicks act, and each must carry its package name as a String tag or the
        // casts below fail.
        if(v instanceof ImageView){
            if(adapter.activity.selectedPackages.contains((String)v.getTag())){
                adapter.activity.selectedPackages.remove((String)v.getTag());
                ((ImageView) v).setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.selector_bt_add));

            }else {
                adapter.activity.selectedPackages.add((String)v.getTag());
                ((ImageView) v).setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.selector_bt_check));
            }

            // Saving and refreshing run after every toggle, for an add and a remove alike.
            WhiteListManager.getInstance().saveWhiteList(adapter.activity.getApplication());
            NotificationMonitor.getInstance().refreshRemoteService();

            // An empty selection greys out and disables both the next text and its layout; one or
            // more packages turn the text blue and enable both.
            if (adapter.activity.selectedPackages.size() == 0) {
                adapter.activity.nextText.setTextColor(Color.argb(255, 100, 101, 103));
                adapter.activity.nextText.setEnabled(false);
                adapter.activity.nextLayout.setEnabled(false);
            } else {
                adapter.activity.nextText.setTextColor(Color.argb(255, 67, 169, 255));
                adapter.activity.nextText.setEnabled(true);
                adapter.activity.nextLayout.setEnabled(true);

            }
        }
    }
}
