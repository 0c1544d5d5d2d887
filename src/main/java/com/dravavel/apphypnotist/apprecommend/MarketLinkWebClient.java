/*
 * WebViewClient for the collection-apps page that turns every link the page tries to load into a
 * Play Store request. The last path segment of the URL is used as the package name and sent to the
 * store activity as a market URI, with this app as referrer. The click is then reported and
 * recorded as a recent visit. A page load error hides the WebView and shows the net-error layout.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.yirga.shutapp.R;

class MarketLinkWebClient extends WebViewClient {

	final ARCollectionAppsActivity activity;

	MarketLinkWebClient(ARCollectionAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogHelper.logInfo("ARCollectionAppsActivity", "url" + url);

		// the package name is the last path segment of the url
		String[] urlFields = url.split("/");
		// For "a/b/com.foo.bar" this gives "com.foo.bar"; split drops trailing empty strings, so
		// "a/com.foo.bar/" also gives "com.foo.bar".
		String packageName = urlFields[urlFields.length - 1];
		LogHelper.logInfo("ARCollectionAppsActivity", "packageName" + packageName);

		try {
			Uri uri = Uri
					.parse("market://details?id="
							+ packageName
							+ "&referrer=utm_source%3D"
							+ activity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.android.vending",
					"com.google.android.finsky.activities.MainActivity");
			activity.startActivity(intent);

			ReportUtil.reportValue("ac_key_click_collection_app_download", packageName);

			RecentVisitAppManager.recordVisit(activity.getApplicationContext(),
					"package:" + packageName,
					System.currentTimeMillis());

		} catch (Exception e) {
			Toast.makeText(
					activity.getApplicationContext(),
					activity.getResources().getString(R.string.gp_open_failed_tips),
					Toast.LENGTH_LONG).show();
		}
		// Returning true, even when the store could not be opened, stops the WebView from loading
		// the link itself.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.findViewById(R.id.rlNetError).setVisibility(View.VISIBLE);
		activity.webView.setVisibility(View.GONE);
	}
}
