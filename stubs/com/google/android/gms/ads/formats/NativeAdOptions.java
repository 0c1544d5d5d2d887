// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only the members the app calls.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
