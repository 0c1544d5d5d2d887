/*
 * End-to-end Robolectric tests of the magic shut feature: the floating ball that counts running
 * apps, its big panel and shut action, the notification collector with its card stack, the
 * promotion balls, the guide and whitelist screens, and the on/off switch. setUp makes the app
 * appear to run in its Addons process, installs a launcher and three launchable apps, runs the
 * application's onCreate, loads the whitelist and binds one NLService instance for the local bind
 * action. Tests then drive the app the way Android would: runStartedService turns a recorded start
 * intent into a live MagicShutService, front sends accessibility window-change events, and the
 * touch helpers dispatch MotionEvents. After each step, idle advances the main looper two seconds
 * so that posted work and animations finish, and shown reports which overlay windows are still
 * attached.
 */
package com.dravavel.apphypnotist.magicshut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.apphypnotist.accessibilityservice.SleepAccessibilityService;
import com.dravavel.apphypnotist.cardstackview.CardStackView;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.logic.BootCompletedReceiver;
import com.dravavel.apphypnotist.common.logic.DataMonitorService;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.ScreenUtil;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.BigWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.IconBallView;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.MagicSmallWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.NotificationGuideWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.NotificationWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.ShutOkWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.SmallBallNumView;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowNewCollection;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowOne;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowSmallBallCry;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowSmallBallNewCollection;
import com.dravavel.apphypnotist.main.drawer.MagicShutActivity;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.yirga.shutapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagicShutTest {
    /**
     * This package is registered with the home category, so bringing it to the front counts as
     * being on the home screen.
     */
    private static final String LAUNCHER = "com.example.launcher";
    private Application app;
    /**
     * Created on the first runStartedService and reused for every later start command. tearDown
     * destroys it, and a test that destroys it itself must set it back to null.
     */
    private ServiceController<MagicShutService> service;
    /**
     * The instance that setUp binds; post adds notifications to its shadow and calls its
     * onNotificationPosted.
     */
    private NLService listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MagicShutService and NLService live in the Addons process: SleepApplication's branch for it.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The only running process carries the Addons name and this test's own pid, so the
        // application finds itself in that process when onCreate runs below.
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.yirga.shutapp.Addons", Process.myPid(), new String[] {"com.yirga.shutapp"})));
        install(LAUNCHER, Intent.CATEGORY_HOME);
        install("com.whatsapp", Intent.CATEGORY_LAUNCHER);
        install("com.example.chat", Intent.CATEGORY_LAUNCHER);
        install("com.example.game", Intent.CATEGORY_LAUNCHER);
        // Called here, after the process list and packages exist, so that onCreate takes the
        // Addons branch and sees the installed apps.
        app.onCreate();
        WhiteListManager.getInstance().reloadWhiteList(app);
        // the system binds the app's own listener service
        listener = Robolectric.buildService(NLService.class).create().get();
        Intent local = new Intent(app, NLService.class).setAction("com.yirga.shutapp.Addons.action.BIND_LOCAL_ACTION");
        // Any bind with this action now gets the listener's binder, so code that binds locally
        // reaches the same instance the tests post to.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(local,
                new ComponentName(app, NLService.class), listener.onBind(local));
    }

    @After
    public void tearDown() {
        // The field is null when no test ran the service, or when the test destroyed the service
        // itself and cleared the field.
        if (service != null) {
            service.destroy();
        }
    }

    private void install(String pkg, String category) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The uid is computed from the name length; for example, com.example.chat has 16
        // characters and gets uid 10016.
        info.applicationInfo.uid = 10000 + pkg.length();
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        // DEFAULT is added next to MAIN and the given category so that implicit home or launcher
        // queries resolve to this activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(main, filter);
    }

    private void idle() {
        // Two seconds of fake time runs the delayed messages these steps queue; longer waits call
        // idleFor directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The windows on screen now, as the overlay WindowManager holds them. */
    private List<View> shown() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<View>();
        for (View v : wm.getViews()) {
            // Only views still attached to a window count, so a removed window drops out of the
            // list even if the shadow still holds it.
            if (v.isAttachedToWindow()) {
                views.add(v);
            }
        }
        return views;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T shownView(Class<T> type) {
        for (View v : shown()) {
            if (type.isInstance(v)) {
                return (T) v;
            }
        }
        return null;
    }

    /** What Android does with a started MagicShutService: create it and hand it the intent. */
    private Intent startedService(String className) {
        Intent started;
        // Recorded starts are taken in order, and those for other classes are skipped and lost to
        // later calls until one matches.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !className.equals(started.getComponent().getClassName()));
        // A null here means the recorded starts ran out before this class was found.
        assertNotNull(className + " was not started", started);
        return started;
    }

    private void runStartedService() {
        Intent started = startedService(MagicShutService.class.getName());
        // The service is built once and gets every later start as another startCommand, as a
        // running service would.
        if (service == null) {
            service = Robolectric.buildService(MagicShutService.class, started).create();
        }
        service.withIntent(started).startCommand(0, 1);
        // Idling lets the command's posted work add its windows before the test looks.
        idle();
    }

    /** The accessibility service sees the front window change to the given package. */
    private void front(String pkg) {
        // A new SleepAccessibilityService is built for each event, and the event carries only its
        // type and package name.
        SleepAccessibilityService accessibility = Robolectric.buildService(SleepAccessibilityService.class).create().get();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        accessibility.onAccessibilityEvent(event);
        idle();
    }

    private void goHome() {
        // Another app comes to the front first, so the launcher event always follows a window that
        // is not the home screen.
        front("com.example.game");
        front(LAUNCHER);
    }

    private void skipPromoBalls() {
        // Marking the notification guide and the One window as already shown keeps those promotion
        // balls from taking the ball's place.
        GuideState.markNotificationGuide(app);
        GuideState.markOnceOneWindowShown(app);
    }

    private static void touch(View v, int action, float x, float y, long time) {
        // downTime and metaState are 0; only the action, time and point vary between calls.
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 10, 10, t);
        // A 50 ms press and release at the same point, with no movement in between.
        touch(v, MotionEvent.ACTION_UP, 10, 10, t + 50);
    }

    /** After boot the service shows the running-app ball on the home screen only. */
    @Test
    public void ballCountsRunningAppsOnTheHomeScreenOnly() {
        skipPromoBalls();
        // DataMonitorService's start was recorded earlier; creating it here consumes that intent
        // and any recorded starts before it.
        Robolectric.buildService(DataMonitorService.class, startedService(DataMonitorService.class.getName())).create();
        // Boot completion is expected to start MagicShutService, and runStartedService takes up
        // that start.
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        runStartedService();
        // No window has come to the front yet, so no ball is shown even with the service running.
        assertNull(shownView(SmallBallNumView.class));

        goHome();
        SmallBallNumView ball = shownView(SmallBallNumView.class);
        assertNotNull(ball);
        // The expected number is whatever AppDataManager monitors, which must include at least the
        // three launchable apps.
        int running = AppDataManager.getInstance().getMonitoredPackages().size();
        assertTrue(running >= 3);
        assertEquals(String.valueOf(running), ((TextView) ball.findViewById(R.id.num)).getText().toString());

        front("com.example.chat");
        // Leaving the home screen detaches the ball view itself rather than only hiding it.
        assertFalse(ball.isAttachedToWindow());
        assertNull(shownView(SmallBallNumView.class));

        // back home from a newly installed app: the ball is back with the new count
        install("com.example.more", Intent.CATEGORY_LAUNCHER);
        front("com.example.more");
        front(LAUNCHER);
        ball = shownView(SmallBallNumView.class);
        assertNotNull(ball);
        assertEquals(String.valueOf(running + 1), ((TextView) ball.findViewById(R.id.num)).getText().toString());
    }

    /** A touch as the system hands it to a window below the status bar: raw at the screen point, local to where the window is now. */
    private static void touchOnScreen(View v, int action, float rawX, float rawY, long time) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
        MotionEvent e = MotionEvent.obtain(0, time, action, rawX, rawY, 0);
        // Local coordinates are the raw point minus the window offset and the status bar height;
        // for example, raw x width - 10 on a window at params.x gives width - 10 - params.x.
        e.setLocation(rawX - params.x, rawY - ScreenUtil.getStatusBarHeight(v.getContext()) - params.y);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A throw docks the ball on the side it was thrown to, a drag on the nearer side; it shows docked; the place is kept; a tap that moves a pixel opens the panel. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void ballIsFlungDraggedDockedAndKeepsItsPlace() {
        skipPromoBalls();
        shadowOf(app.getPackageManager()).deletePackage("com.whatsapp");   // three apps: the ball that draws in the farthest
        // reInit rebuilds the app list after the deletion, so the ball now counts 3.
        AppDataManager.getInstance().reInit(app);
        MagicShutService.start(app);
        runStartedService();
        goHome();
        SmallBallNumView ball = shownView(SmallBallNumView.class);
        TextView num = (TextView) ball.findViewById(R.id.num);
        assertEquals("3", num.getText().toString());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // Docked on the right: the window starts past mid-screen, but the number's left edge is
        // still inside the screen.
        assertTrue(params.x > width / 2);
        assertTrue(params.x + num.getLeft() < width);

        // a quick throw to the left, at 1,500 px/s, that ends on the right half
        long t = SystemClock.uptimeMillis();
        // The finger goes down at 1223 and moves 15 px every 10 ms, 28 times, to 803. That is
        // 1,500 px/s to the left, ending right of the 616 middle, so only the speed can send it
        // left.
        touchOnScreen(ball, MotionEvent.ACTION_DOWN, width - 10, 300, t);
        for (int i = 1; i <= 28; i++) {
            touchOnScreen(ball, MotionEvent.ACTION_MOVE, width - 10 - 15 * i, 300, t + 10 * i);
        }
        touchOnScreen(ball, MotionEvent.ACTION_UP, width - 430, 300, t + 280);
        idle();
        // Docked on the left: the window x is negative, yet the number's right edge is past 0, and
        // the same x is stored as magicBallPosX.
        assertTrue(params.x < 0);
        assertTrue(params.x + num.getRight() > 0);
        assertEquals(params.x, AppSettings.getInt2(app, "magicBallPosX", 0));

        // leaving home and coming back shows the ball where it was left
        front("com.example.chat");
        front(LAUNCHER);
        assertTrue(((WindowManager.LayoutParams) ball.getLayoutParams()).x < 0);

        t = SystemClock.uptimeMillis();
        // A slow drag: the finger rests at width - 40 for 900 ms before lifting, so no throw speed
        // is left and the nearer side, the right, decides.
        touchOnScreen(ball, MotionEvent.ACTION_DOWN, 20, 300, t);
        touchOnScreen(ball, MotionEvent.ACTION_MOVE, width - 40, 500, t + 100);
        touchOnScreen(ball, MotionEvent.ACTION_MOVE, width - 40, 500, t + 1000);
        touchOnScreen(ball, MotionEvent.ACTION_UP, width - 40, 500, t + 1100);
        idle();
        params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertTrue(params.x > width / 2);
        // The vertical place is stored as well, under magicBallPosY.
        assertEquals(params.y, AppSettings.getInt2(app, "magicBallPosY", 0));

        // turned sideways, the ball stays docked on the right and on the screen
        RuntimeEnvironment.setQualifiers("+land");
        // requestLayout makes the ball lay itself out again under the new configuration before the
        // checks.
        ball.requestLayout();
        idle();
        width = app.getResources().getDisplayMetrics().widthPixels;
        assertTrue(params.x > width / 2);
        assertTrue(params.x + num.getLeft() < width);

        t = SystemClock.uptimeMillis();
        // The finger moves 1 px within 50 ms, and this still counts as a tap that opens BigWindow.
        touchOnScreen(ball, MotionEvent.ACTION_DOWN, width - 20, 600, t);
        touchOnScreen(ball, MotionEvent.ACTION_MOVE, width - 19, 600, t + 30);
        touchOnScreen(ball, MotionEvent.ACTION_UP, width - 19, 600, t + 50);
        idle();
        assertNotNull(shownView(BigWindow.class));
    }

    /** Ball → big panel → shut starts a magic shut; its success shows "shut done" with the game ad. */
    @Test
    public void tapBallOpensPanelWhoseShutStartsAMagicShut() {
        skipPromoBalls();
        MagicShutService.start(app);
        runStartedService();
        goHome();
        tap(shownView(SmallBallNumView.class));
        idle();
        BigWindow panel = shownView(BigWindow.class);
        assertNotNull(panel);
        // The panel takes the ball's place instead of appearing beside it.
        assertNull(shownView(SmallBallNumView.class));

        // the system keeps the last battery state as a sticky broadcast
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        View shut = panel.findViewById(R.id.imageShut);
        // The shut image gets only ACTION_UP, so the shut must trigger on the release alone.
        touch(shut, MotionEvent.ACTION_UP, shut.getWidth() / 2f, shut.getHeight() / 2f, SystemClock.uptimeMillis());
        idle();
        assertNull(shownView(BigWindow.class));
        Intent mask = startedService("com.dravavel.apphypnotist.main.manager.MaskWindowService");
        // A shut started from the panel carries ShutStartType 2; the -1 default would show that
        // the extra is missing.
        assertEquals(2, mask.getIntExtra("ShutStartType", -1));

        // the shut window reports success of a magic shut; a game ad is waiting
        AppSettings.putBoolean(app, "AdsShowNeeded", true);
        // AdsShowNeeded is set before this broadcast, so the ShutOkWindow it leads to shows the ad
        // bubble.
        app.sendBroadcast(new Intent("com.dravavel.apphypnotist.floatwindow.SHUT_SUCCESSED"),
                "com.yirga.shutapp.permission.signature");
        // After 600 ms ShutOkWindow is up; the 6 s wait after the checks shows that it removes
        // itself and brings the ball back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShutOkWindow ok = shownView(ShutOkWindow.class);
        assertNotNull(ok);
        assertEquals(View.VISIBLE, ok.findViewById(R.id.btBubble).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shownView(ShutOkWindow.class));
        assertNotNull(shownView(SmallBallNumView.class));
    }

    private static View rowIcon(ListView list, String pkg) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh through getView instead of being read from the list, so the
            // icon exists without a layout pass; it is found by its tag, the package name.
            View icon = adapter.getView(i, null, list).findViewById(R.id.ivSelected);
            if (icon != null && pkg.equals(icon.getTag())) {
                return icon;
            }
        }
        return null;
    }

    /** First part: guide → first-run whitelist → notification access settings. */
    @Test
    public void guideLeadsThroughTheWhitelistToNotificationAccess() {
        NotificationGuideActivity guide = Robolectric.buildActivity(NotificationGuideActivity.class).setup().get();
        // Building the activity already marks the guide as shown, before any click.
        assertTrue(GuideState.isNotificationGuideShown(app));
        View main = guide.findViewById(R.id.main_layout);
        // Two clicks on the main layout are needed before the button row becomes visible.
        main.performClick();
        main.performClick();
        idle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.notification_guide_btn_layout).getVisibility());
        guide.findViewById(R.id.notification_guide_btn).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(NotificationWhiteListActivity1.class.getName(), next.getComponent().getClassName());

        NotificationWhiteListActivity1 list = Robolectric.buildActivity(NotificationWhiteListActivity1.class, next).setup().get();
        rowIcon((ListView) list.findViewById(R.id.pinnedListView), "com.example.chat").performClick();
        // reloadWhiteList returns the list as saved, so the click must have stored
        // com.example.chat.
        assertTrue(WhiteListManager.getInstance().reloadWhiteList(app).contains("com.example.chat"));
        list.nextLayout.performClick();
        next = shadowOf(list).getNextStartedActivity();
        assertEquals(NotificationAccessActivity.class.getName(), next.getComponent().getClassName());

        NotificationAccessActivity access = Robolectric.buildActivity(NotificationAccessActivity.class, next).setup().get();
        access.findViewById(R.id.btn_nfAccess).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(access).getNextStartedActivity().getAction());

        // back from the whitelist, the guide hands over to the magic shut screen
        guide = Robolectric.buildActivity(NotificationGuideActivity.class).setup().get();
        guide.findViewById(R.id.notification_guide_btn).performClick();
        // The whitelist start is discarded; the resume that follows finishes this guide and opens
        // MagicShutActivity.
        shadowOf(guide).getNextStartedActivity();
        guide.onResume();
        assertTrue(guide.isFinishing());
        assertEquals(MagicShutActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // once access is granted, the magic shut screen's settings button edits the whitelist directly
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        MagicShutActivity magic = Robolectric.buildActivity(MagicShutActivity.class).setup().get();
        magic.getActionBar().getCustomView().findViewById(R.id.notification_setting_btn).performClick();
        next = shadowOf(magic).getNextStartedActivity();
        assertEquals(NotificationWhiteListActivity2.class.getName(), next.getComponent().getClassName());
        NotificationWhiteListActivity2 edit = Robolectric.buildActivity(NotificationWhiteListActivity2.class, next).setup().get();
        // Opened from settings, the whitelist has no next step; the same icon click now removes
        // com.example.chat again.
        assertEquals(View.GONE, edit.nextLayout.getVisibility());
        rowIcon((ListView) edit.findViewById(R.id.pinnedListView), "com.example.chat").performClick();
        assertFalse(WhiteListManager.getInstance().reloadWhiteList(app).contains("com.example.chat"));
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }

    private String post(String pkg, int id, String title) {
        Notification n = new Notification.Builder(app)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText("text of " + title)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent(Intent.ACTION_VIEW).setPackage(pkg), 0))
                .build();
        ShadowNotificationListenerService shadow = Shadow.extract(listener);
        // The shadow keeps the notification active, and only the StatusBarNotification with the
        // matching key is passed to onNotificationPosted.
        String key = shadow.addActiveNotification(pkg, id, n);
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                listener.onNotificationPosted(sbn);
            }
        }
        idle();
        return key;
    }

    private void startWithListener() {
        // Access is granted before the service starts, so the service comes up with the listener
        // enabled.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        MagicShutService.start(app);
        runStartedService();
    }

    /** Second part: collected notifications → ball → card stack: open, swipe, clear all, each cancelling the real one. */
    @Test
    public void collectedNotificationsAreOpenedSwipedAndCleared() {
        skipPromoBalls();
        List<String> whiteList = WhiteListManager.getInstance().getWhiteList(app);
        // The list from getWhiteList is changed in place and then saved, so whatsapp and chat
        // become the collected apps.
        whiteList.add("com.whatsapp");
        whiteList.add("com.example.chat");
        WhiteListManager.getInstance().saveWhiteList(app);
        startWithListener();

        // The game is not on the whitelist, so its notification brings up no ball and is not
        // counted: three of the four are counted.
        post("com.example.game", 1, "not collected");
        assertNull(shownView(IconBallView.class));
        post("com.whatsapp", 2, "Anna");
        post("com.example.chat", 3, "Bob");
        post("com.whatsapp", 4, "Carl");
        assertEquals(3, NotificationMonitor.getInstance().getNotificationCount());
        IconBallView ball = shownView(IconBallView.class);
        assertNotNull(ball);

        tap(ball);
        idle();
        NotificationWindow box = shownView(NotificationWindow.class);
        CardStackView stack = (CardStackView) box.findViewById(R.id.notifications);
        assertEquals(3, stack.getChildCount());

        // a short drag only slides the card back; then it can be swiped away
        View top = stack.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        touch(top, MotionEvent.ACTION_DOWN, 10, 10, t);
        touch(top, MotionEvent.ACTION_MOVE, 30, 10, t + 20);
        touch(top, MotionEvent.ACTION_UP, 30, 10, t + 40);
        idle();
        assertEquals(3, stack.getChildCount());
        assertEquals(4, listener.getActiveNotifications().length);

        // a drag that a parent takes over slides the card back as well
        t = SystemClock.uptimeMillis();
        touch(top, MotionEvent.ACTION_DOWN, 10, 10, t);
        touch(top, MotionEvent.ACTION_MOVE, 200, 10, t + 20);
        touch(top, MotionEvent.ACTION_CANCEL, 200, 10, t + 40);
        idle();
        // After CANCEL the top card's left edge lines up with the card beneath it, so the card has
        // slid back into place.
        assertEquals(stack.getChildAt(1).getLeft(), top.getLeft());
        assertEquals(4, listener.getActiveNotifications().length);

        t = SystemClock.uptimeMillis();
        touch(top, MotionEvent.ACTION_DOWN, 10, 10, t);
        // A 190 px drag swipes the card away: one real notification is cancelled (from 4 to 3) and
        // the collected count drops to 2.
        touch(top, MotionEvent.ACTION_MOVE, 200, 10, t + 20);
        touch(top, MotionEvent.ACTION_UP, 200, 10, t + 40);
        idle();
        assertEquals(3, listener.getActiveNotifications().length);
        assertEquals(2, NotificationMonitor.getInstance().getNotificationCount());

        // clear all
        box.findViewById(R.id.notification_clear).performClick();
        idle();
        // Clear all cancels the two collected notifications left, keeping only the game's, and
        // closes both the box and the ball.
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals(0, NotificationMonitor.getInstance().getNotificationCount());
        assertNull(shownView(NotificationWindow.class));
        assertNull(shownView(IconBallView.class));

        // a new one, opened from the stack
        post("com.example.chat", 5, "Dora");
        tap(shownView(IconBallView.class));
        idle();
        stack = (CardStackView) shownView(NotificationWindow.class).findViewById(R.id.notifications);
        // Tapping a card sends its content intent and closes the box.
        tap(stack.getChildAt(0));
        idle();
        assertNull(shownView(NotificationWindow.class));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.chat", opened.getPackage());

        // once the last card is swiped away, the empty stack shows no next card
        post("com.example.chat", 6, "Eve");
        tap(shownView(IconBallView.class));
        idle();
        stack = (CardStackView) shownView(NotificationWindow.class).findViewById(R.id.notifications);
        // Cards are swiped until the stack is empty, which closes the box.
        while (stack.getChildCount() > 0) {
            top = stack.getChildAt(0);
            t = SystemClock.uptimeMillis();
            touch(top, MotionEvent.ACTION_DOWN, 10, 10, t);
            touch(top, MotionEvent.ACTION_MOVE, 200, 10, t + 20);
            touch(top, MotionEvent.ACTION_UP, 200, 10, t + 40);
            idle();
        }
        assertNull(shownView(NotificationWindow.class));
        // showNext on an empty stack must not bring back any card.
        stack.showNext();
        assertEquals(0, stack.getChildCount());
    }

    /** The cry, One, email and cup balls each open what they name. */
    @Test
    public void promotionBallsOpenWhatTheyName() {
        // AppRecomService runs in another process: its cry ball reaches the service by the start intent
        FloatWindowManager.addWindow(app, new WindowSmallBallCry());
        runStartedService();
        // Tapping the cry ball opens MainActivity with the cry guide extra and removes the ball.
        tap(shownView(MagicSmallWindow.class));
        idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dravavel.apphypnotist.main.MainActivity", main.getComponent().getClassName());
        assertEquals("Extra_Value_Guide_Cry", main.getStringExtra("Extra_Key_Guide"));
        assertNull(shownView(MagicSmallWindow.class));

        goHome();
        // On the home screen the next promotion ball opens the One banner.
        tap(shownView(MagicSmallWindow.class));
        idle();
        ((ViewGroup) shownView(WindowOne.OneView.class)).getChildAt(0).performClick();
        idle();
        assertEquals("market://details?id=com.yirgalab.one", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(shownView(WindowOne.OneView.class));
        // a tap on the dimmed overlay beside the banner closes it too
        FloatWindowManager.addWindow(app, new WindowOne());
        idle();
        tap(shownView(WindowOne.OneView.class));
        idle();
        assertNull(shownView(WindowOne.OneView.class));

        tap(shownView(MagicSmallWindow.class));
        idle();
        // The next ball leads to NotificationGuideWindow, whose first child opens
        // NotificationGuideActivity.
        shownView(NotificationGuideWindow.class).getChildAt(0).performClick();
        idle();
        assertEquals(NotificationGuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The URL is set before the ball is added, and the collection page receives it as its url
        // extra.
        AppSettings.putString(app, "ARNewCollectionCameURL", "http://localhost/collection");
        FloatWindowManager.addWindow(app, new WindowSmallBallNewCollection());
        idle();
        tap(shownView(MagicSmallWindow.class));
        idle();
        CardStackView card = (CardStackView) shownView(WindowNewCollection.CollectionView.class).findViewById(R.id.notifications);
        tap(card.getChildAt(0));
        idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dravavel.apphypnotist.apprecommend.ARCollectionAppsActivity", page.getComponent().getClassName());
        assertEquals("http://localhost/collection", page.getStringExtra("url"));
        // Once the collection page is opened, the counting ball is back on screen.
        assertNotNull(shownView(SmallBallNumView.class));
    }

    /** MagicShutActivity's switch stops the service, and every window goes. */
    @Test
    public void switchOffStopsTheServiceAndRemovesEveryWindow() {
        skipPromoBalls();
        MagicShutService.start(app);
        runStartedService();
        goHome();
        FloatWindowManager.addWindow(app, new WindowSmallBallCry());
        idle();
        // Exactly one window is up here, so the empty list at the end proves that windows were
        // removed.
        assertEquals(1, shown().size());

        MagicShutActivity activity = Robolectric.buildActivity(MagicShutActivity.class).setup().get();
        activity.findViewById(R.id.btn_magicshut).performClick();
        assertFalse(MagicShutSwitch.isOpen(app));
        // Robolectric only records the stop, so the test destroys the service itself and clears
        // the field so tearDown does not destroy it again.
        assertEquals(MagicShutService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        idle();
        // Coming back to the home screen after the stop must not bring any ball back.
        front("com.example.chat");
        front(LAUNCHER);
        List<View> left = shown();
        // The activity's own window is attached as well, so it is taken out before the check.
        left.remove(activity.getWindow().getDecorView());
        assertTrue(left.isEmpty());
    }
}
