/*
 * Builds a rounded card that shows one Google native content ad. The constructor taking a
 * GoogleCard inflates the content-ad layout and finds the title, action, description and image
 * views inside its root. It fills them from the ad's headline, first image, body and call to
 * action, then registers each one on the content ad view before handing it the ad. The XML
 * constructors inflate the layout but never fill it. Unlike the app-install card, the tag text
 * keeps whatever the layout gives it.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravavel.apphypnotist.ShutFinishAd.card2.RoundCornerFrameLayout;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.GoogleCard;
import com.dravavel.apphypnotist.apprecommend.ImageLoaderHolder;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.yirga.shutapp.R;

/**
 * 原生内容广告卡片VIEW
 */
public class NativeContentAdCardView extends RoundCornerFrameLayout {
    private ListenImagView coverImage;
    private TextView tagText,descriptionText,titleText,actionText;
    private Context context;
    private NetworkImageView iconImage;
    private ImageLoaderHolder imageLoaderProvider = new ImageLoaderHolder();

    private ViewGroup parentView;

    /**
     * Layout root: the asset views live inside it and are registered on it before setNativeAd.
     */
    NativeContentAdView contentAdView;

    public NativeContentAdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, null);
    }

    public NativeContentAdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, null);
    }

    public NativeContentAdCardView(Context context, GoogleCard gCard, ViewGroup parent) {
        super(context);
        initView(context, gCard);
        parentView = parent;
        setAdContentView(gCard.getNativeAd());
    }

    private void initView(Context context, final GoogleCard gCard) {
        // Inflated with attachToRoot false, so the result is the layout root itself, which must be
        // a NativeContentAdView for this cast. addView at the end of initView attaches it.
        contentAdView = (NativeContentAdView) ((LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_card_content, this, false);

        this.context = context;
        LogHelper.logInfo("fbadmanager", "height is = " + ScreenUtil.getScreenHeight(context)/2);
        titleText = (TextView) contentAdView.findViewById(R.id.tv_ad_title);
        titleText.getPaint().setFakeBoldText(true);
        actionText = (TextView) contentAdView.findViewById(R.id.tv_action_text);
        coverImage = (ListenImagView) contentAdView.findViewById(R.id.ad_converimage_fb);
        iconImage = (NetworkImageView) contentAdView.findViewById(R.id.ad_network_img);
        tagText = (TextView) contentAdView.findViewById(R.id.textview_tag_ad);
        descriptionText = (TextView) contentAdView.findViewById(R.id.ad_discription);

        addView(contentAdView);

    }

    private void setAdContentView(NativeAd ad) {
        // Only a content ad may be passed here; any other subtype fails this cast.
        NativeContentAd adCont = (NativeContentAd) ad;

        titleText.setText(adCont.getHeadline());
        contentAdView.setHeadlineView(titleText);

        iconImage.setVisibility(VISIBLE);
        // Precondition: the ad has at least one image, since get(0) on an empty list throws.
        iconImage.setImageUrl(adCont.getImages().get(0).getUri().toString(), imageLoaderProvider.getImageLoader(context));
        contentAdView.setImageView(iconImage);

        descriptionText.setText(adCont.getBody());
        contentAdView.setBodyView(descriptionText);

        actionText.setText(adCont.getCallToAction());
        contentAdView.setCallToActionView(actionText);

        contentAdView.setNativeAd(adCont);
    }
}
