/*
 * Runs the app's shut flow end to end under Robolectric, with the test standing in for the system.
 * pump is the hub: it advances the main looper and delivers each requested service start. Mask
 * starts go to a mask service it creates and destroys on stopSelf, and accessibility starts go to
 * the one service instance. pump also answers app-details requests through showDetails, whose
 * faked node actions record force stops in stopped. pumpUntil repeats pump until a condition
 * holds, noConfirm and settingsAway change how the faked settings behave, and tearDown resets the
 * singleton managers between tests.
 */
package com.dravavel.apphypnotist.accessibilityservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.main.MainActivity;
import com.dravavel.apphypnotist.main.manager.AppSleepManager;
import com.dravavel.apphypnotist.main.manager.FloatWindowManager;
import com.dravavel.apphypnotist.main.manager.MaskWindowService;
import com.dravavel.apphypnotist.pocketshut.DeviceAdmin;
import com.yirga.shutapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shut core through the app's own classes. The test plays the system: it delivers the services
 * the app starts, and it plays the Settings app by giving the app's accessibility service the
 * window events and node trees of each app-details page and its force-stop confirm dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ShutCoreTest {

    /**
     * Class name that every faked app-details window event carries.
     */
    static final String DETAILS = "com.android.settings.applications.InstalledAppDetailsTop";

    Application app;
    SleepAccessibilityService service;
    ServiceController<MaskWindowService> mask;
    /**
     * Each startCommand call takes the next id; the counter is shared by the mask service, the
     * accessibility service and tearDown.
     */
    int startId = 1;
    /**
     * Packages whose faked OK button was pressed, in press order. The tests read its size to know
     * how far a shut has come.
     */
    final List<String> stopped = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Packages whose Force stop press opens no confirm dialog, so their stop never completes.
     */
    final List<String> noConfirm = Collections.synchronizedList(new ArrayList<String>());
    /**
     * While true, app-details requests are taken from the queue but no page is shown, as if the
     * settings screen never came up.
     */
    boolean settingsAway = false;
    /**
     * Every intent caught by the receiver registered in setUp. The list is synchronized, and
     * hasBroadcast holds its lock while iterating, as Collections.synchronizedList requires.
     */
    final List<Intent> broadcasts = Collections.synchronizedList(new ArrayList<Intent>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppContext is set to this test's application before any app class that reads it runs.
        AppContext.getInstance().init(app);
        for (String pkg : new String[] {"org.sample.mail", "org.sample.news"}) {
            // Two packages installed with flags 0; the main screen counts them as its two apps, as
            // the first test asserts.
            install(pkg, 0);
        }
        // setupService only creates the service, so onServiceConnected is called by hand, as the
        // system does when it binds an accessibility service.
        service = Robolectric.setupService(SleepAccessibilityService.class);
        service.onServiceConnected();
        // The receiver catches the pocket-shut, float-window, end-of-shut and unlock actions the
        // tests assert on.
        IntentFilter filter = new IntentFilter("com.dravavel.apphypnotist.ACTION_POCKETSHUT_SUCCESSED");
        filter.addAction("com.dravavel.apphypnotist.ACTION_POCKETSHUT_FAILED");
        filter.addAction("com.dravavel.apphypnotist.floatwindow.SHUT_SUCCESSED");
        filter.addAction("com.dravavel.apphypnotist.ACTION_END_SHUT");
        filter.addAction("com.dravavel.apphypnotist.ACTION_UNLOCK");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // AppSleepManager is a getInstance singleton and FloatWindowManager works through static
        // calls, so their state would outlive one test unless stopped here. The service then gets
        // a start with sleep_listen set to false.
        AppSleepManager.getInstance().stopSleepAll(AppSleepManager.StopType.HOME_KEY_EXIT);
        FloatWindowManager.destroyFloatWindow(app);
        service.onStartCommand(new Intent().putExtra("sleep_listen", false), 0, startId++);
    }

    void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The uid is 10100 plus the name's length, e.g. 10115 for org.sample.mail.
        info.applicationInfo.uid = 10100 + pkg.length();
        // The tests use flags 0 or 0x200000. showDetails reinstalls a package with 0x200000 once
        // its OK is pressed, and a package installed that way is not shut again.
        info.applicationInfo.flags = flags;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Plays the system for one round: starts the services and pages the app asked for. */
    void pump() throws Exception {
        // The first idle lets the app make its start requests; Robolectric records them in queues
        // that are drained below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String cls = intent.getComponent().getClassName();
            if (cls.equals(MaskWindowService.class.getName())) {
                // The mask service is created on its first start only. Later starts reach the same
                // instance through startCommand, as a running service gets onStartCommand.
                if (mask == null) {
                    mask = Robolectric.buildService(MaskWindowService.class, intent).create();
                }
                mask.withIntent(intent).startCommand(0, startId++);
                // After a start that called stopSelf, the service is destroyed and forgotten. The
                // next start then creates a fresh one, and tests can assert mask is null once the
                // overlay is gone.
                if (shadowOf(mask.get()).isStoppedBySelf()) {
                    mask.destroy();
                    mask = null;
                }
            } else if (cls.equals(SleepAccessibilityService.class.getName())) {
                // Starts for the accessibility service go to the instance from setUp, not a new
                // one; starts of any other service are dropped.
                service.onStartCommand(intent, 0, startId++);
            }
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // The details intent's data is package:<name>, so getSchemeSpecificPart gives the
            // package, e.g. org.sample.mail. All other started activities are discarded.
            if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction()) && !settingsAway) {
                showDetails(intent.getData().getSchemeSpecificPart());
            }
        }
        // The second idle runs what the delivered starts and window events posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the system until the condition holds, within a few seconds of real time. */
    void pumpUntil(java.util.concurrent.Callable<Boolean> done, int seconds) throws Exception {
        // seconds is widened to long before multiplying. 30 gives a 30000 ms deadline on the wall
        // clock, not the looper's clock.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pump();
            // Gives work on other threads real time between rounds.
            Thread.sleep(20);
        }
    }

    AccessibilityNodeInfo node(String text, ShadowAccessibilityNodeInfo.OnPerformActionListener click) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        // With a listener attached, the shadow calls it from performAction, so the service's click
        // on this node runs the test's code. Nodes without one only carry text.
        if (click != null) {
            shadowOf(node).setOnPerformActionListener(click);
        }
        return node;
    }

    void window(String className, AccessibilityNodeInfo... children) {
        // Builds one window: a root holding the given nodes. It is sent as a window-state-changed
        // event from the settings package with the root as source, and delivered straight to the
        // service on the calling thread.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (AccessibilityNodeInfo child : children) {
            shadowOf(root).addChild(child);
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(className);
        event.setPackageName("com.android.settings");
        shadowOf(event).setSourceNode(root);
        service.onAccessibilityEvent(event);
    }

    /** The Settings app's app-details page: Force stop opens a confirm dialog whose OK stops the app. */
    void showDetails(final String pkg) {
        // Force stop always reports success, but it opens the confirm window only for packages not
        // in noConfirm. For the others the service's press leads nowhere.
        window(DETAILS, node(pkg, null), node("Force stop", new ShadowAccessibilityNodeInfo.OnPerformActionListener() {
            @Override
            public boolean onPerformAccessibilityAction(int action, Bundle arguments) {
                if (!noConfirm.contains(pkg)) {
                    window("android.app.AlertDialog", node("Force stop?", null), node("Cancel", null),
                            node("OK", new ShadowAccessibilityNodeInfo.OnPerformActionListener() {
                                @Override
                                public boolean onPerformAccessibilityAction(int action, Bundle arguments) {
                                    // OK records the stop and reinstalls the package with
                                    // 0x200000. It then re-sends the details page with a Force
                                    // stop that has no listener, so a second press does nothing.
                                    stopped.add(pkg);
                                    install(pkg, 0x200000);
                                    window(DETAILS, node(pkg, null), node("Force stop", null));
                                    return true;
                                }
                            }));
                }
                return true;
            }
        }));
    }

    boolean hasBroadcast(String action) {
        // Iteration holds the list's lock so that adds from the receiver cannot interleave with
        // it.
        synchronized (broadcasts) {
            for (Intent intent : broadcasts) {
                if (action.equals(intent.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A tap on the view's top-left pixels, as the touch system delivers it. */
    void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Tapping at (5,5) in the view's own coordinates, with a down and an up 50 ms apart, runs
        // the view's touch handling, unlike performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    ActivityController<MainActivity> openMainScreen() throws Exception {
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen counts as ready once imageViewOrangeShining has an animation attached,
        // pumped for up to 30 seconds.
        pumpUntil(() -> main.get().findViewById(R.id.imageViewOrangeShining).getAnimation() != null, 30);
        return main;
    }

    String bubble(ActivityController<MainActivity> main) {
        return ((Button) main.get().findViewById(R.id.buttonBubble)).getText().toString();
    }

    @Test
    public void shutFromTheMainScreenStopsEachAppAndShowsTheResult() throws Exception {
        ActivityController<MainActivity> main = openMainScreen();
        // Two, matching the two packages installed in setUp.
        assertEquals("2", ((TextView) main.get().findViewById(R.id.textViewTotal)).getText().toString());
        // The count opens this app's list of background apps.
        main.get().findViewById(R.id.layoutTotalApp).performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        // resolveActivity maps the started intent through the manifest to the activity that would
        // run.
        assertEquals("com.dravavel.apphypnotist.main.drawer.RunninglistActivity",
                app.getPackageManager().resolveActivity(list, 0).activityInfo.name);

        // The shut runs as start type 0 and is done once both faked OK buttons have been pressed.
        tap(main.get().findViewById(R.id.buttonShut));
        pumpUntil(() -> stopped.size() == 2, 30);
        assertEquals(0, AppSleepManager.getStartType());
        assertTrue(stopped.contains("org.sample.mail") && stopped.contains("org.sample.news"));

        // The overlay ends on the battery and data figures; a tap on its OK ball closes it.
        pumpUntil(() -> resultShown(), 30);
        // shut_nums reads 1 after this single shut.
        assertEquals(1, AppSettings.getInt2(app, "shut_nums", 0));
        // The first view held by Robolectric's window manager is the overlay with the result
        // figures.
        View overlay = overlays().get(0);
        tap(overlay.findViewById(R.id.buttonShut));
        pumpUntil(() -> !FloatWindowManager.isFloatWindowShown(), 30);
        // mask is null only after the mask service stopped itself and pump destroyed it.
        assertNull(mask);

        // Back on the main screen nothing is left running: the finish page.
        main.pause().resume();
        assertEquals(app.getResources().getStringArray(R.array.bubble_text_array)[0], bubble(main));
    }

    List<View> overlays() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    boolean resultShown() {
        for (View view : overlays()) {
            TextView power = (TextView) view.findViewById(R.id.textViewPower);
            if (power != null && power.getText().toString().endsWith("%")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeKeyCancelsAndTimeoutFailsThenTheMainScreenSaysSo() throws Exception {
        ActivityController<MainActivity> main = openMainScreen();
        // With settingsAway set, no details page appears, so the shut is still on its first app
        // when the home key is sent.
        settingsAway = true;
        tap(main.get().findViewById(R.id.buttonShut));
        pumpUntil(() -> FloatWindowManager.isFloatWindowShown(), 30);
        // A close-system-dialogs broadcast with reason homekey is what the test sends as a home
        // press; it leaves the scan cancelled.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        pumpUntil(() -> !FloatWindowManager.isFloatWindowShown(), 30);
        assertTrue(AppSleepManager.getInstance().isScanCancelled());
        assertEquals(app.getString(R.string.shut_is_canceled_), bubble(main));
        assertTrue(stopped.isEmpty());

        // A tap on the cancel page goes back to the shut page; this time the first app never
        // shows its confirm dialog, so its round times out and the shut goes on to the next app.
        main.get().findViewById(R.id.rootLayout).performClick();
        // The details pages come back now, but org.sample.mail's Force stop opens no dialog.
        settingsAway = false;
        noConfirm.add("org.sample.mail");
        tap(main.get().findViewById(R.id.buttonShut));
        // Only org.sample.news gets stopped, and the run ends as failed, not cancelled.
        pumpUntil(() -> stopped.size() == 1 && !FloatWindowManager.isFloatWindowShown(), 30);
        assertEquals("org.sample.news", stopped.get(0));
        assertTrue(AppSleepManager.getInstance().isScanFailed());
        main.pause().resume();
        assertEquals(app.getString(R.string.oops_shutapp_is_interrupted), bubble(main));
    }

    @Test
    public void startTypesTwoAndThreeRunTheChainAndTellTheirStarter() throws Exception {
        // Start type 3 sends the pocket-shut success and end-of-shut broadcasts once both apps are
        // stopped.
        AppSleepManager.getInstance().startSleep(3);
        pumpUntil(() -> stopped.size() == 2 && !FloatWindowManager.isFloatWindowShown(), 30);
        assertEquals(3, AppSleepManager.getStartType());
        assertTrue(hasBroadcast("com.dravavel.apphypnotist.ACTION_POCKETSHUT_SUCCESSED"));
        assertTrue(hasBroadcast("com.dravavel.apphypnotist.ACTION_END_SHUT"));

        // mail and news now carry 0x200000 from their stops. The type 2 run therefore stops only
        // the new package, and stopped grows from 2 to 3.
        install("org.sample.game", 0);
        AppSleepManager.getInstance().startSleep(2);
        pumpUntil(() -> stopped.size() == 3 && !FloatWindowManager.isFloatWindowShown(), 30);
        assertEquals(2, AppSleepManager.getStartType());
        assertTrue(hasBroadcast("com.dravavel.apphypnotist.floatwindow.SHUT_SUCCESSED"));
        // shut_nums counts both runs in this test, giving 2.
        assertEquals(2, AppSettings.getInt2(app, "shut_nums", 0));
    }

    @Test
    public void nothingRunningMeansNoMaskAndNoSettingsPage() throws Exception {
        // Both packages are reinstalled with 0x200000, leaving nothing to shut.
        install("org.sample.mail", 0x200000);
        install("org.sample.news", 0x200000);
        AppSleepManager.getInstance().startSleep(2);
        // One pump is enough, since nothing gets started: no mask service, overlay or details page
        // appears.
        pump();
        assertNull(mask);
        assertFalse(FloatWindowManager.isFloatWindowShown());
        assertFalse(AppSleepManager.isShutActive());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unlockListeningBroadcastsUnlockOnEvents() throws Exception {
        service.onStartCommand(new Intent(app, SleepAccessibilityService.class).putExtra("unlock_listen", true), 0, startId++);
        // A keyguard window event with no nodes. idle then delivers the app's broadcast through
        // the main looper.
        window("com.android.systemui.Keyguard");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasBroadcast("com.dravavel.apphypnotist.ACTION_UNLOCK"));

        // Clearing the list makes the second check see only broadcasts sent after unlock listening
        // was set to false.
        broadcasts.clear();
        service.onStartCommand(new Intent(app, SleepAccessibilityService.class).putExtra("unlock_listen", false), 0, startId++);
        window("com.android.systemui.Keyguard");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hasBroadcast("com.dravavel.apphypnotist.ACTION_UNLOCK"));
    }

    @Test
    public void uninstallGuardRemovesAdminThenUninstalls() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, DeviceAdmin.class);
        // A settings window event with no class name, holding this app's label and an Uninstall
        // node. It is sent twice, before and after DeviceAdmin becomes an active admin.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(node("Shut App", null));
        shadowOf(root).addChild(node("Uninstall", null));
        shadowOf(event).setSourceNode(root);

        // Without device admin the uninstall screen is left alone.
        service.onAccessibilityEvent(event);
        assertNull(ShadowDialog.getLatestDialog());

        // From here DeviceAdmin is an active admin.
        shadowOf(dpm).setActiveAdmin(admin);
        // Another app's details page has its own Uninstall button: not Shut App's, left alone.
        window(DETAILS, node("Mail", null), node("Uninstall", null), node("Force stop", null));
        assertNull(ShadowDialog.getLatestDialog());

        // The same event again, now with the admin active, brings up a confirm dialog showing
        // confirm_uninstall_message.
        service.onAccessibilityEvent(event);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.confirm_uninstall_message),
                shadowOf(dialog).getMessage().toString());
        // The positive button removes the admin and then starts ACTION_DELETE for this app's own
        // package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dpm.isAdminActive(admin));
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.yirga.shutapp", uninstall.getDataString());
    }
}
