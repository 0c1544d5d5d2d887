/*
 * Click handler that clears the result text and reads the hashed app id from its input. It then
 * reports that id to PocketShutManager2 once for each of three fixed ids.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.view.View;

class OneKeyQueryClickListener implements View.OnClickListener {
	final OneKeyUnlockPocketshut activity;

	OneKeyQueryClickListener(OneKeyUnlockPocketshut activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resultView.setText("");
		String fuid = activity.hashedAppIdInput.getEditableText().toString();

		if(fuid == null) {
			activity.resultView.setText("onekey failed");
		} else {
			// report fids "1", "2" and "3"
			PocketShutManager2.reportFriend(fuid, "1", activity);
			PocketShutManager2.reportFriend(fuid, "2", activity);
			PocketShutManager2.reportFriend(fuid, "3", activity);
		}
	}
}
