/*
 * Reads and toggles mobile data and reports network state. setEnabled and isEnabled reach the
 * ConnectivityManager's private mService field by reflection and call a hidden set or get
 * MobileDataEnabled method on it. Every reflective failure is logged and swallowed, so setEnabled
 * may silently do nothing and isEnabled then returns false. The other methods use public
 * ConnectivityManager calls. The wifi and mobile checks scan all networks on M and later and query
 * by legacy type below it. isNetworkConnected looks only at the active network.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MobileDataSwitcher {


    public static void setEnabled(Context context, boolean enabled) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // Class.forName on the runtime class name returns that same class. getDeclaredField
            // then searches only that class, not its superclasses.
            Class<?> connectmanagerClass = Class.forName(connectivityManager.getClass().getName());
            Field iConnectivityManagerField = connectmanagerClass.getDeclaredField("mService");

            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(connectivityManager);

            Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            // Boolean.TYPE selects the overload that takes a primitive boolean.
            Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

            setMobileDataEnabledMethod.setAccessible(true);

            // Errors thrown inside the target method arrive as InvocationTargetException and are
            // only logged, so the caller is not told the switch failed.
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);

        } catch (ClassNotFoundException e) {
            LogHelper.logDebug("ConnectivityHelper", "ClassNotFoundException");
        } catch (NoSuchFieldException e) {
            LogHelper.logDebug("ConnectivityHelper", "NoSuchFieldException");
        } catch (IllegalArgumentException e) {
            LogHelper.logDebug("ConnectivityHelper", "IllegalArgumentException");
        } catch (IllegalAccessException e) {
            LogHelper.logDebug("ConnectivityHelper", "IllegalAccessException");
        } catch (NoSuchMethodException e) {
            LogHelper.logDebug("ConnectivityHelper", "NoSuchMethodException");
        } catch (InvocationTargetException e) {
            LogHelper.logDebug("ConnectivityHelper", "InvocationTargetException");
        } finally {
        }
    }

    public static boolean isEnabled(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            Class<?> connectmanagerClass = Class.forName(connectivityManager.getClass().getName());
            Field iConnectivityManagerField = connectmanagerClass.getDeclaredField("mService");

            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(connectivityManager);

            Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            // Same reflective path as setEnabled, but for the no-argument getter.
            Method getMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");

            getMobileDataEnabledMethod.setAccessible(true);

           // Unboxes the result. Reached only when every reflective step succeeded.
           return (Boolean)getMobileDataEnabledMethod.invoke(iConnectivityManager);

        } catch (ClassNotFoundException e) {
            LogHelper.logDebug("ConnectivityHelper", "ClassNotFoundException");
        } catch (NoSuchFieldException e) {
            LogHelper.logDebug("ConnectivityHelper", "NoSuchFieldException");
        } catch (IllegalArgumentException e) {
            LogHelper.logDebug("ConnectivityHelper", "IllegalArgumentException");
        } catch (IllegalAccessException e) {
            LogHelper.logDebug("ConnectivityHelper", "IllegalAccessException");
        } catch (NoSuchMethodException e) {
            LogHelper.logDebug("ConnectivityHelper", "NoSuchMethodException");
        } catch (InvocationTargetException e) {
            LogHelper.logDebug("ConnectivityHelper", "InvocationTargetException");
        } finally {
        }

        // Returned both when data is off and when reflection failed, so callers cannot tell these
        // cases apart.
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        // On M and later every known network is examined. One connected wifi network sets true,
        // and later entries cannot reset it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // If the android version equal to M or greater than M
            Network[] allNetworks = cm.getAllNetworks();
            for (Network network : allNetworks) {
                networkInfo = cm.getNetworkInfo(network);

                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    if (networkInfo.isConnected())
                        connected = true;
            }
        } else {
            // Older releases query the wifi network directly by type. A null info means no such
            // network and leaves false.
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (networkInfo != null) {
                connected = networkInfo.isConnected();
            }
        }

        return connected;

    }

    public static boolean isMobileDataConnected(Context context) {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        // Same scan as isWifiConnected, but for mobile networks. A device with both wifi and
        // mobile connected reports true here as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // If the android version equal to M or greater than M
            Network[] allNetworks = cm.getAllNetworks();
            for (Network network : allNetworks) {
                networkInfo = cm.getNetworkInfo(network);

                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    if (networkInfo.isConnected())
                        connected = true;
            }
        } else {
            // Legacy lookup by type. Null info leaves the result false.
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                connected = networkInfo.isConnected();
            }
        }
        return connected;


    }

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the default network counts. A null result means there is none, so this returns
        // false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


}
