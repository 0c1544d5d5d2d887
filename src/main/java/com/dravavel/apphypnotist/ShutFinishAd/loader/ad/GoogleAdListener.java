/*
 * General listener for a GoogleAdSource request. When loading fails, it clears the source's stored
 * success flag and its in-memory loaded flag; when the ad is opened, it reports a click. A
 * successful load is only logged here, because the format listeners set the source's state.
 */
package com.dravavel.apphypnotist.ShutFinishAd.loader.ad;

import android.util.Log;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.google.android.gms.ads.AdListener;

class GoogleAdListener extends AdListener {
    final GoogleAdSource source;

    GoogleAdListener(GoogleAdSource source) {
        this.source = source;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.i("GoogleAdManager", "failed---" + errorCode);
        AppSettings.putBoolean(source.context, GoogleAdSource.loadSuccessKey, false);
        source.loaded = false;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        ReportUtil.reportKey("shutFinishAd_googlead_click");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.i("GoogleAdManager", "success");

    }


}
