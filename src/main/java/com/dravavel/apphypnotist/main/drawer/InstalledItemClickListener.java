/*
 * Toggles a tapped app in the picker's selection, keeping the badge count and the confirm button's
 * enabled state and opacity in step with it.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

class InstalledItemClickListener implements AdapterView.OnItemClickListener{


	final BaseInstalledListActivity activity;
	
	InstalledItemClickListener(BaseInstalledListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// list列表项的点击响应事件，使勾选框可以选择或取消选择该应用
		if (position < activity.items.size()) {
			// Positions at or past items.size() belong to the footer and are skipped by the check
			// above. A second tap on a package removes it, so this path adds no duplicates to
			// selectedPackages.
			if (activity.selectedPackages.contains(activity.items.get(position)
					.getPackageName())) {
				activity.selectedPackages.remove(activity.items.get(position)
						.getPackageName());
				activity.badgeView.decrement(1);
				if (activity.selectedPackages.size() <= 0) {
					activity.badgeView.hide();
				}
			} else {
				activity.selectedPackages.add(activity.items.get(
						position).getPackageName());
				activity.badgeView.increment(1);
				activity.badgeView.show();
			}

			if(activity.selectedPackages.isEmpty())
			{
				// With nothing selected, the button is dimmed to 25% opacity and disabled.
				activity.confirmButton.setAlpha(25/100f);
				activity.confirmButton.setEnabled(false);
			}
			else
			{
				activity.confirmButton.setAlpha(1.0f);
				activity.confirmButton.setEnabled(true);
			}
		((BaseAdapter) ((HeaderViewListAdapter) activity.listView
					.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
							
			
		}
	}
}
