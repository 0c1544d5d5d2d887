/*
 * A service that does nothing but stay alive. START_STICKY asks the system to recreate it after
 * its process is killed, and it refuses every bind by returning null.
 */
package com.dravavel.apphypnotist.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The daemon's assistant service (process com.yirga.shutapp.Daemon): it only keeps its process
 * running, which watches the persistent one.
 */
public class KeepAliveIdleService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
