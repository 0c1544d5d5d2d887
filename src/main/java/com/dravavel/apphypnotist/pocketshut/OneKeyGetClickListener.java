/*
 * Button handler that clears the result text, then asks the activity to send a "get" request using
 * its application context.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.view.View;

class OneKeyGetClickListener implements View.OnClickListener {
	final OneKeyUnlockPocketshut activity;

	OneKeyGetClickListener(OneKeyUnlockPocketshut activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resultView.setText("");

		activity.sendRequest(activity.getApplicationContext(),"get");
	}
}
