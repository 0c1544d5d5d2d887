/*
 * Passes the one-second impression signal from a ListenNetWorkImageView on to its presenter, which
 * reports a crawl impression unless ReadTracker already marks the card read.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad2;

import android.util.Log;

class CrawlImpressionListener implements ListenNetWorkImageView.OnImpressionListener {
    final CardAdPresenter presenter;

    CrawlImpressionListener(CardAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onImpression(ListenNetWorkImageView view) {
        Log.d("CardAdPresenter", "crawl impression");
        presenter.reportCrawlImpression();
    }
}
