/*
 * Receives an app-install ad for a GoogleAdSource: it marks success in AppSettings and stores the
 * ad with isAppInstall and loaded both true, so getCard can build a GoogleCard from it.
 */
package com.dravavel.apphypnotist.ShutFinishAd.loader.ad;

import android.util.Log;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

class GoogleAppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final GoogleAdSource source;

    GoogleAppInstallAdListener(GoogleAdSource source) {
        this.source = source;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        Log.i("GoogleAdManager", ad.getBody() + "--1");
        AppSettings.putBoolean(source.context, GoogleAdSource.loadSuccessKey, true);
        source.nativeAd = ad;
        source.isAppInstall = true;
        source.loaded = true;
    }
}
