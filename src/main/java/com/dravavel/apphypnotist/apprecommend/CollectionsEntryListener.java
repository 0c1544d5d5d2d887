/*
 * Opens ARCollectionsActivity from the recommendation screen by its explicit class name. It then
 * clears the ARNewCollectionCameAppCafe setting and reports the click.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.content.Intent;
import android.view.View;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;

class CollectionsEntryListener implements View.OnClickListener {

	final AppRecomActivity activity;

	CollectionsEntryListener(AppRecomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClassName("com.yirga.shutapp",
				"com.dravavel.apphypnotist.apprecommend.ARCollectionsActivity");
		activity.startActivity(intent);
		AppSettings.putBoolean(activity.context, "ARNewCollectionCameAppCafe", false);
		ReportUtil.reportKey("ac_key_click_collection");
	}
}
