/*
 * Two static checks with the same structure report whether a network of one type, wifi or mobile,
 * is connected. On API 23 and later they scan every network and return true if any network of the
 * wanted type is connected. On older releases they query that type's NetworkInfo directly.
 */
package com.android.yirgalib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Util class for checking network connectivity.
 */
public class NetworkConnectivity {
    /**
     * @param context
     * @return true: wifi network is connected, or return false
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network[] networks = cm.getAllNetworks();
            for (Network network : networks) {
                // An exception for one network skips only that network, and the scan goes on with
                // the rest.
                try {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            && networkInfo.isConnected()) {
                        // The flag is never reset and the loop has no break, so a single connected
                        // match makes the result true, even with other networks present.
                        isConnected = true;
                    }
                } catch (Exception e) {
                    // pass
                }
            }
        } else {
            // A null NetworkInfo, returned when the device does not support this type, leaves the
            // result false.
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                isConnected = networkInfo.isConnected();
            }
        }

        return isConnected;
    }

    /**
     * @param context
     * @return true: mobile network is connected, or return false
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager mgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network[] networks = mgr.getAllNetworks();
            for (Network network : networks) {
                try {
                    NetworkInfo networkInfo = mgr.getNetworkInfo(network);
                    // Mobile counterpart of the wifi scan, with the same per-network exception
                    // handling and the same any-match rule.
                    if (networkInfo != null &&
                            networkInfo.getType() == ConnectivityManager.TYPE_MOBILE &&
                            networkInfo.isConnected()) {
                        isConnected = true;
                    }
                } catch (Exception e) {
                    // pass
                }
            }
        } else {
            NetworkInfo networkInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                isConnected = networkInfo.isConnected();
            }
        }
        return isConnected;
    }
}
