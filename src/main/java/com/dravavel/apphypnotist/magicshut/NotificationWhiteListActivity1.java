/*
 * Lets the user choose which installed apps go on the notification white list. onCreate loads the
 * current selection from WhiteListManager, sets up an action bar whose Next control starts
 * disabled when nothing is selected, and fills a list that shows white-listed installed apps
 * first. With at least one such app, the list is a PinnedHeaderListView with two headed sections;
 * otherwise it is a plain ListView. Both adapters draw the same rows and mark each app with a
 * check or add icon based on selectedPackages. setupList binds the remote service through
 * NotificationMonitor, onDestroy unbinds it, and back opens a confirmation dialog.
 */
package com.dravavel.apphypnotist.magicshut;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.view.CommonDialog;
import com.yirga.shutapp.R;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class NotificationWhiteListActivity1 extends Activity {

	RelativeLayout nextLayout;
	TextView nextText;

	/**
	 * Currently selected package names; both adapters read it to choose each row's icon, and its
	 * size decides whether Next starts enabled. onCreate replaces this empty list with
	 * WhiteListManager's list.
	 */
	List<String> selectedPackages = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		
		setContentView(R.layout.activity_notificationwhitelist1);
		
		// Has to run before setupActionBar and setupList, which both read selectedPackages.
		selectedPackages = WhiteListManager.getInstance().getWhiteList(getApplication());
		
		setupActionBar();
	
		setupList();
	}

	@Override
	protected void onDestroy() {
		LogHelper.logInfo("NotificationWhiteListActivity1", "onDestroy");
		// Pairs with the bindRemoteService call in setupList, so the connection is released
		// together with this activity.
		NotificationMonitor.getInstance().unbindRemoteService(this);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{	
		// Back does not close the activity directly; WhiteListDialogListener receives the activity
		// and the dialog and handles the user's choice.
		CommonDialog previewDialog = new CommonDialog(this);
		
		previewDialog.setTitle(getResources().getString(R.string.nf_whitelist_QuietDialog_tittle));
		previewDialog.setTips(getResources().getString(R.string.nf_whitelist_QuietDialog_content));
		previewDialog.setOkText(getResources().getString(R.string.nf_whitelist_QuietDialog_ok));
		previewDialog.setCancelText(getResources().getString(R.string.nf_whitelist_QuietDialog_cancel));
		previewDialog.setListener(new WhiteListDialogListener(this, previewDialog));
		previewDialog.show();
	}
	
	void setupList()
	{
		
		// Bound at the start of list setup and released in onDestroy.
		NotificationMonitor.getInstance().bindRemoteService(this);
		
		TextView tvComments = (TextView)findViewById(R.id.tvComments);
		// The comments string is parsed as HTML, so markup in the resource is shown as formatting.
		tvComments.setText(Html.fromHtml(getResources().getString(R.string.nf_whitelist_comments)));
		FontUtil.applyToViews(FontUtil.getTypeface(), tvComments);
	
		List<String> pkgs = new ArrayList<String>();
		List<String> installedPkgs = AppDataManager.getInstance().getInstalledPackages();
		List<String> whitelistPkgs = WhiteListManager.getInstance()
				.getInstalledWhiteListApps();
		// Copy the installed packages, drop every white-listed one, then insert the white-listed
		// ones at the front in their own order. E.g. installed [a, b, c, d] with white list [c, a]
		// becomes [b, d] and then [c, a, b, d], so indices below whitelistPkgs.size() form the
		// first section.
		pkgs.addAll(installedPkgs);
		pkgs.removeAll(whitelistPkgs);
		pkgs.addAll(0, whitelistPkgs);
		PinnedHeaderListView pinnedListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		ListView listview = (ListView) findViewById(R.id.normalListView);
		// Only one of the two list views stays visible; the pinned one is used only when the
		// white-listed section is non-empty.
		if (whitelistPkgs.size() > 0) 
		{
			listview.setVisibility(View.GONE);
			PinnedAppListAdapter adapter = new PinnedAppListAdapter(pkgs, whitelistPkgs.size());
			pinnedListView.setAdapter(adapter);
		} 
		else 
		{
			pinnedListView.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			AppListAdapter adapter = new AppListAdapter(pkgs);
			listview.setAdapter(adapter);
		}

	}

	void setupActionBar() {

		ActionBar ab = getActionBar();
		ab.show();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(R.layout.notificationwhitelist_actionbar);
		View customAb = ab.getCustomView();

		nextLayout = (RelativeLayout) customAb.findViewById(R.id.rl_Next);
		nextText = (TextView) customAb.findViewById(R.id.tv_Next);
		LinearLayout llBack = (LinearLayout) customAb.findViewById(R.id.ll_back);
		llBack.setOnClickListener(new WhiteListButtonListener(this));

		nextLayout.setOnClickListener(new WhiteListNextListener(this));

		// An empty selection greys the Next text and disables both the text and its layout, so the
		// Next listener gets no clicks.
		if (selectedPackages.size() == 0)
		{
			nextText.setTextColor(Color.argb(255, 100, 101, 103));
			nextText.setEnabled(false);
			nextLayout.setEnabled(false);
		}

		TextView title = (TextView) customAb.findViewById(R.id.tv_title);
		FontUtil.applyToViews(FontUtil.getTypeface(), title);
		FontUtil.applyToViews(FontUtil.getTypeface(), nextText);

	}

	/**
	 * Caches the header's title view in the header's tag, so recycled headers skip findViewById.
	 */
	public static class HeaderViewHolder 
	{
		TextView title;
	}

	/**
	 * Row view cache shared by both adapters and stored in each row's tag.
	 */
	public static class ItemViewHolder 
	{

		ImageView icon;
		TextView name;
		ImageView selectedIcon;
	}

	/**
	 * Splits packages into section 0 holding the first sectionCount white-listed entries and
	 * section 1 holding the rest; with sectionCount 0 it collapses to one section covering the
	 * whole list.
	 */
	class PinnedAppListAdapter extends za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter
	{
		final NotificationWhiteListActivity1 activity = NotificationWhiteListActivity1.this;
		private List<String> packages;
		private int sectionCount = 0;

		public PinnedAppListAdapter(List<String> apps, int whitelistCount) {
			packages = apps;	
			sectionCount = whitelistCount;
		}

		@Override
		public int getCountForSection(int section) {
			if (sectionCount > 0) 
			{
				// E.g. 6 packages with sectionCount 2 give 2 rows in section 0 and 4 in section 1.
				return section == 0 ? sectionCount : packages.size()
						- sectionCount;
			} 
			else 
			{
				return packages.size();
			}

		}

		@Override
		public Object getItem(int section, int position) {
			// Rows are looked up by section and position inside getItemView, not through getItem.
			return null;
		}

		@Override
		public int getSectionCount() {
			return sectionCount > 0 ? 2 : 1;
		}

		@Override
		public long getItemId(int section, int position) {	
			return 0;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			HeaderViewHolder holder;
			// A recycled header is reused with its cached holder; otherwise a new header is
			// inflated and its holder stored in the tag.
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) parent
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);

				RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(
						R.layout.notificationwhitelist_sectionedheader,
						parent, false);
				holder = new HeaderViewHolder();

				holder.title = (TextView) itemLayout
						.findViewById(R.id.tvSectionedHeaderTittle);

				itemLayout.setTag(holder);
				convertView = itemLayout;

			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			// Section 0 gets the first header string and any other section the second.
			if (section == 0) 
			{
				holder.title.setText(getResources().getString(
						R.string.nf_whitelist_PinnedHeader0));
			} 
			else 
			{
				holder.title.setText(getResources().getString(
						R.string.nf_whitelist_PinnedHeader1));
			}
			FontUtil.applyToViews(FontUtil.getTypeface(), holder.title);
			return convertView;
		}

		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			ItemViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);

				RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(
						R.layout.notificationwhitelist_item, parent, false);

				holder = new ItemViewHolder();
				holder.icon = (ImageView) itemLayout
						.findViewById(R.id.ivAppIcon);
				holder.name = (TextView) itemLayout
						.findViewById(R.id.tvAppName);
				holder.selectedIcon = (ImageView) itemLayout
						.findViewById(R.id.ivSelected);

				itemLayout.setTag(holder);
				convertView = itemLayout;

			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// Flattens section and position into a list index: section 0 maps to position and
			// section 1 to sectionCount + position, e.g. sectionCount 2, section 1, position 0
			// reads index 2.
			String pkg = packages.get(sectionCount * section
					+ position);
			AppDataManager.AppInfo app = AppDataManager.getInstance().getAppInfo(pkg);

			holder.name.setText(app.label);
			FontUtil.applyToViews(FontUtil.getTypeface(), holder.name);

			holder.icon.setImageDrawable(AppDataManager.getInstance()
					.getAppIcon(app.packageName));

			// The icon's tag is overwritten with this row's package on every bind, so a recycled
			// row never keeps the previous app's name.
			holder.selectedIcon.setTag(app.packageName);
			// Check drawable for selected packages, add drawable otherwise; it is set on every
			// bind because a recycled row still shows its last app's icon.
			if (selectedPackages.contains(app.packageName)) 
			{
				holder.selectedIcon.setImageDrawable(getResources()
						.getDrawable(R.drawable.selector_bt_check));
			} 
			else 
			{
				holder.selectedIcon.setImageDrawable(getResources()
						.getDrawable(R.drawable.selector_bt_add));
			}
			// A new ItemClickListener built from this adapter is attached on each bind and
			// replaces the earlier one.
			holder.selectedIcon
					.setOnClickListener(new ItemClickListener(this));
			return convertView;
		}

	}

	/**
	 * Single-section adapter used when no installed app is white-listed; rows are bound as in
	 * PinnedAppListAdapter, but clicks go to WhiteListItemListener.
	 */
	class AppListAdapter extends BaseAdapter {
		final NotificationWhiteListActivity1 activity = NotificationWhiteListActivity1.this;

		private List<String> packages;

		AppListAdapter(List<String> pkgs) {
			packages = pkgs;
		}

		@Override
		public int getCount() {
			return packages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(
						R.layout.notificationwhitelist_item, parent, false);

				holder = new ItemViewHolder();
				holder.icon = (ImageView) itemLayout
						.findViewById(R.id.ivAppIcon);
				holder.name = (TextView) itemLayout
						.findViewById(R.id.tvAppName);
				holder.selectedIcon = (ImageView) itemLayout
						.findViewById(R.id.ivSelected);

				itemLayout.setTag(holder);
				convertView = itemLayout;
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// Position maps straight to the list index here because there are no sections.
			String pkg = packages.get(position);
			AppDataManager.AppInfo app = AppDataManager.getInstance().getAppInfo(pkg);

			holder.name.setText(app.label);
			FontUtil.applyToViews(FontUtil.getTypeface(), holder.name);

			holder.icon.setImageDrawable(AppDataManager.getInstance()
					.getAppIcon(app.packageName));

			holder.selectedIcon.setTag(app.packageName);
			if (selectedPackages.contains(app.packageName)) 
			{
				holder.selectedIcon.setImageDrawable(getResources()
						.getDrawable(R.drawable.selector_bt_check));
			} 
			else 
			{
				holder.selectedIcon.setImageDrawable(getResources()
						.getDrawable(R.drawable.selector_bt_add));
			}
			holder.selectedIcon
					.setOnClickListener(new WhiteListItemListener(this));
			return convertView;
		}
	}
}
