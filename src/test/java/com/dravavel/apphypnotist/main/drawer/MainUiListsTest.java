/*
 * Tests the whitelist screen, its installed-app picker and the running list against a fake set of
 * apps installed into Robolectric's package manager. AppDataManager is the state that all these
 * screens read and write. setUp installs three labelled apps and calls reInit so the manager
 * rebuilds its lists from them; a test that installs more apps calls reInit again. Removing a row
 * happens after a delay, so tests advance the main looper with idle before checking the lists.
 * drag sends a made-up touch gesture and draws one frame so slide rows reach their end position.
 */
package com.dravavel.apphypnotist.main.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.main.view.AppItem;
import com.dravavel.apphypnotist.main.view.SlideItemView;
import com.yirga.shutapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The main UI: the whitelist with its app picker, and the running list. */
@RunWith(RobolectricTestRunner.class)
public class MainUiListsTest {
    private Application app;
    /**
     * One shared singleton for all tests; its lists carry over between tests, so reInit in setUp
     * brings them back to the installed set.
     */
    private final AppDataManager data = AppDataManager.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        // Each app gets its own uid, so no two installed apps share one.
        install("com.example.zeta", "Zeta", 10200);
        install("com.example.chat", "\u5fae\u4fe1", 10201);   // pinyin "weixin": sorted under W
        install("com.example.alpha", "Alpha", 10202);
        data.reInit(app);
    }

    /**
     * Registers an app with the shadow package manager; nonLocalizedLabel is the name the lists
     * display.
     */
    private void install(String pkg, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Advances the main looper's clock, running any delayed work that falls due in that time.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** "+" opens the picker sorted by letter ("#" last), two picks come back, one is removed again. */
    @Test
    public void whitelistAddsTwoAppsAndRemovesOne() {
        install("com.example.one", "1Up", 10203);   // no letter: both sorted under "#", in their order
        install("com.example.two", "2Go", 10204);
        data.reInit(app);
        ActivityController<WhitelistActivity> wc = Robolectric.buildActivity(WhitelistActivity.class).setup();
        WhitelistActivity whitelist = wc.get();
        ListView wlList = (ListView) whitelist.findViewById(R.id.list);
        // Every list here ends with one footer row, so the footer is subtracted from each count.
        int before = wlList.getAdapter().getCount() - 1;   // less the footer

        whitelist.findViewById(R.id.iv_add).performClick();
        // The picker is opened for a result, and the same intent is passed into the picker built
        // below so it gets the same extras.
        Intent pick = shadowOf(whitelist).getNextStartedActivityForResult().intent;
        assertEquals(InstalledlistActivity.class.getName(), pick.getComponent().getClassName());

        InstalledlistActivity picker = Robolectric.buildActivity(InstalledlistActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.sortlistview);
        ListAdapter adapter = list.getAdapter();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            names.add(((AppItem) adapter.getItem(i)).getName());
        }
        // Sorted by first letter (A, W, Z), with the two names that start with a digit last under
        // "#", kept in their install order.
        assertEquals(Arrays.asList("Alpha", "\u5fae\u4fe1", "Zeta", "1Up", "2Go"), names);
        // Confirm stays disabled until at least one app is picked.
        assertFalse(picker.findViewById(R.id.iv_confirmed).isEnabled());

        // Positions 0 and 2 are Alpha and Zeta in the order above; the badge counts the two picks.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        assertEquals("2", picker.badgeView.getText().toString());
        picker.findViewById(R.id.iv_confirmed).performClick();
        // The picker already writes its picks into the manager: alpha is whitelisted and out of
        // the monitored list before the whitelist screen gets the result.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList("com.example.alpha", "com.example.zeta"),
                result.getStringArrayListExtra("WhitelistSelected"));
        assertTrue(data.getWhitelistPackages().containsAll(Arrays.asList("com.example.alpha", "com.example.zeta")));
        assertFalse(data.getMonitoredPackages().contains("com.example.alpha"));

        // Delivering the result adds the two picks as rows at the end of the whitelist.
        shadowOf(whitelist).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(before + 2, wlList.getAdapter().getCount() - 1);

        // Tap the row's revealed holder: the row flips, and 600 ms later the app leaves the list.
        int row = before;   // the first of the two appended rows, "com.example.alpha"
        // getView builds a new row view for that position, and clicking its holder starts the
        // delayed removal.
        View rowView = wlList.getAdapter().getView(row, null, wlList);
        rowView.findViewById(R.id.holder).performClick();
        // The app is still listed right after the click; idle(700) runs past the 600 ms delay.
        assertTrue(data.getWhitelistPackages().contains("com.example.alpha"));
        idle(700);
        assertFalse(data.getWhitelistPackages().contains("com.example.alpha"));
        assertEquals(before + 1, wlList.getAdapter().getCount() - 1);
        // An app removed from the whitelist goes back to the monitored list.
        assertTrue(data.getMonitoredPackages().contains("com.example.alpha"));

        data.reInit(app);   // both edits were written through to the stored whitelist
        assertFalse(data.getWhitelistPackages().contains("com.example.alpha"));
        assertTrue(data.getWhitelistPackages().contains("com.example.zeta"));
    }

    /** The running list shows the monitored apps once with its guide; a tap whitelists one. */
    @Test
    public void runningListMovesAnAppToTheWhitelist() {
        RunninglistActivity running = Robolectric.buildActivity(RunninglistActivity.class).setup().get();
        View guide = running.findViewById(R.id.guide_running_list);
        // The guide shows on the first visit, and a tap hides it as GONE, not INVISIBLE.
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        ListView list = (ListView) running.findViewById(R.id.list);
        // One row per monitored package, with no footer in this list.
        assertEquals(data.getMonitoredPackages().size(), list.getAdapter().getCount());
        View rowView = list.getAdapter().getView(0, null, list);
        String label = ((TextView) rowView.findViewById(R.id.title)).getText().toString();
        String pkg = data.getMonitoredPackages().get(0);
        // The row title is the label that AppDataManager keeps for that package.
        assertEquals(data.getAppInfo(pkg).label, label);

        // After the delay, the tapped app moves from monitored to whitelisted. The list drops from
        // 3 rows to 2, which shows setUp's three apps were all monitored.
        rowView.findViewById(R.id.holder).performClick();
        idle(700);
        assertFalse(data.getMonitoredPackages().contains(pkg));
        assertTrue(data.getWhitelistPackages().contains(pkg));
        assertEquals(2, list.getAdapter().getCount());

        // A new visit keeps the guide GONE, so it only shows once.
        RunninglistActivity again = Robolectric.buildActivity(RunninglistActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.guide_running_list).getVisibility());
    }

    /**
     * The gesture runs along the row's vertical middle. Four moves come 10 ms apart and evenly
     * spaced, e.g. from 300 to 100 the moves reach 250, 200, 150 and 100, then the finger lifts at
     * t + 60.
     */
    private static void drag(ListView list, View row, float fromX, float toX) {
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        idle(1000);
        // Robolectric draws no frames by itself; one drawn frame lets the rows finish scrolling.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A row slides open under a left drag, and opening another row closes the first. */
    @Test
    public void onlyOneRowStaysSlidOpen() {
        RunninglistActivity running = Robolectric.buildActivity(RunninglistActivity.class).setup().get();
        ListView list = (ListView) running.findViewById(R.id.list);
        // Runs pending main-looper work before the visible rows are read with getChildAt.
        idle(100);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // In each list row, the first child is the SlideItemView that scrolls.
        SlideItemView firstSlide = (SlideItemView) ((android.view.ViewGroup) first).getChildAt(0);
        SlideItemView secondSlide = (SlideItemView) ((android.view.ViewGroup) second).getChildAt(0);
        // A leftward drag of 200 px opens the row, which shows as a positive scrollX.
        drag(list, first, 300, 100);
        assertTrue(firstSlide.getScrollX() > 0);
        drag(list, second, 300, 100);
        // Opening the second row scrolls the first back to 0, so only one row is open at a time.
        assertEquals(0, firstSlide.getScrollX());
        assertTrue(secondSlide.getScrollX() > 0);
    }
}
