/*
 * Receives the timeout broadcast sent by SleepAccessibilityImp's TimeOutTask, reports which step
 * of the force-stop flow timed out, and hands control back through the owner's killFailed.
 */
package com.dravavel.apphypnotist.accessibilityservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;

class TimeOutReceiver extends BroadcastReceiver {

    /**
     * Same tag as the owner, so its log lines appear alongside the owner's.
     */
    private static final String TAG = "SleepAccessibilityImp";

    final SleepAccessibilityImp owner;
    TimeOutReceiver(SleepAccessibilityImp owner){
        this.owner = owner;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.logInfo(TAG, "onReceive Enter");

        // Intents with any other action are ignored.
        if (SleepAccessibilityImp.KILL_TIME_OUT_ACTION.equals(intent.getAction())) {
            LogHelper.logVerbose(TAG, "onReceive kill time out at state: "
                    + owner.killState);
            // 发送关闭失败，如果是打开设置的Activity超时，则是打开设置的Activity失败
            switch (owner.killState) {

                case WAITING_SETTING_WINDOW_SHOW:
                    ReportUtil.reportKey("shutTimeoutWaitingSettingShow");
                    // 超时时间延长
                    owner.timeOutMs = 2 * owner.timeOutMs;
                    break;

                case WAITTING_ALERT_DIAG_SHOW:
                    ReportUtil
                            .reportKey("shutTimeoutWaitingAlertShow");
                    break;
                case WAITTING_ALERT_DIAG_DISMISS:
                    ReportUtil
                            .reportKey("shutTimeoutWaitingAlertDismiss");
                    break;
                default:
                    break;
            }
            // Runs for every state, including those with no report, so each timeout resets to
            // waiting for settings and rearms the wait.
            owner.killFailed();


        }
        LogHelper.logInfo(TAG, "onReceive Leave");
    }
}
