// Stand-in for the Batmobi ad SDK (an ad service, not rebuilt here): only the members the app calls.
// A click on a registered view opens the ad's target; the ad counts as shown when the view is first attached.
package com.batmobi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

public class BatNativeAd {
    private final Context context;
    private final IAdListener listener;
    private final List<Ad> ads;
    private boolean shown;

    BatNativeAd(Context context, IAdListener listener, List<Ad> ads) {
        this.context = context;
        this.listener = listener;
        this.ads = ads;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void registerView(View view, final Ad ad) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.target));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                listener.onAdClicked();
            }
        });
        if (view.isAttachedToWindow()) {
            show();
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    show();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void show() {
        if (!shown) {
            shown = true;
            listener.onAdShowed();
        }
    }
}
