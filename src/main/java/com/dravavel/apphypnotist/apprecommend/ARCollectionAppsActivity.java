/*
 * Shows one app collection in a WebView: the caller passes a list position and a page URL as
 * intent extras, and the position is turned into a volume number by subtracting it from the stored
 * server collection count. That volume number marks the collection as clicked in settings, is
 * reported as an event, and becomes the action bar title, so it must be computed before
 * setupActionBar runs. The WebView is destroyed in onDestroy.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowSmallBallNewCollection;
import com.yirga.shutapp.R;

public class ARCollectionAppsActivity extends Activity {
	int volume;
	WebView webView;
	private String url;
	private int position;
	private Context context = this;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.app_collection_apps_html);
		final Intent activityIntent = getIntent();
		this.position = activityIntent.getIntExtra("position", 0);
		this.url = activityIntent.getStringExtra("url");
		// Opening the newest collection removes its floating notification ball
		if (position == 0) {
			FloatWindowManager.removeWindow(getApplicationContext(), WindowSmallBallNewCollection.class);
		}
		// Position 0 is the newest entry, so with a server count of 12, position 0 gives VOL.12
		// and position 3 gives VOL.9; if no count is stored, the result is 0 minus the position.
		volume = AppSettings.getInt2(context, "ARServerCollectionsCount", 0)
				- position;
		AppSettings.putBoolean(context, "collectionClicked" + volume, true);
		ReportUtil.reportValue("ac_key_counts_collection_item",
				"CountsCollectionItem" + volume);
		setupActionBar();

		this.webView = ((WebView) findViewById(R.id.webView));
		this.webView.getSettings().setJavaScriptEnabled(true);
		// Cached pages are served when present, so revisiting a collection need not touch the
		// network.
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// removeJavascriptInterface exists only from Honeycomb on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		this.webView.loadUrl(this.url);
		this.webView.setWebViewClient(new MarketLinkWebClient(this));
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	private void setupActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_actionbar_ar_feedback);
		final View view = actionBar.getCustomView();
		final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("VOL." + volume);
		LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new ARCollectionAppsBackListener(this));

		FontUtil.applyToViews(FontUtil.getTypeface(), tv_title);
	}

}
