/*
 * Tests the app-recommendation features against StandInServer, a local HTTP server whose routes
 * each test sets with serve and whose requests it records. Activities and services are built with
 * Robolectric, and waitFor polls a condition while running the main looper, since downloads finish
 * on other threads. setUp clears the static GameAdHelper instance and empties the three game-ad
 * Realm tables, so stored() starts at 0 in every test. tearDown stops the server and restores the
 * default time zone. The helpers build the server's JSON and XML bodies, a small PNG and a game
 * zip, and read the report file and the started services.
 */
package com.dravavel.apphypnotist.apprecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.apphypnotist.apprecommend.model.RecommendItem;
import com.dravavel.apphypnotist.apprecommend.model.RecommendRecord;
import com.dravavel.apphypnotist.apprecommend.model.RecommendState;
import com.dravavel.apphypnotist.common.report.ReportManager;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.FileNames;
import com.dravavel.apphypnotist.database.RealmHelper;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowSmallBallCry;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowSmallBallNewCollection;
import com.yirga.shutapp.R;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import shutserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {
    private Application app;
    private StandInServer server;
    /**
     * Saved default time zone; the shopping test changes it and tearDown puts it back.
     */
    private TimeZone timeZone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        ReportManager.getInstance().init(255);
        timeZone = TimeZone.getDefault();
        server = StandInServer.start().useAsAppServer();
        // GameAdHelper keeps its instance in a private static field. Setting it to null through
        // reflection makes the next getInstance build a helper that sees the emptied tables.
        java.lang.reflect.Field instance = GameAdHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The game ads live in the Realm file named game_ad_ream; all three record types are
        // deleted in one transaction.
        Realm realm = new RealmHelper(app, "game_ad_ream").getRealm();
        realm.beginTransaction();
        realm.where(RecommendItem.class).findAll().deleteAllFromRealm();
        realm.where(RecommendRecord.class).findAll().deleteAllFromRealm();
        realm.where(RecommendState.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(timeZone);
    }

    /** Runs the main looper until the condition holds: the cups and the HTTP clients run on their own threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 s of wall-clock time. Each round sleeps 50 ms, then runs everything
        // queued on the main looper so that callbacks posted there can run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String app(String pkg, String url) {
        return "{\"packagename\":\"" + pkg + "\",\"displayname\":\"" + pkg + " name\",\"tags\":\"tools\","
                + "\"contributor\":\"ann\",\"briefdescription\":\"brief\",\"verbosedescription\":\"<b>long</b>\","
                + "\"packageurl\":\"\",\"iconurl\":\"" + url + "/img/" + pkg + ".png\",\"previewurl\":\"" + url
                + "/img/p.png\"}";
    }

    private String appList(String... pkgs) {
        // Joins the entries with commas inside {"pkglist":{"list":[...]}}; no packages gives an
        // empty list.
        StringBuilder list = new StringBuilder();
        for (String pkg : pkgs) {
            list.append(list.length() == 0 ? "" : ",").append(app(pkg, server.url()));
        }
        return "{\"pkglist\":{\"list\":[" + list + "]}}";
    }

    private String collections(int count) {
        StringBuilder xml = new StringBuilder("<Collections>");
        // Counts down so that the highest volume comes first. Count 2 gives Vol 2 with bg2.png and
        // /c/2.html, then Vol 1, and the tests treat the first entry as the newest.
        for (int i = count; i > 0; i--) {
            xml.append("<Collection><Description>Vol ").append(i).append("</Description><BGUrl>").append(server.url())
                    .append("/img/bg").append(i).append(".png</BGUrl><URL>").append(server.url()).append("/c/").append(i)
                    .append(".html</URL></Collection>");
        }
        return xml.append("</Collections>").toString();
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Real PNG bytes from ImageIO for an all-black 4x4 image, which the server hands out as
        // any icon or picture.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static Intent market(Intent intent) {
        assertNotNull(intent);
        // Checks that the intent is explicit and aimed at the com.android.vending package, then
        // returns it for more checks.
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
        return intent;
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** One of the service's scheduled tasks, made as the service makes it. */
    private static Runnable task(AppRecomService service, String name) throws Exception {
        // The class is looked up as AppRecomService$<name>. Its declared constructor takes the
        // enclosing service because the tasks are inner classes, and setAccessible lets a private
        // one be called.
        java.lang.reflect.Constructor<?> constructor = Class.forName(AppRecomService.class.getName() + "$" + name)
                .getDeclaredConstructor(AppRecomService.class);
        constructor.setAccessible(true);
        return (Runnable) constructor.newInstance(service);
    }

    /** Whether a float window of this type was handed to MagicShutService (the ball's process) to show. */
    private boolean windowShown(Class<?> window) {
        // getAllStartedServices keeps every start made during the test, so a match from any
        // earlier start counts. isInstance is false when the extra is missing.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (window.isInstance(started.getParcelableExtra("window"))) {
                return true;
            }
        }
        return false;
    }

    private String reports() throws Exception {
        File file = new File(app.getFilesDir(), "dr_reports.txt");
        // A missing file reads as an empty string, so contains checks fail instead of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** App Cafe fetches the app list, pages through the cards and opens a card in Play Store. */
    @Test
    public void appCafePagesServerAppsAndDownloadOpensPlayStore() throws Exception {
        server.serve("/fetch/fetch_pkg_list.do", appList("com.example.one", "com.example.two")).serve("/img/p.png", png());
        final AppRecomActivity activity = Robolectric.buildActivity(AppRecomActivity.class).setup().get();
        // On this fresh install the welcome view shows first; the fallback test, with ARFirstClick
        // set false, starts on the loading view instead.
        assertTrue(visible(activity, R.id.rlWelcome));
        // Waiting for p.png makes sure the cards' preview image was requested, not just the list.
        waitFor(() -> activity.viewPager != null && server.requestedPaths().contains("/img/p.png"));

        assertTrue(server.requestBodies("/fetch/fetch_pkg_list.do").get(0).contains("\"cmd\":0"));
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals(2, activity.dotContainer.getChildCount());
        // Each card has one dot, and moving to the second card turns its dot on and the first one
        // off.
        activity.viewPager.setCurrentItem(1);
        assertFalse(activity.dotContainer.getChildAt(0).isEnabled());
        assertTrue(activity.dotContainer.getChildAt(1).isEnabled());
        assertTrue(LocalCollectionReader.readFile(app, "Applications.json").contains("com.example.two"));

        // The download button opens the current card's package, com.example.two, with the
        // utm_source referrer. A visit is recorded only for that package.
        activity.downloadButton.performClick();
        Intent play = market(shadowOf(activity).getNextStartedActivity());
        assertEquals("market://details?id=com.example.two&referrer=utm_source%3Dcom.yirga.shutapp",
                play.getDataString());
        assertTrue(RecentVisitAppManager.isRecent(app, "package:com.example.two"));
        assertFalse(RecentVisitAppManager.isRecent(app, "package:com.example.one"));

        // The flag is set first so the test can see the collections button clear it.
        AppSettings.putBoolean(app, "ARNewCollectionCameAppCafe", true);
        activity.getActionBar().getCustomView().findViewById(R.id.rl_collection).performClick();
        assertEquals(ARCollectionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppSettings.getBoolean(app, "ARNewCollectionCameAppCafe"));
    }

    /** App Cafe with the server down: the error view without a local copy, the local copy with one, no request within the hour. */
    @Test
    public void appCafeFallsBackToLocalCopyOrErrorView() throws Exception {
        // ARFirstClick set false sends this screen to the loading view first.
        AppSettings.putBoolean(app, "ARFirstClick", false);
        final AppRecomActivity failed = Robolectric.buildActivity(AppRecomActivity.class).setup().get();
        assertTrue(visible(failed, R.id.rlLoading));
        // No list route is served, so the request fails. With no local copy, the error view shows
        // and no pager is built.
        waitFor(() -> visible(failed, R.id.rlNetError));
        assertNull(failed.viewPager);

        // A local Applications.json with one app is shown once the server request fails.
        LocalCollectionReader.write(app, appList("com.example.local"), "Applications.json");
        final AppRecomActivity local = Robolectric.buildActivity(AppRecomActivity.class).setup().get();
        waitFor(() -> local.viewPager != null);
        assertEquals(1, local.viewPager.getAdapter().getCount());
        assertFalse(visible(local, R.id.rlNetError));

        // requests is read before the third screen is built, so any list request that screen sent
        // would raise the count.
        int requests = server.requestBodies("/fetch/fetch_pkg_list.do").size();
        AppRecomActivity quick = Robolectric.buildActivity(AppRecomActivity.class).setup().get();
        assertNotNull(quick.viewPager);
        assertEquals(requests, server.requestBodies("/fetch/fetch_pkg_list.do").size());
    }

    /** The collections list from the server with "new" badges, one collection and its Play link; the newest from the floating card. */
    @Test
    public void collectionsListOpensCollectionAndItsPlayLinks() throws Exception {
        server.serve("/apps/collections/collectionsList.xml", collections(2));
        AppSettings.putInt(app, "ARServerCollectionsCount", 2);
        // With collectionClicked2 set, the test expects Vol 2's new badge hidden and Vol 1's
        // shown.
        AppSettings.putBoolean(app, "collectionClicked2", true);
        final ARCollectionsActivity activity = Robolectric.buildActivity(ARCollectionsActivity.class).setup().get();
        waitFor(() -> visible(activity, R.id.collectionListLayout));

        ListView list = (ListView) activity.findViewById(R.id.collectionList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, AppSettings.getInt2(app, "ARLocalCollectionsCount", 0));
        assertTrue(LocalCollectionReader.readFile(app, "CollectionsList.xml").contains("Vol 2"));
        // getView with no convertView inflates a fresh row for each position.
        View newest = list.getAdapter().getView(0, null, list);
        View older = list.getAdapter().getView(1, null, list);
        assertEquals("Vol 2", ((TextView) newest.findViewById(R.id.collectionDescription)).getText().toString());
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.collectionNew).getVisibility());
        assertEquals(View.VISIBLE, older.findViewById(R.id.collectionNew).getVisibility());

        // Clicking the older row opens its url and sets collectionClicked1.
        list.performItemClick(older, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.url() + "/c/1.html", open.getStringExtra("url"));
        assertTrue(AppSettings.getBoolean(app, "collectionClicked1"));

        ARCollectionAppsActivity page = Robolectric.buildActivity(ARCollectionAppsActivity.class, open).setup().get();
        assertEquals("VOL.1", ((TextView) page.getActionBar().getCustomView().findViewById(R.id.tv_title))
                .getText().toString());
        assertEquals(server.url() + "/c/1.html", shadowOf(page.webView).getLastLoadedUrl());
        // The WebViewClient returns true for a play-style link, meaning it handled the link
        // itself. It starts a store intent for com.example.three instead.
        assertTrue(shadowOf(page.webView).getWebViewClient()
                .shouldOverrideUrlLoading(page.webView, "https://play.example/apps/com.example.three"));
        assertEquals("market://details?id=com.example.three&referrer=utm_source%3Dcom.yirga.shutapp",
                market(shadowOf(page).getNextStartedActivity()).getDataString());
        assertTrue(RecentVisitAppManager.isRecent(app, "package:com.example.three"));

        // An intent like the floating card's, with position 0 and the newest url. The test then
        // looks for a service start whose windowClass extra is WindowSmallBallNewCollection.
        Intent fromCard = new Intent().putExtra("position", 0).putExtra("url", server.url() + "/c/2.html");
        ARCollectionAppsActivity latest = Robolectric.buildActivity(ARCollectionAppsActivity.class, fromCard).setup().get();
        assertEquals(server.url() + "/c/2.html", shadowOf(latest.webView).getLastLoadedUrl());
        boolean ballRemoved = false;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            ballRemoved |= started.getSerializableExtra("windowClass") == WindowSmallBallNewCollection.class;
        }
        assertTrue(ballRemoved);
    }

    /** Collections with the server down: the local copy when there is one, else the error view. */
    @Test
    public void collectionsFallBackToLocalCopyOrErrorView() throws Exception {
        // No list route is served, so the fetch fails and, with no local file, the error view
        // shows.
        AppSettings.putInt(app, "ARServerCollectionsCount", 3);
        final ARCollectionsActivity failed = Robolectric.buildActivity(ARCollectionsActivity.class).setup().get();
        waitFor(() -> visible(failed, R.id.rlNetError));

        // A local CollectionsList.xml with one volume is used when the fetch fails.
        LocalCollectionReader.write(app, collections(1), "CollectionsList.xml");
        final ARCollectionsActivity local = Robolectric.buildActivity(ARCollectionsActivity.class).setup().get();
        waitFor(() -> visible(local, R.id.collectionListLayout));
        assertEquals(1, ((ListView) local.findViewById(R.id.collectionList)).getAdapter().getCount());
    }

    /** App Cafe images: a bitmap written to the disk cache comes back from it once memory is cleared,
     * and each read from disk lets go of its file. */
    @Test
    public void bitmapCacheReadsImagesBackFromDisk() throws Exception {
        final BitmapCache cache = new BitmapCache();
        final String url = server.url() + "/img/a.png";
        cache.putBitmap(url, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The test waits for the entry to reach the disk cache under toCacheKey(url) before
        // clearing memory.
        waitFor(() -> cache.diskCache.get(cache.toCacheKey(url)) != null);
        cache.evictAll();
        // After evictAll, get finds nothing in memory, so getBitmap below must read from disk.
        assertNull(cache.get(url));
        // /proc/self/fd lists this process's open file descriptors on Linux. Twenty reads may add
        // fewer than ten, so reads that each kept their file open would fail the check.
        File fds = new File("/proc/self/fd");
        int open = fds.list().length;
        for (int i = 0; i < 20; i++) {
            assertNotNull(cache.getBitmap(url));
        }
        assertTrue(fds.list().length < open + 10);
        cache.release();
    }

    /** The App Cafe feedback mail goes to the one mail app with the App Cafe subject. */
    @Test
    public void feedbackSendsAppCafeMail() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        // Exactly one activity resolves the SENDTO intent for the feedback address, so the click
        // can send straight to it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse(app.getString(R.string.FeedbackEmail))), mail);
        ARFeedBackActivity activity = Robolectric.buildActivity(ARFeedBackActivity.class).setup().get();
        activity.findViewById(R.id.ivEmailus).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(app.getString(R.string.FeedbackARSubject), sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The shopping pull posts a notification that opens the guide; its switch and exit dialog set the pref. */
    @Test
    public void shoppingNotificationOpensGuideWithSwitchAndExitDialog() throws Exception {
        // The default time zone is fixed for the pull task; tearDown restores it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        AdPrefs.setShoppingNotifyEnabled(app, true);
        // One promotion with id 7; the notification's intent carries it as the string "7".
        server.serve("/fetch_promotion_list.do", "{\"list\":[{\"content\":\"Deals\",\"title\":\"Sale\",\"id\":7}]}");
        ServiceController<AppRecomService> controller = Robolectric.buildService(AppRecomService.class).create();
        try {
            controller.get().new AdShoppingPullTask().run();
            controller.get().new AdShoppingPullTask().run();
        } finally {
            controller.destroy();
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = null;
        // The notification kept is the one whose PendingIntent targets ShoppingGuideActivity.
        // Others are ignored, and a later match replaces an earlier one.
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            Intent saved = shadowOf(n.contentIntent).getSavedIntent();
            if (saved.getComponent() != null
                    && ShoppingGuideActivity.class.getName().equals(saved.getComponent().getClassName())) {
                open = saved;
            }
        }
        assertEquals("7", open.getStringExtra("id"));

        ShoppingGuideActivity guide = Robolectric.buildActivity(ShoppingGuideActivity.class, open).setup().get();
        View notify = guide.getActionBar().getCustomView().findViewById(R.id.ll_notify);
        // The switch turns the pref off and disables iv_notify.
        notify.performClick();
        assertFalse(AdPrefs.isShoppingNotifyEnabled(app));
        assertFalse(guide.getActionBar().getCustomView().findViewById(R.id.iv_notify).isEnabled());

        // With the switch just turned off on this page, back shows a dialog instead of finishing.
        // The dialog's OK turns the pref on again and finishes.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.commonOkBtn).performClick();
        assertTrue(AdPrefs.isShoppingNotifyEnabled(app));
        assertTrue(guide.isFinishing());

        // A guide opened with the pref already off finishes on back, with no dialog.
        AdPrefs.setShoppingNotifyEnabled(app, false);
        ShoppingGuideActivity again = Robolectric.buildActivity(ShoppingGuideActivity.class, open).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    /** Install credit, new collection for the floating ball, cry ball once the accessibility service seen on is off, heartbeat, stats, app-list report. */
    @Test
    public void serviceCreditsInstallFetchesCollectionAndRunsItsTasks() throws Exception {
        server.serve("/apps/collections/collections_statistics", "{\"TotalCollectionsCount\":2}")
                .serve("/apps/collections/collectionsList.xml", collections(2));
        // With 1 local collection against the server's total of 2, ArStatisticsTask fetches the
        // list, raises the local count to 2 and records the newest collection.
        AppSettings.putInt(app, "ARLocalCollectionsCount", 1);
        ServiceController<AppRecomService> controller = Robolectric.buildService(AppRecomService.class).create();
        try {
            long now = System.currentTimeMillis();
            RecentVisitAppManager.recordVisit(app, "package:com.example.one", now);
            // The second visit is 25 hours old (90,000,000 ms). Installing that package earns no
            // credit report, while the fresh visit does.
            RecentVisitAppManager.recordVisit(app, "package:com.example.old", now - 25 * 3600 * 1000L);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.one")));
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.old")));
            // idle delivers both package-added broadcasts.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(reports().contains("event=ar_key_gp_installed\tcount=1\tvalue=package:com.example.one"));
            assertFalse(reports().contains("value=package:com.example.old"));

            controller.get().new ArStatisticsTask().run();
            assertEquals(2, AppSettings.getInt2(app, "ARServerCollectionsCount", 0));
            assertEquals(2, AppSettings.getInt2(app, "ARLocalCollectionsCount", 0));
            assertTrue(AppSettings.getBoolean(app, "ARNewCollectionCameAppCafe"));
            // Vol 2 and /c/2.html come from the list's first entry, the newest.
            assertEquals("Vol 2", AppSettings.getString(app, "ARNewCollectionCameDescription", null));
            assertEquals(server.url() + "/c/2.html", AppSettings.getString(app, "ARNewCollectionCameURL", null));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(windowShown(WindowSmallBallNewCollection.class));

            AppRecomService service = controller.get();
            String enabled = Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES;
            String id = "com.yirga.shutapp/com.dravavel.apphypnotist.accessibilityservice.SleepAccessibilityService";
            // CryMagicBallTask runs three times: before the service was ever on, after it is
            // enabled, and after it is turned off again. Only the last run leads to a cry ball,
            // and because getAllStartedServices is cumulative, the false check covers the first
            // two runs.
            task(service, "CryMagicBallTask").run();
            assertFalse(AppSettings.getBoolean(app, "ServiceOpenSucc"));
            Settings.Secure.putString(app.getContentResolver(), enabled, id);
            task(service, "CryMagicBallTask").run();
            // AccessibilityStatTask reports the enabled service ids, each followed by a semicolon.
            task(service, "AccessibilityStatTask").run();
            assertTrue(AppSettings.getBoolean(app, "ServiceOpenSucc"));
            assertTrue(reports().contains("event=AccessibilityServiceEnabled\tcount=1\tvalue=" + id + ";"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(windowShown(WindowSmallBallCry.class));
            // Clearing the setting turns the service off after ServiceOpenSucc has already been
            // recorded.
            Settings.Secure.putString(app.getContentResolver(), enabled, "");
            task(service, "CryMagicBallTask").run();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(windowShown(WindowSmallBallCry.class));

            task(service, "AddonsHeartTask").run();
            task(service, "ReportAppListTask").run();
            assertTrue(reports().contains("event=AddonsRunningHeart"));
            assertTrue(AppSettings.getLong(app, "last_report_applist_time", 0) > 0);
            // Some start during this test reached a service whose class name ends in
            // ShutFinishAd.DownloadService.
            boolean download = false;
            for (Intent started : shadowOf(app).getAllStartedServices()) {
                download |= started.getComponent().getClassName().endsWith("ShutFinishAd.DownloadService");
            }
            assertTrue(download);
        } finally {
            controller.destroy();
        }
    }

    private byte[] gameZip() throws Exception {
        // One game, g1, with two ips: B with ipPriority 1 and A with ipPriority 2, both using
        // c.png. That image is zipped beside games.xml under g1/.
        String xml = "<games><game><gameId>g1</gameId><gamePriority>5</gamePriority>"
                + "<showNetworkCondition>3</showNetworkCondition><thresholdAppsCount>3</thresholdAppsCount>"
                + "<showMode>1</showMode><circle>c.png</circle><link>com.example.game</link>"
                + "<words><word>Play</word></words><tapWord>Tap me</tapWord>"
                + "<ip><ipId>B</ipId><ipPriority>1</ipPriority><pic1>c.png</pic1></ip>"
                + "<ip><ipId>A</ipId><ipPriority>2</ipPriority><pic1>c.png</pic1></ip></game></games>";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("g1/games.xml"));
        zip.write(xml.getBytes(StandardCharsets.UTF_8));
        zip.putNextEntry(new ZipEntry("g1/c.png"));
        zip.write(png());
        zip.close();
        return bytes.toByteArray();
    }

    /** The stored games and played records: count * 100 + ips of the first; failed game urls count 1000 each. */
    private int stored() {
        Realm realm = new RealmHelper(app, "game_ad_ream").getRealm();
        RecommendItem game = realm.where(RecommendItem.class).findFirst();
        // Each table has its own weight, so one number shows the whole state. 102 is one game with
        // two ips, 101 one game with one ip, and 10 no game with one played record; each
        // failed-url state adds 1000.
        int state = realm.where(RecommendItem.class).findAll().size() * 100 + (game == null ? 0 : game.getIps().size())
                + 10 * realm.where(RecommendRecord.class).findAll().size()
                + 1000 * realm.where(RecommendState.class).findAll().size();
        realm.close();
        return state;
    }

    /** The service's game-ad pull stores the zip's game; selectGameAds picks it; a tap opens it and clears it. */
    @Test
    public void gameAdPullStoresGameThatIsSelectedShownAndOpened() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network becomes the only and active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        server.serve("/fetch/fetch_game_pkg_list.do",
                "{\"pkglist\":{\"list\":[{\"pkgurl\":\"" + server.url() + "/games/g1.zip\"}]}}")
                .serve("/games/g1.zip", gameZip());
        ServiceController<AppRecomService> controller = Robolectric.buildService(AppRecomService.class).create();
        try {
            // 102 means the game from the zip is stored with both ips.
            waitFor(() -> stored() == 102);
        } finally {
            controller.destroy();
        }
        GameAdHelper helper = GameAdHelper.getInstance(app);
        assertTrue(server.requestBodies("/fetch/fetch_game_pkg_list.do").get(0).contains("\"screenwidth\""));
        // No download failed, so no url is queued.
        assertNull(helper.popDownloadFailUrl());
        // With the game's thresholdAppsCount of 3, the test expects 4 to be refused and 3 to be
        // accepted.
        assertFalse(helper.selectGameAds(4));

        assertTrue(helper.selectGameAds(3));
        assertTrue(helper.isAdsShowNeeded());
        assertTrue(helper.isShowModeEnabled(1));
        assertEquals("com.example.game", helper.getGpUrl());
        assertEquals("Tap me", helper.getTapWord());
        assertEquals("Play", helper.getCurShowWords().get(0).getValue());
        // The zip's files were unpacked into the g1 folder.
        assertTrue(new File(FileNames.getAbsolutePath("g1"), "c.png").isFile());
        // The report value names ip A, whose ipPriority is 2 against B's 1.
        assertTrue(helper.getReportValue().startsWith("g1+ipA+word0+"));
        // After selection one game with one ip is left, so stored() reads 101.
        waitFor(() -> stored() == 101);

        helper.openGamePage(null);
        assertEquals("market://details?id=com.example.game",
                market(shadowOf(app).getNextStartedActivity()).getDataString());
        // After the click the game is gone and one played record remains, so stored() reads 10.
        helper.onGameAdClicked();
        waitFor(() -> stored() == 10);
    }
}
