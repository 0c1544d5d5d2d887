/*
 * Content-ad counterpart of the app-install listener: it stores the ad on the GoogleAdSource with
 * isAppInstall false, sets loaded, and marks success in AppSettings so isAvailable reports true.
 */
package com.dravavel.apphypnotist.ShutFinishAd.loader.ad;

import android.util.Log;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.google.android.gms.ads.formats.NativeContentAd;

class GoogleContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
    final GoogleAdSource source;

    GoogleContentAdListener(GoogleAdSource source) {
        this.source = source;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {
        Log.i("GoogleAdManager", ad.getBody() + "--2");
        AppSettings.putBoolean(source.context, GoogleAdSource.loadSuccessKey, true);
        source.nativeAd = ad;
        source.isAppInstall = false;
        source.loaded = true;
    }
}
