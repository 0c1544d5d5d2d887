/*
 * Runnable that makes the small-ball layout of the step-one listener's activity visible when it
 * runs.
 */
package com.dravavel.apphypnotist.magicshut;

import android.view.View;

class ShowListTask implements Runnable
{

	final StepOneAnimationListener holder;
	
	ShowListTask(StepOneAnimationListener holder)
	{
		this.holder = holder;
	}
	
	@Override
	public void run()
	{
		holder.activity.smallBallLayout.setVisibility(View.VISIBLE);
	}

}
