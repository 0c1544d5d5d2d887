/*
 * Volley network image view that signals when its image arrives and, one second later, that it was
 * shown. A non-null bitmap calls the fill listener at once and posts an ImpressionRunnable, which
 * calls the impression listener. Detaching from the window cancels a pending post, so a view
 * removed within that second never reports an impression.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 爬虫，cafe包的填充和展示监听
 *
 */
public class ListenNetWorkImageView extends NetworkImageView {
    public ListenNetWorkImageView(Context context) {
        super(context);
        initHandler();
    }

    public ListenNetWorkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public ListenNetWorkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHandler();
    }

    private void initHandler() {
        // new Handler() binds to the constructing thread's Looper, so the view must be created on
        // a thread that has one, normally the main thread.
        handler = new Handler();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Null bitmaps neither fill nor start the impression timer. Each non-null bitmap posts
        // another run.
        if (bitmap != null) {
            Log.d("MyNetWorkImageView", "load imgFinish");

            if (fillListener != null) {
                fillListener.onFill(this);
            }

            /// 这里延迟1s发送填充消息，用以检测是否有实际曝光
            if (handler != null) {
                handler.postDelayed(impressionRunnable, 1000);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(impressionRunnable);
    }


    private Handler handler;
    private Runnable impressionRunnable = new ImpressionRunnable(this);

/** -------------------- fill & impression listener -------------------- */

    private OnFillListener fillListener;
    public void setOnFillListener(OnFillListener onFillListener) {
        fillListener = onFillListener;
    }
    public interface OnFillListener {
        void onFill(ListenNetWorkImageView view);
    }

    /**
     * Package-private so that ImpressionRunnable reads it when it runs, not when it is posted.
     */
    OnImpressionListener impressionListener;

    public void setOnImpressionListener(OnImpressionListener onImpressionListener) {
        this.impressionListener = onImpressionListener;
    }
    public interface OnImpressionListener {
        void onImpression(ListenNetWorkImageView view);
    }
    /** -------------------- fill & imp listener -------------------- */
}
