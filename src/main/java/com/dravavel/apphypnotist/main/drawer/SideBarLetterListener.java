/*
 * Scrolls the picker list to the first app under a letter touched on the side bar; a letter with
 * no apps returns -1 and leaves the list where it is.
 */
package com.dravavel.apphypnotist.main.drawer;

import com.dravavel.apphypnotist.main.view.SideBar;

class SideBarLetterListener implements SideBar.OnTouchingLetterChangedListener{

	final BaseInstalledListActivity activity;
	SideBarLetterListener(BaseInstalledListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = activity.adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			activity.listView.setSelection(position);
		}

	}
}
