/*
 * Drives MainActivity under Robolectric to check four things: the main screen's host views, where
 * the coffee cup leads in each time zone, the rating invitation chain that a recorded shut count
 * starts, and the floating shut window's game ad loaded from a written XML file. Every test passes
 * through setUp. It binds AppContext to the test application, reopens the GuideState first-run
 * gate and pins the default time zone, so zone-dependent choices start from a known value.
 * TimeZone.setDefault is process-wide, so tearDown puts back the saved zone to keep it from
 * leaking into later tests.
 */
package com.dravavel.apphypnotist.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.dravavel.apphypnotist.apprecommend.GameAdHelper;
import com.dravavel.apphypnotist.apprecommend.model.RecommendItem;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.database.RealmHelper;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.dravavel.apphypnotist.main.view.FloatWindowView;
import com.yirga.shutapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import io.realm.Realm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;

/** The main UI: the main screen's host, its one-time gate and the rating invitation. */
@RunWith(RobolectricTestRunner.class)
public class MainUiMainScreenTest {
    private Application app;
    /**
     * The zone in effect before setUp changes it, kept so tearDown can restore it.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Bound before any test builds an activity, so the screens built later find this test's
        // application.
        AppContext.getInstance().init(app);
        GuideState.resetFirstRun(app);   // a process-wide gate; earlier tests leave it closed
        // Saved before the override below; otherwise tearDown would restore Lisbon instead of the
        // runner's zone.
        zone = TimeZone.getDefault();
        // A baseline zone outside UTC+8; the cup test switches to UTC+8 zones itself.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Lisbon"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Tells the invitation dialogs apart only by the text in their commonTips view; a dialog
     * without that view would fail here with an exception, not a false assertion.
     */
    private static String tips(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.commonTips)).getText().toString();
    }

    /** The host: action bar, drawer, foreground flag; after the cup's first-visit guide, each visit shows the cup, which opens the recommendations. */
    @Test
    public void mainScreenHostsBarDrawerAndCup() {
        // Marks the cup's first-visit guide as seen, so every build in this test shows the cup
        // itself.
        GuideState.markGuideCup(app);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Singapore"));   // UTC+8, yet not China's
        // Two separate builds check that the cup shows on each visit, not only once after the
        // guide.
        for (int visit = 2; visit <= 3; visit++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(main.isInForeground());
            // The accessor must hand back the very fragment the fragment manager holds under
            // actionbar_fragment, not a copy.
            assertSame(main.getSupportFragmentManager().findFragmentById(R.id.actionbar_fragment),
                    main.getActionBarFragment());
            View cup = main.findViewById(R.id.coffeeCup);
            assertEquals(View.VISIBLE, cup.getVisibility());
            cup.performClick();
            // getNextStartedActivity removes the intent it returns, so each loop round reads only
            // the start from its own click.
            assertEquals("com.dravavel.apphypnotist.apprecommend.AppRecomActivity",
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Same UTC+8 offset as Singapore, yet the cup leads elsewhere, so the choice rests on the
        // zone itself, not just its offset.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.coffeeCup).performClick();
        assertEquals("com.dravavel.apphypnotist.apprecommend.ShoppingGuideActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** After a shut the invitation comes once: "Yes" leads to the store page, and not again later. */
    @Test
    public void ratingInvitationLeadsToTheStoreOnce() {
        // One recorded shut is already enough for the invitation to show when the next main screen
        // is built.
        AppSettings.putInt(app, "shut_nums", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.nf_rate_invite_tips1), tips(first));
        assertFalse(GuideState.consumeFirstRun(app));   // the invitation took this visit's one guide

        // "Yes" on the first step closes it and opens the second step, whose text is tips2.
        first.findViewById(R.id.rlBtnOk).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.nf_rate_invite_tips2), tips(second));
        assertFalse(first.isShowing());
        second.findViewById(R.id.rlBtnOk).performClick();
        // The second "Yes" starts the store page for this app's own package and closes the second
        // dialog.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(second.isShowing());

        // A later visit shows no new dialog: the latest is still the second one, so once accepted
        // the invitation stays away.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    /** "Not really" leads to the feedback mail instead. */
    @Test
    public void ratingInvitationDeclinedOffersFeedback() {
        // A count of 3 also brings up the invitation, so counts above 1 still qualify.
        AppSettings.putInt(app, "shut_nums", 3);
        Robolectric.buildActivity(MainActivity.class).setup();
        // "Not really" on the first step replaces it with the feedback-mail step, whose text is
        // tips3.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnCancel).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.nf_rate_invite_tips3), tips(mail));
        // Confirming the mail step closes it; the mail intent it may start is not read here.
        mail.findViewById(R.id.rlBtnOk).performClick();
        assertFalse(mail.isShowing());
    }

    /** A shut's window with a game ad whose word list is empty shows the game tips instead of failing. */
    @Test
    public void shutWindowWithAWordlessGameShowsTheGameTips() throws Exception {
        // The game entry below carries a network condition, so a connected Wi-Fi network is made
        // active before the window is built.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Empties the stored RecommendItem rows in this realm, so ads left by earlier tests cannot
        // compete with g0; the instance is closed once the commit is done.
        Realm realm = new RealmHelper(app, "game_ad_ream").getRealm();
        realm.beginTransaction();
        realm.where(RecommendItem.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
        // Reloaded so the monitored count read below reflects the current installed state.
        AppDataManager.getInstance().reInit(app);
        File xml = new File(app.getFilesDir(), "games.xml");
        // The threshold is set to exactly the current monitored count, e.g. 4 monitored packages
        // give 4, so it is always met; the empty words element is the case under test.
        Files.write(xml.toPath(), ("<games><game><gameId>g0</gameId><gamePriority>5</gamePriority>"
                + "<showNetworkCondition>3</showNetworkCondition><thresholdAppsCount>"
                + AppDataManager.getInstance().getMonitoredPackages().size() + "</thresholdAppsCount>"
                + "<showMode>1</showMode><words></words><tapWord>Tap me</tapWord>"
                + "<ip><ipId>A</ipId><ipPriority>1</ipPriority><pic1>c.png</pic1></ip></game></games>").getBytes(StandardCharsets.UTF_8));
        // Parses the file and selects the entry whose gameId is g0.
        GameAdHelper.getInstance(app).parseGameXml(xml.getPath(), "g0");

        // With no words to show, the window falls back to the first entry of game_ad_tips_array,
        // and the ad layout is visible rather than hidden.
        FloatWindowView window = new FloatWindowView(app, app);
        assertEquals(View.VISIBLE, window.findViewById(R.id.gameAdLayout).getVisibility());
        assertEquals(app.getResources().getStringArray(R.array.game_ad_tips_array)[0],
                ((TextView) window.findViewById(R.id.tvGameTips)).getText().toString());
    }
}
