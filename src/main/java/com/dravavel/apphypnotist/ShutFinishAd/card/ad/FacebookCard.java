/*
 * Card wrapping a Facebook native ad with type 0x020001, set by both constructors. The no-argument
 * form leaves the ad null, and setType can later overwrite the code that getType reports.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.facebook.ads.NativeAd;

public class FacebookCard extends Card {
    private int type;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    private NativeAd nativeAd;

    public FacebookCard() {
        setType(0x020001);
    }

    public FacebookCard(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        setType(0x020001);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
