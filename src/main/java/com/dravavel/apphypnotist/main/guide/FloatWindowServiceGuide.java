/*
 * Unbound service whose start command, when it carries the window-1 extra, schedules a
 * DelayedShowTask 200 ms later; on destroy it reports itself to FloatWindowManager. The static
 * start and stop methods wrap startService and stopService.
 */
package com.dravavel.apphypnotist.main.guide;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.manager.FloatWindowManager;

public class FloatWindowServiceGuide extends Service {
    public static String TAG = FloatWindowServiceGuide.class.getSimpleName();

    public static String EXTRA_KEY = "open_floatwindow";
    public static String VALUE_WINDOW_1 = "FloatWindowView_1";
    public static String VALUE_WINDOW_2 = "FloatWindowView_2";

    public static void start(Context ctx) {
        Intent i = new Intent(ctx, FloatWindowServiceGuide.class);
        i.putExtra(EXTRA_KEY, VALUE_WINDOW_1);
        ctx.startService(i);
    }
    
    public static void stop(Context ctx) {
        ctx.stopService(new Intent(ctx, FloatWindowServiceGuide.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.logInfo(TAG, "onStartCommand Enter intent=" + intent);
        String extra = null;
        // START_STICKY restarts deliver a null intent, so no task is scheduled then.
        if(intent != null) {
            extra = intent.getStringExtra(EXTRA_KEY);
        }
        if(extra != null && extra.equals(VALUE_WINDOW_1)) {
            // The no-argument Handler uses the main thread's looper, where onStartCommand runs;
            // each start with the extra posts one more task.
            new Handler().postDelayed(new DelayedShowTask(this), 200);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogHelper.logInfo(TAG, "onDestroy Enter");
        FloatWindowManager.onGuideServiceDestroyed(this);
        super.onDestroy();
    }
}
