/*
 * Builds a rounded card that shows one Google app-install native ad. Only the constructor taking a
 * GoogleCard fills the card. It inflates the ad layout and looks up the text and image views
 * inside it. It then copies the ad's headline, first image, body and call to action into those
 * views and registers each one as an asset of the native ad view. The two XML constructors only
 * inflate the layout and leave the card empty.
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
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.yirga.shutapp.R;

/**
 * 应用安装广告卡片VIEW
 */
public class AppInstallAdCardView extends RoundCornerFrameLayout {
    private ListenImagView coverImage;
    private TextView tagText,descriptionText,titleText,actionText;
    private Context context;
    private NetworkImageView iconImage;
    private ImageLoaderHolder imageLoaderProvider = new ImageLoaderHolder();

    private ViewGroup parentView;

    /**
     * Root of the inflated layout: the asset views are looked up inside it and registered on it,
     * and it is the child added to this card.
     */
    NativeAppInstallAdView installAdView;

    public AppInstallAdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, null);
    }

    public AppInstallAdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, null);
    }

    public AppInstallAdCardView(Context context, GoogleCard gCard, ViewGroup parent) {
        super(context);
        initView(context, gCard);
        parentView = parent;
        setAdContentView(gCard.getNativeAd());
    }

    private void initView(Context context, final GoogleCard gCard) {
        // Inflated without attaching, so the result is the layout root itself and can be cast to
        // the ad view type. The layout's root element must therefore be a NativeAppInstallAdView;
        // addView at the end of initView attaches it.
        installAdView = (NativeAppInstallAdView) ((LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_card_app, this, false);

        this.context = context;
        LogHelper.logInfo("fbadmanager", "height is = " + ScreenUtil.getScreenHeight(context)/2);
        titleText = (TextView) installAdView.findViewById(R.id.tv_ad_title);
        titleText.getPaint().setFakeBoldText(true);
        actionText = (TextView) installAdView.findViewById(R.id.tv_action_text);
        coverImage = (ListenImagView) installAdView.findViewById(R.id.ad_converimage_fb);
        iconImage = (NetworkImageView) installAdView.findViewById(R.id.ad_network_img);
        tagText = (TextView) installAdView.findViewById(R.id.textview_tag_ad);
        descriptionText = (TextView) installAdView.findViewById(R.id.ad_discription);
        tagText.setText(getResources().getString(R.string.shurend_fbadimage_flag));

        addView(installAdView);

    }

    private void setAdContentView(NativeAd ad) {
        // The caller must pass an app-install ad; any other NativeAd subtype makes this cast throw
        // ClassCastException.
        NativeAppInstallAd adApp = (NativeAppInstallAd) ad;

        titleText.setText(adApp.getHeadline());
        installAdView.setHeadlineView(titleText);

        iconImage.setVisibility(VISIBLE);
        // Uses the first entry of the ad's image list, loaded through the image loader. An ad with
        // no images makes get(0) throw.
        iconImage.setImageUrl(adApp.getImages().get(0).getUri().toString(), imageLoaderProvider.getImageLoader(context));
        installAdView.setImageView(iconImage);

        descriptionText.setText(adApp.getBody());
        installAdView.setBodyView(descriptionText);

        actionText.setText(adApp.getCallToAction());
        installAdView.setCallToActionView(actionText);

        // Comes last, once the headline, image, body and call-to-action views are all registered
        // on the ad view.
        installAdView.setNativeAd(adApp);
    }
}
