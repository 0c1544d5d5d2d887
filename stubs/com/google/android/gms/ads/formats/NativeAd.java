// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only the members the app calls.
// Holds the served texts, image and click target; open() is what the SDK does on a click on a registered view.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    public static class Image {
        private final Uri uri;

        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private final Context context;
    private final AdListener listener;
    private final String[] ad;

    /** ad: headline, body, call to action, image URI, click target URL. */
    protected NativeAd(Context context, AdListener listener, String[] ad) {
        this.context = context;
        this.listener = listener;
        this.ad = ad;
    }

    public CharSequence getHeadline() {
        return ad[0];
    }

    public CharSequence getBody() {
        return ad[1];
    }

    public CharSequence getCallToAction() {
        return ad[2];
    }

    /**
     * Always one image, parsed from the served URI; the SDK's list can hold several images or
     * none.
     */
    public List<Image> getImages() {
        return Collections.singletonList(new Image(Uri.parse(ad[3])));
    }

    void open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad[4]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
