/*
 * Runs two checks on reporting. The first calls ReportManager.init with 255 and sends four reports
 * through ReportUtil. It then reads dr_reports.txt from the app files directory and matches the
 * event, count, value, guid and package fields of each tab-separated line, in call order. The
 * second binds FaceBookReportService through the Robolectric shadow and follows one event from
 * FacebookReport into the pending and sent lists of AppEventsLogger, along with its activation
 * count.
 */
package com.dravavel.apphypnotist.common.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dravavel.apphypnotist.common.report.facebookreport.FaceBookReportService;
import com.dravavel.apphypnotist.common.report.facebookreport.FacebookReport;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.DeviceUtil;
import com.facebook.appevents.AppEventsLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonReportTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
    }

    /** ReportManager.init starts the native reporter; ReportUtil's reports reach it. */
    @Test
    public void reportsAreRecordedByTheNativeReporter() throws Exception {
        ReportManager.getInstance().init(255);
        ReportUtil.reportKey("ClickShut");
        ReportUtil.reportValue("rom_name", "MIUI");
        ReportUtil.reportCount("magicShutApps", 7);
        ReportUtil.reportAddToWhiteList(Arrays.asList("a.b", "c.d"));

        // One line per report in call order, so four calls give four lines.
        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "dr_reports.txt").toPath());
        assertEquals(4, lines.size());
        // The shared suffix holds the hashed guid and then the package name; the tabs around it
        // make each prefix match stop at field boundaries.
        String common = "\tguid=" + DeviceUtil.getHashedGuid() + "\tpackage=com.yirga.shutapp\t";
        assertTrue(lines.get(0), lines.get(0).startsWith("event=ClickShut\tcount=1\tvalue=" + common));
        assertTrue(lines.get(1), lines.get(1).startsWith("event=rom_name\tcount=1\tvalue=MIUI" + common));
        assertTrue(lines.get(2), lines.get(2).startsWith("event=magicShutApps\tcount=7\tvalue=" + common));
        // The whitelist report joins the list with commas, so two packages become a.b,c.d with a
        // count of 1; only the prefix up to the value is checked.
        assertTrue(lines.get(3), lines.get(3).startsWith("event=AddToWhiteList\tcount=1\tvalue=a.b,c.d\t"));
    }

    /** FacebookReport binds FaceBookReportService; its calls go over the binder to the events logger. */
    @Test
    public void facebookReportGoesThroughTheBoundService() {
        FaceBookReportService service = Robolectric.setupService(FaceBookReportService.class);
        // Robolectric returns this binder to any bindService call for that component, so
        // FacebookReport talks to the service object set up above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FaceBookReportService.class), service.onBind(new Intent()));
        FacebookReport report = new FacebookReport(app);
        // Idling the main looper delivers the bind callback before any event is logged.
        shadowOf(Looper.getMainLooper()).idle();
        // Read as a baseline, so the final check counts only the activations made in this test.
        int activations = AppEventsLogger.getActivations();

        report.logEvent("BuySucc");
        report.notifyAppActive();
        // Before initialize the event is only pending; initialize then sends it, and
        // notifyAppActive adds exactly one activation.
        assertTrue(AppEventsLogger.getPendingEvents().contains("BuySucc"));
        report.initialize();
        assertTrue(AppEventsLogger.getSentEvents().contains("BuySucc"));
        assertEquals(activations + 1, AppEventsLogger.getActivations());
    }
}
