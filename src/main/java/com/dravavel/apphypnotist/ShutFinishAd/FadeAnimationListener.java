/*
 * Listener for the fade made by ActivityAdPage.createFadeAnimation. At the start it sets the
 * power-flow view's own alpha to 1, so the animated 0-to-1 fade is not scaled down by a lower view
 * alpha. At the end it stops sleep with FINISHED_EXIT, the last step of the page's animation
 * chain.
 */
package com.dravavel.apphypnotist.ShutFinishAd;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dravavel.apphypnotist.main.manager.AppSleepManager;
import com.yirga.shutapp.R;

class FadeAnimationListener implements Animation.AnimationListener {

    final ActivityAdPage activityPage;

    FadeAnimationListener(ActivityAdPage activityPage) {
        this.activityPage = activityPage;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        RelativeLayout shutInfoPowerFlowRL = (RelativeLayout)activityPage.findViewById(R.id.shutinfo_power_flow);
        shutInfoPowerFlowRL.setAlpha(1.0f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AppSleepManager.getInstance().stopSleep(AppSleepManager.StopType.FINISHED_EXIT);
    }
}
