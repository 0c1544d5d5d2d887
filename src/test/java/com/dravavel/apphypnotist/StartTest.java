/*
 * Checks the first steps Start walks through, with assertions instead of printing. It covers the
 * manifest's application class, the launcher activity named by the package manager, and the first
 * comment the splash screen's TextSwitcher shows once the main looper has run.
 */
package com.dravavel.apphypnotist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.dravavel.apphypnotist.main.splash.SplashActivity;
import com.yirga.shutapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the application comes from the manifest and the launcher shows its first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationFromManifestAndLauncherShowsFirstScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SleepApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Start.idle runs the splash screen's posted work, including anything delayed up to five
        // seconds, before its current text is read.
        Start.idle();
        // A TextSwitcher holds two child views, and getCurrentView is the one on screen. The
        // assertion therefore reads the visible text, not the one prepared next.
        TextSwitcher comments = splash.findViewById(R.id.tvComments);
        assertEquals(app.getString(R.string.rookiepage_comments_1),
                ((TextView) comments.getCurrentView()).getText().toString());
    }
}
