/*
 * Click handler that clears the result text, then reports the hashed app id, paired with the id
 * typed into the second field, through PocketShutManager2.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.view.View;

class OneKeySendFidClickListener implements View.OnClickListener {
	final OneKeyUnlockPocketshut activity;

	OneKeySendFidClickListener(OneKeyUnlockPocketshut activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resultView.setText("");
		String fuid = activity.hashedAppIdInput.getEditableText().toString();
		String fid_bind = activity.fidInput.getEditableText().toString();

		if(fid_bind == null) {
			activity.resultView.setText("send fid failed");
		} else {
			PocketShutManager2.reportFriend(fuid, fid_bind, activity);
		}
	}
}
