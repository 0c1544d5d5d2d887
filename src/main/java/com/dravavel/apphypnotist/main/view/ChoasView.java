/*
 * Draws a fixed scene of seven icon bitmaps in two passes. The first pass draws each icon at full
 * opacity; the second draws each again at 80% size and low alpha in a second spot. Every position
 * is a fraction of a 1080×1920 reference layout applied to the real screen size, with y pushed
 * down by the status bar height. The constructor runs initView, which fills screenWidth,
 * screenHeight and statusBarHeight for onDraw to read. If those fields stay 0, every icon lands at
 * the top-left corner.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.yirga.shutapp.R;

import java.lang.reflect.Field;

public class ChoasView extends View {

    /**
     * All seven bitmaps are decoded once, because field initializers run before the constructor
     * body.
     */
    Bitmap				boxBitmap	= BitmapFactory.decodeResource(getResources(),
					    R.drawable.choas_box);
    Bitmap				gameBitmap	= BitmapFactory.decodeResource(getResources(),
					    R.drawable.choas_game);
    Bitmap				msgBitmap	= BitmapFactory.decodeResource(getResources(),
					    R.drawable.choas_msg);
    Bitmap				phoneBitmap	= BitmapFactory.decodeResource(getResources(),
					    R.drawable.choas_phone);

    Bitmap				photoBitmap	= BitmapFactory.decodeResource(getResources(),
					    R.drawable.choas_photo);

    Bitmap settingBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.choas_setting);

    Bitmap				starBitmap	= BitmapFactory.decodeResource(getResources(),
					    R.drawable.choas_star);
    /**
     * Shared by both passes; onDraw switches its alpha from 255 to 0x42 between them.
     */
    Paint				paint	= new Paint();
    /**
     * Reused for every scaled icon. Each icon starts with setScale, which resets the matrix, so
     * nothing carries over from the icon before.
     */
    Matrix	matrix = new Matrix();

    WindowManager windowManager = null;
    int screenWidth = 0;
    int screenHeight = 0;
    int statusBarHeight = 0;

    /**
     * Fetches the window service once and caches it. With a null context it returns whatever is
     * cached, which may be null.
     */
    private WindowManager getWindowManager(Context context) {
        if (windowManager == null && context != null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    void initView() {
        LogHelper.logDebug("ChoasView", "initView Enter");
        WindowManager wm = getWindowManager(getContext());
        if (wm != null) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
            LogHelper.logDebug("ChoasView", "Screen Width=" + screenWidth
                    + "Height=" + screenHeight);
            // The lookup runs only while the height is still 0, and a failed lookup leaves it at
            // 0.
            if (statusBarHeight == 0) {
                // Read the internal status bar height dimension via reflection
                Class<?> c = null;
                Object obj = null;
                Field field = null;
                int x = 0;
                try {
                    c = Class.forName("com.android.internal.R$dimen");
                    obj = c.newInstance();
                    field = c.getField("status_bar_height");
                    x = (Integer) field.get(obj);
                    statusBarHeight = getContext().getResources()
                            .getDimensionPixelSize(x);
                } catch (Exception e1) {
                    // Any failure in the reflective lookup, such as a missing class or field or an
                    // access error, only prints the trace. statusBarHeight stays 0, so the icons
                    // sit that much higher.
                    e1.printStackTrace();
                }
            }
            LogHelper.logDebug("ChoasView", "Screen StatusBarHeight="
                    + statusBarHeight);
        }

    }

    public ChoasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogHelper.logDebug("ChoasView", "onDraw Enter");
        // Saving and restoring around super.onDraw keeps any canvas change made there from moving
        // the icons drawn after it.
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();

        paint.setAlpha(255);
        // Integer math takes the product first. On a 720×1280 screen the star lands at x =
        // 720*707/1080 = 471 and y = statusBarHeight + 1280*194/1920 = statusBarHeight + 129.
        canvas.drawBitmap(starBitmap, screenWidth * 707 / 1080, statusBarHeight
                + screenHeight * 194 / 1920, paint);
        canvas.drawBitmap(photoBitmap, screenWidth * 220 / 1080,
                statusBarHeight + screenHeight * 348 / 1920, paint);
        canvas.drawBitmap(phoneBitmap, screenWidth * 78 / 1080, statusBarHeight
                + screenHeight * 442 / 1920, paint);
        canvas.drawBitmap(gameBitmap, screenWidth * 836 / 1080, statusBarHeight
                + screenHeight * 487 / 1920, paint);
        canvas.drawBitmap(msgBitmap, screenWidth * 123 / 1080, statusBarHeight
                + screenHeight * 792 / 1920, paint);
        canvas.drawBitmap(boxBitmap, screenWidth * 739 / 1080, statusBarHeight
                + screenHeight * 829 / 1920, paint);
        canvas.drawBitmap(settingBitmap, screenWidth * 292 / 1080, statusBarHeight
                + screenHeight * 965 / 1920, paint);
        // 0x42 is 66 of 255, about a quarter opacity, for the scaled second pass.
        paint.setAlpha(0x42);
        int x = 0;
        int y = 0;
        x = screenWidth * 353 / 1080;
        y = statusBarHeight + screenHeight * 106 / 1920;
        // The size of photoBitmap is read once and serves as the scale pivot for all seven scaled
        // icons below.
        int width = photoBitmap.getWidth();
        int height = photoBitmap.getHeight();
        // setScale followed by preTranslate moves each pixel to (x, y) first, then scales by 0.8
        // about (x + width/2, y + height/2). An icon the size of photoBitmap therefore stays
        // centred where the full-size one would sit. With x = 100 and width 50, the pivot is 125
        // and the icon spans 105 to 145.
        matrix.setScale(0.8f, 0.8f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(photoBitmap, matrix, paint);

        x = screenWidth * 563 / 1080;
        y = statusBarHeight + screenHeight * 351 / 1920;
        matrix.setScale(0.8f, 0.8f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(boxBitmap, matrix, paint);

        x = screenWidth * 317 / 1080;
        y = statusBarHeight + screenHeight * 441 / 1920;
        matrix.setScale(0.8f, 0.8f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(msgBitmap, matrix, paint);

        x = screenWidth * 754 / 1080;
        y = statusBarHeight + screenHeight * 619 / 1920;
        matrix.setScale(0.8f, 0.8f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(settingBitmap, matrix, paint);

        x = screenWidth * 516 / 1080;
        y = statusBarHeight + screenHeight * 924 / 1920;
        matrix.setScale(0.8f, 0.8f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(gameBitmap, matrix, paint);

        x = screenWidth * 650 / 1080;
        y = statusBarHeight + screenHeight * 976 / 1920;
        matrix.setScale(0.8f, 0.8f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(phoneBitmap, matrix, paint);

        x = screenWidth * 144 / 1080;
        y = statusBarHeight + screenHeight * 1076 / 1920;
        matrix.setScale(0.8f, 0.8f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(starBitmap, matrix, paint);
    }
}
