/*
 * Ad source for a Facebook native ad that counts as usable only once its cover image is present.
 * load creates a new NativeAd with this object as listener, starts loading with image caching, and
 * resets both an in-memory loaded flag and a success flag in AppSettings. onAdLoaded sets both
 * flags when the callback is for the current ad and that ad has a cover image. getCard reads the
 * in-memory flag, isAvailable reads the stored one, and clicks are reported only after a card has
 * been handed out.
 */
package com.dravavel.apphypnotist.ShutFinishAd.loader.ad;

import android.content.Context;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.FacebookCard;
import com.dravavel.apphypnotist.ShutFinishAd.loader.AdSource;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.EnumSet;

public class FacebookAdSource implements AdSource, AdListener {

    private static String placementId = "YOUR_FACEBOOK_PLACEMENT_ID";
    private static int retryLimit = 5;
    private static String loadSuccessKey = "isloadfbadsuccess";


    private NativeAd nativeAd;
    private Context context;
    private boolean loaded;
    /**
     * Last card returned by getCard; while it is null, clicks are logged but not reported.
     */
    private Card card;


    public FacebookAdSource() {
        context = AppContext.getInstance().getContext();
    }


    @Override
    public void load() {
        nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(this);
        nativeAd.loadAd(EnumSet.of(NativeAd.MediaCacheFlag.IMAGE));
        LogHelper.logInfo("FBAdManager", "start to down load ad");
        // Both flags start false for each load, so an earlier ad is not reported ready while the
        // new one loads.
        AppSettings.putBoolean(context, loadSuccessKey, false);
        loaded = false;

    }

    @Override
    public Card getCard() {
        if (!loaded) return null;
        // Builds a new FacebookCard on every call, replacing the stored card.
        card = new FacebookCard(nativeAd);
        return card;
    }

    @Override
    public boolean isAvailable() {
        return AppSettings.getBoolean(context, loadSuccessKey);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        LogHelper.logInfo("FBAdManager", "error is + " + error + "errcode" + error.getErrorCode() + "errmessage" + error.getErrorMessage());
        // Clears only the in-memory flag; load has already set the stored flag to false.
        loaded = false;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A callback for an ad other than the current one, such as one replaced by a later load,
        // is only reported and changes no state.
        if (ad != nativeAd) {
            ReportUtil.reportKey("fbad_downloadsucced_noimpression_delay");
        } else {
            LogHelper.logInfo("FBAdManager", "ad callback successful");
            // A loaded ad without a cover image counts as a failure and clears both flags.
            if (nativeAd != null && nativeAd.getAdCoverImage() != null) {
                loaded = true;
                LogHelper.logInfo("FBAdManager", "native ad image url " + nativeAd.getAdCoverImage().getUrl());
                LogHelper.logInfo("FBAdManager", "native ad body" + nativeAd.getAdBody());
                AppSettings.putBoolean(context, loadSuccessKey, true);
            } else {
                loaded = false;
                AppSettings.putBoolean(context, loadSuccessKey, false);
                LogHelper.logInfo("FBAdManager", "native ad is null but success");
            }
        }


    }

    @Override
    public void onAdClicked(Ad ad) {
        LogHelper.logInfo("FBAdManager", "ad clicked");
        if (card != null) {
            ReportUtil.reportKey("shutFinishAd_fbad_click");
            ReportUtil.reportFacebook(context, "shutFinishAd_fbad_click");
        }
    }

}
