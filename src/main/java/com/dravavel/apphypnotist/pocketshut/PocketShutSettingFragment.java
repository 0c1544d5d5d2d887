/*
 * Settings screen that turns the pocket-shut feature on and off and shows its state. When the
 * feature is on, the button shows the close label, the status area is visible and two gears rotate
 * in opposite directions. When it is off, the button shows the open label and the status area is
 * hidden. During a trial it also shows a tip in each of the last three days. The state is read
 * from PocketShutManager whenever the views are built and on every click, not kept in a local
 * flag.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.yirga.shutapp.R;

public class PocketShutSettingFragment extends Fragment
	implements View.OnClickListener {
	private View rootView;
	private Typeface typeface;
	private View statusLayout;
	private ImageView largeGearView;
	private ImageView smallGearView;
	private TextView tipsView;
	private RotateAnimation clockwiseAnimation;
	private RotateAnimation counterClockwiseAnimation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogHelper.logInfo("PocketShutSettingFragment", "onCreateView Enter");
		rootView = inflater.inflate(R.layout.fragment_pocketshut_setting, container, false);
		initViews();

		return rootView;
	}

	@Override
	public void onDestroy() {
		LogHelper.logInfo("PocketShutSettingFragment", "onDestroy Enter");
		super.onDestroy();
		// Stops the endlessly repeating gear rotations.
		stopGearAnimations();
	}

	private void initViews() {
		typeface = FontUtil.getTypeface();
         if (typeface != null) { 
        	 FontUtil.applyToGroup(typeface, (ViewGroup)rootView);
         }
		statusLayout = rootView.findViewById(R.id.rl_Status);
		largeGearView = (ImageView) rootView.findViewById(R.id.iv_gear_large);
		smallGearView = (ImageView) rootView.findViewById(R.id.iv_gear_small);
		tipsView = (TextView)rootView.findViewById(R.id.tv_Tips);

		// While the feature is open the button shows the close state, which offers to switch it
		// off.
		if (PocketShutManager.isPocketShutOpen(getActivity())) {
			showCloseState();
			statusLayout.setVisibility(View.VISIBLE);
			startGearAnimations();
		}else {
			showOpenState();
			statusLayout.setVisibility(View.INVISIBLE);
		}
		
		PocketShutManager2.Qualification qualification = PocketShutManager2.getQualification(getActivity());
		LogHelper.logInfo("PocketShutSettingFragment", "Qualification=" + qualification);
		if (PocketShutManager2.Qualification.INTRAIL == qualification) {
			long ExpiredDays = PocketShutManager2.getTrialRestDays(getActivity());
			LogHelper.logInfo("PocketShutSettingFragment", "ExpiredDays=" + ExpiredDays);
			// Days left map to tips: 3 gives comment 1, 2 gives comment 2, 1 gives comment 3. Any
			// other count leaves the tip view as the layout defines it.
			if (3 == ExpiredDays) {
				tipsView.setVisibility(View.VISIBLE);
				tipsView.setText(getResources().getString(R.string.pocketshut_setting_expire_comments_1));
			} else if (2 == ExpiredDays) {
				tipsView.setVisibility(View.VISIBLE);
				tipsView.setText(getResources().getString(R.string.pocketshut_setting_expire_comments_2));
			} else if (1 == ExpiredDays) {
				tipsView.setVisibility(View.VISIBLE);
				tipsView.setText(getResources().getString(R.string.pocketshut_setting_expire_comments_3));
			}
		}
		
		ImageButton pocketshutButton = (ImageButton) rootView.findViewById(R.id.btn_pocketshut);
		pocketshutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Reads the stored state on every click and flips it, then updates the button and status
		// area to match.
		if (PocketShutManager.isPocketShutOpen(getActivity())) {
			PocketShutManager.disablePocketShut(getActivity());
			showOpenState();
			statusLayout.setVisibility(View.INVISIBLE);
		}else {
			PocketShutManager.enablePocketShut(getActivity());
			showCloseState();
			statusLayout.setVisibility(View.VISIBLE);
			// Later starts reuse the animation objects created on the first start.
			startGearAnimations();
		}
	}
	
	/**
	 * Open state: the label and the open selector image show that a tap switches the feature on.
	 */
	private void showOpenState() {
		TextView btnOpenText = (TextView) rootView.findViewById(R.id.tx_pocketshut_btn);
		btnOpenText.setText(getResources().getString(R.string.btn_pocketshut_open));
		ImageButton pocketshutButton = (ImageButton) rootView.findViewById(R.id.btn_pocketshut);
		pocketshutButton.setImageResource(R.drawable.selector_btn_open);
	}

	/**
	 * Close state: the label and the smaller close selector show that a tap switches the feature
	 * off.
	 */
	private void showCloseState() {
		TextView btnOpenText = (TextView) rootView.findViewById(R.id.tx_pocketshut_btn);
		btnOpenText.setText(getResources().getString(R.string.btn_pocketshut_close));
		ImageButton pocketshutButton = (ImageButton) rootView.findViewById(R.id.btn_pocketshut);
		pocketshutButton.setImageResource(R.drawable.selector_btn_close_small);
	}

	private void startGearAnimations() {
		if (clockwiseAnimation == null) {
			// Rotates from 359 down to 0 degrees around the view centre (0.5 of its own width and
			// height), the opposite direction to the other animation.
			clockwiseAnimation = new RotateAnimation(359, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);   
			clockwiseAnimation.setInterpolator(new LinearInterpolator());
			// 3500 ms per turn with a linear interpolator gives a steady speed of about 103
			// degrees per second (359 / 3.5). A repeat count of -1 loops forever, and fill-after
			// keeps the final frame.
			clockwiseAnimation.setDuration(3500); 
			clockwiseAnimation.setFillAfter(true);
			clockwiseAnimation.setRepeatCount(-1);
		}

		if (counterClockwiseAnimation == null) {
			// Turns from 0 to 359 degrees at the same speed, against the large gear's direction.
			counterClockwiseAnimation = new RotateAnimation(0, 359,RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			counterClockwiseAnimation.setInterpolator(new LinearInterpolator());
			counterClockwiseAnimation.setDuration(3500);
			counterClockwiseAnimation.setFillAfter(true);
			counterClockwiseAnimation.setRepeatCount(-1);
		}

		largeGearView.startAnimation(clockwiseAnimation);
		smallGearView.startAnimation(counterClockwiseAnimation);
	}

	private void stopGearAnimations() {
		if (clockwiseAnimation != null) {
			clockwiseAnimation.cancel();
		}

		if (counterClockwiseAnimation != null) {
			counterClockwiseAnimation.cancel();
		}

		// Clears both views after cancelling, so neither keeps an animation attached.
		largeGearView.clearAnimation();
		smallGearView.clearAnimation();
	}
}
