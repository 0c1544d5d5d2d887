/*
 * Opens the store page for the app shown on the current pager page when the download view is
 * clicked. The package name is read from appList at the pager's current index and turned into a
 * market URI that names this app as referrer. That URI is sent explicitly to the Play Store
 * component, and the click is then reported and recorded. Any exception, including a missing store
 * app or an index outside appList, ends in a long toast instead.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.yirga.shutapp.R;

class AppDownloadClickListener implements View.OnClickListener {

	final AppRecomActivity activity;

	AppDownloadClickListener(AppRecomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			int currentIndex = activity.viewPager.getCurrentItem();
			Uri uri = Uri.parse("market://details?id="
					+ activity.appList.get(currentIndex).getPackageName()
					+ "&referrer=utm_source%3D" + activity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.android.vending",
					"com.google.android.finsky.activities.MainActivity");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
			ReportUtil.reportValue("ar_key_click_download", activity.appList
					.get(currentIndex).getPackageName());
			// The key is stored with a "package:" prefix, so a later lookup must pass the same
			// prefixed form to match this row.
			RecentVisitAppManager.recordVisit(activity.getApplicationContext(),
					"package:" + activity.appList.get(currentIndex).getPackageName(),
					System.currentTimeMillis());
		} catch (Exception e) {
			Toast.makeText(
					activity.getApplicationContext(),
					activity.getResources().getString(R.string.gp_open_failed_tips),
					Toast.LENGTH_LONG).show();
		}
	}
}
