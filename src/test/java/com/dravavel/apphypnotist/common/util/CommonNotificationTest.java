/*
 * Checks NotificationUtil with the default time zone fixed to Asia/Shanghai. It verifies which id
 * each notification posts under, what its content intent opens, and which switches and one-time
 * rules suppress it. tearDown restores the zone and clears the shared monitored-package list,
 * because both are process-wide and would leak into other tests. opened() reads a notification's
 * PendingIntent back through Robolectric shadows.
 */
package com.dravavel.apphypnotist.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravavel.apphypnotist.apprecommend.ShoppingGuideActivity;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.logic.NotificationBroadcastReceiver;
import com.dravavel.apphypnotist.main.MainActivity;
import com.dravavel.apphypnotist.main.drawer.PocketShutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonNotificationTest {
    private Application app;
    private NotificationManager nm;
    /**
     * Captured at construction, so tearDown can restore whatever zone the run started with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Shopping notifications depend on the zone: under Europe/Berlin a fresh id is refused, so
        // these tests rely on this default.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // The monitored list is the manager's own list, which the first test fills in place, so it
        // is cleared here.
        AppDataManager.getInstance().getMonitoredPackages().clear();
    }

    /**
     * Returns the intent saved in the notification's content PendingIntent; an id with no
     * notification would throw here.
     */
    private Intent opened(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Each notification shows under its id and opens what it names. */
    @Test
    public void notificationsOpenWhatTheyName() {
        NotificationUtil.showTrialExpiredNotification(app);
        // The trial-expired notice posts under id 1 and opens PocketShutActivity.
        assertEquals(PocketShutActivity.class.getName(), opened(1).getComponent().getClassName());

        AppSettings.putBoolean(app, "magicShut_isOpen", false);
        List<String> monitored = AppDataManager.getInstance().getMonitoredPackages();
        // With magic shut switched off and 21 monitored packages, the shut-needed notice posts
        // under id 100 and opens MainActivity with show_shut_notification set.
        for (int i = 0; i < 21; i++) monitored.add("app.number" + i);
        NotificationUtil.showShutNeededNotification(app);
        assertEquals(MainActivity.class.getName(), opened(100).getComponent().getClassName());
        assertTrue(opened(100).getBooleanExtra("show_shut_notification", false));

        // With the sales switch off, shopping id 0 still posts; its intent goes to
        // NotificationBroadcastReceiver, which starts an activity viewing the store link.
        assertTrue(NotificationUtil.showShoppingNotification(app, 0, "t", "x"));
        assertEquals(NotificationBroadcastReceiver.class.getName(), opened(1).getComponent().getClassName());
        new NotificationBroadcastReceiver().onReceive(app, opened(1));
        assertEquals("https://play.google.com/store/apps/details?id=com.yirgalab.worth",
                shadowOf(app).getNextStartedActivity().getDataString());
        // With the switch on, the same notification id 1 opens ShoppingGuideActivity instead and
        // carries the shopping id as the string "42".
        AppSettings.putBoolean(app, "sr_enable_sales_notify", true);
        assertTrue(NotificationUtil.showShoppingNotification(app, 42, "t", "x"));
        assertEquals(ShoppingGuideActivity.class.getName(), opened(1).getComponent().getClassName());
        assertEquals("42", opened(1).getStringExtra("id"));

        // The questionnaire posts under id 3 as a plain VIEW intent for its link.
        assertTrue(NotificationUtil.showIndiaQuestionnaireNotification(app));
        assertEquals(Intent.ACTION_VIEW, opened(3).getAction());
        assertEquals("https://goo.gl/forms/eBg3Ghn16JO3XSYM2", opened(3).getDataString());
    }

    /** The one-time notifications post once; shopping ids show once; the gates hold. */
    @Test
    public void oneTimeNotificationsAndGates() {
        AppSettings.putBoolean(app, "magicShut_isOpen", true);
        NotificationUtil.showShutNeededNotification(app);      // magic shut on: nothing
        assertNull(shadowOf(nm).getNotification(100));

        assertFalse(NotificationUtil.showShoppingNotification(app, 7, "t", "x")); // shopping switch off
        AppSettings.putBoolean(app, "sr_enable_sales_notify", true);
        assertFalse(NotificationUtil.showShoppingNotification(app, 7, "t", "x")); // id 7 was used up
        // A fresh id, 17, posts once the switch is on.
        assertTrue(NotificationUtil.showShoppingNotification(app, 17, "t", "x"));

        assertTrue(NotificationUtil.showIndiaQuestionnaireNotification(app));
        // A second questionnaire call returns false.
        assertFalse(NotificationUtil.showIndiaQuestionnaireNotification(app));

        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // A new id, 99, is still refused once the default zone moves to Europe/Berlin, so the zone
        // alone gates shopping notices.
        assertFalse(NotificationUtil.showShoppingNotification(app, 99, "t", "x"));
    }
}
