/*
 * Animates a view from full opacity and size toward the alpha and scale given through the setters,
 * scaling about a fixed pivot after a constant pre-translation. Both targets start at 0, so unless
 * the setters are called the view shrinks to nothing and fades out.
 */
package com.dravavel.apphypnotist.main.view;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScaleAlphaAnimation extends Animation {

    private float alpha = 0;
    private float scale = 0;
    private float translateX;
    private float translateY;
    private float pivotX;
    private float pivotY;

    public ScaleAlphaAnimation(float translateX, float translateY, float pX, float pY) {
        super();

        this.translateX = translateX;
        this.translateY = translateY;
        pivotX = pX;
        pivotY = pY;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        Matrix matrix = t.getMatrix();
        // Linear blend from 1 at time 0 to alpha at time 1; for example, alpha 0.5 at time 0.5
        // gives 0.75.
        t.setAlpha(1 + (alpha - 1) * interpolatedTime);
        matrix.setScale(1 + (scale - 1) * interpolatedTime, 1 + (scale - 1) * interpolatedTime, pivotX, pivotY);
        // preTranslate applies the offset before the scale, so the offset is scaled along with the
        // view.
        matrix.preTranslate(translateX, translateY);
    }
}
