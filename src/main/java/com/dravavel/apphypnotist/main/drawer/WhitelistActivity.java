/*
 * Shows the whitelisted packages as swipeable rows and lets the user add apps through the picker
 * or start removing one by tapping its row. The list is a local copy of AppDataManager's whitelist
 * that the adapter shares by reference. Picker results are appended to it, and the rows are
 * refreshed through the wrapped adapter. Each row is a ViewSwitcher holding a SlideItemView and a
 * background view, and this activity acts as the slide listener so only one row stays open. On
 * resume it toggles the empty-state view and, on the first visit with entries, shows a guide
 * overlay with an animated hand.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dravavel.apphypnotist.ShutFinishAd.Configure.ReadTracker;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.dravavel.apphypnotist.main.view.ListViewCompat;
import com.dravavel.apphypnotist.main.view.SlideItemView;
import com.yirga.shutapp.R;

import java.util.ArrayList;
import java.util.List;

public class WhitelistActivity extends Activity implements
		SlideItemView.OnSlideListener {
	private ListViewCompat listView;
	private View guideHand;
	private View emptyView;
	private Typeface typeface;

	/**
	 * Caches the views of one row so recycled rows need no lookups. The holder view is also the
	 * tap target for removal, and it gets a grey background and the slide label.
	 */
	private static class ItemHolder {
		public SlideItemView slideItem;
		public ViewGroup holderView;
		public ImageView iconView;
		public TextView titleView;

		ItemHolder(
				View slideItemView) {
			this.slideItem = (SlideItemView) slideItemView;
			this.iconView = (ImageView) slideItemView.findViewById(com.facebook.R.id.icon);
			this.titleView = (TextView) slideItemView.findViewById(com.facebook.R.id.title);
			this.holderView = (ViewGroup) slideItemView.findViewById(R.id.holder);
			this.holderView.setBackgroundColor(Color.rgb(180, 180, 180));
			TextView slideText = (TextView) holderView.findViewById(R.id.delete);
			slideText.setText(R.string.whitelist_Activity_slideText);

		}
	}

	/**
	 * Shared by reference with WhitelistAdapter, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	private List<String> whitelist;
	/**
	 * The row last reported open, or null; it is closed when another row starts sliding.
	 */
	private SlideItemView openedItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_whitelist);

		typeface = FontUtil.getTypeface();
		initViews();
		setupActionBar();
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_actionbar_whitelist);
		View customView = actionBar.getCustomView();
		LinearLayout backButton = (LinearLayout) customView
				.findViewById(R.id.ll_back);
		backButton.setOnClickListener(new BackClickListener(this));
		TextView titleView = (TextView) customView.findViewById(R.id.tv_title);
		FontUtil.applyToViews(typeface, titleView);
	}

	@Override
	protected void onResume() {
		Log.d("WhitelistActivity", "onResume()");
		super.onResume();
		// Uses AppDataManager's whitelist count, not the local list, to choose between the list
		// and the empty-state background.
		updateEmptyState();

		// Shows the guide at most once, and only when there is at least one row, because
		// showGuide measures row 0.
		if (AppDataManager.getInstance().getWhitelistPackages().size() > 0
				&& !GuideState.isGuideWhiteListShowed(this)) {

			showGuide();
			GuideState.markGuideWhiteListShowed(this);
		}

		// Recorded on every resume, whether or not the guide was shown.
		AppSettings.putBoolean(this, "whitelist_visited", true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same scale-out exit as the action-bar back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			overridePendingTransition(0, R.anim.scale_out_center_ani);

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the one AddClickListener passes to startActivityForResult.
		final int REQUEST_CODE_WHITELIST = 1;
		final int RESULT_CODE_WHITELIST_OK = Activity.RESULT_OK;
		if (requestCode == REQUEST_CODE_WHITELIST
				&& resultCode == RESULT_CODE_WHITELIST_OK) {

			ArrayList<String> selectedPackages = data
					.getStringArrayListExtra("WhitelistSelected");
			// Appended without a duplicate check. The footer-wrapped adapter is then unwrapped so
			// the real WhitelistAdapter is told to redraw.
			whitelist.addAll(selectedPackages);
			((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter())
					.getWrappedAdapter()).notifyDataSetChanged();

			ReadTracker.markWhitelistUsed(getApplicationContext());
		}

	}

	private void initViews() {
		listView = (ListViewCompat) findViewById(R.id.list);
		emptyView = findViewById(R.id.layoutWhiteListBackground);
		// The footer is added before setAdapter, so getAdapter later returns a
		// HeaderViewListAdapter around WhitelistAdapter.
		View footer = getLayoutInflater().inflate(
				R.layout.footerview, null);
		listView.addFooterView(footer);

		whitelist = new ArrayList<String>();

		// Elements are copied into a new list, so this screen edits its own list object.
		whitelist.addAll(AppDataManager.getInstance().getWhitelistPackages());
		listView.setAdapter(new WhitelistAdapter(whitelist));

		ImageView addButton;
		addButton = (ImageView) findViewById(R.id.iv_add);
		// Tapping add opens the installed-app picker, whose result comes back in onActivityResult.
		addButton.setOnClickListener(new AddClickListener(this));
	}

	final void updateEmptyState() {
		if (AppDataManager.getInstance().getWhitelistPackages().size() == 0) {
			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	  * Any slide event from a different row closes the last tracked row. STATE_OPEN makes the sending
	 * view the new tracked row.
	 */
	@Override
	public void onSlideStateChanged(View view, int state) 
	{
		if (openedItem != null && openedItem != view) 
		{
			openedItem.close();
		}
		if (state == SlideItemView.STATE_OPEN) 
		{
			openedItem = (SlideItemView) view;
		}
	}

	// *********************************引导页-white**********************

	private void showGuide() {

		Log.v("guide", "showGuide()");

		// This is the footer wrapper; with no headers, getView(0) on it reaches the first
		// whitelist row.
		ListAdapter adapter = listView.getAdapter();

		if (adapter != null) {
			View view = findViewById(R.id.guide_white_list);
			FontUtil.applyToGroup(typeface, (FrameLayout) view);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new GuideClickListener(this));
			// A separate row is built and measured with unspecified specs (0, 0) to get its
			// natural height, which the guide's sample row then copies.
			View itemView = adapter.getView(0, null, listView);
			itemView.measure(0, 0);
			int height = itemView.getMeasuredHeight();
			LogHelper.logVerbose("WhitelistActivity", " height: " + height);
			itemView = findViewById(R.id.guide_list_item);
			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			params.height = height;
			itemView.setLayoutParams(params);

			guideHand = findViewById(R.id.guide_list_hand);
			// A top padding of half the row height puts the hand at the row's vertical middle; a
			// 120-pixel row gives 60 pixels.
			guideHand.setPadding(0, height / 2, 0, 0);
			startGuideHand(guideHand);

			TextView guidetips = ((TextView) findViewById(R.id.guide_list_tips));
			guidetips.setText(getResources().getString(
					R.string.guide_white_list_tips));

		}
	}

	final void hideGuide() {
		View view = findViewById(R.id.guide_white_list);
		view.setVisibility(View.GONE);
		// guideHand stays null when the guide was never shown, as on later visits.
		if (guideHand != null) {
			stopGuideHand(guideHand);
		}
	}

	void startGuideHand(View hand) {
		// Slides the hand horizontally from one of its own widths to the right back to its resting
		// place over 1.5 s, restarting until the animation is cleared.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(1500);
		ta.setRepeatCount(TranslateAnimation.INFINITE);
		ta.setRepeatMode(TranslateAnimation.RESTART);
		if (hand != null) {
			hand.startAnimation(ta);
		}
	}

	void stopGuideHand(View hand) {
		if (hand != null) {
			hand.clearAnimation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the repeating hand animation when the screen is destroyed.
		hideGuide();
	}

	// 白名单页面的适配器
	class WhitelistAdapter extends BaseAdapter {
		/**
		 * The activity's whitelist list, not a copy. RemoveFromWhitelistRunnable removes entries
		 * from it directly.
		 */
		List<String> packages;

		WhitelistAdapter(List<String> whitelist) {
			packages = whitelist;
		}

		// 白名单列表中分别得到不同数据的名字、应用的包名、应用的图标，将其显示在列表中
		private LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			return packages.size();
		}

		@Override
		public Object getItem(int position) {
			return packages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they shift when an earlier package is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LogHelper.logVerbose("WhitelistActivity", "getView()");
			ViewSwitcher switcher = null;
			ItemHolder holder;
			// For a new row, the content and background views are built once and put into a
			// ViewSwitcher, with the slide item as child 0 and the background text as child 1.
			if (convertView == null) {

				View slideContentView = inflater.inflate(
						R.layout.slidelistview_item, null);
				View bkgView = inflater.inflate(R.layout.slidelistview_bkg, null);
				TextView bkgTitle = (TextView) bkgView.findViewById(com.facebook.R.id.title);
				bkgTitle.setText(R.string.whitelist_Activity_slideBkgText);
				FontUtil.applyToViews(typeface, bkgTitle);

				SlideItemView slideView = new SlideItemView(WhitelistActivity.this);
				slideView.setContentView(slideContentView);
				slideView.setOnSlideListener(WhitelistActivity.this);

				holder = new ItemHolder(slideView);


				switcher = new ViewSwitcher(WhitelistActivity.this);
				switcher.addView(holder.slideItem, 0, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				switcher.addView(bkgView, 1, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// The holder is stored in the switcher's tag so a recycled switcher can reach its
				// views.
				switcher.setTag(holder);
			} else {
				switcher = (ViewSwitcher) convertView;
				holder = (ItemHolder) switcher.getTag();
				// Animations are cleared first so that resetting a recycled row, which may have
				// been switched to its background, does not play the removal animation.
				switcher.setInAnimation(null);
				switcher.setOutAnimation(null);
				holder.slideItem.reset(true);

			}
			// Every bound row starts on its content child, whatever state the recycled view was
			// left in.
			switcher.setDisplayedChild(0);

			String pkg = packages.get(position);
			AppDataManager.AppInfo info = AppDataManager.getInstance().getAppInfo(pkg);
			// Failures while reading the icon or label are only logged, so the row still appears
			// with whatever those views already held.
			try {
				holder.iconView.setImageDrawable(AppDataManager.getInstance()
						.getAppIcon(info.packageName));
			} catch (Exception e) {
				LogHelper.logInfo("WhitelistActivity",
						"set icon error=" + e.getStackTrace());
			}
			try {

				holder.titleView.setText(info.label);
			} catch (Exception e) {
				LogHelper.logInfo("WhitelistActivity",
						"set name error=" + e.getStackTrace());
			}

			FontUtil.applyToViews(typeface, holder.titleView);
			FontUtil.applyToGroup(typeface, holder.holderView);

			/**** 点击应用布局从白名单中删除该应用 ****/
			holder.holderView.setTag(R.id.tag_whitelist_item_pkg, pkg);
			// The package and switcher are tagged on the tap target at every bind, because the
			// view is recycled and the listener reads them from the tags rather than from a
			// position.
			holder.holderView.setTag(R.id.tag_whitelist_item_holder, switcher);
			holder.holderView
					.setOnClickListener(new WhitelistItemClickListener(this));

			return switcher;
		}

		// The enclosing activity, used by the item click listener and its delayed removal
		WhitelistActivity getActivity() {
			return WhitelistActivity.this;
		}
	}
}
