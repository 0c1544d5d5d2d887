/*
 * A dial picker drawn from bitmaps. Dots sit on an arc from minAngle to maxAngle, a picker bitmap
 * rotates to the selected step, and the min and max values are printed at the arc ends. Dragging
 * turns currentAngle, which is clamped to the arc and snapped to multiples of stepAngle; the
 * listener hears a value whenever the snapped step changes. Step k stands for minValue + k *
 * stepCount. onMeasure sets the centre, radius and picker matrix that drawing and touch handling
 * rely on, and the bitmaps are decoded lazily by their getters and recycled on detach.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.yirga.shutapp.R;

public class CirclePicker extends View {
    private float angleDelta;
    private Bitmap bigDotBitmap;
    private int centerX;
    private int centerY;
    /**
     * Free, unsnapped angle moved by drags. targetAngle is its snapped value, and lastAngle is the
     * snapped value last reported, so the listener fires only on a change of step.
     */
    private float currentAngle;
    private float dotRadius;
    private Bitmap dotPushBigBitmap;
    private Bitmap dotPushBitmap;
    private float lastAngle;
    private Matrix matrix;
    private int maxValue;
    /**
     * initAttributes overwrites this default. Angles are degrees measured clockwise on screen from
     * straight below the centre, as polarToPoint and angleOf use them.
     */
    private float maxAngle = 330.0f;
    private int minValue;
    private float minAngle = 30.0f;
    private Paint paint;
    private Bitmap pickerBgBitmap;
    private Bitmap pickerBitmap;
    private Bitmap pickerBgPushBitmap;
    private boolean pushed;
    private float radius;
    private Bitmap smallDotBitmap;
    private Bitmap selectedDotBitmap;
    private int stepCount;
    private float stepAngle;
    private float steps;
    private float targetAngle;
    private int textColor;
    private int textSize;
    private float touchStartAngle = 0.0f;
    private float touchX;
    private float touchY;
    private OnValueChangedListener valueListener;

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    public CirclePicker(Context context) {
        this(context, null);
    }

    public CirclePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CirclePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircledPicker);
        this.minValue = a.getInt(R.styleable.CircledPicker_cp_minValue, 1);
        this.maxValue = a.getInt(R.styleable.CircledPicker_cp_maxValue, 100);
        this.maxAngle = a.getInt(R.styleable.CircledPicker_cp_maxAngle, 330);
        this.minAngle = a.getInt(R.styleable.CircledPicker_cp_minAngle, 30);
        this.textSize = a.getDimensionPixelSize(R.styleable.CircledPicker_cp_textSize, 30);
        this.textColor = a.getColor(R.styleable.CircledPicker_cp_textColor, Color.GRAY);
        this.stepCount = a.getInt(R.styleable.CircledPicker_cp_valuePerStep, 8);
        // Both operands are int, so the division truncates. The defaults 1, 100 and 8 give 99 / 8
        // = 12 steps and stepAngle = (330 - 30) / 12 = 25 degrees. A stepCount of 0 throws
        // ArithmeticException here.
        this.steps = (this.maxValue - this.minValue) / this.stepCount;
        this.stepAngle = (this.maxAngle - this.minAngle) / this.steps;
        this.matrix = new Matrix();
        this.paint = new Paint();
        this.paint.setTextSize(this.textSize);
        this.paint.setTypeface(FontUtil.getTypeface());
        this.paint.setColor(this.textColor);
        // The dial starts at the minimum, step 0.
        this.currentAngle = this.minAngle;
        this.targetAngle = snapAngle(this.currentAngle);
        this.lastAngle = this.targetAngle;
        a.recycle();
        this.pushed = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything after this translate is drawn relative to the dial centre set in onMeasure.
        canvas.translate(this.centerX, this.centerY);
        // pushed is true from ACTION_DOWN until release, and selects the pressed bitmaps for dots
        // and background.
        if (this.pushed) {
            drawPushedDots(canvas);
            drawBackground(canvas, getPickerBgPush());
        } else {
            drawNormalDots(canvas);
            drawBackground(canvas, getPickerBg());
        }
        drawLabels(canvas);
        drawPicker(canvas, snapAngle(this.currentAngle));
        drawDot(canvas, getSelectedDot(), snapAngle(this.currentAngle));
    }

    private void drawLabels(Canvas canvas) {
        // Labels sit two thirds of a text size, by integer division, outside the radius. The max
        // label is also shifted half a text size left.
        float adjustRadius = this.radius + ((this.textSize * 2) / 3);
        PointF position = polarToPoint(this.minAngle, adjustRadius);
        canvas.drawText(String.valueOf(this.minValue), position.x, position.y, this.paint);
        PointF latPosition = polarToPoint(this.maxAngle, adjustRadius);
        canvas.drawText(String.valueOf(this.maxValue), latPosition.x - (this.textSize / 2), latPosition.y, this.paint);
    }

    private void drawNormalDots(Canvas canvas) {
        drawDot(canvas, getBigDot(), this.minAngle);
        int i = 1;
        // The two ends get big dots and the steps - 1 interior positions get small ones, so 12
        // steps draw 13 dots.
        while (i < this.steps) {
            drawDot(canvas, getSmallDot(), this.minAngle + (this.stepAngle * i));
            i++;
        }
        drawDot(canvas, getBigDot(), this.minAngle + (this.stepAngle * this.steps));
    }

    private void drawPushedDots(Canvas canvas) {
        drawDot(canvas, getDotPushBig(), this.minAngle);
        int i = 1;
        while (i < this.steps) {
            drawDot(canvas, getDotPush(), this.minAngle + (this.stepAngle * i));
            i++;
        }
        drawDot(canvas, getDotPushBig(), this.minAngle + (this.stepAngle * this.steps));
    }

    private void drawDot(Canvas canvas, Bitmap bitmap, float angle) {
        Matrix tmpMatrix = new Matrix();
        // dotRadius is 0.875 of the radius, so dots lie inside the dial edge. Subtracting half the
        // bitmap size centres each dot on its point.
        PointF position = polarToPoint(angle, this.dotRadius);
        tmpMatrix.reset();
        tmpMatrix.preTranslate(position.x - (bitmap.getWidth() / 2), position.y - (bitmap.getHeight() / 2));
        canvas.drawBitmap(bitmap, tmpMatrix, this.paint);
    }

    private void drawPicker(Canvas canvas, float angle) {
        // The copied matrix centres the picker bitmap on the origin, which is the dial centre
        // after the canvas translate, so postRotate turns it about that centre.
        Matrix tmpMatrix = new Matrix(this.matrix);
        tmpMatrix.postRotate(angle);
        canvas.drawBitmap(getPicker(), tmpMatrix, this.paint);
    }

    private void drawBackground(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, new Matrix(this.matrix), this.paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. The view takes the background bitmap's size plus textSize
        // of extra height for the labels, and radius is the smaller half-side.
        this.centerX = getPickerBg().getWidth() / 2;
        this.centerY = getPickerBg().getHeight() / 2;
        this.radius = this.centerX > this.centerY ? this.centerY : this.centerX;
        this.dotRadius = 0.875f * this.radius;
        // Shifts by half the picker bitmap so its centre sits at the origin. drawBackground reuses
        // this same matrix.
        this.matrix.setTranslate(-(getPicker().getWidth() / 2), -(getPicker().getHeight() / 2));
        setMeasuredDimension(getPickerBg().getWidth(), getPickerBg().getHeight() + this.textSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the gesture, so MOVE and UP events keep arriving.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchX = event.getX();
                this.touchY = event.getY();
                this.touchStartAngle = angleOf(event.getX(), event.getY());
                this.pushed = true;
                if (this.valueListener != null) {
                    // The listener hears the current value on touch-down even though nothing has
                    // changed yet.
                    this.valueListener.onValueChanged(getValue());
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, the free angle snaps to the step last reached.
                this.currentAngle = this.targetAngle;
                this.pushed = false;
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float newAngle = angleOf(event.getX(), event.getY());
                // This is the delta from the previous move, not from the gesture start, because
                // touchStartAngle is updated at the end of each move.
                this.angleDelta = newAngle - this.touchStartAngle;
                if (event.getX() < 0.0f && this.touchX > 0.0f && this.touchY > 0.0f) {
                    this.angleDelta = (newAngle - this.touchStartAngle) + 360.0f;
                } else if (event.getX() > 0.0f && event.getY() < 0.0f && this.touchY > 0.0f) {
                    this.angleDelta = (newAngle - this.touchStartAngle) - 360.0f;
                }
                // Folding the delta into [-180, 180] handles crossing the 0/360 seam below the
                // centre. Going from 350 to 5 gives -345, which folds to +15.
                if (this.angleDelta > 180.0f) {
                    this.angleDelta -= 360.0f;
                }
                if (this.angleDelta < -180.0f) {
                    this.angleDelta += 360.0f;
                }
                // Moves within a third of the radius from the centre don't turn the dial, since
                // there a small finger movement sweeps a large angle. The reference angle below is
                // still updated.
                if (Math.sqrt(((event.getX() - this.centerX) * (event.getX() - this.centerX)) + ((event.getY() - this.centerY) * (event.getY() - this.centerY))) > (this.radius / 3.0f)) {
                    this.currentAngle += this.angleDelta;
                }
                if (this.currentAngle > this.maxAngle) {
                    this.currentAngle = this.maxAngle;
                }
                if (this.currentAngle < this.minAngle) {
                    this.currentAngle = this.minAngle;
                }
                this.touchX = event.getX();
                this.touchY = event.getY();
                this.touchStartAngle = newAngle;
                this.targetAngle = snapAngle(this.currentAngle);
                // The listener and redraw fire only when the snapped step differs from the one
                // last reported, not on every move.
                if (Float.compare(this.targetAngle, this.lastAngle) != 0) {
                    Log.d("CirclePicker", " postInvalidate()");
                    if (this.valueListener != null) {
                        this.valueListener.onValueChanged(getValue());
                    }
                    postInvalidate();
                    this.lastAngle = this.targetAngle;
                    break;
                }
                break;
        }
        return true;
    }

    /**
     * Inverts polarToPoint for view coordinates: atan(dx/dy) is shifted per quadrant into [0,
     * 360). Straight below gives 0, left 90, above 180 and right 270; a point down-left at (-1, 1)
     * gives atan(-1) = -45, negated to 45. A dy of 0 makes dx/dy infinite, so atan returns ±90,
     * which the branches turn into 90 or 270.
     */
    private float angleOf(float x, float y) {
        float deltaX = x - this.centerX;
        float deltaY = y - this.centerY;
        float degrees = (float) ((Math.atan(deltaX / deltaY) * 180.0d) / Math.PI);
        if (deltaX > 0.0f && deltaY < 0.0f) {
            degrees = 180.0f - degrees;
        } else if (deltaX <= 0.0f && deltaY < 0.0f) {
            degrees = 180.0f - degrees;
        } else if (deltaX < 0.0f && deltaY >= 0.0f) {
            degrees = -degrees;
        } else if (deltaX > 0.0f && deltaY >= 0.0f) {
            degrees = 360.0f - degrees;
        }
        return degrees;
    }

    private PointF polarToPoint(float angle, float radius) {
        // Adding 90° makes the point (-r sin a, r cos a). Angle 0 maps to (0, r), straight below
        // the centre in screen coordinates, and 90 maps to (-r, 0) on the left.
        return new PointF((float) (radius * Math.cos(((Math.PI * angle) / 180.0d) + (Math.PI / 2))), (float) (radius * Math.sin(((Math.PI * angle) / 180.0d) + (Math.PI / 2))));
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i("CirclePicker", "onDetachedFromWindow()");
        // Each bitmap is recycled and nulled, so the lazy getters decode a fresh copy if the view
        // draws again after reattaching.
        if (this.pickerBitmap != null) {
            this.pickerBitmap.recycle();
            this.pickerBitmap = null;
        }
        if (this.smallDotBitmap != null) {
            this.smallDotBitmap.recycle();
            this.smallDotBitmap = null;
        }
        if (this.bigDotBitmap != null) {
            this.bigDotBitmap.recycle();
            this.bigDotBitmap = null;
        }
        if (this.pickerBgBitmap != null) {
            this.pickerBgBitmap.recycle();
            this.pickerBgBitmap = null;
        }
        if (this.pickerBgPushBitmap != null) {
            this.pickerBgPushBitmap.recycle();
            this.pickerBgPushBitmap = null;
        }
        if (this.dotPushBitmap != null) {
            this.dotPushBitmap.recycle();
            this.dotPushBitmap = null;
        }
        if (this.dotPushBigBitmap != null) {
            this.dotPushBigBitmap.recycle();
            this.dotPushBigBitmap = null;
        }
        if (this.selectedDotBitmap != null) {
            this.selectedDotBitmap.recycle();
            this.selectedDotBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    private float snapAngle(float angle) {
        // Rounds to the nearest step. With the defaults, 107 gives (107 - 30) / 25 = 3.08, rounded
        // to 3, so the result is 30 + 3 * 25 = 105.
        return (Math.round((angle - this.minAngle) / this.stepAngle) * this.stepAngle) + this.minAngle;
    }

    public int getValue() {
        // Rounding the free angle gives the same step as snapAngle, so 107 degrees reads as 3 * 8
        // + 1 = 25.
        return (Math.round((this.currentAngle - this.minAngle) / this.stepAngle) * this.stepCount) + this.minValue;
    }

    public void setValue(int value) {
        // (value - minValue) / stepCount is integer division, so values between steps drop to the
        // step below: 30 gives 29 / 8 = 3, angle 105. The listener is not called.
        this.currentAngle = (((value - this.minValue) / this.stepCount) * this.stepAngle) + this.minAngle;
        this.lastAngle = snapAngle(this.currentAngle);
        this.targetAngle = this.lastAngle;
        postInvalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener l) {
        this.valueListener = l;
    }

    /**
     * Decodes on first use and caches. onMeasure calls getPickerBg and getPicker, so those two are
     * loaded before the first draw.
     */
    private Bitmap getPicker() {
        if (this.pickerBitmap == null) {
            this.pickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picker);
        }
        return this.pickerBitmap;
    }

    private Bitmap getSmallDot() {
        if (this.smallDotBitmap == null) {
            this.smallDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gray_dot_small);
        }
        return this.smallDotBitmap;
    }

    private Bitmap getBigDot() {
        if (this.bigDotBitmap == null) {
            this.bigDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gray_dot_big);
        }
        return this.bigDotBitmap;
    }

    private Bitmap getPickerBgPush() {
        if (this.pickerBgPushBitmap == null) {
            this.pickerBgPushBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picker_bg_push);
        }
        return this.pickerBgPushBitmap;
    }

    private Bitmap getPickerBg() {
        if (this.pickerBgBitmap == null) {
            this.pickerBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picker_bg);
        }
        return this.pickerBgBitmap;
    }

    private Bitmap getDotPush() {
        if (this.dotPushBitmap == null) {
            this.dotPushBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_push);
        }
        return this.dotPushBitmap;
    }

    private Bitmap getDotPushBig() {
        if (this.dotPushBigBitmap == null) {
            this.dotPushBigBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_push_big);
        }
        return this.dotPushBigBitmap;
    }

    private Bitmap getSelectedDot() {
        if (this.selectedDotBitmap == null) {
            this.selectedDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_dot);
        }
        return this.selectedDotBitmap;
    }
}
