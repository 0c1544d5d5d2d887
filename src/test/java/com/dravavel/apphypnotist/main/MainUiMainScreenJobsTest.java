package com.dravavel.apphypnotist.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.yirga.shutapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/** Job 3 of the main UI: the main screen's host, its one-time gate and the rating invitation. */
@RunWith(RobolectricTestRunner.class)
public class MainUiMainScreenJobsTest {
    private Application app;
    private TimeZone zone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        GuideState.resetFirstRun(app);   // a process-wide gate; earlier tests leave it closed
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Lisbon"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static String tips(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.commonTips)).getText().toString();
    }

    /** The host: action bar, drawer, foreground flag; after the cup's first-visit guide, each visit shows the cup, which opens the recommendations. */
    @Test
    public void mainScreenHostsBarDrawerAndCup() {
        GuideState.markGuideCup(app);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Singapore"));   // UTC+8, yet not China's
        for (int visit = 2; visit <= 3; visit++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(main.isInForeground());
            assertSame(main.getSupportFragmentManager().findFragmentById(R.id.actionbar_fragment),
                    main.getActionBarFragment());
            View cup = main.findViewById(R.id.coffeeCup);
            assertEquals(View.VISIBLE, cup.getVisibility());
            cup.performClick();
            assertEquals("com.dravavel.apphypnotist.apprecommend.AppRecomActivity",
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.coffeeCup).performClick();
        assertEquals("com.dravavel.apphypnotist.apprecommend.ShoppingGuideActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** After a shut the invitation comes once: "Yes" leads to the store page, and not again later. */
    @Test
    public void ratingInvitationLeadsToTheStoreOnce() {
        AppSettings.putInt(app, "shut_nums", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.nf_rate_invite_tips1), tips(first));
        assertFalse(GuideState.consumeFirstRun(app));   // the invitation took this visit's one guide

        first.findViewById(R.id.rlBtnOk).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.nf_rate_invite_tips2), tips(second));
        assertFalse(first.isShowing());
        second.findViewById(R.id.rlBtnOk).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(second.isShowing());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    /** "Not really" leads to the feedback mail instead. */
    @Test
    public void ratingInvitationDeclinedOffersFeedback() {
        AppSettings.putInt(app, "shut_nums", 3);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnCancel).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.nf_rate_invite_tips3), tips(mail));
        mail.findViewById(R.id.rlBtnOk).performClick();
        assertFalse(mail.isShowing());
    }
}
