/*
 * Base screen for picking installed apps. A subclass supplies the package list, and this class
 * builds a sorted, letter-indexed list in which taps toggle packages in selectedPackages. The
 * item, side-bar, confirm and cancel listeners all read and write this activity's package-private
 * fields, so items, selectedPackages, adapter, badgeView and confirmButton are shared state.
 * Confirming passes the selection to the subclass through onSelectionConfirmed and to the caller
 * as an activity result.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.view.AppComparator;
import com.dravavel.apphypnotist.main.view.AppItem;
import com.dravavel.apphypnotist.main.view.BadgeView;
import com.dravavel.apphypnotist.main.view.PinyinHelper;
import com.dravavel.apphypnotist.main.view.SideBar;
import com.dravavel.apphypnotist.main.view.SortAdapter;
import com.yirga.shutapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class BaseInstalledListActivity extends Activity {
	
	ListView listView;
	private SideBar sideBar;
	private TextView dialogText;
	SortAdapter adapter;
	private PinyinHelper pinyinHelper;
	/** AppName List */
	List<AppItem> items;
	ArrayList<String> selectedPackages = new ArrayList<String>();
	BadgeView badgeView;// 确定按钮中显示已选择APP数量的小控件
	ImageView confirmButton;// 确定按钮
	private AppComparator comparator;
	private Typeface typeface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogHelper.logInfo("AbstractIntallListActivity", "onCreate Enter");
		super.onCreate(savedInstanceState);
		// The action-bar feature must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_installedlist);
		
		// Loaded before initViews, which applies it to the dialog text.
		typeface = FontUtil.getTypeface();
		initViews();
		setupActionBar();

	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.show();
		// Only the custom view is shown, so the default title and home icon are hidden.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_actionbar_installedlist);
		View customView = actionBar.getCustomView();
		LinearLayout cancelButton = (LinearLayout) customView
				.findViewById(R.id.ll_cancel);
		FontUtil.applyToGroup(typeface, cancelButton);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		TextView titleView = (TextView) customView.findViewById(R.id.tv_title);
		FontUtil.applyToViews(typeface, titleView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			overridePendingTransition(0, R.anim.slide_out_bottom_ani);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 给sideBar设置触摸相应，给listView设置Adapter
	 */
	public void initViews() {
		pinyinHelper = PinyinHelper.getInstance();
		comparator = new AppComparator();
		confirmButton = (ImageView) findViewById(R.id.iv_confirmed);
		// Starts disabled; InstalledItemClickListener enables it once at least one package is
		// selected.
		confirmButton.setEnabled(false);
		badgeView = new BadgeView(this, confirmButton);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setBackground(getResources().getDrawable(R.drawable.shape_badgebubble));
		badgeView.setTextColor(Color.rgb(67, 169, 254));

		listView = (ListView) findViewById(R.id.sortlistview);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		dialogText = (TextView) findViewById(R.id.dialog);
		FontUtil.applyToViews(typeface, dialogText);
		sideBar.setTextView(dialogText);
		/******** 确认应用选择事件 ********/
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBarLetterListener(this));

		// ********* 得到应用程序列表 *********
		List<String> names = new ArrayList<String>();
		// Called from onCreate, so a subclass's implementation runs inside super.onCreate and
		// cannot rely on state the subclass sets up after that call.
		List<String> packages = getInstalledPackages();

		for (int i = 0; i < packages.size(); i += 1) {
			// names is filled in the same order as packages, so index i pairs a label with its
			// package in buildItems.
			names.add(AppDataManager.getInstance().getAppInfo(packages.get(i)).label);
		}

		items = buildItems(names, packages);
		// Sorting happens before the adapter is made, so click and side-bar positions index this
		// sorted list.
		Collections.sort(items, comparator);

		View footer = getLayoutInflater().inflate(R.layout.footerview, listView, false);
		// Adding the footer before setAdapter makes ListView wrap the adapter in a
		// HeaderViewListAdapter, which is why click handling unwraps it.
		listView.addFooterView(footer);

		adapter = new SortAdapter(this, typeface, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new InstalledItemClickListener(this));

	}

	private List<AppItem> buildItems(List<String> names, List<String> packages) {
		List<AppItem> items = new ArrayList<AppItem>();
		for (int i = 0; i < names.size(); i += 1) {
			AppItem item = new AppItem();
			item.setName(names.get(i));
			item.setPackageName(packages.get(i));
			String pinyin = pinyinHelper.getPinyin(names.get(i));
			// Example: pinyin "abc" gives key "A"; "9abc" fails the [A-Z] test and gets "#"; an
			// empty pinyin throws in substring and keeps the default "#".
			String sortString = "#";
			try {
				sortString = pinyin.substring(0, 1).toUpperCase(Locale.US);
			} catch (IndexOutOfBoundsException e) {
			}
			if (sortString.matches("[A-Z]")) {
				item.setSortKey(sortString.toUpperCase(Locale.US));
			} else {
				item.setSortKey("#");
			}
			items.add(item);
		}
		return items;
	}

	public boolean isSelected(String packageName) {
		// Linear search over the selected package list.
		return selectedPackages.contains(packageName);
	}

	/**
	 * Called by ConfirmClickListener with the still-filled selection, before the result is set and
	 * the list is cleared.
	 */
	public abstract void onSelectionConfirmed(List<String> selected);
	
	public abstract List<String> getInstalledPackages();
}
