/*
 * Two keep-alive tools. pullUp restarts AppRecomService with a "from" extra that marks the start
 * as a keep-alive one; both the periodic job and the daemon's service call it. The
 * battery-optimisation helpers build one intent: canRequestWhitelist checks it and
 * requestWhitelist opens it, so callers check first.
 */
package com.dravavel.apphypnotist.keepalive;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.dravavel.apphypnotist.apprecommend.AppRecomService;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;

/**
 * Keeps the app's processes alive: the keep-alive pull-up of the services, and the request to put
 * the app on the system's battery-optimisation whitelist.
 */
public class KeepAliveHelper {
    /**
     * Set to true once the request screen has been started. It records that the user was asked,
     * not what the user answered.
     */
    public static final String KEY_WHITELIST_SUCCESSED = "key_whitelist_shutapp_successed";

    /** Starts the app's services again, marked as a keep-alive start. */
    static void pullUp(Context context) {
        Intent intent = new Intent(context, AppRecomService.class);
        intent.putExtra("from", "keepalive");
        context.startService(intent);
    }

    /**
     * True when the system has the whitelist request screen; unless includeWhitelisted is set,
     * also only when the app is not on the whitelist yet.
     */
    public static boolean canRequestWhitelist(Context context, boolean includeWhitelisted) {
        // The request action and isIgnoringBatteryOptimizations exist only from API 23 (M), so
        // older systems get false before either one is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        // Some systems have no activity for this action. resolveActivity then returns null, and
        // starting the intent would throw.
        if (requestIntent(context).resolveActivity(context.getPackageManager()) == null) return false;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return includeWhitelisted || !pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Opens the system's request to whitelist this app and remembers that it was made. */
    public static void requestWhitelist(Context context) {
        try {
            context.startActivity(requestIntent(context));
            // Written only when startActivity did not throw. A failure leaves the key unchanged
            // and is only logged.
            AppSettings.putBoolean(context, KEY_WHITELIST_SUCCESSED, true);
        } catch (Exception e) {
            LogHelper.logException("KeepAliveHelper", "requestWhitelist", e);
        }
    }

    private static Intent requestIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a context that is not an activity, such as a service, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
