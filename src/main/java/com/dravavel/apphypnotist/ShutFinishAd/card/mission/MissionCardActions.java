/*
 * Defines the three calls a mission card view must accept, so that MissionCardBinder can fill it
 * without knowing its class.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.mission;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface MissionCardActions {
    void setText(String text);

    void setIcon(Drawable drawable);

    void setOnClickListener(View.OnClickListener listener);

}
