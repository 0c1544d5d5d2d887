/*
 * Closes the notification access screen on click, with a scale-out exit animation instead of the
 * default transition.
 */
package com.dravavel.apphypnotist.magicshut;

import android.view.View;

import com.yirga.shutapp.R;

class AccessCloseListener implements View.OnClickListener
{
	final NotificationAccessActivity activity;
	AccessCloseListener(NotificationAccessActivity activity)
	{
		this.activity = activity;
	}
	@Override
    public void onClick(View v)
	{
        activity.finish();
        // Called right after finish() so the override applies to this activity's exit.
        activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
    }
}
