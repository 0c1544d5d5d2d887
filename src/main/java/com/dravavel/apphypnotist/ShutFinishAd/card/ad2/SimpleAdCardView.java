/*
 * Rounded ad card that CardAdPresenter fills through the AdCardView methods. initView inflates the
 * shared card layout into this view and caches its title, action, tag, description, cover image,
 * network image and ad-choices container. Facebook ads use the cover image and the choices
 * container, while batmobi creatives, cafe ads and crawl ads all go through the network image. The
 * click-listener method AdCardView requires is the one every View already has.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.ShutFinishAd.card2.RoundCornerFrameLayout;
import com.dravavel.apphypnotist.apprecommend.ImageLoaderHolder;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.android.volley.toolbox.NetworkImageView;
import com.batmobi.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.yirga.shutapp.R;

/**
 * 广告卡片VIEW
 */
public class SimpleAdCardView extends RoundCornerFrameLayout implements AdCardView {
    private ListenImagView coverImage;
    private TextView tagText,descriptionText,titleText,actionText;
    private Context context;
    private NetworkImageView networkImage;
    private ImageLoaderHolder imageLoaderProvider = new ImageLoaderHolder();

    private LinearLayout choiceContainer;

    public SimpleAdCardView(Context context) {
        super(context);
        initView(context);
    }

    public SimpleAdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleAdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Passing this as root attaches the layout at once, so findViewById below can reach its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.ad_card, this);
        LogHelper.logInfo("fbadmanager", "height is = " + ScreenUtil.getScreenHeight(context)/2);
        titleText = (TextView) findViewById(R.id.tv_ad_title);
        titleText.getPaint().setFakeBoldText(true);
        actionText = (TextView) findViewById(R.id.tv_action_text);
        coverImage = (ListenImagView) findViewById(R.id.ad_converimage_fb);
        // CardAdPresenter looks this id up again to attach an impression listener and casts the
        // result to ListenNetWorkImageView. For cafe and crawl cards the layout must therefore
        // declare that subclass here.
        networkImage = (NetworkImageView) findViewById(R.id.ad_network_img);
        tagText = (TextView) findViewById(R.id.textview_tag_ad);

        choiceContainer = (LinearLayout) findViewById(R.id.adChoiceContainer);

        descriptionText = (TextView) findViewById(R.id.ad_discription);
        tagText.setText(getResources().getString(R.string.shurend_fbadimage_flag));
    }

    @Override
    public void setTextView(String desc) {
        descriptionText.setText(desc);
    }

    @Override
    public void setImageView(String url) {
        // Receives the empty string when CardAdPresenter has no batmobi ad to show.
        networkImage.setVisibility(VISIBLE);
        networkImage.setImageUrl(url, imageLoaderProvider.getImageLoader(context));
    }

    @Override
    public void setImageView(NativeAd ad) {
        coverImage.setVisibility(VISIBLE);
        NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), coverImage);
        titleText.setText(ad.getAdTitle());
        actionText.setText(ad.getAdCallToAction());

        /// choice view
        choiceContainer.setVisibility(VISIBLE);
        AdChoicesView choicesView = new AdChoicesView(context, ad, true);
        choiceContainer.addView(choicesView);
    }

    public void setWebView(String url) {

    }

    @Override
    public void setBatmobiAdTitleInfo(Ad ad) {
        ad.getIcon();
        String title = ad.getName();
        titleText.setText(title);
        // Batmobi cards get a fixed call-to-action label instead of one taken from the ad.
        actionText.setText("Install Now");
    }

    @Override
    public void setCafeView(String url) {
        // Replaces the tag text set in initView with the cafe label before loading the picture.
        tagText.setText(getResources().getString(R.string.AppCafe));
        setImageView(url);
    }

    @Override
    public void setCrawlView(String url) {
        // INVISIBLE hides the tag but keeps its space in the layout, unlike GONE.
        tagText.setVisibility(INVISIBLE);
        setImageView(url);
    }

}
