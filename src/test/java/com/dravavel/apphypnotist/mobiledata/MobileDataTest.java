/*
 * Tests the mobile-data switcher. MobileDataService turns mobile data off and on by alarms while
 * the screen is off. MobileDataActivity shows welcome and main fragments that start and stop the
 * service. PickerActivity stores the switch interval. setUp swaps the ConnectivityManager's
 * private mService for Radio, so data calls made through the manager only flip Radio.on, and keeps
 * a shadow of the AlarmManager. onlyAlarm and fire let a test step through the alarm chain one
 * alarm at a time.
 */
package com.dravavel.apphypnotist.mobiledata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.main.drawer.MobileDataActivity;
import com.yirga.shutapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobileDataTest {

    /** The device's radio, behind the connectivity service calls the switcher makes. */
    public static class Radio extends IConnectivityManager.Default {
        public boolean on = true;

        public void setMobileDataEnabled(boolean enabled) {
            on = enabled;
        }

        public boolean getMobileDataEnabled() {
            return on;
        }
    }

    Application app;
    Radio radio = new Radio();
    ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // mService is a private field, so it is replaced by reflection, and only on this one
        // ConnectivityManager instance.
        Field service = ConnectivityManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        service.set(cm, radio);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Asserts that exactly one alarm is pending, with the given action, due within (delayMs -
     * 5000, delayMs] from now, and returns it. For example, delayMs 60000 accepts 55001 to 60000
     * ms.
     */
    private ShadowAlarmManager.ScheduledAlarm onlyAlarm(String action, long delayMs) {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(action, shadowOf(alarm.operation).getSavedIntent().getAction());
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The 5 s of slack covers the time that passes between scheduling the alarm and this
        // check.
        assertTrue("delay " + delay, delay > delayMs - 5000 && delay <= delayMs);
        return alarm;
    }

    /**
     * Firing only sends the alarm's intent; idling the main looper is what delivers it to the
     * receivers.
     */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffCyclesMobileDataUntilScreenOn() {
        // An interval of 5 matches the five-minute wait before data is turned back on below.
        AppSettings.putInt(app, "mobileDataSwitchInterval", 5);
        MobileDataService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MobileDataService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MobileDataService.class, started).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // After the screen goes off the first alarm turns data off after one minute. It is
        // followed by five minutes off, then thirty seconds on, then off again.
        fire(onlyAlarm("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_DISABLE_MOBILEDATA", 60 * 1000L));
        assertFalse(radio.on);

        fire(onlyAlarm("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_ENABLE_MOBILEDATA", 5 * 60 * 1000L));
        assertTrue(radio.on);
        fire(onlyAlarm("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_DISABLE_MOBILEDATA", 30 * 1000L));
        assertFalse(radio.on);

        // Turning the screen on must restore data and leave no pending alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radio.on);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /**
     * Advances the looper clock by the given time and runs whatever falls due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Idles first so pending fragment transactions have run before the container is looked up.
     */
    private static android.app.Fragment shown(Activity activity) {
        idle(0);
        return activity.getFragmentManager().findFragmentById(R.id.layout_mobiledata_container);
    }

    @Test
    public void welcomeFirstThenTheSwitchStartsAndStopsTheService() {
        ActivityController<MobileDataActivity> controller = Robolectric.buildActivity(MobileDataActivity.class).setup();
        MobileDataActivity activity = controller.get();
        android.app.Fragment welcome = shown(activity);
        assertTrue(welcome instanceof MobileDataWelcomeFragment);
        // After 2 s of looper time, a tap on the welcome view must bring in the main fragment and
        // store mobileDataFirstClick as false.
        idle(2000);
        welcome.getView().performClick();
        assertTrue(shown(activity) instanceof MobileDataMainFragment);
        assertFalse(AppSettings.getBoolean(app, "mobileDataFirstClick", true));
        View guide = activity.findViewById(R.id.layout_guide_mobiledata);
        assertEquals(View.INVISIBLE, guide.getVisibility());

        // Clearing earlier starts means the next lookup sees only the start caused by the switch.
        shadowOf(app).clearStartedServices();
        shown(activity).getView().findViewById(R.id.state_btn_bkg).performClick();
        assertEquals(MobileDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The open state is checked after pause, by which point it must have been stored.
        controller.pause();
        assertTrue(MobileDataState.isOpen(app));

        controller.resume();
        shown(activity).getView().findViewById(R.id.state_btn_bkg).performClick();
        assertEquals(MobileDataService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.pause();
        assertFalse(MobileDataState.isOpen(app));
        // later visits open the switch directly
        assertTrue(shown(Robolectric.buildActivity(MobileDataActivity.class).setup().get()) instanceof MobileDataMainFragment);
    }

    @Test
    public void pickerOkStoresTheIntervalAndRestartsTheServiceCancelStoresNothing() {
        MobileDataActivity activity = Robolectric.buildActivity(MobileDataActivity.class).setup().get();
        // The timer entry in the action bar's custom view starts PickerActivity for a result.
        activity.getActionBar().getCustomView().findViewById(R.id.ll_timer).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PickerActivity.class.getName(), request.getComponent().getClassName());

        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, request).setup().get();
        // onValueChanged stands in for turning the dial to 7.
        picker.onValueChanged(7);
        picker.getActionBar().getCustomView().findViewById(R.id.ll_ok).performClick();
        assertEquals(7, AppSettings.getInt2(app, "mobileDataSwitchInterval", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(app).clearStartedServices();
        // Handing RESULT_OK back to the activity must start the service again.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(MobileDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second picker set to 3 and then cancelled must leave the stored 7 in place and start
        // no service.
        picker = Robolectric.buildActivity(PickerActivity.class, request).setup().get();
        picker.onValueChanged(3);
        picker.getActionBar().getCustomView().findViewById(R.id.ll_cancel).performClick();
        assertEquals(7, AppSettings.getInt2(app, "mobileDataSwitchInterval", 0));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
