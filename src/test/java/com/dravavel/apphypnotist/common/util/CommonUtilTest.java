/*
 * Robolectric tests for the shared utilities: typed settings in AppSettings, device facts from
 * DeviceUtil, RootDetector and RomDetector cached in those settings, screen state from ScreenUtil,
 * and text matching in DialogTextMatcher. Before each test, setUp registers the Robolectric
 * application with AppContext, so code that reaches the context through AppContext sees the same
 * application the tests pass as ctx. The device test depends on call order: each detector is
 * called once to fill its setting, then that setting is read back or overwritten to show the
 * stored value is what later calls return.
 */
package com.dravavel.apphypnotist.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.telephony.TelephonyManager;
import android.view.Display;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /** Settings go through PrefStubAccessor to the PrefStub provider and come back typed. */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // DeviceUtil.getGuid below takes no context argument, so the application has to be
        // registered here before any test runs.
        AppContext.getInstance().init(ctx);
    }

    @Test
    public void settingsRoundTripThroughProvider() {
        // Robolectric gives each test a fresh application, so the key starts absent and hasKey is
        // false before any put.
        assertFalse(AppSettings.hasKey(ctx, "lastVersionCode"));
        AppSettings.putInt(ctx, "lastVersionCode", 1234);
        AppSettings.putBoolean(ctx, "magicShut_isOpen", false);
        // The defaults are chosen to differ from the stored values (0 against 1234, true against
        // false), so these pass only if the values were really read back.
        assertEquals(1234, AppSettings.getInt2(ctx, "lastVersionCode", 0));
        assertFalse(AppSettings.getBoolean(ctx, "magicShut_isOpen", true));
        assertTrue(AppSettings.hasKey(ctx, "lastVersionCode"));
    }

    /** The guid and the root state are worked out once and kept; the ROM comes from R.xml.roms or the setting; the screen state. */
    @Test
    public void deviceInfoIsWorkedOutOnceAndKept() {
        // first call on a recent Android, which refuses the device id to normal apps: a random guid
        AppSettings.putString(ctx, "GUID", null);
        // Denying the phone-state permission on the shadow TelephonyManager is how the test
        // reaches the random-guid branch.
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        String guid = DeviceUtil.getGuid();
        assertEquals(guid, AppSettings.getString(ctx, "GUID", null));
        // A second call returns the same guid, so it comes from the GUID setting rather than being
        // generated again.
        assertEquals(guid, DeviceUtil.getGuid());
        boolean rooted = RootDetector.isRooted(ctx);
        // The default is !rooted, so the assertion fails if the key was never written, whichever
        // way isRooted answered.
        assertEquals(rooted, AppSettings.getBoolean(ctx, "device_root_status", !rooted));
        assertEquals("unknowRom", RomDetector.detectRom(ctx)); // no getprop on the host: no entry of R.xml.roms matches
        assertEquals("unknowRom", AppSettings.getString(ctx, "device_rom_status", null));
        // Overwriting the stored ROM and getting MIUI back shows that detectRom returns the
        // setting once it exists, without detecting again.
        AppSettings.putString(ctx, "device_rom_status", "MIUI");
        assertEquals("MIUI", RomDetector.detectRom(ctx));
        assertTrue(ScreenUtil.isScreenOn(ctx));
        Display display = ((DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        // Switching the shadow default display to STATE_OFF is enough to make isScreenOn report
        // false.
        shadowOf(display).setState(Display.STATE_OFF);
        assertFalse(ScreenUtil.isScreenOn(ctx));
    }

    /** The kill dialog's texts come from lang.json when the Settings app's strings are not there. */
    @Test
    public void dialogTextsMatchFromLangJson() {
        DialogTextMatcher matcher = DialogTextMatcher.getInstance();
        // The matcher is a shared instance, so reload rebuilds its texts for this test instead of
        // keeping whatever an earlier test loaded.
        matcher.reload();
        assertTrue(matcher.isForceStopText("Force stop"));
        assertTrue(matcher.isOkText("ok"));
        assertFalse(matcher.isForceStopText("Cancel"));
        // A null text returns false rather than throwing, and the literal string "null" below is
        // not taken as an uninstall text.
        assertFalse(matcher.isForceStopText(null));
        assertFalse(matcher.isConfirmText("OK"));
        assertTrue(matcher.isUninstallText("Uninstall"));
        assertFalse(matcher.isUninstallText("null"));
    }
}
