// Stand-in for the Batmobi ad SDK (an ad service, not rebuilt here): only the members the app calls.
// Without an ad handed in by fill(), load answers with a no-fill error, as the service does when it has no ad.
// fill() (a test's own call) hands the next load an ad with the given name, description, icon, image and click target.
package com.batmobi;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BatmobiLib {
    private static String[] nextAd;

    /** Hands the next load an ad: name, description, icon URL, creative image URL, click target URL. */
    public static void fill(String name, String description, String icon, String image, String targetUrl) {
        nextAd = new String[]{name, description, icon, image, targetUrl};
    }

    public static void init(android.content.Context context, String appKey, BatAdConfig config) {
    }

    /** Answers later on the main thread, like the service. */
    public static void load(final BatAdBuild build) {
        final String[] served = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (served == null) {
                    build.listener.onAdError(new AdError("no fill"));
                } else {
                    Ad ad = new Ad(served[0], served[1], served[2], served[3], build.creatives, served[4]);
                    build.listener.onAdLoadFinish(new BatNativeAd(build.context, build.listener,
                            Collections.singletonList(ad)));
                }
            }
        });
    }
}
