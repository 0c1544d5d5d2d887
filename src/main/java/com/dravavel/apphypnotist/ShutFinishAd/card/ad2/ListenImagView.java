/*
 * Image view for Facebook cover images that reports, when it leaves the window, whether its loaded
 * image was never drawn or was shown for under a second. Setting a drawable marks the image
 * loaded, the first draw after that stamps the time, and detaching compares that stamp with the
 * current time.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;

/**
 * fb包的广告iamgeview，用于广告展示以及统计
 *
 */
public class ListenImagView extends ImageView {
    private static String TAG = ListenImagView .class.getSimpleName();

    /** 是否加载过图片 */
    private boolean imageLoaded;
    /** 加载图片后第一次绘制的时间*/
    private long firstDrawTime;

    public ListenImagView(Context context) {
        super(context);
    }

    public ListenImagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenImagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        LogHelper.logInfo(TAG, "set image success");
        // Set for any drawable, including null, so a cleared image still counts as loaded.
        imageLoaded = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogHelper.logInfo(TAG, "on draw");
        // Draws before any image was set leave firstDrawTime at 0.
        if (imageLoaded && firstDrawTime == 0) {
            /** 记录第一次绘制的时间 */
            firstDrawTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogHelper.logInfo(TAG, "imageview dismiss");
        /** 广告展示不足一秒或从未展示，进行上报 */
        if (firstDrawTime != 0) {
            // Measures the time shown since the first draw of the loaded image.
            if (System.currentTimeMillis() - firstDrawTime < 1000) {
                // Example: a first draw at 10000 ms and a detach at 10600 ms give 600 ms, which is
                // under 1000, so this key is reported. A detach at 11500 ms reports nothing.
                ReportUtil.reportKey("fbad_impression_lessonesecond");
                LogHelper.logInfo(TAG, "budaoyimiao");
            }
        } else {
            // Reached when no draw happened after an image was set, including when no image was
            // ever set.
            ReportUtil.reportKey("fbad_image_never_impression");
            LogHelper.logInfo(TAG, "never appear");
        }
    }
}
