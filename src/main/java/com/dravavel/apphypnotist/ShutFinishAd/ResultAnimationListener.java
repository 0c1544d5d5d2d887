/*
 * Listener on the list's pop animation. Once the pop finishes, it shows the result circle and OK
 * button, sets the page and row backgrounds, and starts the power-flow fade, whose own listener
 * ends sleep.
 */
package com.dravavel.apphypnotist.ShutFinishAd;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yirga.shutapp.R;

class ResultAnimationListener implements Animation.AnimationListener {

    final ActivityAdPage activityPage;

    ResultAnimationListener(ActivityAdPage activityPage) {
        this.activityPage = activityPage;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        RelativeLayout shutInfoListRL = (RelativeLayout)activityPage.findViewById(R.id.item_listView_shutinfo);
        // Nothing happens if the shut info row isn't in the view tree. The views looked up inside
        // are not null-checked, so they must exist whenever that row does.
        if(shutInfoListRL != null) {
            RelativeLayout shutInfoPowerFlowRL = (RelativeLayout) activityPage.findViewById(R.id.shutinfo_power_flow);
            FrameLayout shutResultOkCircle = (FrameLayout) activityPage.findViewById(R.id.shut_finish_result_ok_circle);
            RelativeLayout mainRl = (RelativeLayout) activityPage.findViewById(R.id.shut_finish_main);
            ImageView imageViewOkBtn = (ImageView) activityPage.findViewById(R.id.imageview_okbtn);
            shutResultOkCircle.setVisibility(View.VISIBLE);
            imageViewOkBtn.setVisibility(View.VISIBLE);

            mainRl.setBackground(new ColorDrawable(activityPage.getResources().getColor(R.color.shut_finish_page_background)));

            // createFadeAnimation attaches FadeAnimationListener, so the end of this fade is what
            // calls stopSleep.
            AlphaAnimation fadeAni = activityPage.createFadeAnimation();
            shutInfoPowerFlowRL.startAnimation(fadeAni);
            shutInfoListRL.setBackground(new ColorDrawable(activityPage.getResources().getColor(R.color.shut_finish_card_background)));
        }
    }
}
