/*
 * Ad source for a Google native ad that can arrive as either an app-install ad or a content ad.
 * load clears the stored success flag and sends one AdLoader request with three listeners that
 * write into this object's package-visible fields. The two format listeners store the ad, its kind
 * and the loaded flag, while the general listener clears the flags on failure. getCard wraps the
 * current ad once loaded is set, and isAvailable reads the stored flag.
 */
package com.dravavel.apphypnotist.ShutFinishAd.loader.ad;

import android.content.Context;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.GoogleCard;
import com.dravavel.apphypnotist.ShutFinishAd.loader.AdSource;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;

public class GoogleAdSource implements AdSource {
    static String loadSuccessKey = "isloadgoogleadsuccess";
    private static String adUnitId = "YOUR_ADMOB_AD_UNIT_ID";
    private Card card;
    Context context;
    NativeAd nativeAd;
    boolean isAppInstall;
    /**
     * load does not reset this flag, so after an earlier success getCard keeps returning the
     * earlier ad while a new request is pending.
     */
    boolean loaded;

    public GoogleAdSource() {
        context = AppContext.getInstance().getContext();
    }

    @Override
    public void load() {
        LogHelper.logInfo("GoogleAdManager", "start to download google ad");
        AppSettings.putBoolean(context, loadSuccessKey, false);
        new AdLoader.Builder(context, adUnitId)
                .forAppInstallAd(new GoogleAppInstallAdListener(this))
                .forContentAd(new GoogleContentAdListener(this))
                .withAdListener(new GoogleAdListener(this))
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build()
                .loadAd(new AdRequest.Builder().build());

    }

    @Override
    public Card getCard() {
        if (!loaded) return null;
        card = new GoogleCard(isAppInstall, nativeAd);
        return card;
    }

    @Override
    public boolean isAvailable() {
        return AppSettings.getBoolean(context, loadSuccessKey);
    }
}
