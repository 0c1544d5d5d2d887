/*
 * Checks MainActivity's side drawer, the magic-shut screen and the pocket-shut screen under
 * Robolectric by clicking their views and reading what the clicks leave behind: started activities
 * and services, stored settings and toasts. Drawer taps go through tap, which opens the drawer and
 * lets settle draw enough frames for the slide to finish. It then clicks a row, settles again and
 * pops the intent that was started. addTarget registers fake activities with the shadow package
 * manager, so the share and mail intents resolve to known example packages.
 */
package com.dravavel.apphypnotist.main.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.main.MainActivity;
import com.dravavel.apphypnotist.magicshut.MagicShutService;
import com.dravavel.apphypnotist.magicshut.MagicShutSwitch;
import com.dravavel.apphypnotist.magicshut.NotificationWhiteListActivity1;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.yirga.shutapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The main UI: the drawer's rows and the magic-shut screen. */
@RunWith(RobolectricTestRunner.class)
public class MainUiDrawerTest {
    private Application app;

    @Before
    public void setUp() {
        // The application is taken again for each test and bound to AppContext before any screen
        // is built.
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
    }

    /** The switch turns magic shut off and on, with its one-time whitelist guide. */
    @Test
    public void magicShutScreenSwitchesTheBall() {
        // Only the notification guide is marked. The magic-ball whitelist guide is still unseen,
        // so it shows on this first build.
        GuideState.markNotificationGuide(app);
        MagicShutActivity screen = Robolectric.buildActivity(MagicShutActivity.class).setup().get();
        TextView label = (TextView) screen.findViewById(R.id.tx_magicshut_btn);
        // While magic shut is on, the button label shows the "close" text, so the label names the
        // action the next click takes.
        assertEquals(app.getString(R.string.btn_magicshut_close), label.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.guide_magicball_whitelist).getVisibility());

        // Turning it off stores the closed switch, flips the label and stops MagicShutService;
        // getNextStoppedService removes the stop it returns.
        screen.findViewById(R.id.btn_magicshut).performClick();
        assertFalse(MagicShutSwitch.isOpen(app));
        assertEquals(app.getString(R.string.btn_magicshut_open), label.getText().toString());
        assertEquals(MagicShutService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Turning it back on starts the service again, and the fake small window gets an
        // animation.
        screen.findViewById(R.id.btn_magicshut).performClick();
        assertTrue(MagicShutSwitch.isOpen(app));
        assertEquals(app.getString(R.string.btn_magicshut_close), label.getText().toString());
        assertEquals(MagicShutService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(screen.findViewById(R.id.iv_FakeSmallWindow).getAnimation());

        screen.findViewById(R.id.notification_setting_btn).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(NotificationWhiteListActivity1.class.getName(), list.getComponent().getClassName());
        // The whitelist screen is started with FLAG_ACTIVITY_NO_HISTORY, tested as a bit in the
        // intent's flags.
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

        // A second build shows the whitelist guide INVISIBLE, so the first visit used up that
        // one-time guide.
        MagicShutActivity again = Robolectric.buildActivity(MagicShutActivity.class).setup().get();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.guide_magicball_whitelist).getVisibility());
        again.findViewById(R.id.ll_back).performClick();
        assertTrue(again.isFinishing());
    }

    /** The pocket-shut screen, recreated (e.g. on turning), keeps its one restored page. */
    @Test
    public void recreatedPocketShutKeepsOnePage() {
        ActivityController<PocketShutActivity> pocket = Robolectric.buildActivity(PocketShutActivity.class).setup();
        // Recreating destroys the activity and builds it again from saved state. If the page were
        // added again on top of the restored one, the count would be 2, not 1.
        pocket.recreate();
        assertEquals(1, pocket.get().getFragmentManager().getFragments().size());
        assertNotNull(pocket.get().getFragmentManager().findFragmentByTag("pay"));
    }

    /**
     * The shadow package manager returns this ResolveInfo for intents matching the one given.
     * Package, activity name and applicationInfo are all filled in, e.g. "com.example.chat" gets
     * the activity "com.example.chat.Main".
     */
    private void addTarget(Intent intent, String pkg) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, ri);
    }

    /** Robolectric draws no frames; the drawer slides only as frames are drawn. */
    private static void settle(DrawerLayout drawer) {
        // The bitmap takes the root's laid-out size, so the activity must already be set up; at
        // zero width, createBitmap would throw.
        View root = drawer.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten rounds of 50 ms each advance the clock by 500 ms in total, with a frame drawn after
        // every step so the slide can move on.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    /**
     * Returns the next started activity, or null when the click started none, which lets callers
     * read each row's target.
     */
    private Intent tap(MainActivity main, int id) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.setDrawerVisible(true);
        settle(drawer);
        // Precondition: the drawer must be fully open before the row is clicked, or the click
        // would not reach a visible row.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(id).performClick();
        settle(drawer);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Every drawer row opens what it names; the Doze row's "new" dot clears on use. */
    @Test
    public void drawerRowsOpenWhatTheyName() {
        GuideState.markNotificationGuide(app);
        // Gives the share and feedback-mail intents a resolvable target each, so their intents end
        // up aimed at these example packages.
        addTarget(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.example.chat");
        addTarget(new Intent(Intent.ACTION_SENDTO, Uri.parse(app.getString(R.string.FeedbackEmail))), "com.example.mail");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before the Doze row is used, its "new" dot shows, and magic shut reads as on.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivMobiledataRedDot).getVisibility());
        assertEquals(app.getString(R.string.magicshut_status_on),
                ((TextView) main.findViewById(R.id.tvMagicshutStatus)).getText().toString());

        assertEquals(WhitelistActivity.class.getName(), tap(main, R.id.whitelist_linearlayout).getComponent().getClassName());
        // A row tap also closes the drawer once the following frames are drawn.
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals(MagicShutActivity.class.getName(), tap(main, R.id.magicshut_linearlayout).getComponent().getClassName());
        assertEquals(PocketShutActivity.class.getName(), tap(main, R.id.pocketshut_linearlayout).getComponent().getClassName());

        // The Doze row starts an activity in the doze_package package, hides its dot and leaves
        // the stored feature bits reading 0.
        Intent doze = tap(main, R.id.mobiledata_linearlayout);
        assertEquals(app.getString(R.string.doze_package), doze.getComponent().getPackageName());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ivMobiledataRedDot).getVisibility());
        assertEquals(0, AppSettings.getInt2(app, "new_feature_bits", 8));
        // Hidden here, but tap opens it again before each following row.
        main.setDrawerVisible(false);

        assertEquals(app.getString(R.string.gplusCommunity), tap(main, R.id.gplus_linearlayout).getDataString());
        // The rate row opens this app's store page, aimed at the store app's package.
        Intent rate = tap(main, R.id.ivRateus);
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        assertEquals("com.android.vending", rate.getComponent().getPackageName());
        // The share text must start with share_wording; anything after that prefix is not checked.
        Intent share = tap(main, R.id.ivShare);
        assertEquals("com.example.chat", share.getComponent().getPackageName());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.share_wording)));
        // The mail goes to the example mail package, and FeedbackEmailAddress is the first
        // recipient.
        Intent mail = tap(main, R.id.ivEmailus);
        assertEquals("com.example.mail", mail.getComponent().getPackageName());
        assertEquals(app.getString(R.string.FeedbackEmailAddress), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Seven logo taps switch on debug_mode and show a toast; fewer taps are not tested here.
        for (int i = 0; i < 7; i++) {
            main.findViewById(R.id.ivLogo).performClick();
        }
        assertTrue(AppSettings.getBoolean(app, "debug_mode", false));
        assertEquals("Debug mode is opened!", ShadowToast.getTextOfLatestToast());
    }
}
