/*
 * Toggles one app in the whitelist selection when its check-box image is tapped and swaps the icon
 * to match. It then saves the whitelist, asks the listener service to reload it, and enables the
 * Next control only while something is selected.
 */
package com.dravavel.apphypnotist.magicshut;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.yirga.shutapp.R;

class WhiteListItemListener implements View.OnClickListener
{

	final NotificationWhiteListActivity1.AppListAdapter holder;
	 WhiteListItemListener(NotificationWhiteListActivity1.AppListAdapter holder){
		 this.holder = holder;
	 }
	 
	@Override
	public void onClick(View view)
	{
		 LogHelper.logInfo("NotificationWhiteListActivity1", "Selected "+view.getTag());
         // The view's tag carries the package name; taps on views that are not ImageViews are only
         // logged.
         if(view instanceof ImageView) { //check box
             if(holder.activity.selectedPackages.contains((String)view.getTag())) {
                 holder.activity.selectedPackages.remove((String)view.getTag());
                 ((ImageView) view).setImageDrawable(holder.activity.getResources().getDrawable(R.drawable.selector_bt_add));
             } else {
                 holder.activity.selectedPackages.add((String)view.getTag());
                 ((ImageView) view).setImageDrawable(holder.activity.getResources().getDrawable(R.drawable.selector_bt_check));
             }
             // Saves the manager's current list to its file; refreshRemoteService then tells the
             // remote binder to reload, which only happens outside the add-on process.
             WhiteListManager.getInstance().saveWhiteList(holder.activity.getApplication());
             NotificationMonitor.getInstance().refreshRemoteService();;

             // An empty selection disables both the Next text and its layout and changes the text
             // color, so the user cannot go on without picking an app.
             if(holder.activity.selectedPackages.size() == 0) {
            	 holder.activity.nextText.setTextColor(Color.argb(255, 100, 101, 103));
            	 holder.activity.nextText.setEnabled(false);
            	 holder.activity.nextLayout.setEnabled(false);
             } else {
            	 holder.activity.nextText.setTextColor(Color.argb(255, 67, 169, 255));
            	 holder.activity.nextText.setEnabled(true);
            	 holder.activity.nextLayout.setEnabled(true);
             }
         }
	}

}
