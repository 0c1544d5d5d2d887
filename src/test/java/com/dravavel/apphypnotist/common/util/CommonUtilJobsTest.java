package com.dravavel.apphypnotist.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilJobsTest {

    /** Job 4: settings go through PrefStubAccessor to the PrefStub provider and come back typed. */
    @Test
    public void settingsRoundTripThroughProvider() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(AppSettings.hasKey(ctx, "installTime"));
        AppSettings.putInt(ctx, "installTime", 1234);
        AppSettings.putBoolean(ctx, "magicShut_isOpen", false);
        assertEquals(1234, AppSettings.getInt2(ctx, "installTime", 0));
        assertFalse(AppSettings.getBoolean(ctx, "magicShut_isOpen", true));
        assertTrue(AppSettings.hasKey(ctx, "installTime"));
    }
}
