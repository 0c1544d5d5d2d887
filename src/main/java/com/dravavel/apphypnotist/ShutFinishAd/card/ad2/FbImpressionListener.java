/*
 * Receives the Facebook SDK's impression callback for an ad bound by CardAdPresenter. While the
 * presenter holds a card, it sends the impression key both to the app's own reporting and to
 * Facebook's, with no read tracking.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad2;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.ImpressionListener;

class FbImpressionListener implements ImpressionListener {
    final CardAdPresenter presenter;

    FbImpressionListener(CardAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if (presenter.adData != null) {
            ReportUtil.reportKey("shutFinishAd_fbad_impression");
            ReportUtil.reportFacebook(presenter.context, "shutFinishAd_fbad_impression");
        }
    }
}
