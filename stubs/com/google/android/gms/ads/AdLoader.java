// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only the members the app calls.
// Without an ad handed in by fill(), loadAd answers with the no-fill error, as the service does when it has no ad.
// fill() (a test's own call) hands the next loadAd an app-install or content ad with the given texts, image and
// click target.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private static boolean nextAppInstall;
    private static String[] nextAd;

    /** Hands the next loadAd an ad: headline, body, call to action, image URI, click target URL. */
    public static void fill(boolean appInstall, String headline, String body, String callToAction,
                            String imageUri, String targetUrl) {
        nextAppInstall = appInstall;
        nextAd = new String[]{headline, body, callToAction, imageUri, targetUrl};
    }

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Answers later on the main thread, like the service. */
    public void loadAd(AdRequest request) {
        final String[] served = nextAd;
        final boolean appInstall = nextAppInstall;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (served != null && appInstall && builder.appInstallListener != null) {
                    builder.appInstallListener.onAppInstallAdLoaded(
                            new NativeAppInstallAd(builder.context, builder.adListener, served));
                } else if (served != null && !appInstall && builder.contentListener != null) {
                    builder.contentListener.onContentAdLoaded(
                            new NativeContentAd(builder.context, builder.adListener, served));
                } else if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                if (builder.adListener != null) {
                    builder.adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        final Context context;
        NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        NativeContentAd.OnContentAdLoadedListener contentListener;
        AdListener adListener;

        /**
         * The ad unit ID is ignored; the SDK requests ads for that unit, while here they come only
         * from fill().
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped; in the SDK they set things such as image handling and AdChoices
         * placement.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
