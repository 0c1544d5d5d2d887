/*
 * Receives the bind callbacks for a FacebookReport. On connect it writes the converted remote
 * interface into the owner's reportService field, and on disconnect it clears it, so the owner's
 * null checks follow the connection state.
 */
package com.dravavel.apphypnotist.common.report.facebookreport;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dravavel.apphypnotist.common.report.IFacebookReportService;
import com.dravavel.apphypnotist.common.util.LogHelper;

class ReportServiceConnection implements ServiceConnection {
    final FacebookReport owner;

    ReportServiceConnection(FacebookReport owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogHelper.logInfo(FacebookReport.TAG, "facebook report service is connected");
        // asInterface turns the raw binder into the typed proxy that the owner's methods call.
        owner.reportService = IFacebookReportService.FacebookReportStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogHelper.logInfo(FacebookReport.TAG,"facebook report service is disconnected");
        owner.reportService = null;
    }
}
