/*
 * Every onStartCommand calls KeepAliveHelper.pullUp. That includes the system's restart of this
 * sticky service after its process dies, so AppRecomService is started again each time.
 */
package com.dravavel.apphypnotist.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The daemon's persistent service (process com.yirga.shutapp.Addons): each start brings the app's
 * services back.
 */
public class KeepAliveStarterService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KeepAliveHelper.pullUp(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
