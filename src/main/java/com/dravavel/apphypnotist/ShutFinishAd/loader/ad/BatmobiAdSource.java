/*
 * Ad source for a single Batmobi native ad, loaded only when MobileDataSwitcher reports that it is
 * enabled. load initialises the SDK and requests one 1200x627 native ad, with this object as the
 * listener. onAdLoadFinish stores the ad and sets an availability flag in AppSettings, which
 * isAvailable and getCard read. Impressions and clicks are reported through ReportUtil.
 */
package com.dravavel.apphypnotist.ShutFinishAd.loader.ad;

import android.content.Context;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.BatmobiCard;
import com.dravavel.apphypnotist.ShutFinishAd.loader.AdSource;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.MobileDataSwitcher;
import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdConfig;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;

public class BatmobiAdSource implements AdSource, IAdListener {
    private Context context;
    /**
     * Set only by onAdLoadFinish, and reset to null at each enabled load.
     */
    private BatNativeAd loadedAd;

    public BatmobiAdSource() {
        context = AppContext.getInstance().getContext();
        loadedAd = null;
    }

    /**
     * Does nothing when the switcher is off; load calls it before every request.
     */
    public void initSdk(Context ctx) {
        if (MobileDataSwitcher.isEnabled(ctx)) {
            BatAdConfig config = new BatAdConfig();
            config.setCreatives("1200x627");
            BatmobiLib.init(ctx, "YOUR_BATMOBI_APP_KEY", config);
        }
    }


    @Override
    public void load() {
        Context ctx = AppContext.getInstance().getContext();
        initSdk(ctx);
        // When the switcher is off, nothing is requested and the flag keeps whatever value
        // AppSettings already holds, possibly true from an earlier load.
        if (MobileDataSwitcher.isEnabled(ctx)) {
            LogHelper.logInfo("BatMobiManager", "loadNativeAds Enter");
            loadedAd = null;
            // Cleared before the request, so isAvailable stays false until the success callback
            // sets it again.
            AppSettings.putBoolean(context,"ADS_BATMOBI_AVAILIABLE",false);
            BatAdBuild.Builder builder = new BatAdBuild.Builder(ctx, "YOUR_BATMOBI_PLACEMENT_ID", BatAdType.NATIVE.getType(), this);
            builder.setCreatives("1200x627");
            // Asks for exactly one ad; collectCards in AdsManager checks only the first entry of
            // the returned list.
            builder.setAdsNum(1);
            BatmobiLib.load(builder.build());
            LogHelper.logInfo("BatMobiManager", "loadNativeAds Leave");
        }
    }

    @Override
    public Card getCard() {
        // Availability comes from the AppSettings flag, not from loadedAd, so the wrapped ad can
        // be null; collectCards drops a Batmobi card whose ad is null.
        return !isAvailable() ? null : new BatmobiCard(loadedAd);
    }

    @Override
    public boolean isAvailable() {
        return AppSettings.getBoolean(context, "ADS_BATMOBI_AVAILIABLE", false);
    }


    @Override
    public void onAdLoadFinish(Object o) {
        LogHelper.logInfo("BatMobiManager", "onAdLoadFinish");
        // Results of any other type are ignored and leave availability unchanged.
        if (o != null && o instanceof BatNativeAd) {
            loadedAd = (BatNativeAd) o;
            AppSettings.putBoolean(context, "ADS_BATMOBI_AVAILIABLE", true);
        }
    }

    @Override
    public void onAdError(AdError adError) {
        // Errors are only logged; availability stays false, as load left it.
        LogHelper.logInfo("BatMobiManager", "onAdError=" + adError.getMsg());
    }

    @Override
    public void onAdShowed() {
        LogHelper.logInfo("BatMobiManager", "onAdShowed");
        ReportUtil.reportKey("shutFinishAd_batmobi_impression");
    }

    @Override
    public void onAdClosed() {
        LogHelper.logInfo("BatMobiManager", "onAdClosed");
    }

    @Override
    public void onAdClicked() {
        ReportUtil.reportKey("shutFinishAd_batmobi_click");
        LogHelper.logInfo("BatMobiManager", "onAdClicked");
    }
}
