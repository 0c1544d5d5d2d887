/*
 * Hosts the main screen and handles the intents that open it, both at creation and when a running
 * instance is brought forward. An intent may record a notification click, and it may put the cry
 * face fragment into cry_container while the accessibility service is not fully on. onResume
 * removes that fragment once the service is both enabled and running. The activity also records
 * whether it is between onResume and onPause, and it gives its fragments access to the drawer and
 * the action bar fragment.
 */
package com.dravavel.apphypnotist.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.dravavel.apphypnotist.accessibilityservice.AccessibilityUtils;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.guide.CryFaceFragment;
import com.yirga.shutapp.R;

/**
 * The main screen: the action bar on top, the shut page (MainFragment) below it and the drawer
 * (DrawerFragment) on the left, all three declared in activity_main. The cry magic ball opens it
 * with Extra_Key_Guide to lay the cry face over the shut page until the accessibility service runs
 * again.
 */
public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";
    public static final String EXTRA_KEY_GUIDE = "Extra_Key_Guide";
    public static final String EXTRA_VALUE_GUIDE_CRY = "Extra_Value_Guide_Cry";

    private DrawerLayout drawerLayout;
    private boolean inForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.logInfo(TAG, "onCreate Enter");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Extras are handled after setContentView because the cry face needs cry_container to
        // exist.
        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one the
        // activity was created with.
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
        // Both conditions must hold: the guide extra must match exactly, and a null extra does not
        // match. The service must also count as off. Committing while allowing state loss keeps
        // the commit from throwing if state was already saved when onNewIntent arrives.
        if (EXTRA_VALUE_GUIDE_CRY.equals(intent.getStringExtra(EXTRA_KEY_GUIDE)) && !isServiceOn()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cry_container, new CryFaceFragment()).commitNowAllowingStateLoss();
        }
    }

    /**
     * True only when the service is enabled in settings and its process is running; either one
     * alone counts as off.
     */
    private boolean isServiceOn() {
        return AccessibilityUtils.isAccessibilityServiceEnabled(this)
                && AccessibilityUtils.isServiceProcessRunning(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        // Back from the accessibility settings with the service on: the cry face gives way.
        CryFaceFragment cry = (CryFaceFragment) getSupportFragmentManager().findFragmentById(R.id.cry_container);
        if (cry != null && isServiceOn()) {
            // commitNow removes the fragment synchronously, so the cry face is gone before
            // onResume returns.
            getSupportFragmentManager().beginTransaction().remove(cry).commitNow();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the flag already reads false while the pause proceeds.
        inForeground = false;
        super.onPause();
    }

    /**
     * True only between onResume and onPause.
     */
    public boolean isInForeground() {
        return inForeground;
    }

    public ActionBarFragment getActionBarFragment() {
        // Looks the fragment up by its layout id on every call instead of caching it.
        return (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.actionbar_fragment);
    }

    public void setDrawerVisible(boolean visible) {
        if (visible) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void setDrawerLockMode(int lockMode) {
        // The lock mode goes straight to DrawerLayout, so callers pass its LOCK_MODE constants.
        drawerLayout.setDrawerLockMode(lockMode);
    }
}
