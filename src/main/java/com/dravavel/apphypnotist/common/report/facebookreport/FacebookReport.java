/*
 * Wraps a bound remote report service behind a process-wide singleton. Construction binds the
 * service with auto-create. ReportServiceConnection then fills or clears the shared reportService
 * field as the binding comes and goes. Until that callback has run, and again after a disconnect,
 * every reporting call returns at once, so events sent early are dropped rather than queued.
 * Remote failures are printed and not rethrown.
 */
package com.dravavel.apphypnotist.common.report.facebookreport;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.dravavel.apphypnotist.common.report.IFacebookReportService;
import com.dravavel.apphypnotist.common.util.LogHelper;

public class FacebookReport {
    private static FacebookReport instance = null;
    static String TAG = "FaceBookReport";
    /**
     * Written only by ReportServiceConnection. It is null before binding completes and after a
     * disconnect, which is why every public method checks it first.
     */
    IFacebookReportService reportService;
    private ServiceConnection connection = new ReportServiceConnection(this);

    public FacebookReport(Context context) {
        bindReportService(context);
    }

    /**
     * Synchronized so two first callers can't each bind a connection. Only the context from the
     * first call is used for binding; contexts passed later are ignored.
     */
    public static synchronized FacebookReport getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookReport(context);
        }
        return instance;
    }


    private void bindReportService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FaceBookReportService.class);
        intent.setAction("com.example.shutapp.Addons.action.FACEBOOKREPORT");
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Asks the service to flush. Nothing happens if the service has not connected yet.
     */
    public void initialize() {
        if (reportService == null) return;
        try {
            LogHelper.logInfo(TAG, "facebook initialize");
            reportService.flush();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifyAppActive() {
        if (reportService == null) return;
        try {
            LogHelper.logInfo(TAG, "facebook appactive");
            reportService.activateApp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the key as one report, with the same silent drop while unconnected.
     */
    public void logEvent(String key) {
        if (reportService == null) return;
        try {
            LogHelper.logInfo(TAG, "facebook logevent");
            reportService.reportKey(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }
}
