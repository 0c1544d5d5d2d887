/*
 * Adapts a ready-made TextAdCard to AdSource: loading does nothing, getCard returns the wrapped
 * card, and the source is available whenever that card is non-null.
 */
package com.dravavel.apphypnotist.ShutFinishAd.loader.ad;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.TextAdCard;
import com.dravavel.apphypnotist.ShutFinishAd.loader.AdSource;

public class TextCardSource implements AdSource {

    private final TextAdCard card;

    public TextCardSource(TextAdCard card) {
        this.card = card;
    }

    @Override
    public void load() {
    }

    @Override
    public Card getCard() {
        return card;
    }

    @Override
    public boolean isAvailable() {
        return card != null;
    }
}
