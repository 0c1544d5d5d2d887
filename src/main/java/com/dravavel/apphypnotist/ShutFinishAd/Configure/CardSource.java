package com.dravavel.apphypnotist.ShutFinishAd.Configure;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.card.mission2.MissionCard;

/**
 * Implementations return null from the getters when there is nothing to show.
 */
public interface CardSource {
    boolean shouldShowAd();

    MissionCard getMissionCard();

    Card getAdCard();
}
