/*
 * Shows the monitored packages as a swipeable list and, on the first visit with at least one row,
 * an overlay guide with an animated hand. Each row is a ViewSwitcher: its first child is a
 * SlideItemView wrapping the app row, and its second is a background with slide text. The adapter
 * always shows the first child and recycles rows through ItemViewHolder tags. The activity listens
 * to every row and keeps at most one open by shrinking the previous row. The guide is sized from a
 * measured first row and is removed, together with its animation, in onDestroy.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.app.ActionBar;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.dravavel.apphypnotist.main.view.ListViewCompat;
import com.dravavel.apphypnotist.main.view.SlideItemView;
import com.yirga.shutapp.R;

import java.util.ArrayList;
import java.util.List;

public class RunninglistActivity extends Activity implements SlideItemView.OnSlideListener {

    private Typeface typeface;
    private ListViewCompat listView;

    /**
     * 当前滑动状态为Open的SlideItemView 在
     * 同一个时间内 我们只能看到一个条目是处于打开状态，而其他条目都是关闭状态 所以用该变量记录之
     */
    private SlideItemView openSlideView;
    private View guideHandView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.logInfo("RunninglistActivity", "onCreate Enter");
        super.onCreate(savedInstanceState);
        // 请求窗口特征（必须在setContentView之前调用才能生效）
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // 设置界面
        setContentView(R.layout.activity_runninglist);
        // Loaded before setupActionBar and setupList, which both pass this typeface to FontUtil.
        typeface = FontUtil.getTypeface();
        // 自定义actionbar
        setupActionBar();
        // 设置list
        setupList();
    }

    private void setupActionBar() {
        // get action bar
        ActionBar actionBar = getActionBar();
        actionBar.show();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_actionbar_runninglist);
        // get view of custom layout
        View customView = actionBar.getCustomView();
        // bind events
        LinearLayout backButton = (LinearLayout) customView.findViewById(R.id.ll_back);
        backButton.setOnClickListener(new RunninglistCloseClickListener(this));
        // update text font
        TextView tv_Title = (TextView) findViewById(R.id.tv_title);
        FontUtil.applyToViews(typeface, tv_Title);
    }

    private void setupList() {
        // The adapter gets its own copy, so later changes to the monitored list do not reach the
        // rows until the list is set up again.
        List<String> list = new ArrayList<String>();
        list.addAll(AppDataManager.getInstance().getMonitoredPackages());

        listView = (ListViewCompat) findViewById(R.id.list);
        listView.setAdapter(new AppListAdapter(list));
    }

    @Override
    protected void onResume() {
        LogHelper.logInfo("RunninglistActivity", "onResume Enter");
        super.onResume();
        // 检查引导显示
        // 运行列表为空，不显示引导
        int listSize = AppDataManager.getInstance().getMonitoredPackages().size();
        // The guide needs a row to measure (getView(0)), so it is skipped for an empty list. It is
        // marked shown even if showGuide returns early.
        if (listSize > 0) {
            if (!GuideState.isGuideRunningListShowed(this)) {
                showGuide();
                // mark
                GuideState.markGuideRunningListShowed(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        LogHelper.logInfo("RunninglistActivity", "onDestroy Enter");
        // Hides the overlay and stops the endlessly repeating hand animation before the activity
        // goes away.
        hideGuide();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back finishes with a custom scale-out exit transition, and the event is still passed on
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.scale_out_center_ani);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSlideStateChanged(View slideView, int state) {
        // Any state change on another row shrinks the previously open one. Only STATE_OPEN records
        // the view as the open row.
        if (openSlideView != null && openSlideView != slideView) {
            // 当前有不同的item是开启状态 并且滑动状态发生改变
            // 另其关闭
            openSlideView.shrink();
        }
        if (state == SlideItemView.STATE_OPEN) {
            // 记录当前处于开启状态的slideview
            openSlideView = (SlideItemView) slideView;
        }
    }

    /**
     * 显示引导
     */
    private void showGuide() {
        Log.v("guide", "showGuide()");
        // With no adapter there is no row to measure, so the guide stays hidden.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // guide overlay
        View guideView = findViewById(R.id.guide_running_list);
        guideView.setVisibility(View.VISIBLE);
        FontUtil.applyToGroup(typeface, (FrameLayout) guideView);
        guideView.setOnClickListener(new RunninglistGuideClickListener(this));

        // 1) get height of a row
        View v0 = listAdapter.getView(0, null, listView);
        // measure(0, 0) passes UNSPECIFIED for both sides, so h0 is the row's natural height
        // rather than one bounded by the list.
        v0.measure(0, 0);
        int h0 = v0.getMeasuredHeight();
        // guide one row
        View guideListItemView = findViewById(R.id.guide_list_item);
        ViewGroup.LayoutParams params = guideListItemView.getLayoutParams();
        // The guide's sample row takes the same height, so it lines up with the real first row.
        params.height = h0;
        guideListItemView.setLayoutParams(params);
        // 2) animate
        guideHandView = findViewById(R.id.guide_list_hand);
        // adjust hand y
        guideHandView.setPadding(0, h0 / 2, 0, 0);
        // The hand was pushed down by half a row just above, for example 60 px for a 120 px row,
        // so it sits at the row's vertical middle while it slides.
        startHandAnimation(guideHandView);

        // guide bottom text
        TextView tv = (TextView) findViewById(R.id.guide_list_tips);
        String guideTipsText = getResources().getString(R.string.guide_running_list_tips);
        tv.setText(guideTipsText);
    }

    /**
     * Also works when showGuide never ran: the overlay is set GONE, and the hand is stopped only
     * if it was found.
     */
    final void hideGuide() {
        findViewById(R.id.guide_running_list).setVisibility(View.GONE);
        if (guideHandView != null)
            stopHandAnimation(guideHandView);
    }

    void startHandAnimation(View v) {
        // Moves the view from one of its own widths to the right back to its place in 1500 ms,
        // then restarts from the right and repeats until stopHandAnimation clears it.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        if (v != null)
            v.startAnimation(animation);
    }

    void stopHandAnimation(View v) {
        if (v != null) {
            v.clearAnimation();
        }
    }

    /**
     * Adapter for display list items
     */
    class AppListAdapter extends BaseAdapter {
        /**
         * Holds the copied list from setupList, and positions index straight into it.
         */
        List<String> packageNames;
        final RunninglistActivity activity = RunninglistActivity.this;
        private LayoutInflater inflater;

        AppListAdapter(List<String> names) {
            inflater = RunninglistActivity.this.getLayoutInflater();
            packageNames = names;
        }

        @Override
        public int getCount() {
            LogHelper.logInfo("RunninglistActivity", "getCount Count=" + packageNames.size());
            return packageNames.size();
        }

        @Override
        public Object getItem(int position) {
            LogHelper.logInfo("RunninglistActivity", "getItem pos=" + position);
            return packageNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so an id follows the position, not the package.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogHelper.logInfo("RunninglistActivity", "getView");
            ViewSwitcher switcher = (ViewSwitcher) convertView;
            ItemViewHolder viewHolder;
            // A new row is built only when there is nothing to recycle, and the holder is stored
            // as the switcher's tag for reuse.
            if (switcher == null) {
                View v = inflater.inflate(R.layout.slidelistview_item, parent, false);
                View viewBkg = inflater.inflate(R.layout.slidelistview_bkg, parent, false);
                // add bkg txt
                TextView textview = (TextView) viewBkg.findViewById(com.facebook.R.id.title);
                textview.setText(R.string.runninglist_Activity_slideBkgText);
                FontUtil.applyToViews(typeface, textview);

                SlideItemView slidingView = new SlideItemView(RunninglistActivity.this);
                slidingView.setContentView(v);
                slidingView.setOnSlideListener(RunninglistActivity.this);
                viewHolder = new ItemViewHolder(slidingView);

                // Child 0 is the sliding row and child 1 the background text; setDisplayedChild(0)
                // below selects the row.
                switcher = new ViewSwitcher(RunninglistActivity.this);
                switcher.addView(viewHolder.slideItem, 0,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                switcher.addView(viewBkg, 1,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                switcher.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) switcher.getTag();
                // Clearing the animations makes the switch back to child 0 immediate for a
                // recycled row, and the slide item is reset before reuse.
                switcher.setInAnimation(null);
                switcher.setOutAnimation(null);
                viewHolder.slideItem.reset(true);
            }
            switcher.setDisplayedChild(0);

            String pkgName = packageNames.get(position);
            // Icon and label are set in separate try blocks. If reading dataInfo throws, for
            // instance when it is null, the error is logged and the row keeps its previous icon or
            // label, which for a recycled row belongs to the previous app.
            AppDataManager.AppInfo dataInfo = AppDataManager.getInstance().getAppInfo(pkgName);

            try {
                viewHolder.iconView.setImageDrawable(AppDataManager.getInstance().getAppIcon(
                        dataInfo.packageName));
            } catch (Exception e) {
                LogHelper.logInfo("RunninglistActivity", "set icon error=" + e.getStackTrace());
            }
            try {
                viewHolder.titleView.setText(dataInfo.label);
            } catch (Exception e) {
                LogHelper.logInfo("RunninglistActivity", "set name error=" + e.getStackTrace());
            }
            // update font
            FontUtil.applyToViews(typeface, viewHolder.titleView);
            FontUtil.applyToGroup(typeface, viewHolder.holderView);
            // item view tag
            viewHolder.holderView.setTag(R.id.tag_runninglist_item_pkg, pkgName);
            viewHolder.holderView.setTag(R.id.tag_runninglist_item_holder, switcher);
            // event bind
            viewHolder.holderView.setOnClickListener(new RunninglistItemClickListener(this));
            return switcher;
        }

    }

    /**
     * Caches the slide item and its icon, title and holder views for one row. It also sets up the
     * holder once, with a grey background, the delete text and no compound drawables.
     */
    private static class ItemViewHolder {
        public SlideItemView slideItem;
        public ImageView iconView;
        public TextView titleView;
        public ViewGroup holderView;

        ItemViewHolder(View view) {
            slideItem = (SlideItemView) view;
            iconView = (ImageView) view.findViewById(com.facebook.R.id.icon);
            titleView = (TextView) view.findViewById(com.facebook.R.id.title);
            holderView = (ViewGroup) view.findViewById(R.id.holder);
            holderView.setBackgroundColor(Color.rgb(180, 180, 180));
            TextView holderTv = (TextView) holderView.findViewById(R.id.delete);
            holderTv.setText(R.string.runninglist_Activity_slideText);
            holderTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
