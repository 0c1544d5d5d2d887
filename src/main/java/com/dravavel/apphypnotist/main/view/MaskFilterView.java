/*
 * Paints a slice of the new_bkg image over the whole view and cuts a fully transparent circle out
 * of it, sized from the killing_bkg image. At construction, initView reads the screen size, the
 * status bar height and both bitmaps, and measures the circle radius from killing_bkg's middle
 * pixel row. onDraw then reuses these cached values on every frame. The circle is centred on half
 * the screen width and sits half the killing_bkg height below the view's top.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.yirga.shutapp.R;

import java.lang.reflect.Field;

public class MaskFilterView extends View {

    Paint paint = new Paint();
    Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    Bitmap bkgBitmap, killBkgBitmap;
    WindowManager windowManager = null;
    int screenWidth = 0, screenHeight = 0;
    int statusBarHeight = 0;
    int bkgWidth = 0, bkgHeight = 0;
    int killBkgWidth = 0, killBkgHeight = 0;
    /**
     * Half the width of the non-zero run in killing_bkg's middle row; 0 when that row has no
     * non-zero pixel.
     */
    int circleRadius = 0;

    Rect srcRect = new Rect();
    Rect dstRect = new Rect();

    public MaskFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Looks the service up once and caches it; with a null context it returns null and the screen
     * size stays 0.
     */
    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            if (context != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
        }

        return windowManager;
    }

    private void loadStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        statusBarHeight = result;
        LogHelper.logInfo("MaskFilterView", "mStatusBarHeight=" + result);
    }

    private void initScreenSize() {
        WindowManager windowManager = getWindowManager(this.getContext());
        if (windowManager != null) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;

            LogHelper.logDebug("MaskFilterView", "mScreenWidth=" + screenWidth + " mScreenHeight=" + screenHeight);
        }
    }

    void initView() {
        LogHelper.logDebug("MaskFilterView", "initView Enter");

        //Get screen width and height
        initScreenSize();

        //Get status bar height
        loadStatusBarHeight();

        //Get the killing bkg bitmap and its width and height
        BitmapDrawable killingBkg = (BitmapDrawable) getResources().getDrawable(R.drawable.killing_bkg);
        killBkgBitmap = killingBkg.getBitmap();
        killBkgWidth = killBkgBitmap.getWidth();
        killBkgHeight = killBkgBitmap.getHeight();
        LogHelper.logDebug("MaskFilterView", "mKillBkgWidth=" + killBkgWidth + " mKillBkgHeight=" + killBkgHeight);

        BitmapDrawable bkgDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.new_bkg);
        bkgBitmap = bkgDrawable.getBitmap();
        bkgWidth = bkgBitmap.getWidth();
        bkgHeight = bkgBitmap.getHeight();
        LogHelper.logDebug("MaskFilterView", "mBkgWidth=" + bkgWidth + " mBkgHeight=" + bkgHeight);

        //find the first and last non-zero pixel of middle line of killing bkg
        int killBkgPixels[] = new int[killBkgWidth];
        // Reads the single row at half the bitmap height into the array; a pixel value of 0 counts
        // as empty.
        killBkgBitmap.getPixels(killBkgPixels, 0, killBkgWidth, 0, killBkgHeight / 2, killBkgWidth, 1);
        int firstPixelOffset = 0;
        for (int i = 0; i < killBkgWidth; ++i) {
            if (killBkgPixels[i] != 0) {
                firstPixelOffset = i;
                break;
            }
        }
        int LastPixelOffset = 0;
        for (int i = killBkgWidth - 1; i > 0; --i) {
            if (killBkgPixels[i] != 0) {
                LastPixelOffset = i;
                break;
            }
        }

        // Example: non-zero pixels from index 10 to 209 give (209 - 10 + 1) / 2 = 100; an all-zero
        // row leaves both offsets 0 and gives (0 - 0 + 1) / 2 = 0.
        circleRadius = (LastPixelOffset - firstPixelOffset + 1) / 2;
        LogHelper.logDebug("MaskFilterView", "firstPixelOffset=" + firstPixelOffset + " LastPixelOffset=" + LastPixelOffset+"mCircleRadius="+circleRadius);

        //Render this view in a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogHelper.logDebug("MaskFilterView", "onDraw Enter");

        canvas.save();
        super.onDraw(canvas);
        canvas.restore();

        LogHelper.logDebug("MaskFilterView", "canvas width=" + canvas.getWidth() + " height=" + canvas.getHeight());

        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = canvas.getWidth();
        dstRect.bottom = canvas.getHeight();

        srcRect.left = 0;
        // The slice starts 78 dp plus the status bar height down the image and is as tall as the
        // canvas; e.g. if dpToPx gives 234, the bar is 72 and the canvas 1000 high, rows 306 to
        // 1306 are drawn. The image's full width is stretched to the canvas width.
        srcRect.top = ScreenUtil.dpToPx(getContext(), 78.0F) + statusBarHeight;
        srcRect.right = bkgWidth;
        srcRect.bottom = srcRect.top + dstRect.bottom;

        canvas.drawBitmap(bkgBitmap, srcRect, dstRect, paint);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // CLEAR sets the circle's pixels to fully transparent in the software layer set up by
        // initView, so whatever lies behind the view shows through the hole.
        paint.setXfermode(clearXfermode);
        canvas.drawCircle(screenWidth / 2, killBkgHeight / 2, circleRadius, paint);
        // Removes the mode again so the shared paint draws the bitmap normally on the next frame.
        paint.setXfermode(null);
    }
}
