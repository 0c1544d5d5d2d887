/*
 * A FrameLayout that clips its own drawing to a rounded rectangle. The radius defaults to 10dp and
 * can be overridden by the roundCornerRadius attribute. Each draw builds the rounded path from the
 * canvas clip bounds.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.yirga.shutapp.R;

public class RoundCornerFrameLayout extends FrameLayout {
    private float radius;

    public RoundCornerFrameLayout(Context context) {
        super(context);
        applyAttributes(null);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
        // Only the three-argument constructor calls setClipChildren.
        setClipChildren(true);
    }

    private void applyAttributes(AttributeSet attrs) {
        radius = ScreenUtil.dpToPx(getContext(), 10.0F);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundCorner);
            // The 10dp value stays as the fallback when the attribute is absent.
            radius = a.getDimension(R.styleable.RoundCorner_roundCornerRadius, radius);
            a.recycle();
        }

        // Setting a background, even a transparent one, clears the ViewGroup will-not-draw flag,
        // so onDraw and its clip actually run.
        setBackgroundColor(Color.TRANSPARENT);

        // clipPath is not supported on hardware-accelerated canvases below API 18, so API levels
        // 12 through 17 draw this view in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so the rounding follows any change in size or clip
        // bounds.
        Path path = new Path();
        path.addRoundRect(new RectF(canvas.getClipBounds()), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
