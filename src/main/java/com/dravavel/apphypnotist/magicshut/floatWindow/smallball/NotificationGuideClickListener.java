/*
 * Handles a tap on the guide card: reports the event, removes the guide window and opens
 * NotificationGuideActivity.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.content.Intent;
import android.view.View;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.magicshut.NotificationGuideActivity;

final class NotificationGuideClickListener implements View.OnClickListener {
    final NotificationGuideWindow owner;

    NotificationGuideClickListener(NotificationGuideWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ReportUtil.reportKey("nf_guide_open_from_ball");
        this.owner.destroySelf();
        Intent intent = new Intent(this.owner.getContext(), NotificationGuideActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.getContext().startActivity(intent);
    }
}
