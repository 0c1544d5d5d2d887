/*
 * Runs the notice flow end to end under Robolectric. NotificationTimer.run fetches notices from
 * the local server that StandInServer starts and registers as the app server, then posts the
 * chosen one under notification id 10001. A tap is routed through NotificationProcessService,
 * which opens the target and posts feedback. setUp gives every test an empty NoticeInfo table and
 * a new server, and tearDown stops that server, so no test depends on another's stored notices.
 * The helpers build notice JSON and read back, then clear, the posted title, so each timer run can
 * be checked on its own.
 */
package com.dravavel.apphypnotist.main.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.ServerUrl;
import com.dravavel.apphypnotist.database.RealmHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shutserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Endpoint paths the server answers and records. Request bodies are later looked up by these
     * same strings.
     */
    private static final String NOTICES = "/fetch/fetch_notice.do";
    private static final String FEEDBACK = "/fetch/upload_noticefeedback.do";

    private Application app;
    private NotificationManager manager;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        server = StandInServer.start().useAsAppServer();
        // Empties the stored notices, because a notice recorded as shown by an earlier test would
        // otherwise change which one is shown here.
        RealmHelper helper = new RealmHelper(app, "shut_finish_ad_realm");
        // deleteAllFromRealm has to run inside a write transaction, so the query and delete sit
        // between begin and commit.
        helper.getRealm().beginTransaction();
        helper.queryAll(NoticeInfo.class).deleteAllFromRealm();
        helper.getRealm().commitTransaction();
        helper.close();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one notice with show set to true and content "c". Title and data are pasted in
     * unescaped, so they must not contain quotes or backslashes. For example, notice(11, 2, 3,
     * "Low", url) gives notice_id 11, weight 2 and notice_type 3.
     */
    private static String notice(int id, int weight, int type, String title, String data) {
        return "{\"notice_id\":" + id + ",\"show\":true,\"title\":\"" + title + "\",\"content\":\"c\","
                + "\"notice_type\":" + type + ",\"weight\":" + weight + ",\"notice_data\":\"" + data + "\"}";
    }

    /**
     * Cancelling after the read means the next call sees only what the next timer run posts, and
     * returns null when that run posted nothing.
     */
    private String shownTitle() {
        Notification shown = shadowOf(manager).getNotification(10001);
        manager.cancelAll();
        return shown == null ? null : shown.extras.getString(Notification.EXTRA_TITLE);
    }

    /** The setting replaces scheme, host and port of a written address; unset, the address stays. */
    @Test
    public void serverSettingPointsWrittenAddressesAtTheStandIn() {
        String written = "http://203.0.113.20:10134/fetch/fetch_game_pkg_list.do?a=b";
        // The path and query are kept, and only the part before the path becomes server.url().
        assertEquals(server.url() + "/fetch/fetch_game_pkg_list.do?a=b", ServerUrl.of(written));
        // Clearing ServerUrl.PROPERTY removes the server setting, so the same address then comes
        // back untouched.
        System.clearProperty(ServerUrl.PROPERTY);
        assertEquals(written, ServerUrl.of(written));
    }

    /** The fetched notices are stored; the highest weight is shown, and a shown one never again. */
    @Test
    public void fetchedNoticeShownHighestWeightFirstAndOnlyOnce() throws Exception {
        // Two type-3 notices with weights 2 and 7. The weight-7 "High" must be shown first even
        // though it is listed second.
        server.serve(NOTICES, "{\"retcode\":0,\"msg\":\"ok\",\"info\":[" + notice(11, 2, 3, "Low", "https://a.example/")
                + "," + notice(12, 7, 3, "High", "https://b.example/") + "]}");
        NotificationTimer timer = new NotificationTimer(app);
        timer.run();
        assertEquals("High", shownTitle());
        // The fetch request body is JSON carrying a guid field.
        assertTrue(new JSONObject(server.requestBodies(NOTICES).get(0)).has("guid"));
        // "High" is now recorded as shown, so the second run shows "Low". The third run has
        // nothing left to show but still fetches, which makes three requests in all.
        timer.run();
        assertEquals("Low", shownTitle());
        timer.run();
        assertNull(shownTitle());
        assertEquals(3, server.requestBodies(NOTICES).size());
    }

    /** A tap opens what the notice's type names and uploads the notice id as feedback. */
    @Test
    public void tapOpensTheNoticeTargetAndUploadsFeedback() throws Exception {
        server.serve(NOTICES, "{\"retcode\":0,\"info\":[" + notice(21, 1, 3, "Sale", "https://c.example/sale") + "]}");
        new NotificationTimer(app).run();
        Notification shown = shadowOf(manager).getNotification(10001);
        // The intent saved in the pending intent is what a tap would deliver; it is handed to the
        // service as its start intent.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();

        Robolectric.buildService(NotificationProcessService.class, tap).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // For type 3 the notice data becomes the URL of an ACTION_VIEW intent.
        assertEquals("https://c.example/sale", opened.getDataString());
        // Feedback is uploaded off the test thread, so the test polls up to 100 times at 100 ms
        // (about 10 s) until a body is recorded.
        for (int i = 0; i < 100 && server.requestBodies(FEEDBACK).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(21, new JSONObject(server.requestBodies(FEEDBACK).get(0)).getInt("notice_id"));
    }

    /** With the server down a run ends normally (a throw would end the periodic schedule); the next run works. */
    @Test
    public void serverDownKeepsTheSchedule() throws Exception {
        // Stopping the server before the first run makes that run's fetch fail.
        server.stop();
        NotificationTimer timer = new NotificationTimer(app);
        timer.run();
        assertNull(shownTitle());

        // A new server, but the same timer instance, so the second run proves the failed run left
        // the timer usable. This notice is type 2 with a package name as its data.
        server = StandInServer.start().useAsAppServer()
                .serve(NOTICES, "{\"retcode\":0,\"info\":[" + notice(31, 4, 2, "Game", "com.example.game") + "]}");
        timer.run();
        assertEquals("Game", shownTitle());
    }
}
