// Stand-in for the Batmobi ad SDK (an ad service, not rebuilt here): only the members the app calls.
package com.batmobi;

import android.content.Context;

public class BatAdBuild {
    final Context context;
    final IAdListener listener;
    final String creatives;
    final int adsNum;

    private BatAdBuild(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        creatives = builder.creatives;
        adsNum = builder.adsNum;
    }

    public static class Builder {
        private final Context context;
        private final IAdListener listener;
        private String creatives;
        private int adsNum = 1;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCreatives(String creatives) {
            this.creatives = creatives;
            return this;
        }

        public Builder setAdsNum(int adsNum) {
            this.adsNum = adsNum;
            return this;
        }

        public BatAdBuild build() {
            return new BatAdBuild(this);
        }
    }
}
