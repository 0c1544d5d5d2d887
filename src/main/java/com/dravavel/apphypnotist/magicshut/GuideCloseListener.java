/*
 * Closes the guide screen on click, with a scale-out exit animation instead of the default
 * transition.
 */
package com.dravavel.apphypnotist.magicshut;

import android.view.View;

import com.yirga.shutapp.R;

class GuideCloseListener implements View.OnClickListener
{
		final NotificationGuideActivity activity;
		
		GuideCloseListener(NotificationGuideActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View arg0)
		{
			activity.finish();
	        // Called right after finish() so the override applies to this activity's exit.
	        activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
		}
	}
