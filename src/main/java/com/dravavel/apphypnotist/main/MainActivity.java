package com.dravavel.apphypnotist.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.dravavel.apphypnotist.accessibilityservice.AccessibilityUtils;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.drawer.DrawerFragment;
import com.dravavel.apphypnotist.main.guide.CryFaceFragment;
import com.dravavel.apphypnotist.main.view.MainFragment;
import com.yirga.shutapp.R;

/**
 * The main screen: the action bar on top, the shut page below it and the drawer on the left. The
 * cry magic ball opens it with Extra_Key_Guide to show the cry face instead of the shut page until
 * the accessibility service runs again.
 */
public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";
    public static final String EXTRA_KEY_GUIDE = "Extra_Key_Guide";
    public static final String EXTRA_VALUE_GUIDE_CRY = "Extra_Value_Guide_Cry";

    private DrawerLayout drawerLayout;
    private ActionBarFragment actionBarFragment;
    private boolean inForeground = false;
    private boolean cryShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.logInfo(TAG, "onCreate Enter");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (savedInstanceState == null) {
            actionBarFragment = new ActionBarFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.actionbar_container, actionBarFragment)
                    .add(R.id.drawer_container, new DrawerFragment())
                    .add(R.id.main_container, new MainFragment())
                    .commitNow();
        } else {
            actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.actionbar_container);
        }
        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleExtras(intent);
    }

    private void handleExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("show_shut_notification", false)) {
            ReportUtil.reportKey("nf_click_shut_notification");
        }
        if (EXTRA_VALUE_GUIDE_CRY.equals(intent.getStringExtra(EXTRA_KEY_GUIDE)) && !isServiceOn()) {
            showMainContent(new CryFaceFragment());
            cryShown = true;
        }
    }

    private boolean isServiceOn() {
        return AccessibilityUtils.isAccessibilityServiceEnabled(this)
                && AccessibilityUtils.isServiceProcessRunning(this);
    }

    private void showMainContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitNowAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        // Back from the accessibility settings with the service on: the cry face gives way.
        if (cryShown && isServiceOn()) {
            cryShown = false;
            showMainContent(new MainFragment());
        }
    }

    @Override
    protected void onPause() {
        inForeground = false;
        super.onPause();
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public ActionBarFragment getActionBarFragment() {
        return actionBarFragment;
    }

    public void setDrawerVisible(boolean visible) {
        if (visible) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void setDrawerLockMode(int lockMode) {
        drawerLayout.setDrawerLockMode(lockMode);
    }
}
