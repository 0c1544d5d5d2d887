/*
 * Shows a drawable in the small floating ball and paints a ring behind it whose color is the
 * opaque average RGB of the drawable's pixels. setIcon puts the drawable on the layout's icon
 * ImageView, then rebuilds the background: a mutable copy of a circle resource with a stroked
 * circle drawn on it. averageColor returns 0, which is a fully transparent color, when the
 * drawable is not a BitmapDrawable or has no bitmap, so in those cases the ring cannot be seen.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.R;

public class IconBallView extends MagicSmallWindow {

    private Drawable icon;
    /**
     * Holds the bitmap from the latest setIcon call; each call replaces it with a newly built one.
     */
    private Bitmap circleBitmap;

    public IconBallView(Context context, Drawable icon) {
        super(context);
        this.icon = icon;
        // setIcon looks up the icon ImageView by id on every call, so that view must already exist
        // once super(context) returns.
        setIcon(icon);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        ImageView image = (ImageView) findViewById(R.id.icon);
        image.setImageDrawable(icon);

        // 設定背景。
        circleBitmap = createCircleBitmap(icon);
        // The ring bitmap becomes the ImageView background, so the icon is drawn over the ring.
        BitmapDrawable d = new BitmapDrawable(getResources(), circleBitmap);
        image.setBackground(d);

    }

    private Bitmap createCircleBitmap(Drawable icon) {
        Bitmap source = BitmapFactory.decodeResource(getResources(),
                com.yirga.shutapp.R.drawable.small_big_circle_orange);
        // A Canvas needs a mutable bitmap, so the decoded resource is copied as mutable ARGB_8888
        // and only the copy is drawn on.
        Bitmap circleBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // The source is no longer needed after the copy, so it is recycled straight away.
        source.recycle();

        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);

        Canvas c = new Canvas(circleBitmap);

        float x = circleBitmap.getWidth();
        float y = circleBitmap.getHeight();

        float smallSide = x < y ? x : y;
        // Radius and stroke come from the shorter side; for a 100×120 bitmap, smallSide is 100,
        // the radius is 40 and the stroke width is 2.3.
        float size = smallSide * 0.8f / 2;
        float brushWidth = smallSide * 0.046f / 2;
        p.setStrokeWidth(brushWidth);

        // Drawables that are not BitmapDrawable pass null, which yields color 0.
        p.setColor(averageColor(icon instanceof BitmapDrawable ? (BitmapDrawable) icon : null));
        c.drawCircle(x / 2, y / 2, size, p);

        return circleBitmap;
    }

    private int averageColor(BitmapDrawable drawable) {
        if (drawable == null) {
            return 0;
        }

        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null) {
            return 0;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int r = 0;
        int g = 0;
        int b = 0;
        // Sums every pixel's red, green and blue; alpha is read neither here nor in the result.
        // Each int sum stays in range only while width × height × 255 fits in an int, about 8.4
        // million pixels.
        for (int i = 0; i < bitmapWidth; i++) {
            for (int j = 0; j < bitmapHeight; j++) {
                int pixel = bitmap.getPixel(i, j);
                r += ((pixel >> 16) & 0xff);
                g += ((pixel >> 8) & 0xff);
                b += (pixel & 0xff);
            }
        }
        // 平均的 RGB，alpha 固定為不透明。
        int pixel = (0xff << 24) + ((b / (bitmapWidth * bitmapHeight) & 0xff)
                + (((g / (bitmapWidth * bitmapHeight)) & 0xff) << 8) + (((r / (bitmapWidth * bitmapHeight)) & 0xff) << 16));
        // Each channel is its sum divided by the pixel count; for a 2×1 bitmap with reds 200 and
        // 100, red is 150 and alpha is always 0xff.
        return pixel;
    }

}
