/*
 * Sends the user from MagicShutActivity to one of two whitelist screens, chosen by whether the
 * notification listener is enabled for this app.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dravavel.apphypnotist.magicshut.NotificationMonitor;
import com.dravavel.apphypnotist.magicshut.NotificationWhiteListActivity1;
import com.dravavel.apphypnotist.magicshut.NotificationWhiteListActivity2;

class MagicShutWhitelistClickListener implements OnClickListener {
    final MagicShutActivity activity;

    MagicShutWhitelistClickListener(MagicShutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i;
        if (!NotificationMonitor.isNotificationListenerEnabled(activity.getApplicationContext())) {
            i = new Intent(activity, NotificationWhiteListActivity1.class);
            // NO_HISTORY keeps this first screen out of the back stack once the user leaves it, so
            // going back does not land on it again.
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else
            i = new Intent(activity, NotificationWhiteListActivity2.class);

        activity.startActivity(i);
    }
}
