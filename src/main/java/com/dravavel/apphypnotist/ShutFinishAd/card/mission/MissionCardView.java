/*
 * A rounded card view that inflates the mission_card layout into itself and fills that layout's
 * text and image views for MissionCardBinder through MissionCardActions. setOnClickListener is
 * satisfied by the one every View inherits.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.mission;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.apphypnotist.ShutFinishAd.card2.RoundCornerFrameLayout;
import com.yirga.shutapp.R;

public class MissionCardView extends RoundCornerFrameLayout implements MissionCardActions {

    public MissionCardView(Context context) {
        super(context);
        initView();
    }

    public MissionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MissionCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Each of the three constructors inflates here, so the layout's views become children of this
     * card.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.mission_card, this);
    }

    public void setText(String text) {
        ((TextView) findViewById(R.id.discription)).setText(text);
    }

    /**
     * Looks the icon up by the id from com.facebook.R, so mission_card must hold an ImageView
     * under that id name.
     */
    public void setIcon(Drawable drawable) {
        ((ImageView) findViewById(com.facebook.R.id.icon)).setImageDrawable(drawable);
    }

}
