/*
 * Holds the process-wide DataReportManager that ReportUtil sends through; init hands it the app
 * context and the hashed device guid.
 */
package com.dravavel.apphypnotist.common.report;

import android.content.Context;

import com.android.yirgalib.dr.DataReportManager;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.DeviceUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;

/**
 * Starts the data reporter of this process. ReportUtil sends through it.
 */
public class ReportManager {
    private static ReportManager instance = null;
    /**
     * Created together with the singleton and shared by every caller in this process.
     */
    final DataReportManager dataReportManager = new DataReportManager();

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * @param reporters the reporters to start; 255 starts all of them
     */
    public void init(int reporters) {
        Context context = AppContext.getInstance().getContext();
        LogHelper.logInfo("ReportManager", "init " + reporters);
        dataReportManager.init(context, DeviceUtil.getHashedGuid());
    }
}
