package com.dravavel.apphypnotist.main.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AppContext;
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

/** Jobs 4 and 7 of the main UI: the drawer's rows and the magic-shut screen. */
@RunWith(RobolectricTestRunner.class)
public class MainUiDrawerJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
    }

    /** Job 7: the switch turns magic shut off and on, with its one-time whitelist guide. */
    @Test
    public void magicShutScreenSwitchesTheBall() {
        GuideState.markNotificationGuide(app);
        MagicShutActivity screen = Robolectric.buildActivity(MagicShutActivity.class).setup().get();
        TextView label = (TextView) screen.findViewById(R.id.tx_magicshut_btn);
        assertEquals(app.getString(R.string.btn_magicshut_close), label.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.guide_magicball_whitelist).getVisibility());

        screen.findViewById(R.id.btn_magicshut).performClick();
        assertFalse(MagicShutSwitch.isOpen(app));
        assertEquals(app.getString(R.string.btn_magicshut_open), label.getText().toString());
        assertEquals(MagicShutService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        screen.findViewById(R.id.btn_magicshut).performClick();
        assertTrue(MagicShutSwitch.isOpen(app));
        assertEquals(app.getString(R.string.btn_magicshut_close), label.getText().toString());
        assertEquals(MagicShutService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(screen.findViewById(R.id.iv_FakeSmallWindow).getAnimation());

        screen.findViewById(R.id.notification_setting_btn).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(NotificationWhiteListActivity1.class.getName(), list.getComponent().getClassName());
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

        MagicShutActivity again = Robolectric.buildActivity(MagicShutActivity.class).setup().get();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.guide_magicball_whitelist).getVisibility());
        again.findViewById(R.id.ll_back).performClick();
        assertTrue(again.isFinishing());
    }
}
