/*
 * Drives the first-run tour (SplashActivity), the accessibility guide (GuidActivity with the
 * floating tip of FloatWindowGuideService) and the cry face of MainActivity under Robolectric.
 * Where each screen goes next depends on two things: whether SleepAccessibilityService is listed
 * in the secure settings, and whether a matching process is reported running. enableService fakes
 * both. Swipes are sent as raw down/up touch events on the tour's root view, and the current tour
 * page is read from which dot image is enabled. Looper time is advanced explicitly, because a
 * swipe made while a page is still fading in is ignored.
 */
package com.dravavel.apphypnotist.main.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.main.MainActivity;
import com.dravavel.apphypnotist.main.guide.CryFaceFragment;
import com.dravavel.apphypnotist.main.guide.FloatWindowGuideService;
import com.dravavel.apphypnotist.main.guide.FloatWindowGuideView;
import com.dravavel.apphypnotist.main.guide.GuidActivity;
import com.yirga.shutapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The main UI: the launch tour and the accessibility onboarding. */
@RunWith(RobolectricTestRunner.class)
public class MainUiLaunchTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
    }

    /**
     * Always lists the service in ENABLED_ACCESSIBILITY_SERVICES. With processRunning it also
     * reports a process named com.yirga.shutapp.Accessibility (pid 4242), which the tests treat as
     * the service actually running. With false the service counts as enabled but stopped, which is
     * the "reopen" case.
     */
    private void enableService(boolean processRunning) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.dravavel.apphypnotist.accessibilityservice.SleepAccessibilityService");
        if (processRunning) {
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                    "com.yirga.shutapp.Accessibility", 4242, new String[] {"com.yirga.shutapp"});
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setProcesses(Collections.singletonList(p));
        }
    }

    /**
     * A 200-pixel leftward fling from x 300 to x 100 at y 200 over 50 ms, with no move events in
     * between.
     */
    private static void swipeLeft(View root) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** The switcher's texts (Robolectric's ViewAnimator keeps its own idea of the shown child). */
    private static String texts(SplashActivity splash) {
        // Joining both children lets callers use contains without knowing which child is current.
        TextSwitcher switcher = (TextSwitcher) splash.findViewById(R.id.tvComments);
        return ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText();
    }

    /**
     * Returns the index of the one enabled dot, or -1 if none is enabled. The assert inside fails
     * as soon as a second enabled dot is found.
     */
    private static int currentDot(SplashActivity splash) {
        int[] ids = {R.id.dotimage1, R.id.dotimage2, R.id.dotimage3, R.id.dotimage4};
        int page = -1;
        for (int i = 0; i < ids.length; i++) {
            if (splash.findViewById(ids[i]).isEnabled()) {
                assertEquals(-1, page);
                page = i;
            }
        }
        return page;
    }

    /** Four pages, one per swipe once the page has faded in; then the guide (service off). */
    @Test
    public void tourSwipesThroughFourPagesToTheGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = (View) splash.findViewById(R.id.tvComments).getParent();
        assertTrue(texts(splash).contains(app.getString(R.string.rookiepage_comments_1)));
        assertEquals(0, currentDot(splash));

        // The first swipe moves to page 1 at once, because no fade-in is pending yet.
        swipeLeft(root);
        assertEquals(1, currentDot(splash));
        swipeLeft(root);                  // still fading in: the swipe is ignored
        assertEquals(1, currentDot(splash));
        // Idling 1100 ms lets each page finish fading in before the next swipe. Pages 2 and 3 must
        // show comments 3 and 4.
        for (int page = 2; page <= 3; page++) {
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
            swipeLeft(root);
            assertEquals(page, currentDot(splash));
            assertTrue(texts(splash).contains(
                    app.getString(page == 2 ? R.string.rookiepage_comments_3 : R.string.rookiepage_comments_4)));
        }
        // The last page (index 3) shows stanyHeavenView.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.stanyHeavenView).getVisibility());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // A swipe past the last page leaves the tour.
        swipeLeft(root);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuidActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means this assert passes only if the extra is present and false,
        // since the service is not enabled at all here.
        assertFalse(next.getBooleanExtra("bNeedReOpen", true));
        assertTrue(splash.isFinishing());
    }

    /** With the service on, the last page goes straight to the main screen. */
    @Test
    public void tourGoesToMainScreenWhenServiceRuns() {
        enableService(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Calls the last-page step directly instead of swiping through all four pages.
        splash.launchNextPage();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is started with FLAG_ACTIVITY_NO_HISTORY set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    /** The button opens the settings with the tip over them; tapping it closes; service on opens main. */
    @Test
    public void guideOpensSettingsWithTipThenMainScreen() {
        enableService(false);   // enabled but its process is not running: the "reopen" guide
        Intent start = new Intent(app, GuidActivity.class).putExtra("bNeedReOpen", true);
        ActivityController<GuidActivity> controller = Robolectric.buildActivity(GuidActivity.class, start).setup();
        GuidActivity guide = controller.get();
        guide.findViewById(R.id.btn_setOn_new).performClick();

        // One click does three things: it opens the system accessibility settings, shows the
        // reopen toast and starts FloatWindowGuideService.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.reopen_service_toast), ShadowToast.getTextOfLatestToast());
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowGuideService.class.getName(), serviceIntent.getComponent().getClassName());

        // Robolectric only records the service start, so the recorded intent is replayed into a
        // service built here.
        ServiceController<FloatWindowGuideService> service =
                Robolectric.buildService(FloatWindowGuideService.class, serviceIntent).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // After 300 ms of looper time the service must have added its tip, taken as the last view
        // in the window manager.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View tip = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(tip instanceof FloatWindowGuideView);

        // Tapping the tip's container must stop the service, and destroying the service must then
        // remove the tip from the window manager.
        tip.findViewById(R.id.container).performClick();
        assertEquals(FloatWindowGuideService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(windows.getViews().contains(tip));

        // The service now counts as running, so the guide is expected to go to MainActivity and
        // finish when it resumes.
        enableService(true);
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** The tour and the guide, recreated (e.g. on turning), keep their one restored page. */
    @Test
    public void recreatedTourAndGuideKeepOnePage() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // A recreated tour must hold exactly one fragment, so a restored fragment is not joined by
        // a second new one, and it must still show the first page.
        splash.recreate();
        assertEquals(1, splash.get().getFragmentManager().getFragments().size());
        assertTrue(texts(splash.get()).contains(app.getString(R.string.rookiepage_comments_1)));

        ActivityController<GuidActivity> guide = Robolectric.buildActivity(GuidActivity.class).setup();
        // The guide is recreated twice, so a fragment added again on each restore would show up as
        // a count of 2 or 3.
        guide.recreate();
        guide.recreate();
        assertEquals(1, guide.get().getSupportFragmentManager().getFragments().size());
    }

    /** The cry ball opens the main screen with the cry face, which leaves once the service runs. */
    @Test
    public void cryFaceShowsUntilServiceRunsAgain() {
        // This extra key and value select the cry face on the main screen.
        Intent cry = new Intent(app, MainActivity.class).putExtra("Extra_Key_Guide", "Extra_Value_Guide_Cry");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, cry).setup();
        MainActivity main = controller.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.cry_container) instanceof CryFaceFragment);
        // The tips button opens the system accessibility settings.
        main.findViewById(R.id.btTips).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        enableService(true);
        // Pausing and resuming makes the screen check the service again; once it runs, the cry
        // fragment must be gone.
        controller.pause().resume();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.cry_container));
    }
}
