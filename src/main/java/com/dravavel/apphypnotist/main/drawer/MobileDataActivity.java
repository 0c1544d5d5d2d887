/*
 * Hosts the mobile-data screen: a custom action bar with back and timer buttons above a container
 * holding either the welcome fragment or the main fragment. The stored flag mobileDataFirstClick,
 * true by default, selects the welcome page until the user taps it. onWelcomeFragmentClick then
 * swaps in the main fragment and clears the flag, so later launches open the main page directly. A
 * result with request code 0 and RESULT_OK starts MobileDataService.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.mobiledata.MobileDataMainFragment;
import com.dravavel.apphypnotist.mobiledata.MobileDataService;
import com.dravavel.apphypnotist.mobiledata.MobileDataWelcomeFragment;
import com.yirga.shutapp.R;

public class MobileDataActivity extends Activity implements MobileDataWelcomeFragment.WelcomeClickListener {

    private Typeface typeface;
    private View timerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MobileDataActivity", "onCreate()");
        // 请求窗口特征（必须在setContentView之前调用才能生效）
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // 设置界面
        setContentView(R.layout.activity_mobiledata);
        // Loaded before setupActionBar, which reads this field to style the title; a null typeface
        // leaves the default font.
        typeface = FontUtil.getTypeface();
        setupActionBar();
        if (AppSettings.getBoolean(this, "mobileDataFirstClick", true)) {
            showWelcomeFragment();
        } else {
            showMainFragment();
        }
    }

    private void showWelcomeFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        MobileDataWelcomeFragment fragment = new MobileDataWelcomeFragment();

        // replace drops whatever fragment is already in the container, so only one page shows at a
        // time.
        fragmentTransaction.replace(R.id.layout_mobiledata_container, fragment);
        fragmentTransaction.commit();
        // commit only schedules the transaction, so setting the listener afterwards still happens
        // before the fragment is on screen.
        fragment.setListener(this);
    }

    private void showMainFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        MobileDataMainFragment fragment = new MobileDataMainFragment();

        fragmentTransaction.replace(R.id.layout_mobiledata_container, fragment);
        fragmentTransaction.commit();
    }

    private void setupActionBar() {
        // get action bar
        ActionBar actionBar = getActionBar();
        actionBar.show();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_actionbar_mobiledata);
        // get view of custom layout
        View customView = actionBar.getCustomView();
        // bind events
        LinearLayout backButton = (LinearLayout) customView.findViewById(R.id.ll_back);
        backButton.setOnClickListener(new MobileDataCloseClickListener(this));
        // timer button
        timerView = customView.findViewById(R.id.ll_timer);
        // The layout may lack ll_timer; timerView then stays null and setTimerVisible does
        // nothing.
        if (timerView != null) {
            timerView.setOnClickListener(new MobileDataTimerClickListener(this));
        }
        // update text font
        TextView tv_Title = (TextView) customView.findViewById(R.id.tv_title);
        if (typeface != null) {
            FontUtil.applyToViews(typeface, tv_Title);
        }
    }

    @Override
    public void onWelcomeFragmentClick(View view) {
        showMainFragment();
        // The flag is cleared only here, so leaving the welcome page without tapping it shows it
        // again on the next launch.
        AppSettings.putBoolean(this, "mobileDataFirstClick", false);
    }

    /**
     * Hides with INVISIBLE, which keeps the timer's space in the action bar.
     */
    public void setTimerVisible(boolean visible) {
        if (timerView != null) {
            if (visible) {
                timerView.setVisibility(View.VISIBLE);
            } else {
                timerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK starts the service; any other result is dropped
        // without calling super.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            MobileDataService.start(getApplicationContext());
        }
    }
}
