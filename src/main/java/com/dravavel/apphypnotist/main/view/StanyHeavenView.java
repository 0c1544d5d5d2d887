/*
 * Draws a night sky of star bitmaps: ten fixed stars at reduced sizes and seven full-size stars
 * whose alpha pulses. Every position is a fraction of the screen width over 1080 and of the height
 * over 1920, shifted down by the status bar height; initView reads these sizes once. Each onDraw
 * call first clamps and flips the seven pulsing alphas, then draws every star, then steps each
 * alpha by 8. The blinking therefore advances only as often as the view is redrawn.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.yirga.shutapp.R;

import java.lang.reflect.Field;

public class StanyHeavenView extends View {

    Bitmap starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star);
    Paint paint = new Paint();
    Matrix matrix = new Matrix();
    Xfermode srcAtopXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    /**
     * Current alpha of each pulsing star, in the same order as their draws in onDraw; values can
     * pass 0 or 255 between frames and are clamped on the next draw.
     */
    int[] alphas = {255, 0, 128, 255, 78, 0, 128};
    /**
     * True makes the alpha fall by 8 per frame and false makes it rise.
     */
    boolean[] alphaFalling = {true, false, true, true, false, false, true};

    WindowManager windowManager = null;
    int screenWidth = 0, screenHeight = 0;
    int statusBarHeight = 0;

    public StanyHeavenView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Caches the window service on first use; with a null context it returns null and initView
     * leaves the screen size and status bar height at 0.
     */
    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            if (context != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
        }

        return windowManager;
    }

    void initView() {
        LogHelper.logDebug("StanyHeavenView", "initView Enter");

        WindowManager windowManager = getWindowManager(this.getContext());
        if (windowManager != null) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;

            LogHelper.logDebug("StanyHeavenView", "Screen Width=" + screenWidth + "Height=" + screenHeight);

            // Reads the height by reflection only while it is still 0; on failure it stays 0 and
            // stars are placed from the top edge.
            if (statusBarHeight == 0) {
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = (Integer) field.get(obj);
                    statusBarHeight = getContext().getResources().getDimensionPixelSize(x);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            LogHelper.logDebug("StanyHeavenView", "Screen StatusBarHeight=" + statusBarHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        LogHelper.logDebug("StanyHeavenView", "onDraw Enter");

        canvas.save();
        super.onDraw(canvas);
        canvas.restore();

        // SRC_ATOP shows each star only where the destination already has content, weighted by the
        // destination's alpha, and keeps the destination's alpha.
        paint.setXfermode(srcAtopXfermode);
        paint.setAlpha(128);

        int width = starBitmap.getWidth() / 2;
        int height = starBitmap.getHeight() / 2;

        //paint background's star
        int x = screenWidth * 862 / 1080, y = statusBarHeight + screenHeight * 78 / 1920;
        paint.setAlpha(64);
        // The matrix first translates a bitmap point to (x, y), then scales it about a pivot a
        // quarter of the bitmap size past (x, y), since width and height already hold halves. E.g.
        // for a star 100 pixels wide the pivot is x + 25, the left edge lands at x + 25 - 0.4 * 25
        // = x + 15, and the star is 40 wide.
        matrix.setScale(0.4f, 0.4f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(starBitmap, matrix, paint);

        // Example: on a 720-wide screen, 110 * 720 / 1080 = 73 after integer division.
        x = screenWidth * 110 / 1080;
        y = statusBarHeight + screenHeight * 274 / 1920;
        paint.setAlpha(128);
        // The remaining fixed stars use 0.2 scale and alpha 128, each built with the same setScale
        // then preTranslate steps.
        matrix.setScale(0.2f, 0.2f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(starBitmap, matrix, paint);

        x = screenWidth * 184 / 1080;
        y = statusBarHeight + screenHeight * 298 / 1920;
        matrix.setScale(0.2f, 0.2f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(starBitmap, matrix, paint);

        x = screenWidth * 920 / 1080;
        y = statusBarHeight + screenHeight * 517 / 1920;
        matrix.setScale(0.2f, 0.2f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(starBitmap, matrix, paint);

        x = screenWidth * 831 / 1080;
        y = statusBarHeight + screenHeight * 803 / 1920;
        matrix.setScale(0.2f, 0.2f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(starBitmap, matrix, paint);

        x = screenWidth * 796 / 1080;
        y = statusBarHeight + screenHeight * 817 / 1920;
        matrix.setScale(0.2f, 0.2f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(starBitmap, matrix, paint);

        x = screenWidth * 50 / 1080;
        y = statusBarHeight + screenHeight * 850 / 1920;
        matrix.setScale(0.2f, 0.2f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(starBitmap, matrix, paint);

        x = screenWidth * 876 / 1080;
        y = statusBarHeight + screenHeight * 1125 / 1920;
        matrix.setScale(0.2f, 0.2f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(starBitmap, matrix, paint);

        x = screenWidth * 1052 / 1080;
        y = statusBarHeight + screenHeight * 1120 / 1920;
        matrix.setScale(0.2f, 0.2f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(starBitmap, matrix, paint);

        x = screenWidth * 309 / 1080;
        y = statusBarHeight + screenHeight * 1165 / 1920;
        matrix.setScale(0.2f, 0.2f, width / 2 + x, height / 2 + y);
        matrix.preTranslate(x, y);
        canvas.drawBitmap(starBitmap, matrix, paint);

        //paint flashing stars
        for (int i = 0; i < alphas.length; ++i) {
            // Rising values overshoot: 248 + 8 = 256 is clamped to 255 here and set falling, and a
            // falling 7 - 8 = -1 becomes 0 and is set rising. Clamping before the draws keeps each
            // pulsing alpha passed to setAlpha within 0 to 255.
            if (alphas[i] > 255) {
                alphas[i] = 255;
                alphaFalling[i] = true;
            }
            if (alphas[i] < 0) {
                alphas[i] = 0;
                alphaFalling[i] = false;
            }
        }

        paint.setAlpha(alphas[0]);
        // setTranslate replaces the scale left by the fixed stars, so the pulsing stars are drawn
        // at full bitmap size with their top-left corner at the given point.
        matrix.setTranslate(screenWidth * 813 / 1080, statusBarHeight + screenHeight * 275 / 1920);
        canvas.drawBitmap(starBitmap, matrix, paint);

        paint.setAlpha(alphas[1]);
        matrix.setTranslate(screenWidth * 244 / 1080, statusBarHeight + screenHeight * 371 / 1920);
        canvas.drawBitmap(starBitmap, matrix, paint);

        paint.setAlpha(alphas[2]);
        matrix.setTranslate(screenWidth * 642 / 1080, statusBarHeight + screenHeight * 415 / 1920);
        canvas.drawBitmap(starBitmap, matrix, paint);

        paint.setAlpha(alphas[3]);
        matrix.setTranslate(screenWidth * 159 / 1080, statusBarHeight + screenHeight * 880 / 1920);
        canvas.drawBitmap(starBitmap, matrix, paint);

        paint.setAlpha(alphas[4]);
        matrix.setTranslate(screenWidth * 789 / 1080, statusBarHeight + screenHeight * 930 / 1920);
        canvas.drawBitmap(starBitmap, matrix, paint);

        paint.setAlpha(alphas[5]);
        matrix.setTranslate(screenWidth * 568 / 1080, statusBarHeight + screenHeight * 1030 / 1920);
        canvas.drawBitmap(starBitmap, matrix, paint);

        paint.setAlpha(alphas[6]);
        matrix.setTranslate(screenWidth * 869 / 1080, statusBarHeight + screenHeight * 1170 / 1920);
        canvas.drawBitmap(starBitmap, matrix, paint);

        // Steps each alpha after drawing, so this frame shows the value from before the change;
        // the next onDraw clamps any overshoot.
        for (int i = 0; i < alphas.length; ++i) {
            if (alphaFalling[i] == true) {
                alphas[i] -= 8;
            } else {
                alphas[i] += 8;
            }
        }

    }
}
