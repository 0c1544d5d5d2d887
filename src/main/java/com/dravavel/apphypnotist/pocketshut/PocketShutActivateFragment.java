/*
 * Screen that asks the user to grant device admin for the pocket-shut feature, with a blinking
 * glow over the activate button. A click reports the current qualification and opens the system
 * add-admin request. When that request returns with admin active, the fragment enables the
 * feature, shows a success dialog and replaces itself with PocketShutSettingFragment in the same
 * container. The blink starts when the views are built and stops on destroy.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.view.TipDialog;
import com.yirga.shutapp.R;

public class PocketShutActivateFragment extends Fragment implements View.OnClickListener {
	private View contentView;
	private Typeface typeface;
	private ImageView glowView;
	AlphaAnimation blinkAnimation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogHelper.logInfo("PocketShutActivateFragment", "onCreateView Enter");
		int type;
		Bundle args = getArguments();
		// The "ArgumentKey" argument picks the layout: 2 selects the invite variant, while any
		// other value or a missing bundle falls back to 1 and the default layout.
		type =  (args != null) ? (args.getInt("ArgumentKey", 1)) : 1;
		if (2 == type)
			contentView = inflater.inflate(R.layout.fragment_pocketshut_activate_from_invite, container, false);
		else
			contentView = inflater.inflate(R.layout.fragment_pocketshut_activate, container, false);
		initViews();

		return contentView;
	}

	@Override
	public void onDestroy() {
		LogHelper.logInfo("PocketShutActivateFragment", "onDestroy Enter");
		super.onDestroy();
		// Removes the endlessly repeating blink from the glow view and hides the view.
		stopBlink();
	}
	
	private void initViews() {
		typeface = FontUtil.getTypeface();
         // The font is applied only when FontUtil returns one; otherwise the layout keeps its own
         // typefaces.
         if (typeface != null) { 
        	 FontUtil.applyToGroup(typeface, (ViewGroup)contentView);
         }
		glowView = (ImageView) contentView.findViewById(R.id.iv_Glow);
		ImageButton activateButton = (ImageButton) contentView.findViewById(R.id.btn_pocketshut);
		activateButton.setOnClickListener(this);
		startBlink();
	}

	@Override
	public void onClick(View view) {
		ReportUtil.reportValue("pocketshut_qulification", PocketShutManager2.getQualification(getActivity()).toString());
		ReportUtil.reportKey("ClickPocketShutActivate");
		launchAdminRequest(); 
	}

	private void launchAdminRequest() {
		LogHelper.logInfo("PocketShutActivateFragment", "start addAdminActivity");
		Intent intent = new Intent();
		intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, PocketShutManager.getAdminComponent(getActivity()));
		// Request code 0 is the value onActivityResult checks to recognise this flow.
		startActivityForResult(intent, 0);         
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogHelper.logInfo("PocketShutActivateFragment", "onActivityResult Enter:requestCode=" + requestCode 
        + " resultCode=" + resultCode+ " data=" + data);
		if (requestCode == 0) {
			// Checks admin state rather than resultCode, so the success path runs only when the
			// admin grant actually took effect.
			if(PocketShutManager.isAdminActive2(getActivity())){ 
				PocketShutManager.enablePocketShut(getActivity());
				String title = getResources().getString(R.string.pocketshut_activate_tip_tittle);
				// Trial users get the second comment string; every other qualification gets the
				// default one.
				String comment = (PocketShutManager2.Qualification.INTRAIL == PocketShutManager2.getQualification(getActivity())) ? 
					getResources().getString(R.string.pocketshut_active_suc_comments_2) : getResources().getString(R.string.pocketshut_active_suc_comments);
				TipDialog dialogBuilder = new TipDialog(getActivity());
				dialogBuilder.showTitleAndCommentDialog(title, comment, R.layout.custom_dialog_activate_suc);
				showSettingsFragment();
			}
		}
	}

	void showSettingsFragment() {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		PocketShutSettingFragment settingFragment = null;
		if (null == settingFragment)
			settingFragment = new PocketShutSettingFragment();

		if (!settingFragment.isAdded()) {
			fragmentTransaction.add(R.id.layout_pocketshut, settingFragment);
		}

		// Adds the setting fragment to R.id.layout_pocketshut, shows it and hides this one, all in
		// one committed transaction.
		fragmentTransaction.show(settingFragment);
		fragmentTransaction.hide(this);
		fragmentTransaction.commit();
	}

	void startBlink() {
		// Built once and reused, so later calls restart the same animation object.
		if (blinkAnimation == null) {
			// Fades from opaque to transparent over 1000 ms, and with REVERSE and INFINITE back
			// again, so one full blink cycle takes two seconds.
			blinkAnimation = new AlphaAnimation(1.0f, 0.0f);
			blinkAnimation.setDuration(1000);
			blinkAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			blinkAnimation.setRepeatMode(Animation.REVERSE);
			blinkAnimation.setRepeatCount(Animation.INFINITE);
		}

		// Skipped when findViewById found no iv_Glow in the inflated layout.
		if (glowView != null) {
			glowView.setVisibility(View.VISIBLE);
			glowView.startAnimation(blinkAnimation);
		}
	}

	void stopBlink() {
		// Each step checks for null, so this can run before initViews or after an earlier stop.
		if (glowView != null) {
			glowView.clearAnimation();
			glowView.setVisibility(View.INVISIBLE);
		}

		if (blinkAnimation != null) {
			blinkAnimation.cancel();
		}
	}
	
}
