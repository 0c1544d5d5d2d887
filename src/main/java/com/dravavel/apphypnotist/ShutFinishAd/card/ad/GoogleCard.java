/*
 * Card wrapping a Google native ad with type 0x020005, set by both constructors. The no-argument
 * form leaves the ad null and appInstall false.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.google.android.gms.ads.formats.NativeAd;

public class GoogleCard extends Card {
    private int type;

    /**
     * Public and mutable. GoogleAdSource's listeners set it true for a NativeAppInstallAd and
     * false for a NativeContentAd.
     */
    public boolean appInstall;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    private NativeAd nativeAd;

    public GoogleCard() {
        setType(0x020005);
    }

    public GoogleCard(boolean appInstall, NativeAd nativeAd) {
        setType(0x020005);
        this.appInstall = appInstall;
        this.nativeAd = nativeAd;

    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
