/*
 * Wraps an already-known MissionCard as an AdSource, so mission cards can go through the same
 * loading path as ads. load only logs, getCard returns the card given at construction, and
 * availability depends only on that card being non-null.
 */
package com.dravavel.apphypnotist.ShutFinishAd.manager;

import android.content.Context;
import android.util.Log;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.card.mission2.MissionCard;
import com.dravavel.apphypnotist.ShutFinishAd.loader.AdSource;
import com.dravavel.apphypnotist.common.util.AppContext;

public class CardMissionManager implements AdSource {

	/**
	 * Fetched from the AppContext singleton when the manager is constructed.
	 */
	private Context context = AppContext.getInstance().getContext();
	private MissionCard card = null;

	public CardMissionManager(MissionCard card) {
		this.card = card;
	}

	@Override
	public void load(){
		Log.d("CardMIssionManager", "startLoadCards()");
	};

	@Override
	public Card getCard() {
		return card;
	}

	@Override
	public boolean isAvailable() {
		Log.d("CardMIssionManager", "isCardsAvailable(), " + card);
		// A manager built with a null card stays unavailable.
		return card != null;
	}
}
