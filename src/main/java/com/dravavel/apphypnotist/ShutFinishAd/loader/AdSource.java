/*
 * Contract every source meets: start loading, return a ready card or null, and report whether it
 * is available.
 */
package com.dravavel.apphypnotist.ShutFinishAd.loader;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;

public interface AdSource {
    void load();

    Card getCard();

    boolean isAvailable();
}
