/*
 * Checks the boot path with only the mobile-data switch set: a BOOT_COMPLETED broadcast should
 * start MagicShutService and then MobileDataService, and nothing else. Robolectric records started
 * services, so the test drains that queue before the broadcast and reads it back after the main
 * looper has run.
 */
package com.dravavel.apphypnotist.common.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.magicshut.MagicShutService;
import com.dravavel.apphypnotist.mobiledata.MobileDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonBootTest {

    /** After boot the receiver starts the features that are switched on, and only those. */
    @Test
    public void bootStartsTheEnabledFeatures() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        AppSettings.putBoolean(app, "mobiledataShut_isOpen", true);
        // Empties the shadow's queue of started services, so only the services started by the boot
        // broadcast are counted.
        while (shadowOf(app).getNextStartedService() != null) { }

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Receivers run on the main looper, so idling it delivers the broadcast before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<String>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        List<String> expected = new ArrayList<String>();
        expected.add(MagicShutService.class.getName());   // on unless switched off
        expected.add(MobileDataService.class.getName());  // pocket shut is off
        // Lists are compared in order, so a change in start order also fails the test.
        assertEquals(expected, started);
    }
}
