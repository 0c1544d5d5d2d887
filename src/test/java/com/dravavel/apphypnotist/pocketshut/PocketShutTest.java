/*
 * Drives the pocket-shut feature end to end under Robolectric. It opens the feature's screen from
 * the drawer or by intent and walks through the pay, invite, activate and setting fragments. It
 * runs PocketShutService through its ShutState transitions with simulated screen, sensor, alarm,
 * telephony and unlock broadcasts. Each test starts with no test purchase or price and with its
 * own StandInServer, which is stopped afterwards. The helpers build on each other: buy() opens the
 * activity and pays through the billing helper's test purchase, and intoPocket() reads the service
 * and alarms fields, so startService() must run before it.
 */
package com.dravavel.apphypnotist.pocketshut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.billing.IabHelper;
import com.dravavel.apphypnotist.common.util.AesCipher;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.main.MainActivity;
import com.dravavel.apphypnotist.main.drawer.PocketShutActivity;
import com.yirga.shutapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import shutserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PocketShutTest {
    Application app;
    /**
     * Answers the app's licence requests during one test; awaitRequests reads back what it
     * received, and tearDown stops it so no request count carries into the next test.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app); // as SleepApplication does
        // The billing helper keeps purchases and prices in static maps that outlive a test, so
        // both are cleared here: a null sku empties the owned purchases and a null price removes
        // the listing.
        IabHelper.setTestPurchase(null);
        IabHelper.setTestPrice("pocketshut", null);
        server = StandInServer.start().useAsAppServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so broadcasts and posted callbacks have
        // completed before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened from the drawer's pocket-shut row. */
    private PocketShutActivity openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pocketshut_linearlayout).performClick();
        // The click only records the started intent, so the activity is built from that intent
        // below; the assertion checks that the row targets PocketShutActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PocketShutActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PocketShutActivity.class, intent).setup().get();
    }

    /** Opened by the intent the drawer row sends. */
    private PocketShutActivity open() {
        // Sets the same explicit component by package and class name, so the activity opens
        // without building the main screen first.
        Intent intent = new Intent().setClassName("com.yirga.shutapp", PocketShutActivity.class.getName());
        return Robolectric.buildActivity(PocketShutActivity.class, intent).setup().get();
    }

    private static Fragment shown(Activity activity) {
        // Idles first so a fragment transaction committed by a click or a result has run before
        // the lookup; null means layout_pocketshut holds no fragment.
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.layout_pocketshut);
    }

    private static void click(Activity activity, int id) {
        // The id is looked up in the shown fragment's view, not the activity's, and the idle
        // afterwards lets the screen change the click causes be committed.
        shown(activity).getView().findViewById(id).performClick();
        idle();
    }

    /** Buys on the pay screen; the test's own billing call makes the purchase. */
    private PocketShutActivity buy() {
        PocketShutActivity activity = open();
        // Armed after open(), so the inventory queried on opening still holds no purchase; the
        // click then runs a purchase flow that the billing helper completes within the call for
        // this sku.
        IabHelper.setTestPurchase("pocketshut");
        click(activity, R.id.btn_pay);
        return activity;
    }

    private void grantAdmin() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marks the app's admin component as active, as if the user had accepted the add-admin
        // request.
        shadowOf(dpm).setActiveAdmin(PocketShutManager.getAdminComponent(app));
    }

    private List<String> awaitRequests(int count) throws InterruptedException {
        List<String> bodies = server.requestBodies(StandInServer.LICENCE_PATH);
        // Polls up to 100 times at 50 ms, about 5 s in all, because the requests do not arrive
        // through idle().
        for (int i = 0; i < 100 && bodies.size() < count; i++) {
            Thread.sleep(50);
            bodies = server.requestBodies(StandInServer.LICENCE_PATH);
        }
        // The count must match exactly, so one request too many fails just as one too few does.
        assertEquals(count, bodies.size());
        return bodies;
    }

    @Test
    public void unqualifiedRoutesToPayThenInviteAndRefreshAsksTheServer() throws Exception {
        PocketShutActivity activity = openFromDrawer();
        // With no purchase and no qualification, the first screen is the pay fragment.
        assertTrue(shown(activity) instanceof PocketShutPayFragment);

        click(activity, R.id.btn_invite);
        assertTrue(shown(activity) instanceof PocketShutInviteFragment);
        // A freshly opened activity must still show the invite fragment, so the choice outlasts
        // the activity.
        activity = open();
        assertTrue(shown(activity) instanceof PocketShutInviteFragment);

        // the invite goes out through the share target; its return asks the server again
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.name = "Share";
        target.activityInfo.packageName = "com.example.messenger";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "com.example.messenger";
        // Lets the package manager resolve a text/plain ACTION_SEND to this fake messenger, so the
        // invite click has a share target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        click(activity, R.id.btn_invite);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertTrue(share.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.invite_wording)));
        // Delivering RESULT_OK for the share is what leads to the first licence request awaited
        // below.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        awaitRequests(1);

        // refresh: the qualification server refuses, so the user stays unqualified
        View update = activity.getActionBar().getCustomView().findViewById(R.id.iv_update);
        // The refresh icon lives in the action bar's custom view, not in the fragment, so click()
        // cannot reach it.
        update.performClick();
        // the status callback ends the spin: its animation is cancelled 1.5 s later
        for (int i = 0; i < 100 && update.getAnimation().getStartTime() != Long.MIN_VALUE; i++) {
            Thread.sleep(50);
            // Each round sleeps for the reply and then advances the looper 1.6 s, just past that
            // delay; after 100 rounds the assertion below reports the failure.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        }
        // A start time of Long.MIN_VALUE is taken as the sign that the spin animation was reset.
        assertEquals(Long.MIN_VALUE, update.getAnimation().getStartTime());
        List<String> bodies = awaitRequests(2);
        // The first body, decrypted with this key, must carry a uid field; the second request
        // comes from the refresh.
        assertTrue(new AesCipher("YOUR_CIPHER_KEY").decrypt(bodies.get(0)).contains("\"uid\""));
        // A refused refresh leaves the user neither qualified nor paid, and reopening still shows
        // the invite fragment.
        assertFalse(PocketShutManager2.isQualified(app));
        assertFalse(PocketShutManager2.checkPaid(app));
        assertTrue(shown(open()) instanceof PocketShutInviteFragment);
    }

    private static void awaitText(TextView view, String text) throws InterruptedException {
        // Alternates sleeps with idle() so the reply can arrive and its update on the main thread
        // can run; it gives up after about 5 s and asserts the last text.
        for (int i = 0; i < 100 && !view.getText().toString().equals(text); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void supportScreenShowsTheServersRefusals() throws Exception {
        // The screen's fields are used directly; any text serves as the hashed id.
        OneKeyUnlockPocketshut screen = Robolectric.buildActivity(OneKeyUnlockPocketshut.class).setup().get();
        screen.hashedAppIdInput.setText("abc");
        screen.getButton.performClick();
        awaitText(screen.resultView, "failed");
        screen.unlockButton.performClick();
        awaitText(screen.resultView, "failed\nfailed\nfailed\n");
        // Four licence requests in all are expected, and the last one, decrypted, carries a fid
        // field.
        List<String> bodies = awaitRequests(4);
        assertTrue(new AesCipher("YOUR_CIPHER_KEY").decrypt(bodies.get(3)).contains("\"fid\""));
        assertFalse(PocketShutManager2.isQualified(app));
    }

    @Test
    public void payScreenShowsPriceAndOnlyATestPurchaseMakesThePaidUser() {
        IabHelper.setTestPrice("pocketshut", "$1.99");
        PocketShutActivity activity = open();
        // tv_pay shows the listed price string unchanged.
        assertEquals("$1.99", ((TextView) shown(activity).getView().findViewById(R.id.tv_pay)).getText().toString());

        // With no armed purchase the billing helper reports a cancelled flow, so the user stays
        // unpaid on the pay fragment.
        click(activity, R.id.btn_pay);
        assertFalse(PocketShutManager2.isPaid(app));
        assertTrue(shown(activity) instanceof PocketShutPayFragment);

        // Arming the sku makes the next flow succeed: the user becomes PAID and the activate
        // fragment follows.
        IabHelper.setTestPurchase("pocketshut");
        click(activity, R.id.btn_pay);
        assertTrue(PocketShutManager2.isPaid(app));
        assertEquals(PocketShutManager2.Qualification.PAID, PocketShutManager2.getQualification(app));
        assertTrue(shown(activity) instanceof PocketShutActivateFragment);
        // the purchase is restored by the next inventory query
        AppSettings.putBoolean(app, "pocketShutPaid", false);
        // Reopening still shows the pay fragment because the stored flag was cleared, while the
        // inventory query finds the purchase kept in the billing helper's static map and sets
        // isPaid back to true.
        assertTrue(shown(open()) instanceof PocketShutPayFragment);
        assertTrue(PocketShutManager2.isPaid(app));
    }

    @Test
    public void activateAsksForDeviceAdminThenTheSwitchTurnsTheServiceOnAndOff() {
        PocketShutActivity activity = buy();
        // With no device admin yet, activating asks for one through ACTION_ADD_DEVICE_ADMIN,
        // started for a result.
        click(activity, R.id.btn_pocketshut);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());

        // Admin is granted before the result is delivered, so it is already active when the
        // activity handles RESULT_OK.
        grantAdmin();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        // Once granted, pocket shut is on, PocketShutService is started and the setting fragment
        // shows, both now and on reopening.
        assertTrue(PocketShutManager.isPocketShutOpen(app));
        assertEquals(PocketShutService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shown(activity) instanceof PocketShutSettingFragment);
        assertTrue(shown(open()) instanceof PocketShutSettingFragment);

        // The same button then switches pocket shut off and stops the service.
        click(activity, R.id.btn_pocketshut);
        assertFalse(PocketShutManager.isPocketShutOpen(app));
        assertEquals(PocketShutService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // ---- the automatic shut ----

    PocketShutService service;
    /**
     * Set by startService(); intoPocket() and the automatic-shut tests depend on these fields.
     */
    ServiceController<PocketShutService> controller;
    ShadowAlarmManager alarms;

    private PocketShutService startService() {
        // Installs two packages with uids 10100 and 10101; the later toast that starts with "2
        // apps" matches this count.
        for (int i = 0; i < 2; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.running" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.uid = 10100 + i;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Added so that getDefaultSensor finds a proximity and a light sensor in intoPocket().
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        PocketShutService.start(app);
        // start() only records the service intent; buildService with that intent and create()
        // calls onCreate alone, giving the instance whose state the tests read.
        controller = Robolectric.buildService(PocketShutService.class, shadowOf(app).getNextStartedService()).create();
        service = controller.get();
        return service;
    }

    /** Screen off, then the phone goes into a dark pocket and the detection alarm ends. */
    private void intoPocket() {
        // Screen off must put the service in SENSOR_DETECTING before any sensor event is sent.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(PocketShutService.ShutState.SENSOR_DETECTING, service.state);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // With a maximum range of 5, a proximity reading of 0 is the near reading; the light
        // reading of 2 is the dark one.
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0f}).build(), proximity);
        Sensor light = sensors.getDefaultSensor(Sensor.TYPE_LIGHT);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {2f}).build(), light);
        // The next scheduled alarm must be the end of detection; firing it lets the service decide
        // from the readings just sent.
        ShadowAlarmManager.ScheduledAlarm end = alarms.peekNextScheduledAlarm();
        assertEquals("com.dravavel.apphypnotist.ACTION_END_SENSOR_DETECTION", shadowOf(end.operation).getSavedIntent().getAction());
        alarms.fireAlarm(end);
        idle();
    }

    private boolean keyguardEnabled() {
        // Reads the enabled flag of the service's KeyguardLock shadow: false while the keyguard is
        // disabled for the unlock wait.
        return shadowOf(service.getKeyguardLock()).isEnabled();
    }

    @Test
    public void inAPocketAnEntitledUserGetsTheShutAndTheScreenRelocked() {
        buy();
        grantAdmin();
        startService();
        intoPocket();
        // An entitled user in a pocket waits for an unlock with the keyguard disabled, and a
        // service intent flagged unlock_listen is started.
        assertEquals(PocketShutService.ShutState.WAITING_UNLOCK, service.state);
        assertFalse(keyguardEnabled());
        Intent listen = shadowOf(app).getNextStartedService();
        assertTrue(listen.getBooleanExtra("unlock_listen", false));

        // The unlock broadcast moves the service to SHUTTING and acquires the shut wake lock.
        app.sendBroadcast(new Intent("com.dravavel.apphypnotist.ACTION_UNLOCK"));
        idle();
        assertEquals(PocketShutService.ShutState.SHUTTING, service.state);
        assertTrue(service.getShutWakeLock().isHeld());
        Intent sleep;
        // getNextStartedService consumes the intents one by one, so this skips them until the one
        // carrying ShutStartType, which must be 3.
        while (!(sleep = shadowOf(app).getNextStartedService()).hasExtra("ShutStartType")) {
        }
        assertEquals(3, sleep.getIntExtra("ShutStartType", 0));

        // A success report ends in SHUT_END: the keyguard is enabled again, the kill of this
        // process is recorded and the wake lock is released.
        app.sendBroadcast(new Intent("com.dravavel.apphypnotist.ACTION_POCKETSHUT_SUCCESSED"));
        idle();
        assertEquals(PocketShutService.ShutState.SHUT_END, service.state);
        assertTrue(keyguardEnabled());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(service.getShutWakeLock().isHeld());
        // A user present afterwards moves to USER_PRESENT and shows a toast counting the two
        // installed packages.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals(PocketShutService.ShutState.USER_PRESENT, service.state);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("2 apps"));
    }

    private String action(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getAction();
    }

    @Test
    public void anUnlockTimeoutOrAFailedShutEndsRelocked() {
        buy();
        startService();
        intoPocket();
        // After the pocket is detected, the next alarm is the unlock timeout, due within 5 s.
        ShadowAlarmManager.ScheduledAlarm timeout = alarms.peekNextScheduledAlarm();
        assertEquals("com.dravavel.apphypnotist.ACTION_UNLOCK_TIME_OUT", action(timeout));
        assertTrue(timeout.getTriggerAtMs() - System.currentTimeMillis() <= 5000L);
        // Firing it and advancing 1 s ends the wait in DETECT_USER_PRESENT with the keyguard back
        // on.
        alarms.fireAlarm(timeout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(PocketShutService.ShutState.DETECT_USER_PRESENT, service.state);
        assertTrue(keyguardEnabled());

        // USER_PRESENT closes the cycle so that a second pocket detection can start.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        intoPocket();
        app.sendBroadcast(new Intent("com.dravavel.apphypnotist.ACTION_UNLOCK"));
        idle();
        // The unlock schedules the shut timeout within 24 s, twice 12000 ms.
        ShadowAlarmManager.ScheduledAlarm shutTimeout = alarms.peekNextScheduledAlarm();
        assertEquals("com.dravavel.apphypnotist.ACTION_POCKETSHUT_TIME_OUT", action(shutTimeout));
        assertTrue(shutTimeout.getTriggerAtMs() - System.currentTimeMillis() <= 2 * 12000L);
        // A failure report ends in SHUT_FAIL, with every alarm cancelled, the wake lock released
        // and the keyguard enabled.
        app.sendBroadcast(new Intent("com.dravavel.apphypnotist.ACTION_POCKETSHUT_FAILED"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(PocketShutService.ShutState.SHUT_FAIL, service.state);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertFalse(service.getShutWakeLock().isHeld());
        assertTrue(keyguardEnabled());
    }

    @Test
    public void homeKeyOrACallAbortsTheWaitAndAnUnlockAfterItShutsNothing() {
        buy();
        startService();
        intoPocket();
        assertFalse(keyguardEnabled());
        // CLOSE_SYSTEM_DIALOGS with the reason homekey aborts the unlock wait and re-enables the
        // keyguard.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        app.sendBroadcast(home);
        idle();
        assertEquals(PocketShutService.ShutState.DETECT_USER_PRESENT, service.state);
        assertTrue(keyguardEnabled());
        // An unlock after the abort shuts nothing, and the state stays DETECT_USER_PRESENT.
        app.sendBroadcast(new Intent("com.dravavel.apphypnotist.ACTION_UNLOCK"));
        idle();
        assertEquals(PocketShutService.ShutState.DETECT_USER_PRESENT, service.state);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        intoPocket();
        assertFalse(keyguardEnabled());
        // A ringing call also aborts the wait, but it ends in USER_PRESENT.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(keyguardEnabled());
        assertEquals(PocketShutService.ShutState.USER_PRESENT, service.state);

        // stopped while detecting, the service lets go of the sensors and of the call state
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(PocketShutService.ShutState.SENSOR_DETECTING, service.state);
        // Destroyed in SENSOR_DETECTING, the service must unregister every sensor listener; the
        // ring that follows leaves the state unchanged, so the call-state listener is gone too.
        controller.destroy();
        assertTrue(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(PocketShutService.ShutState.SENSOR_DETECTING, service.state);
    }

    @Test
    public void anUnqualifiedUserIsNeverShutAndHearsOfTheExpiredTrialOnce() {
        startService();
        // No buy() here, so the user has neither a purchase nor a qualification.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        intoPocket();
        assertEquals(PocketShutService.ShutState.DETECT_USER_PRESENT, service.state);
        assertTrue(keyguardEnabled());
        // The pocket is detected but no shut follows, and exactly one notification is posted; it
        // is cancelled so the next count starts from zero.
        assertEquals(1, shadowOf(nm).size());
        nm.cancelAll();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        // A second pocket detection posts no further notification.
        intoPocket();
        assertEquals(PocketShutService.ShutState.DETECT_USER_PRESENT, service.state);
        assertEquals(0, shadowOf(nm).size());
    }
}
