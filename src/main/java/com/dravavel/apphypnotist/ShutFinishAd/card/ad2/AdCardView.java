/*
 * Lets CardAdPresenter fill a card's text, images, titles and click handling for each ad source
 * through one surface, without knowing the card's layout.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad2;

import android.view.View;

import com.batmobi.Ad;
import com.facebook.ads.NativeAd;

public interface AdCardView {
    void setTextView(String text);
    void setImageView(String url);
    void setImageView(NativeAd ad);
    void setBatmobiAdTitleInfo(Ad ad);
    void setCafeView(String picUrl);
    void setCrawlView(String picUrl);
    void setOnClickListener(View.OnClickListener listener);
}
