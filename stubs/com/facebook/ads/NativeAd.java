// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members the app calls.
// Without an ad handed in by fill(), loadAd answers with the SDK's no-fill error, as the service does when it has
// no ad. fill() (a test's own call) hands the next loadAd an ad with the given texts, image and click target.
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.EnumSet;

public class NativeAd implements Ad {
    public enum MediaCacheFlag { IMAGE }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private static String[] nextAd;

    /** Hands the next loadAd an ad: title, body, call to action, cover image URL, click target URL. */
    public static void fill(String title, String body, String callToAction, String imageUrl, String targetUrl) {
        nextAd = new String[]{title, body, callToAction, imageUrl, targetUrl};
    }

    private final Context context;
    private AdListener adListener;
    private ImpressionListener impressionListener;
    private String[] ad;
    private boolean impressionLogged;

    /**
     * The placement ID is ignored; the real SDK requests ads for it, while here the ad comes only
     * from fill().
     */
    public NativeAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setImpressionListener(ImpressionListener listener) {
        impressionListener = listener;
    }

    /** Answers later on the main thread, like the service. */
    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        final String[] served = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (served == null) {
                    adListener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill"));
                } else {
                    ad = served;
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return ad == null ? null : ad[0];
    }

    public String getAdBody() {
        return ad == null ? null : ad[1];
    }

    public String getAdCallToAction() {
        return ad == null ? null : ad[2];
    }

    public Image getAdCoverImage() {
        return ad == null || ad[3] == null ? null : new Image(ad[3]);
    }

    /** A click on the view opens the ad's target; the impression is logged when the view is first attached. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad[4]));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
        // Attachment alone counts as the impression here; the SDK logs it only once the ad view is
        // actually visible on screen.
        if (view.isAttachedToWindow()) {
            logImpression();
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    logImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void logImpression() {
        if (!impressionLogged && impressionListener != null) {
            impressionLogged = true;
            impressionListener.onLoggingImpression(this);
        }
    }

    /** Fetches the image off the main thread and shows it in the view. */
    public static void downloadAndDisplayImage(final Image image, final ImageView view) {
        if (image == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(image.getUrl()).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // The view stays empty, as with the SDK when the image cannot be fetched.
                }
            }
        }).start();
    }
}
