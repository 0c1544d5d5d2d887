/*
 * Owns the one AppEventsLogger of this service and exposes it through a binder stub. Each bind
 * gets a new stub whose calls go to that logger, or to AppEventsLogger.activateApp.
 */
package com.dravavel.apphypnotist.common.report.facebookreport;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dravavel.apphypnotist.common.report.IFacebookReportService;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.facebook.appevents.AppEventsLogger;

/**
 * Sends the app's Facebook events from one process; FacebookReport binds it from every process.
 */
public class FaceBookReportService extends Service {
    private AppEventsLogger logger;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onBind, so the stub's calls always find the logger set.
        logger = AppEventsLogger.newLogger(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogHelper.logInfo(FacebookReport.TAG, "onBind " + intent);
        // A new stub on each bind; every stub shares the service's logger.
        return new IFacebookReportService.FacebookReportStub() {
            @Override
            public void flush() {
                logger.flush();
            }

            @Override
            public void activateApp() {
                AppEventsLogger.activateApp(getApplicationContext());
            }

            @Override
            public void reportKey(String key) {
                logger.logEvent(key);
            }
        };
    }
}
