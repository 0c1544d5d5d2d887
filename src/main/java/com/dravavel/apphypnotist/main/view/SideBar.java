/*
 * Custom view that draws 27 index labels, each in an equal slice of its height, and maps touches
 * to those slices. The index of the touched label is kept in chosen, which both colours that label
 * in onDraw and keeps the same letter from being reported twice in a row. The listener and the
 * preview TextView are optional, and each is skipped when null.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z and "#" index strip. Touching a letter reports it to the listener and shows it in
 * the attached TextView until the finger lifts.
 */
public class SideBar extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * The index of the highlighted letter, or -1 when none is highlighted.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Example: a height of 540 gives 20 px per letter and a 14 px text size.
        float cell = height / (float) LETTERS.length;
        // The 1 px floor keeps the text size positive when the view has no height yet.
        paint.setTextSize(Math.max(1f, cell * 0.7f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.rgb(67, 169, 254) : Color.GRAY);
            // The baseline sits 0.2 of a cell above each slice's bottom, so "A" is drawn at y=16
            // when the cell is 20.
            canvas.drawText(LETTERS[i], width / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: y=100 on a height of 540 gives 100/540*27 = 5.0, which is "F". The cast
        // truncates toward zero, so a point slightly above the top still maps to "A".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Lifting the finger clears the highlight and hides the preview without calling the
        // listener.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        // Redraws after every event so the highlight follows chosen.
        invalidate();
        // Consumes every event so that this view keeps receiving the whole gesture.
        return true;
    }
}
