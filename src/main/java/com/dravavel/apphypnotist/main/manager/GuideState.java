/*
 * Each one-time guide has a boolean in AppSettings that starts false. Apart from the Christmas
 * discount flag, these flags are only ever set to true here, so a guide that was shown stays shown
 * across restarts. The visit gate is a plain static boolean, so it lasts only as long as the
 * process and is shared by every caller. Install age and the promotion window come from the
 * package's first install time and the device calendar.
 */
package com.dravavel.apphypnotist.main.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dravavel.apphypnotist.common.util.AppSettings;

import java.util.Calendar;

/**
 * The one-time guides' flags, kept in AppSettings, plus the once-per-visit gate that lets the main
 * screen show at most one guide or dialog until its next onStop.
 */
public class GuideState {
    /**
     * 3 days × 24 h × 60 min × 60 s × 1000 ms = 259,200,000 ms; the L keeps the product in long
     * arithmetic.
     */
    private static final long THREE_DAYS_MS = 3L * 24 * 60 * 60 * 1000;

    /**
     * Process-wide and never saved, so a new process starts with the gate open.
     */
    private static boolean firstRunConsumed = false;

    /** True for the first caller of a visit only; resetFirstRun opens the gate again. */
    public static synchronized boolean consumeFirstRun(Context context) {
        // The check and the set happen under the class lock, so of two callers arriving together
        // exactly one gets true.
        if (firstRunConsumed) {
            return false;
        }
        firstRunConsumed = true;
        return true;
    }

    public static synchronized void resetFirstRun(Context context) {
        firstRunConsumed = false;
    }

    private static boolean isSet(Context context, String key) {
        // Missing keys read as false, so a guide counts as not shown until its mark is written.
        return AppSettings.getBoolean(context, key, false);
    }

    private static void set(Context context, String key) {
        // These marks only write true, and nothing in this class clears their keys.
        AppSettings.putBoolean(context, key, true);
    }

    public static boolean isGuideCup(Context context) {
        return isSet(context, "guide_cup_showed");
    }

    public static void markGuideCup(Context context) {
        set(context, "guide_cup_showed");
    }

    public static boolean isGuideCup2(Context context) {
        return isSet(context, "guide_cup2_showed");
    }

    public static void markGuideCup2(Context context) {
        set(context, "guide_cup2_showed");
    }

    public static boolean isCupEmptyOnce(Context context) {
        return isSet(context, "cup_empty_once");
    }

    public static void markCupEmptyOnce(Context context) {
        set(context, "cup_empty_once");
    }

    public static boolean isGuideActionbarShowed(Context context) {
        return isSet(context, "guide_actionbar_showed");
    }

    public static void markGuideActionbarShowed(Context context) {
        set(context, "guide_actionbar_showed");
    }

    public static boolean isGuideMainShowed(Context context) {
        return isSet(context, "guide_main_showed");
    }

    public static void markGuideMainShowed(Context context) {
        set(context, "guide_main_showed");
    }

    public static boolean isShoppingGuideShown(Context context) {
        return isSet(context, "guide_shopping_showed");
    }

    public static void markShoppingGuide(Context context) {
        set(context, "guide_shopping_showed");
    }

    public static boolean isXmasPocketDiscountGuideShown(Context context) {
        return isSet(context, "guide_xmas_pocket_discount_showed");
    }

    public static void markXmasPocketDiscountGuide(Context context, boolean shown) {
        // Unlike the other marks, this one writes the given value, so the discount guide flag can
        // be cleared and the guide shown again.
        AppSettings.putBoolean(context, "guide_xmas_pocket_discount_showed", shown);
    }

    public static boolean hasShut(Context context) {
        return isSet(context, "has_shut");
    }

    public static void markShut(Context context) {
        set(context, "has_shut");
    }

    public static boolean isGuideWhiteListShowed(Context context) {
        return isSet(context, "guide_white_list_showed");
    }

    public static void markGuideWhiteListShowed(Context context) {
        set(context, "guide_white_list_showed");
    }

    public static boolean isGuideRunningListShowed(Context context) {
        return isSet(context, "guide_running_list_showed");
    }

    public static void markGuideRunningListShowed(Context context) {
        set(context, "guide_running_list_showed");
    }

    public static boolean isGuideMobileDataTimerShowed(Context context) {
        return isSet(context, "guide_mobiledata_timer_showed");
    }

    public static void markGuideMobileDataTimerShowed(Context context) {
        set(context, "guide_mobiledata_timer_showed");
    }

    public static boolean isGuidePickerTips(Context context) {
        return isSet(context, "guide_picker_tips_showed");
    }

    public static void markGuidePickerTips(Context context) {
        set(context, "guide_picker_tips_showed");
    }

    public static boolean isMagicBallGuideShown(Context context) {
        return isSet(context, "guide_magicball_whitelist_showed");
    }

    public static void markMagicBallGuide(Context context) {
        set(context, "guide_magicball_whitelist_showed");
    }

    public static boolean isNotificationGuideShown(Context context) {
        return isSet(context, "guide_notification_showed");
    }

    public static void markNotificationGuide(Context context) {
        set(context, "guide_notification_showed");
    }

    public static void markNotificationBallGuideClick(Context context) {
        set(context, "guide_notification_ball_clicked");
    }

    public static void markOnceOneWindowShown(Context context) {
        set(context, "once_one_window_shown");
    }

    public static boolean isOnceOneWindowShown(Context context) {
        return isSet(context, "once_one_window_shown");
    }

    /** Whether this app was first installed more than three days ago. */
    public static boolean isInstalledOver3Days(Context context) {
        long installed;
        try {
            // firstInstallTime survives app updates, so an update does not reset the age.
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the app counts as not yet three days old.
            return false;
        }
        // The comparison is strict, so exactly three days after install still gives false. It uses
        // the wall clock, so a clock set back before the install time also gives false.
        return System.currentTimeMillis() - installed > THREE_DAYS_MS;
    }

    public static boolean hasInstalledLongEnough(Context context) {
        // Runs the same test as isInstalledOver3Days.
        return isInstalledOver3Days(context);
    }

    /** The Christmas promotion runs from 20 December to 6 January, each year. */
    public static boolean isOutsideXmasPromo() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is why it is compared with the named constants; both
        // fields use the device's default time zone.
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        // The range crosses the year end, so it takes two separate tests. Example: 19 December is
        // outside it, 20 December through 6 January is inside, and 7 January is outside again.
        boolean inPromo = (month == Calendar.DECEMBER && day >= 20)
                || (month == Calendar.JANUARY && day <= 6);
        return !inPromo;
    }
}
