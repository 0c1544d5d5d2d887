/*
 * Handles a click on a notification card: it reports the click key through ReportUtil, then sends
 * the notification's PendingIntent, logging rather than throwing if the send fails.
 */
package com.dravavel.apphypnotist.cardstackview;

import android.app.PendingIntent;
import android.util.Log;
import android.view.View;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.magicshut.NotificationMonitor;

class NotificationClickListener implements View.OnClickListener {
    final CardAdapter adapter;
    /**
     * position is used only in the log line.
     */
    final int position;
    final NotificationMonitor.NotificationInfo info;

    NotificationClickListener(CardAdapter adapter, int position, NotificationMonitor.NotificationInfo info) {
        this.adapter = adapter;
        this.position = position;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Log.d("CardAdapter", "click view " + position);
        ReportUtil.reportKey("nf_click_notificaiton");

        PendingIntent pendingIntent = info.pendingIntent;
        try {
            pendingIntent.send();
            Log.d("CardAdapter", "pendingIntent " + pendingIntent.toString());
        } catch (Exception e) {
            Log.e("CardAdapter", "pendingIntent send error:", e);
        }
    }
}
