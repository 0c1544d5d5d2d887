/*
 * Passes the one-second impression signal from a ListenNetWorkImageView on to its presenter, which
 * reports a cafe impression unless ReadTracker already marks the card read.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad2;

import android.util.Log;

class CafeImpressionListener implements ListenNetWorkImageView.OnImpressionListener {
    final CardAdPresenter presenter;

    CafeImpressionListener(CardAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onImpression(ListenNetWorkImageView view) {
        Log.d("CardAdPresenter", "cafe impression");
        presenter.reportCafeImpression();
    }
}
