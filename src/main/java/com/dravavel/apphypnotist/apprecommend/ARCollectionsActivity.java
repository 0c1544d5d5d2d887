/*
 * Lists recommended app collections, choosing between a cached XML file and a server download.
 * When the stored server and local collection counts match, the cached CollectionsList.xml is
 * parsed into the shared collections list and shown at once; otherwise a loading animation runs
 * and an asynchronous request is handed to CollectionsResponseHandler along with the server count.
 * The list view, its adapter and the image loader holder all read the same collections list, and
 * the holder is released in onDestroy. Returning to the screen hides the new badge of the row
 * recorded in selectedPosition.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.ServerUrl;
import com.dravavel.apphypnotist.main.view.AnimationBigCup;
import com.loopj.android.http.AsyncHttpClient;
import com.yirga.shutapp.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class ARCollectionsActivity extends Activity {

	Context context = this;

	/**
	 * dataLoaded is set only after parseCollections reaches the document end; loadFailed is set
	 * only when parsing throws.
	 */
	boolean dataLoaded = false;
	boolean loadFailed = false;
	List<CollectionInfo> collections = new ArrayList<CollectionInfo>();
	/**
	 * -1 means no row has been chosen; onResume skips the badge update in that case.
	 */
	int selectedPosition = -1;
	private ListView collectionList;
	private CollectionsAdapter adapter;
	private ImageLoaderHolder collectionHelper;
	public static String notificationAction = "CollectionNotification";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_ar_collections);
		setupActionBar();

		int serverCount = AppSettings.getInt2(this,
				"ARServerCollectionsCount", 0);
		int localCount = AppSettings
				.getInt2(this, "ARLocalCollectionsCount", 0);
		// no new apps, no need to request server
		String localXml = null;
		// Both counts default to 0, so with neither stored the cached file is tried first; if it
		// is absent, localXml stays null and the server path below runs.
		if (serverCount == localCount) {
			LogHelper.logInfo("ARCollectionsActivity",
					"no new apps, read from local xml");
			localXml = LocalCollectionReader.readFile(context,
					"CollectionsList.xml");
			if (localXml != null) {
				parseCollections(localXml);
			} else {
				LogHelper.logInfo("ARCollectionsActivity", "local xml is null");
			}
		}
		
		// The choice rests on whether the file was read, not on dataLoaded, so a file that fails
		// to parse still shows the list with the entries added before the error.
		if (localXml != null) {
			showCollectionList();
		} else {
			showLoading();
			
			StringBuilder apiUrl = new StringBuilder();
			
			String language = Locale.getDefault().getLanguage();
			LogHelper.logInfo("ARCollectionsActivity", "language="+language);
			// Language codes starting with pt get the Portuguese list file; every other locale
			// gets the default one.
			if (language.startsWith("pt")){
				apiUrl.append(ServerUrl.of("https://203.0.113.10:8080"))
				.append("/apps/collections/collectionsList-pt.xml");
			}else{
				apiUrl.append(ServerUrl.of("https://203.0.113.10:8080"))
				.append("/apps/collections/collectionsList.xml");
			}
			
			
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.get(apiUrl.toString(),
					new CollectionsResponseHandler(this, serverCount));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (selectedPosition != -1) {
			// getChildAt counts only attached rows, so the adapter position is shifted by the
			// first visible position; for example, position 7 with first visible position 5 is
			// child 2.
			CollectionsAdapter.ViewHolder holder = (CollectionsAdapter.ViewHolder) collectionList
					.getChildAt(
							selectedPosition - collectionList.getFirstVisiblePosition())
					.getTag();
			holder.newBadge.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		if (collectionHelper != null) {
			collectionHelper.release();
			collectionHelper = null;
		}
		super.onDestroy();
	}

	/**
	 * Appends one CollectionInfo per closing Collection tag to collections without clearing it
	 * first; Description, BGUrl and URL tags fill the current entry, other tags are skipped, and a
	 * missing tag leaves its field null.
	 */
	void parseCollections(String localXml) {
		XmlPullParser pullParser = Xml.newPullParser();
		ByteArrayInputStream in = new ByteArrayInputStream(localXml.getBytes());
		CollectionInfo collectionInfo = new CollectionInfo();
		try {
			pullParser.setInput(in, "UTF-8");

			int eventType;
			eventType = pullParser.getEventType();
			String startTag;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					startTag = pullParser.getName();
					if (startTag.equals("Description")) {
						collectionInfo.setDescription(pullParser.nextText());
					}

					if (startTag.equals("BGUrl")) {
						collectionInfo.setBgUrl((pullParser.nextText()));
					}

					if (startTag.equals("URL")) {
						collectionInfo.setUrl(pullParser.nextText());
					}

					break;

				case XmlPullParser.END_TAG:
					startTag = pullParser.getName();
					if (startTag.equals("Collection")) {
						collections.add(collectionInfo);
						// A fresh object per entry keeps later tags from overwriting the one
						// already added.
						collectionInfo = new CollectionInfo();
					}
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
			this.dataLoaded = true;
		} catch (Exception e) {
			e.printStackTrace();
			this.loadFailed = true;
		}
	}

	private void setupActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_actionbar_ar_feedback);
		
		final View view = actionBar.getCustomView();
		final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new ARCollectionsBackListener(this));
		
		FontUtil.applyToViews(FontUtil.getTypeface(), tv_title);
	}

	private void showLoading() {
		View rlNetError = findViewById(R.id.rlNetError);
		View rlCollectionLoading = findViewById(R.id.collectionLoading);
		
		// show loading
		FontUtil.applyToGroup(FontUtil.getTypeface(), (ViewGroup)rlNetError);
		FontUtil.applyToGroup(FontUtil.getTypeface(), (ViewGroup)rlCollectionLoading);
		
		TextView loadingTips = (TextView) findViewById(R.id.collectionLoadingTips);
		AnimationBigCup coffeeViewSmall = (AnimationBigCup) findViewById(R.id.collectionCoffeeViewSmall);
		// The listener gets the tips text, the animation view and both containers; the
		// network-error container is only styled here, not made visible.
		rlCollectionLoading.setVisibility(View.VISIBLE);
		coffeeViewSmall.setAnimationListener(new CollectionsAnimationListener(
				this, loadingTips, coffeeViewSmall, rlCollectionLoading,
				rlNetError));
		coffeeViewSmall.startAnimation(true);
	}

	final void showCollectionList() {
		findViewById(R.id.collectionListLayout).setVisibility(View.VISIBLE);

		collectionList = (ListView) findViewById(R.id.collectionList);
		TextView tv = (TextView)findViewById(R.id.collectionsComment);
		Typeface myTypeFace = FontUtil.getTypeface();
		FontUtil.applyToViews(myTypeFace, tv);
		// An existing holder is reused, so calling this again does not leave an unreleased loader
		// behind.
		if (collectionHelper == null) {
			collectionHelper = new ImageLoaderHolder();
		}
		adapter = new CollectionsAdapter(this, collections, collectionList,
				collectionHelper);

		collectionList.setAdapter(adapter);
		collectionList.setOnItemClickListener(new CollectionItemClickListener(this));
	}

	/**
	 * Holder for one parsed entry: background image URL, description text and page URL.
	 */
	public static class CollectionInfo {
		private String bgUrl;
		private String description;
		private String url;

		CollectionInfo() {
		}

		public void setBgUrl(String bgUrl) {
			this.bgUrl = bgUrl;
		}

		public String getBgUrl() {
			return bgUrl;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

}
