/*
 * Card wrapping a Batmobi native ad, typed 0x020002 by both constructors, which is the code
 * AdsManager checks for. The no-argument form leaves the ad null, and collectCards skips such a
 * card.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.batmobi.BatNativeAd;

public class BatmobiCard extends Card {
    private int type;

    public BatNativeAd getNativeAd() {
        return nativeAd;
    }

    private BatNativeAd nativeAd;

    public BatmobiCard() {
        setType(0x020002);
    }

    public BatmobiCard(BatNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        setType(0x020002);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
