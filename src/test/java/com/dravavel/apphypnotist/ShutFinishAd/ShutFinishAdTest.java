/*
 * Drives the finish-ad feature under Robolectric from end to end: configure download, card choice,
 * read tracking, ad loading, and the page's rows and clicks. store writes configures the way the
 * download does, into a Realm store that setUp empties, and ConfigReader reads them back.
 * ReadTracker marks persist across readers within a test. openPage builds a FloatWindowView, which
 * loads cards into the AdsManager singleton, then shows its result to start ActivityAdPage.
 * NativeAd, AdLoader and BatmobiLib are filled with an ad before anything asks for one, and
 * reports are checked through the ReportUtil log tag.
 */
package com.dravavel.apphypnotist.ShutFinishAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.apphypnotist.ShutFinishAd.Configure.ConfigReader;
import com.dravavel.apphypnotist.ShutFinishAd.Configure.ReadTracker;
import com.dravavel.apphypnotist.ShutFinishAd.Configure.object.CafeReader;
import com.dravavel.apphypnotist.ShutFinishAd.Configure.object.Configure;
import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.TextAdCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.FacebookCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad2.ListenNetWorkImageView;
import com.dravavel.apphypnotist.ShutFinishAd.card.mission2.MissionCard;
import com.dravavel.apphypnotist.ShutFinishAd.card2.CardViewFactory;
import com.dravavel.apphypnotist.ShutFinishAd.loader.AdsManager;
import com.dravavel.apphypnotist.ShutFinishAd.loader.ad.BatmobiAdSource;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.DeviceUtil;
import com.dravavel.apphypnotist.database.RealmHelper;
import com.dravavel.apphypnotist.main.drawer.WhitelistActivity;
import com.dravavel.apphypnotist.main.manager.AppSleepManager;
import com.dravavel.apphypnotist.main.view.FloatWindowView;
import com.dravavel.apphypnotist.pocketshut.PocketShutManager2;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatmobiLib;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.gson.Gson;
import com.yirga.shutapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import shutserver.StandInServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShutFinishAdTest {
    /** Task cards: share (prio 3), rate (prio 5), tips (prio 5); ad cards: two crawl cards. */
    static final String CONFIG = "{retcode:0,msg:'ok',adswitch:2,"
            + "taskCards:[{id:1,prio:3,type:5,wording:'Share'},{id:2,prio:5,type:6,wording:'Rate'},"
            + "{id:3,prio:5,type:4,url:'http://tips/3',wording:'Tips'}],"
            + "adCards:[{cardType:3,id:9,url:'http://crawl/9',picurl:'http://pic/9',wording:'Nine'},"
            + "{cardType:3,id:4,url:'http://crawl/4',picurl:'http://pic/4',wording:'Four'}]}";

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(ctx);
        // The Realm stand-in lives as long as the process, so each test starts from an empty store.
        RealmHelper helper = new RealmHelper(ctx, "shut_finish_ad_realm");
        // All deletes run inside one transaction, which is committed before the helper is closed.
        helper.getRealm().beginTransaction();
        helper.queryAll(Configure.class).deleteAllFromRealm();
        helper.queryAll(CafeReader.class).deleteAllFromRealm();
        helper.getRealm().commitTransaction();
        helper.close();
    }

    /** Stores a configure the way DownloadService does (Gson, id 1, RealmHelper). */
    static void store(Context ctx, String json) {
        Configure configure = new Gson().fromJson(json, Configure.class);
        // Every store uses id 1, and tests that store several configures in a row expect the
        // latest one to be read.
        configure.realmSet$configureId(1);
        RealmHelper helper = new RealmHelper(ctx, "shut_finish_ad_realm");
        helper.saveObject(configure);
        helper.close();
    }

    /** DownloadService posts the device info to fetch_cards.do and stores the reply's configure. */
    @Test
    public void downloadServiceFetchesConfigure() throws Exception {
        // Requests from DownloadService must reach this server, as requestBodies then shows. stop
        // in finally releases the server even when an assertion fails.
        StandInServer server = StandInServer.start().useAsAppServer();
        try {
            server.serve("/fetch/fetch_cards.do", CONFIG);
            runDownload();
            // The first recorded body is the request from the first download.
            JSONObject request = new JSONObject(server.requestBodies("/fetch/fetch_cards.do").get(0));
            assertEquals(DeviceUtil.getGuid(), request.getString("guid"));
            // The app writes its install time at its first start, which is after the cutoff.
            assertTrue(request.getBoolean("isNewUser"));
            // Card 2 shares the top priority 5 with card 3 and is listed first, so reading it back
            // proves the reply was stored.
            assertEquals(2, new ConfigReader(ctx).getMissionCard().getCardId());

            // A failed or broken reply leaves the stored configure as it was.
            server.serve("/fetch/fetch_cards.do", CONFIG.replace("retcode:0", "retcode:3").replace("id:2,", "id:8,"));
            runDownload();
            // Truncated JSON that cannot be parsed.
            server.serve("/fetch/fetch_cards.do", "{retcode:");
            runDownload();
            assertEquals(2, new ConfigReader(ctx).getMissionCard().getCardId());
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the download, then pops started-service intents until it reaches DownloadService's
     * own, and handles that intent synchronously on the test thread. startDownload must have
     * queued such an intent.
     */
    private void runDownload() {
        DownloadService.startDownload(ctx);
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DownloadService.class.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildIntentService(DownloadService.class, intent).create().get().onHandleIntent(intent);
    }

    /** The unread task card of highest priority and the unread ad card of lowest id. */
    @Test
    public void configReaderChoosesUnreadCards() {
        store(ctx, CONFIG);
        ConfigReader reader = new ConfigReader(ctx);
        assertTrue(reader.shouldShowAd());
        MissionCard mission = reader.getMissionCard();
        // Cards 2 and 3 share the highest priority 5; card 2 is listed first and is the one
        // chosen.
        assertEquals(0x010004, mission.getType());
        assertEquals(2, mission.getCardId());
        Card ad = reader.getAdCard();
        assertEquals(0x020003, ad.getType());
        // Of ad ids 9 and 4 the lower one, 4, is chosen, even though it is listed second.
        assertEquals(4, ad.getCardId());
        assertEquals("http://crawl/4", ((TextAdCard) ad).getUrl());

        // The marks are stored, so a fresh ConfigReader skips both cards.
        ReadTracker.markCardRead(ctx, mission);
        ReadTracker.markCardRead(ctx, ad);
        reader = new ConfigReader(ctx);
        // Equal priority: the tips card after the read rate card wins over the share card.
        assertEquals("http://tips/3", reader.getMissionCard().getUrl());
        // Only ad 9 remains unread; once it is marked, no ad card is left and getAdCard returns
        // null.
        assertEquals(9, reader.getAdCard().getCardId());
        ReadTracker.markCardRead(ctx, reader.getAdCard());
        assertNull(new ConfigReader(ctx).getAdCard());
    }

    /** A failed reply, normal mode or an unknown card type show no cards. */
    @Test
    public void configReaderRejectsBadConfigure() {
        // Each store replaces the previous configure, so each check sees only one change from
        // CONFIG.
        store(ctx, CONFIG.replace("retcode:0", "retcode:5"));
        assertFalse(new ConfigReader(ctx).shouldShowAd());
        assertNull(new ConfigReader(ctx).getMissionCard());
        store(ctx, CONFIG.replace("adswitch:2", "adswitch:1"));
        assertFalse(new ConfigReader(ctx).shouldShowAd());
        assertNull(new ConfigReader(ctx).getAdCard());
        // An ad card of unknown type 7 rejects the whole configure, so even the valid task cards
        // are not offered.
        store(ctx, CONFIG.replace("cardType:3,id:9", "cardType:7,id:9"));
        assertNull(new ConfigReader(ctx).getMissionCard());
        // Storing CONFIG again brings card 2 back, which shows the rejections above left no
        // lasting state.
        store(ctx, CONFIG);
        assertEquals(2, new ConfigReader(ctx).getMissionCard().getCardId());
    }

    /** Whitelist use, the installed promoted app and visited cafe URLs mark cards done. */
    @Test
    public void readTrackerConditions() {
        MissionCard whitelist = new MissionCard();
        whitelist.setType(0x010001);
        whitelist.setCardId(7);
        MissionCard install = new MissionCard();
        install.setType(0x010002);
        assertFalse(ReadTracker.isCardRead(ctx, whitelist));
        ReadTracker.markWhitelistUsed(ctx);
        assertTrue(ReadTracker.isWhitelistUsed(ctx));
        assertTrue(ReadTracker.isCardRead(ctx, whitelist));

        assertFalse(ReadTracker.isCardRead(ctx, install));
        // Only installing the package named by R.string.doze_package turns the install card read;
        // no mark call is made for it.
        PackageInfo doze = new PackageInfo();
        doze.packageName = ctx.getString(R.string.doze_package);
        shadowOf(ctx.getPackageManager()).installPackage(doze);
        assertTrue(ReadTracker.isCardRead(ctx, install));

        // Cafe cards are tracked by URL: marking one leaves another cafe card with a different URL
        // unread.
        TextAdCard cafe = new TextAdCard();
        cafe.setType(0x020004);
        cafe.setUrl("com.example.cafe");
        cafe.setCardId(50);
        TextAdCard other = new TextAdCard();
        other.setType(0x020004);
        other.setUrl("com.example.other");
        assertFalse(ReadTracker.isCardRead(ctx, cafe));
        ReadTracker.markCardRead(ctx, cafe);
        assertTrue(ReadTracker.isCardRead(ctx, cafe));
        assertFalse(ReadTracker.isCardRead(ctx, other));
    }
    /** A shut start loads the cards for the page; a paid user or normal mode gets none. */
    @Test
    public void shutStartLoadsAds() {
        // cardType:1 makes the ad cards Facebook cards, which are filled from NativeAd below.
        store(ctx, CONFIG.replace("cardType:3", "cardType:1"));
        NativeAd.fill("Fast VPN", "Browse safely", "Install", "http://img/1", "http://target/fb");
        // Building the window starts the card load, and idling the main looper lets that posted
        // work finish before AdsManager is read.
        new FloatWindowView(ctx, RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        AdsManager ads = AdsManager.getInstance();
        assertTrue(ads.isAdAvailable());
        ArrayList<Card> cards = ads.getCards();
        // Three cards in order: the result card, the task card, then the Facebook ad.
        assertEquals(3, cards.size());
        assertEquals(0x010004, cards.get(1).getType());
        assertEquals("Fast VPN", ((FacebookCard) cards.get(2)).getNativeAd().getAdTitle());

        // Being paid or having adswitch 1 each leaves only the first card and turns isAdAvailable
        // false. Paid is reset before the adswitch case so only one cause applies at a time.
        PocketShutManager2.setPaid(ctx, true);
        new FloatWindowView(ctx, RuntimeEnvironment.getApplication());
        assertFalse(ads.isAdAvailable());
        assertEquals(1, ads.getCards().size());
        PocketShutManager2.setPaid(ctx, false);
        store(ctx, CONFIG.replace("adswitch:2", "adswitch:1"));
        new FloatWindowView(ctx, RuntimeEnvironment.getApplication());
        assertFalse(ads.isAdAvailable());
        assertEquals(1, ads.getCards().size());
    }

    /** A shut's float window loads the cards and, showing its result, opens the page. */
    private ActivityController<ActivityAdPage> openPage() {
        FloatWindowView window = new FloatWindowView(ctx, RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        window.showResultInfo();
        Intent start = nextActivity();
        assertEquals(ActivityAdPage.class.getName(), start.getComponent().getClassName());
        ActivityController<ActivityAdPage> page = Robolectric.buildActivity(ActivityAdPage.class, start).setup();
        // Advances the main looper 200 ms so work the page posts after setup has run before
        // callers read rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return page;
    }

    private static View row(ActivityAdPage page, int index) {
        // getChildAt counts visible rows, so index equals a list position only while the list is
        // at the top.
        ListView list = page.findViewById(R.id.card_listview);
        return list.getChildAt(index);
    }

    private static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void tap(View list, View row) {
        // Aims at the row's horizontal centre and vertical middle in list coordinates. The 50 ms
        // press makes it a click rather than a long press.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Result row, task card and crawl ad card; the shut ends after the animations. */
    @Test
    public void adPageShowsResultTaskAndAdCard() {
        // Five installed apps with distinct uids give AppDataManager data to work from; the test
        // then needs its power and data percentages to differ.
        for (int i = 0; i < 5; i++) {
            PackageInfo app = new PackageInfo();
            app.packageName = "com.example.app" + i;
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = app.packageName;
            app.applicationInfo.uid = 10100 + i;
            shadowOf(ctx.getPackageManager()).installPackage(app);
        }
        AppDataManager.getInstance().init(ctx);
        store(ctx, CONFIG);
        ActivityController<ActivityAdPage> controller = openPage();
        ActivityAdPage page = controller.get();
        ListView list = page.findViewById(R.id.card_listview);
        assertEquals(3, list.getChildCount());
        long power = AppDataManager.getInstance().getPercent(1), data = AppDataManager.getInstance().getPercent(2);
        assertTrue(power != data);
        assertEquals(power + "%", ((TextView) page.findViewById(R.id.textViewPower)).getText().toString());
        assertEquals(data + "%", ((TextView) page.findViewById(R.id.textViewFlow)).getText().toString());

        // Two seconds of looper time let the animations finish, which shows the OK button and
        // sends the stop intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageview_okbtn).getVisibility());
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("Stop", stop.getStringExtra("Type"));
        assertEquals(AppSleepManager.StopType.FINISHED_EXIT, stop.getSerializableExtra("ShutStopType"));

        // The rate task opens this app's store page; the crawl card opens its URL.
        tap(list, list.getChildAt(1));
        assertEquals("market://details?id=" + ctx.getPackageName(), nextActivity().getDataString());
        tap(list, list.getChildAt(2));
        assertEquals("http://crawl/4", nextActivity().getDataString());
        // The crawl card at position 2 counts as read once it is opened.
        assertTrue(ReadTracker.isCardRead(ctx, AdsManager.getInstance().getCards().get(2)));
        // Having opened something, the page closes when it goes to the background.
        controller.pause();
        assertTrue(page.isFinishing());
    }

    /** Home closes the page; without an ad the page shows the task card alone. */
    @Test
    public void adPageWithoutAdClosesOnHome() {
        store(ctx, CONFIG.replace("cardType:3", "cardType:1"));
        ActivityAdPage page = openPage().get();
        assertEquals(2, ((ListView) page.findViewById(R.id.card_listview)).getChildCount());
        // Sends the system-dialog close broadcast with reason homekey, the extra a home press
        // carries.
        page.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }


    private static boolean reported(String event) {
        // The leading space in the match keeps one event from matching another whose name only
        // ends with the same text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReportUtil")) {
            if (item.msg.endsWith(" " + event)) {
                return true;
            }
        }
        return false;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void close(ActivityController<ActivityAdPage> page) {
        // Runs the page through pause, stop and destroy, which is when close-time reports such as
        // fbad_image_never_impression are checked.
        page.pause().stop().destroy();
    }

    /** Ads handed to the Facebook and Google SDKs show as cards whose click opens the ad. */
    @Test
    public void networkAdCardsOpenTheirTargets() {
        store(ctx, CONFIG.replace("cardType:3", "cardType:1"));
        NativeAd.fill("Fast VPN", "Browse safely", "Install", "http://img/1", "http://target/fb");
        ActivityController<ActivityAdPage> page = openPage();
        ListView list = page.get().findViewById(R.id.card_listview);
        assertEquals("Fast VPN", text(list.getChildAt(2), R.id.tv_ad_title));
        assertEquals("Browse safely", text(list.getChildAt(2), R.id.ad_discription));
        assertTrue(reported("shutFinishAd_fbad_impression"));
        tap(list, list.getChildAt(2));
        assertEquals("http://target/fb", nextActivity().getDataString());
        assertTrue(reported("shutFinishAd_fbad_click"));
        close(page);

        // Both Google ad forms, app-install and not, must give a card with the same title, action
        // text and target.
        for (boolean appInstall : new boolean[] {true, false}) {
            store(ctx, CONFIG.replace("cardType:3", "cardType:5"));
            AdLoader.fill(appInstall, "Puzzle", "Play now", "Get", "http://img/2", "http://target/google");
            page = openPage();
            View card = row(page.get(), 2);
            assertEquals("Puzzle", text(card, R.id.tv_ad_title));
            assertEquals("Get", text(card, R.id.tv_action_text));
            // The click goes to the action text, not the row.
            card.findViewById(R.id.tv_action_text).performClick();
            assertEquals("http://target/google", nextActivity().getDataString());
            assertTrue(reported("shutFinishAd_googlead_click"));
            close(page);
        }
    }

    /** Each task card, in the order ConfigReader offers them, opens what it names. */
    @Test
    public void taskCardsDoWhatTheyName() {
        // Six task cards with priorities from 6 down to 1, so ConfigReader offers them in id
        // order. Each click marks the current card read, which lets a fresh reader offer the next
        // one.
        store(ctx, "{retcode:0,adswitch:2,taskCards:[{id:1,prio:6,type:1},{id:2,prio:5,type:2},"
                + "{id:3,prio:4,type:3},{id:4,prio:3,type:4,url:'http://tips/4'},{id:5,prio:2,type:5},{id:6,prio:1,type:6}]}");
        // Expected targets in that order. The null entry is the share card, which is checked by
        // its report instead of by an intent.
        String[] opened = {WhitelistActivity.class.getName(),
                "market://details?id=" + ctx.getString(R.string.doze_package) + "&referrer=utm_source%3D" + ctx.getPackageName(),
                ctx.getString(R.string.gplusCommunity), "http://tips/4", null, "market://details?id=" + ctx.getPackageName()};
        // The page's cards are built in the page, an Activity.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        for (String target : opened) {
            View row = CardViewFactory.create(page, new ConfigReader(ctx).getMissionCard());
            ((ViewGroup) row).getChildAt(0).performClick();
            Intent intent = nextActivity();
            if (target == null) {
                assertTrue(reported("shutFinishAd_share_click"));
            } else {
                // Targets inside the app are compared by activity class, and external ones by data
                // string.
                assertEquals(target, intent.getComponent() != null && intent.getData() == null
                        ? intent.getComponent().getClassName() : intent.getDataString());
            }
        }
        assertNull(new ConfigReader(ctx).getMissionCard());
    }

    /** A cafe card shows its tag, opens its app's store page and is then done. */
    @Test
    public void cafeCardOpensTheStore() {
        store(ctx, "{retcode:0,adswitch:2,adCards:[{cardType:4,id:1,url:'com.example.cafe',picurl:'http://pic/1',wording:'Cafe'}]}");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View row = CardViewFactory.create(page, new ConfigReader(ctx).getAdCard());
        assertEquals(ctx.getString(R.string.AppCafe), text(row, R.id.textview_tag_ad));
        ((ViewGroup) row).getChildAt(0).performClick();
        Intent intent = nextActivity();
        assertEquals("market://details?id=com.example.cafe&referrer=utm_source%3D" + ctx.getPackageName(),
                intent.getDataString());
        // The store intent is aimed at the Play Store package.
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
        assertNull(new ConfigReader(ctx).getAdCard());
    }

    /** A Batmobi ad (its SDK answering BatmobiAdSource) makes a card that opens the ad. */
    @Test
    public void batmobiAdCardOpensItsTarget() {
        BatmobiAdSource source = new BatmobiAdSource();
        BatmobiLib.fill("Cleaner", "Free some space", "http://icon/3", "http://img/3", "http://target/bm");
        // The source is passed to the build as its listener, so idling the looper delivers the
        // filled ad to it.
        BatmobiLib.load(new BatAdBuild.Builder(ctx, "placement", BatAdType.NATIVE.getType(), source)
                .setCreatives("1200x627").build());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(source.isAvailable());
        // Built with the application context rather than an Activity.
        View card = CardViewFactory.create(ctx, source.getCard());
        assertEquals("Cleaner", text(card, R.id.tv_ad_title));
        assertEquals("Free some space", text(card, R.id.ad_discription));
        ((ViewGroup) card).getChildAt(0).performClick();
        assertEquals("http://target/bm", nextActivity().getDataString());
        assertTrue(reported("shutFinishAd_batmobi_click"));
    }

    /** A card swiped away leaves the list, and the rows after it keep their own cards. */
    @Test
    public void swipedCardIsRemoved() {
        store(ctx, CONFIG);
        ActivityController<ActivityAdPage> page = openPage();
        ListView list = page.get().findViewById(R.id.card_listview);
        View task = list.getChildAt(1);
        float y = task.getTop() + task.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A press at x 10, a move to 60 and a release near the right edge within 40 ms make a
        // horizontal swipe on the task row, which removes it without opening anything.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, list.getWidth() - 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(nextActivity());
        assertEquals(2, list.getChildCount());
        assertEquals("Four", text(list.getChildAt(1), R.id.ad_discription));
        // A row recycled for another position shows that position's card.
        assertEquals("Four", text(list.getAdapter().getView(1, list.getChildAt(0), list), R.id.ad_discription));
        close(page);
    }

    /** An ad image seen for a second is reported once and marks the card read; one that
     * leaves sooner is not; a cover image never shown is reported when the card goes. */
    @Test
    public void adImageImpressions() {
        store(ctx, CONFIG);
        ActivityController<ActivityAdPage> page = openPage();
        ListenNetWorkImageView image = row(page.get(), 2).findViewById(R.id.ad_network_img);
        // Setting a bitmap starts the image's timing: 500 ms is not enough for a report, 1100 ms
        // in total is.
        image.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(reported("shutFinishAd_crawl_impression_2=4"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(reported("shutFinishAd_crawl_impression_2=4"));
        close(page);
        assertTrue(reported("fbad_image_never_impression"));

        // The second page shows ad 9, because ad 4 was marked read by its impression.
        page = openPage();
        image = row(page.get(), 2).findViewById(R.id.ad_network_img);
        image.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        close(page);
        // Idling past a second after close proves that a timer started before close does not fire
        // later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(reported("shutFinishAd_crawl_impression_2=9"));
    }

    /** A Facebook cover drawn and shown for seconds is no short impression, even redrawn just
     * before the card goes; a cover loaded but never drawn is reported as never shown. */
    @Test
    public void facebookCoverImpressions() throws Exception {
        StandInServer server = StandInServer.start().useAsAppServer();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 4 by 4 PNG served at /img/1 gives the Facebook cover a real image to load over
            // HTTP.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
            server.serve("/img/1", png.toByteArray());
            store(ctx, CONFIG.replace("cardType:3", "cardType:1"));
            Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            for (boolean drawn : new boolean[] {true, false}) {
                NativeAd.fill("Fast VPN", "Browse safely", "Install", server.url() + "/img/1", "http://target/fb");
                ActivityController<ActivityAdPage> page = openPage();
                ImageView cover = row(page.get(), 2).findViewById(R.id.ad_converimage_fb);
                // The cover loads outside the main looper, so the loop sleeps and idles until a
                // drawable arrives or 10 seconds pass.
                for (long end = System.currentTimeMillis() + 10000; cover.getDrawable() == null && System.currentTimeMillis() < end; ) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertNotNull(cover.getDrawable());
                if (drawn) {
                    // Two draws 1.1 s apart in real time; the second, just before close, must not
                    // count as a short impression.
                    cover.draw(canvas);
                    Thread.sleep(1100);
                    cover.draw(canvas);
                }
                close(page);
                assertFalse(reported("fbad_impression_lessonesecond"));
                assertEquals(!drawn, reported("fbad_image_never_impression"));
            }
        } finally {
            server.stop();
        }
    }
}
