/*
 * Handles a notification tap. It logs where the tap came from and reports the click key, plus the
 * notification id when there is one. It then opens a store listing in a new task.
 */
package com.dravavel.apphypnotist.common.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;

/**
 * A tap on the default shopping notification: reported like the other shopping notifications,
 * then the store page of the Worth shopping app opens.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.logInfo("NotificationBroadcastReceiver", "from " + intent.getStringExtra("from"));
        ReportUtil.reportKey("ac_key_shopping_notify_clicked");
        String id = intent.getStringExtra("id");
        // The id is optional; without it only the bare key is reported.
        if (id != null) {
            ReportUtil.reportValue("ac_key_shopping_notify_clicked", id);
        }
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.yirgalab.worth"));
        // A receiver's context is not an activity, so the activity must start in a new task.
        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles the market scheme, the same listing is opened as a web page instead.
        if (store.resolveActivity(context.getPackageManager()) == null) {
            store.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.yirgalab.worth"));
        }
        context.startActivity(store);
    }
}
