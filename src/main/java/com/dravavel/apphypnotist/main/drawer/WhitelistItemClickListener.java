/*
 * Starts removing a whitelist row when its holder is tapped: the row's switcher animates to its
 * background view, and the removal work is posted to run later.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.os.Handler;
import android.view.View;
import android.widget.ViewSwitcher;

import com.yirga.shutapp.R;

class WhitelistItemClickListener implements View.OnClickListener {

	final WhitelistActivity.WhitelistAdapter adapter;

	WhitelistItemClickListener(WhitelistActivity.WhitelistAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		final String pkg = (String) v.getTag(R.id.tag_whitelist_item_pkg);
		ViewSwitcher viewSwitcher = (ViewSwitcher) v.getTag(R.id.tag_whitelist_item_holder);
		viewSwitcher.setInAnimation(adapter.getActivity(), R.anim.slide_in_bottom_ani_item) ;
		viewSwitcher.setOutAnimation(adapter.getActivity(), R.anim.slide_out_top_ani_item) ;
		viewSwitcher.showNext() ;
		// A 600 ms delay on a Handler for the click's thread lets the switch animation show before
		// RemoveFromWhitelistRunnable runs with this listener and the package.
		new Handler().postDelayed(new RemoveFromWhitelistRunnable(this, pkg), 600) ;
	}
}
