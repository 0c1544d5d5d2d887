/*
 * Binds one Card to one AdCardView by the card's type code and reports what happens to it. bind
 * dispatches to a Facebook, batmobi, cafe or crawl path. Each path casts the card to its concrete
 * class, fills the view and hooks the SDK's or the image view's impression signal. Cafe and crawl
 * cards also get click listeners that report the click and open a target. Cafe and crawl
 * impressions are reported only while ReadTracker has not marked the card read, and the card is
 * marked afterwards.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dravavel.apphypnotist.ShutFinishAd.Configure.ReadTracker;
import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.BatmobiCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.FacebookCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.TextAdCard;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.facebook.ads.NativeAd;
import com.yirga.shutapp.R;

/**
 * Fills one AdCardView from one Card according to its type code, and reports clicks and
 * impressions.
 */
public class CardAdPresenter {
    /**
     * Handles clicks on crawl cards: reports an impression, reports the click with the card id,
     * then opens the card URL in whatever app handles ACTION_VIEW.
     */
    private class CrawlClickListener implements View.OnClickListener {
        private final String url;

        public CrawlClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Log.d("CardAdPresenter", "crawl click");
            Context context = v.getContext();

            // A click counts as a sighting too, so the impression is reported here if the delayed
            // image signal has not already reported it.
            reportCrawlImpression();

            ReportUtil.reportValue(buildPosKey("shutFinishAd_crawl_click", adData.getPosition()),
                    Integer.toString(adData.getCardId()));

            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                // Any failure in parsing the URL or starting the activity goes to the crash
                // reporter with the URL attached, instead of propagating.
                com.tencent.feedback.eup.CrashReport.handleCatchException(new Thread(), new RuntimeException("OpenUrlException", e), "url:" + url, null);
            }
        }
    }
    /**
     * Handles clicks on cafe cards, where url is an app package id that is opened on the store's
     * details page.
     */
    private class CafeClickListener implements View.OnClickListener {
        private final String url;

        public CafeClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Log.d("CardAdPresenter", "cafe click");
            /// 曝光上报
            reportCafeImpression();

            /// open gp
            Context context = v.getContext();
            Uri uri;
            Intent intent;

            ReportUtil.reportValue(buildPosKey("shutFinishAd_cafe_click", adData.getPosition()),
                    ((TextAdCard) adData).getUrl());

            try {
                // Example: url com.example.app inside host package com.example.host gives
                // id=com.example.app and referrer utm_source%3Dcom.example.host, with the
                // referrer's equals sign encoded as %3D.
                uri = Uri.parse("market://details?id=" + url + "&referrer=utm_source%3D" + context.getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Targets the store app's activity explicitly. If that activity is missing,
                // startActivity throws and the catch shows a toast.
                intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                context.startActivity(intent);

                // Reached only when startActivity returned without throwing.
                ReportUtil.reportValue("ar_key_click_download", url);
            } catch (Exception e) {
                Toast.makeText(context, context.getResources().getString(R.string.gp_open_failed_tips), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * context and adData are package-private because FbImpressionListener reads them.
     */
    Context context;
    /**
     * 要展示的数据
     */
    Card adData;
    private AdCardView view;


    public CardAdPresenter(Context context, Card bean) {
        this.context = context;
        adData = bean;
    }

    /**
     * Keeps the view for the bind paths and their listeners. A card type matching none of the four
     * codes leaves the view untouched.
     */
    public void bind(AdCardView view) {
        this.view = view;
        /** 显示facebook广告 */
        if (adData.getType() == 131073) {
            bindFacebookAd();
        }
        /** 显示batmobi广告 */
        else if (adData.getType() == 131074) {
            bindBatmobiAd();
        }
        /** 显示cafe广告 */
        else if (adData.getType() == 131076) {
            bindCafeAd();
        }
        /** 显示爬虫广告 */
        else if (adData.getType() == 131075) {
            bindCrawlAd();
        }
    }

    private void bindFacebookAd() {
        NativeAd nativeAd = ((FacebookCard) adData).getNativeAd();


        view.setImageView(nativeAd);
        view.setTextView(nativeAd.getAdBody());

        nativeAd.setImpressionListener(new FbImpressionListener(this));

        // This cast requires the AdCardView to be an actual View.
        nativeAd.registerViewForInteraction((View) view);
    }

    private void bindBatmobiAd() {
        BatNativeAd bNative = ((BatmobiCard) adData).getNativeAd();
        Ad ad;
        // Only the first ad of the batch is shown. A null native ad or an empty list falls through
        // to blank text and image.
        if (bNative != null && bNative.getAds().size() > 0) {
            ad = bNative.getAds().get(0);
        } else {
            ad = null;
        }

        if (ad == null) {//广告为空，不展示
            view.setImageView("");
            view.setTextView("");
        } else {
            String creative = ad.getCreatives("1200x627").get(0);

            view.setImageView(creative);
            /** 设置batmobi的标题及按钮文字 */
            view.setBatmobiAdTitleInfo(ad);
            view.setTextView(ad.getDescription());

            bNative.registerView((View) view, ad);
        }
    }

    private void bindCrawlAd() {
        TextAdCard card = (TextAdCard) adData;
        view.setTextView(card.getText());
        view.setCrawlView(card.getPicUrl());

        view.setOnClickListener(new CrawlClickListener(card.getUrl()));

        attachImpressionListener(new CrawlImpressionListener(this));
    }

    private void bindCafeAd() {
        TextAdCard card = (TextAdCard) adData;
        view.setTextView(card.getText());
        view.setCafeView(card.getPicUrl());

        view.setOnClickListener(new CafeClickListener(card.getUrl()));

        attachImpressionListener(new CafeImpressionListener(this));
    }

    /**
     * Example: position 2 gives the key shutFinishAd_crawl_impression_2, with the card id as its
     * value. Marking the card read afterwards means neither a later image signal nor a click
     * reports the impression again, as long as ReadTracker keeps the card marked.
     */
    final void reportCrawlImpression() {
        /// 有实际填充的情况下的曝光
        if (!ReadTracker.isCardRead(context, adData)) {
            ReportUtil.reportValue(buildPosKey("shutFinishAd_crawl_impression", adData.getPosition()),
                    Integer.toString(adData.getCardId()));

            ReadTracker.markCardRead(context, adData);
        }
    }

    final void reportCafeImpression() {
        if (!ReadTracker.isCardRead(context, adData)) {
            // Same once-per-card rule as the crawl path, but the value sent is the card's URL, not
            // its id.
            ReportUtil.reportValue(buildPosKey("shutFinishAd_cafe_impression", adData.getPosition()),
                    ((TextAdCard) adData).getUrl());

            ReadTracker.markCardRead(context, adData);
        }
    }

    /**
     * Casts the view to SimpleAdCardView, so cafe and crawl cards need that implementation. If the
     * layout has no ad_network_img view, no listener is attached and the image never triggers an
     * impression.
     */
    private void attachImpressionListener(ListenNetWorkImageView.OnImpressionListener listener) {
        View cardView = (SimpleAdCardView) view;
        cardView = cardView.findViewById(R.id.ad_network_img);
        if (cardView != null) {
            ((ListenNetWorkImageView) cardView).setOnImpressionListener(listener);
        }
    }

    private String buildPosKey(String base, int pos) {
        String key = base + "_" + Integer.toString(pos);
        Log.d("CardAdPresenter", "getPosRelativeReportKey(), key: " + key);
        return key;
    }
}
