/*
 * Sets up each of the app's processes. On Android versions before Lollipop, attachBaseContext
 * starts a DaemonClient that pairs an Addons process and a Daemon process. onCreate then reads the
 * current process name and runs the main-process, Addons or Accessibility setup, returning early
 * for any other process. Crash reporting is set up only in those three processes, and the feature
 * services start only in the Accessibility process.
 */
package com.dravavel.apphypnotist;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.dravavel.apphypnotist.apprecommend.AppRecomService;
import com.dravavel.apphypnotist.common.report.ReportManager;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.keepalive.KAJobService;
import com.dravavel.apphypnotist.keepalive.KeepAliveHelper;
import com.dravavel.apphypnotist.keepalive.KeepAliveReceiverOne;
import com.dravavel.apphypnotist.keepalive.KeepAliveReceiverTwo;
import com.dravavel.apphypnotist.keepalive.KeepAliveStarterService;
import com.dravavel.apphypnotist.keepalive.KeepAliveIdleService;
import com.dravavel.apphypnotist.magicshut.MagicShutService;
import com.dravavel.apphypnotist.magicshut.MagicShutSwitch;
import com.dravavel.apphypnotist.mobiledata.MobileDataService;
import com.dravavel.apphypnotist.mobiledata.MobileDataState;
import com.dravavel.apphypnotist.pocketshut.PocketShutService;
import com.dravavel.apphypnotist.pocketshut.PocketShutManager2;
import com.dravavel.apphypnotist.common.report.facebookreport.FacebookReport;
import com.dravavel.apphypnotist.common.report.CrashReporter;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.logic.DataMonitorService;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.yiraga.libaccessibility.util.AccessibilityLog;
import com.yirga.shutapp.R;

public class SleepApplication extends Application {

    private DaemonClient daemon;
    /**
     * Cached install time; 0 means not yet read, so a stored value of 0 is re-read on every call.
     */
    private int installTime = 0;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // From Lollipop on no daemon is created; startServices schedules KAJobService for those
        // versions instead.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
        {
            daemon = new DaemonClient( buildDaemonConfig() );
            daemon.onAttachBaseContext( context );
        }
    }

    @Override
    public void onCreate() {
        LogHelper.info("SleepApplication", "OnCreate Enter, Model: " + Build.MODEL + " Device: " + Build.DEVICE);
        super.onCreate();
        AppContext.getInstance().init(this);
        String procName = AppContext.getInstance().getProcessName();

        //open facebook report
        FacebookReport.getInstance( this ).initialize();

        // Runs in every process before the name check, including the ones that return early.
        FacebookReport.getInstance( this ).notifyAppActive();

        // Process names are compared ignoring case; the main process carries the package name
        // itself.
        if ("com.yirga.shutapp".equalsIgnoreCase(procName)) {

            ReportManager.getInstance().init(255);

            AppContext.getInstance().initMainProcess();
            AccessibilityLog.info("SleepApplication",
                    "whitelist_shutapp_successed: " + AppSettings.getBoolean(this, "key_whitelist_shutapp_successed"));
            // The whitelist is requested only when the resource flag enables it, no success was
            // recorded yet, and canRequestWhitelist returns true.
            if (getResources().getBoolean(R.bool.whitelist_shutapp) && !AppSettings.getBoolean(this, "key_whitelist_shutapp_successed")) {
                boolean hasInstalled = KeepAliveHelper.canRequestWhitelist(this, false);
                if (hasInstalled) {
                    KeepAliveHelper.requestWhitelist(this);
                }
            }
        } else if ("com.yirga.shutapp.Addons".equalsIgnoreCase(procName)) {

            ReportManager.getInstance().init(255);
            AppDataManager.getInstance().init(this);
            DataMonitorService.start(this);
        } else if ("com.yirga.shutapp.Accessibility".equalsIgnoreCase(procName)) {

            ReportManager.getInstance().init(255);
            startServices();
        } else {
            LogHelper.info("SleepApplication", "OnCreate Leave unknown process");
            // Unknown processes, such as the Daemon process, also skip the crash-reporter setup
            // below.
            return;
        }

        LogHelper.info("SleepApplication", "OnCreate 2");
        try {
            // Any exception from crash-reporter setup is swallowed, so process startup still
            // completes.
            CrashReporter.getInstance().init(this);
        } catch (Exception e) {
            // Ignore this exception
        }
        LogHelper.info("SleepApplication", "OnCreate Leave");
    }

    private void startServices(){
        //for Android 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs only on Lollipop and later, the versions for which attachBaseContext creates no
            // daemon.
            KAJobService.start(this);
        }

        // Each feature service starts only when its switch or readiness check passes;
        // AppRecomService below always starts.
        if (MagicShutSwitch.isEnabled(this)) {
            LogHelper.debug("SleepApplication", "MagicShut is enabled, start MagicShutService");
            MagicShutService.start(getApplicationContext());
        }

        if (PocketShutManager2.isReady(getApplicationContext())) {
            LogHelper.debug("SleepApplication", "PocketShut is ready, start PocketShutService");
            PocketShutService.start(getApplicationContext());
        }

        if (MobileDataState.isOpen(this)) {
            LogHelper.debug("SleepApplication", "MobileData is enabled, start MobileDataService");
            MobileDataService.start(getApplicationContext());
        }
        LogHelper.info("SleepApplication", "start AppRecomService");
        AppRecomService.startRecomService(this);
    }

    /**
     * Reads the stored installTime setting lazily, defaulting to 0 when it was never saved.
     */
    public int getInstallTime(){
        if(installTime == 0){
            installTime = AppSettings.getInt2(this, "installTime", 0);
        }
        return installTime;
    }

    /**
     * Each entry names a process, the service that runs in it and a receiver; the client receives
     * the Addons entry first and the Daemon entry second.
     */
    private DaemonConfigurations buildDaemonConfig() {

        // process name, service class, receiver class
        DaemonConfigurations.DaemonConfiguration addonsConfig = new DaemonConfigurations.DaemonConfiguration(
                "com.yirga.shutapp.Addons",
                KeepAliveStarterService.class.getCanonicalName(),
                KeepAliveReceiverOne.class.getCanonicalName()
                );
        DaemonConfigurations.DaemonConfiguration daemonConfig = new DaemonConfigurations.DaemonConfiguration(
                "com.yirga.shutapp.Daemon",
                KeepAliveIdleService.class.getCanonicalName(),
                KeepAliveReceiverTwo.class.getCanonicalName()
        );
        return new DaemonConfigurations( addonsConfig, daemonConfig );
    }
}
