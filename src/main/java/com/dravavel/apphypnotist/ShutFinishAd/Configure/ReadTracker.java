package com.dravavel.apphypnotist.ShutFinishAd.Configure;

import android.content.Context;
import android.util.Log;

import com.dravavel.apphypnotist.ShutFinishAd.Configure.object.CafeReader;
import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.TextAdCard;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.PackageUtil;
import com.dravavel.apphypnotist.database.RealmHelper;
import com.yirga.shutapp.R;

import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Decides whether a card is already done. Two types use an outside condition, one text type uses
 * visited URLs, and all others use the highest card id stored per type in AppSettings.
 */
public class ReadTracker {

    public static boolean isCardRead(Context context, Card model) {
        boolean isRead;
        if (isCardSatisfied(context, model)) {
            isRead = true;
        } else {
            // The cast holds for cards built by ConfigReader.toAdCard, which creates a TextAdCard
            // for this code.
            if (model.getType() == 131076) {
                isRead = isCafeVisited(context,  (TextAdCard) model);
            } else {
                String key = buildPrefKey(model.getType());
                isRead = isReadById(context, key, model.getCardId());
            }
        }
        return isRead;
    }

    /**
     * Overwrites the stored id. Marking a lower id after a higher one therefore makes the higher
     * one unread again.
     */
    public static void markCardRead(Context context, Card model) {
        if (model.getType() == 131076) {
            saveCafeVisit(context, (TextAdCard) model);
        } else {
            String key = buildPrefKey(model.getType());
            Log.d("ReadLogger", "setRead(), key: " + key);
            AppSettings.putInt(context, key, model.getCardId());
        }
    }

    /**
     * A card counts as read when the stored id is at least its id, so marking id 7 also covers ids
     * 0 to 6 of the same type. With no stored value -1 is used, so no id of 0 or above counts as
     * read.
     */
    private static boolean isReadById(Context context, String key, int id) {
        int readId = AppSettings.getInt2(context, key, -1);
        boolean isRead = readId >= id ? true : false;
        Log.d("ReadLogger", "isRead(), key: " + key + " :" + isRead + " lastId: " + readId + " id: " + id);
        return isRead;
    }

    /**
     * For these two types the card counts as read once the condition holds, whatever id was
     * stored. Every other type returns false here.
     */
    private static boolean isCardSatisfied(Context context, Card model) {
        boolean isRead = false;
        switch (model.getType()) {
            case 65537:
                isRead = isWhitelistUsed(context);
                break;
            case 65538:
                isRead = PackageUtil.isPackageInstalled(context, context.getResources().getString(R.string.doze_package));
                break;
        }

        Log.d("ReadLogger", "isConsiderRead, model: " + model + " ret: " + isRead);
        return isRead;
    }

    /**
     * Builds one key per type. For example, type 255 gives "SHUT_FINISH_AD_ff".
     */
    private static String buildPrefKey(int type) {
        return "SHUT_FINISH_AD_" + Integer.toHexString(type);
    }

    public static void markWhitelistUsed(Context context) {
        AppSettings.putBoolean(context, "haveUsedWhitelist", true);
    }

    public static boolean isWhitelistUsed(Context context) {
        return AppSettings.getBoolean(context, "haveUsedWhitelist");
    }

    /**
     * Matches on the exact URL string. The card id plays no part.
     */
    private static boolean isCafeVisited(Context context, TextAdCard textAdCard) {
        LogHelper.logInfo("ReadLogger", "");

        boolean isVisit = false;
        ArrayList<CafeReader> cafeReaders = loadCafeReaders(context);
        for (CafeReader visitor : cafeReaders) {
            if (visitor.realmGet$cafeUrl().equals(textAdCard.getUrl())) {
                isVisit = true;
                break;
            }
        }

        return isVisit;
    }

    /**
     * Adds a new row on every call, so the same URL can be stored more than once. isCafeVisited
     * stops at the first match.
     */
    private static void saveCafeVisit(Context context, TextAdCard card) {
        RealmHelper helper = new RealmHelper(context, "shut_finish_ad_realm");
        CafeReader reader = new CafeReader();
        reader.realmSet$cafeUrl(card.getUrl());
        helper.saveObject(reader);
        helper.close();
    }

    private static ArrayList<CafeReader> loadCafeReaders(Context context) {
        RealmHelper helper = new RealmHelper(context, "shut_finish_ad_realm");
        RealmResults<CafeReader> values = helper.queryAll(CafeReader.class);
        ArrayList<CafeReader> readers = (ArrayList<CafeReader>) helper.getRealm().copyFromRealm(values);
        helper.close();
        return readers;
    }
}
