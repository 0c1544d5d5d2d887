/*
 * Installs four fake packages in the Robolectric package manager and checks how AppDataManager
 * builds its installed, monitored and whitelist lists after reInit. It also checks that whitelist
 * additions and removals persist across a reload. setUp runs before each test, so every reInit
 * sees the same set of installed packages.
 */
package com.dravavel.apphypnotist.common.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dravavel.apphypnotist.common.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CommonLogicTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        install("com.whatsapp", 10100, 0);
        install("com.google.android.gms", 10101, 0);          // in whitelist_config.xml
        install("com.example.keyboard", 10102, 0);            // input methods are never monitored
        // The system flag keeps this package out of the installed list, as the first checks
        // confirm.
        install("com.android.vendorapp", 10103, ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Gives each package a distinct uid and the given flags, and sets the package name on both
     * PackageInfo and ApplicationInfo.
     */
    private void install(String pkg, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Lists from the installed apps and the asset whitelist; whitelist edits survive a reload. */
    @Test
    public void appListsFollowTheWhitelist() {
        AppDataManager data = AppDataManager.getInstance();
        // reInit rereads the installed apps and the whitelist, so every check that follows a
        // whitelist change calls it first.
        data.reInit(app);
        assertTrue(data.getInstalledPackages().containsAll(Arrays.asList("com.whatsapp", "com.example.keyboard")));
        assertFalse(data.getInstalledPackages().contains("com.android.vendorapp"));
        // Only one package ends up monitored: the whitelisted package and the input method are
        // excluded, and the system app is not in the installed list.
        assertEquals(Collections.singletonList("com.whatsapp"), data.getMonitoredPackages());
        assertTrue(data.getWhitelistPackages().contains("com.google.android.gms"));
        assertFalse(data.getWhitelistPackages().contains("com.whatsapp"));
        assertFalse(data.getWhitelistPackages().contains("com.android.settings")); // listed, not installed
        // getPercent for 1 and 2 is checked only against ranges, 1 to 30 and 1 to 80, so its exact
        // value may differ between runs.
        long cpu = data.getPercent(1), traffic = data.getPercent(2);
        assertTrue(cpu >= 1 && cpu <= 30);
        assertTrue(traffic >= 1 && traffic <= 80);

        data.addToWhitelist(Collections.singletonList("com.whatsapp"));
        data.reInit(app);
        assertTrue(data.getWhitelistPackages().contains("com.whatsapp"));
        // Once the package is whitelisted and the data reloaded, it drops out of monitoring, which
        // leaves the monitored list empty.
        assertTrue(data.getMonitoredPackages().isEmpty());

        data.addToWhitelist(Collections.singletonList("com.example.keyboard"));   // next to com.whatsapp in the file
        // Both entries are removed in one call; after the reload the first package is monitored
        // again and the keyboard package is gone from the whitelist.
        data.removeFromWhitelist(Arrays.asList("com.whatsapp", "com.example.keyboard"));
        data.reInit(app);
        assertEquals(Collections.singletonList("com.whatsapp"), data.getMonitoredPackages());
        assertFalse(data.getWhitelistPackages().contains("com.example.keyboard"));
    }
}
