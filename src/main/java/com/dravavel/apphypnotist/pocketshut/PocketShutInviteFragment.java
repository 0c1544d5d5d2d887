/*
 * Invite screen of the pocket-shut flow. The invite button opens the share chooser for a result,
 * and its return triggers a status fetch from PocketShutManager2, whose onSuccess replaces this
 * fragment with settings or activation once the user qualifies. The pay button swaps in
 * PocketShutPayFragment in the same container. Building the view also records that the invite
 * screen was visited.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.view.IntentChooser;
import com.yirga.shutapp.R;

/**
 * Invite screen: friends invited through the share chooser qualify the user once the server
 * counts them. Pay stays reachable from here.
 */
public class PocketShutInviteFragment extends Fragment implements View.OnClickListener,
		ActivityResultHandler, PocketShutManager2.StatusCallback {
	/**
	 * The request code passed to the chooser and matched in onActivityResult.
	 */
	static final int REQUEST_INVITE = 1;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogHelper.logInfo("PocketShutInviteFragment", "onCreateView Enter");
		// Inflated without attaching, because the fragment manager adds the view to the container
		// itself.
		rootView = inflater.inflate(R.layout.fragment_pocketshut_invite, container, false);
		((ImageButton) rootView.findViewById(R.id.btn_invite)).setOnClickListener(this);
		((ImageButton) rootView.findViewById(R.id.btn_pay)).setOnClickListener(this);
		FontUtil.applyToGroup(FontUtil.getTypeface(), (ViewGroup) rootView);
		// Marks the screen as visited as soon as the view is built, whether or not the user
		// invites anyone.
		PocketShutManager2.setInviteFragmentVisited(getActivity());
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_invite) {
			new IntentChooser(getActivity(), this).invite(REQUEST_INVITE);
		} else if (v.getId() == R.id.btn_pay) {
			// The add and the remove are committed in one transaction, so the container switches
			// straight to the pay screen.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.layout_pocketshut, new PocketShutPayFragment(), "pay");
			ft.remove(this);
			ft.commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogHelper.logInfo("PocketShutInviteFragment", "onActivityResult requestCode=" + requestCode);
		if (requestCode == REQUEST_INVITE) {
			// The result code is ignored, so any return from the chooser triggers a fetch, and a
			// null action makes it a plain status request.
			PocketShutManager2.fetchStatus(getActivity(), null, this);
		}
	}

	@Override
	public boolean handleResult(int requestCode, int responseCode, Intent data) {
		// The invite is started through this fragment, so its result arrives in onActivityResult.
		return false;
	}

	@Override
	public void onSuccess() {
		// isAdded skips the swap when the reply arrives after this fragment has left its activity,
		// when getActivity would be null.
		if (isAdded() && PocketShutManager2.isQualified(getActivity())) {
			Fragment next;
			// When isAdminActive2 holds, settings come next; otherwise the activation screen
			// follows, with 2 under ArgumentKey.
			if (PocketShutManager.isAdminActive2(getActivity())) {
				next = new PocketShutSettingFragment();
			} else {
				next = new PocketShutActivateFragment();
				Bundle args = new Bundle();
				args.putInt("ArgumentKey", 2);
				next.setArguments(args);
			}
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.layout_pocketshut, next);
			ft.remove(this);
			ft.commit();
		}
	}

	@Override
	public void onFailure() {
	}
}
