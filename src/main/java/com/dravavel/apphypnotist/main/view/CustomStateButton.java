/*
 * A compound view that inflates a layout holding an image button and a text label. It shows one of
 * two drawable-and-text pairs chosen by an integer state: -1 shows the first pair and 0 the
 * second. The constructor reads both pairs and the starting state from XML attributes and applies
 * the state. It then passes clicks on the inner button to a StateButtonClickListener built with
 * this view.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yirga.shutapp.R;

public class CustomStateButton extends FrameLayout {
    private ImageButton button;
    private String firstText;
    private Drawable firstDrawable;
    int state;
    StateChangeListener stateListener;
    private String secondText;
    private Drawable secondDrawable;
    private TextView textView;

    public interface StateChangeListener {
        void onFirstState();

        void onSecondState();
    }

    public CustomStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root adds the layout's views as children, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.custom_state_btn, this);
        this.button = (ImageButton) findViewById(R.id.state_btn_bkg);
        this.textView = (TextView) findViewById(R.id.state_btn_text);
        // A missing state defaults to -1.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StateButton);
        this.firstText = a.getString(R.styleable.StateButton_sb_firstText);
        this.secondText = a.getString(R.styleable.StateButton_sb_secondText);
        this.state = a.getInt(R.styleable.StateButton_sb_state, -1);
        this.firstDrawable = a.getDrawable(R.styleable.StateButton_sb_firstDrawable);
        this.secondDrawable = a.getDrawable(R.styleable.StateButton_sb_secondDrawable);
        a.recycle();
        // Applying the initial state sets the image and text before any click. A state other than
        // -1 or 0 leaves both as the layout set them.
        setState(this.state);
        this.button.setOnClickListener(new StateButtonClickListener(this));
    }

    /**
     * Any other number is still stored and returned by getState, but the display keeps whatever it
     * showed before.
     */
    public void setState(int stateNum) {
        this.state = stateNum;
        switch (this.state) {
            case -1:
                this.button.setImageDrawable(this.firstDrawable);
                this.textView.setText(this.firstText);
                break;
            case 0:
                this.button.setImageDrawable(this.secondDrawable);
                this.textView.setText(this.secondText);
                break;
            default:
                return;
        }
    }

    public void setOnStateChangeListener(StateChangeListener listener) {
        this.stateListener = listener;
    }

    public int getState() {
        return this.state;
    }
}
