/*
 * Opens the installed-app picker from the whitelist screen and waits for its result, sliding the
 * picker in from the bottom with no exit animation for this screen.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.content.Intent;
import android.view.View;

import com.yirga.shutapp.R;

class AddClickListener implements View.OnClickListener{

	final WhitelistActivity activity;

	AddClickListener(WhitelistActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {

		/**** 跳转至“添加”白名单列表 ****/
		Intent intent = new Intent();
		// The picker activity is named by package and class string, so this is an explicit launch
		// that does not depend on an intent filter.
		intent.setClassName("com.yirga.shutapp", "com.dravavel.apphypnotist.main.drawer.InstalledlistActivity");
		activity.startActivityForResult(intent, 1); // 和onActivityResult中的
		// requestCode 一致
		activity.overridePendingTransition(R.anim.slide_in_bottom_ani, 0);	

	}
}
