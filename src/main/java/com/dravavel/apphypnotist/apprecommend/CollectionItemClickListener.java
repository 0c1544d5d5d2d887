/*
 * Handles a tap on a row of the collections list. It marks that collection as clicked in settings
 * and reports it, then stores the row in selectedPosition. Finally it opens
 * ARCollectionAppsActivity with the row's position and its collection URL.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;

class CollectionItemClickListener implements AdapterView.OnItemClickListener {

	final ARCollectionsActivity activity;

	CollectionItemClickListener(ARCollectionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogHelper.logInfo("ARCollectionsActivity", "item " + position + "is selected.");

		// Rows map to collection numbers in reverse: with a stored server count of 5, position 0
		// gives 5 and position 4 gives 1, so the key becomes collectionClicked5 or
		// collectionClicked1.
		int clickedCollectionIndex = AppSettings.getInt2(activity.context,
				"ARServerCollectionsCount", 0) - position;
		AppSettings.putBoolean(activity.context, "collectionClicked" + clickedCollectionIndex, true);
		ReportUtil.reportValue("ac_key_click_collection_item", "CollectionItem" + clickedCollectionIndex);
		
		activity.selectedPosition = position;
		Intent intent = new Intent();
		intent.setClassName("com.yirga.shutapp",
				"com.dravavel.apphypnotist.apprecommend.ARCollectionAppsActivity");
		intent.putExtra("position", position);
		intent.putExtra("url",
				activity.collections.get(position).getUrl());
		activity.startActivity(intent);
	}
}
