/*
 * Shows a screen whose image, tips button and text each open the system accessibility settings
 * when tapped. Lifecycle steps are logged, a show event is reported on every resume and a click
 * event on every tap. onCreateView inflates the layout and hands it to bindViews, which wires the
 * three listeners and applies the shared typeface to the whole view tree.
 */
package com.dravavel.apphypnotist.main.guide;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.yirga.shutapp.R;

public class CryFaceFragment extends Fragment implements View.OnClickListener{
	private static final String logTag = CryFaceFragment.class.getSimpleName();
	private View rootView;
	private ImageView cryImage;
	private Button tipsButton;
	private TextView enableTipView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogHelper.logInfo(logTag, "onCreateView Enter");
		// attachToRoot is false because the fragment manager attaches the returned view itself;
		// passing true would add it to the container a second time.
		rootView = inflater.inflate(R.layout.fragment_cryface, container, false);
		bindViews(rootView);
		return rootView;
	}
	
	@Override
	public void onResume() {
		LogHelper.logInfo(logTag, "onResume Enter");
		super.onResume();
		ReportUtil.reportKey("GUIDE_CRY_FRAGMENT_SHOW");
		
		LogHelper.logInfo(logTag, "onResume Leave");
	}
	
	@Override
	public void onStop() {
		LogHelper.logInfo(logTag, "onStop Enter");
		super.onStop();
		LogHelper.logInfo(logTag, "onStop Leave");
	}
	
	
	
	/**
	 * Reads the rootView field rather than its parameter, so rootView must already be assigned
	 * before this runs, as onCreateView does.
	 */
	private void bindViews(View view) {
		tipsButton = (Button) rootView.findViewById(R.id.btTips);
		cryImage = (ImageView) rootView.findViewById(R.id.ivCry);
		enableTipView=(TextView) rootView.findViewById(R.id.tvEnableSrv);
		cryImage.setOnClickListener(this);
		tipsButton.setOnClickListener(this);
		enableTipView.setOnClickListener(this);
		Typeface typeface = FontUtil.getTypeface();
		// The cast requires the root of fragment_cryface to be a ViewGroup; any other root type
		// throws ClassCastException here.
		FontUtil.applyToGroup(typeface, (ViewGroup) rootView);
	}
	
	@Override
	public void onClick(View v) {
		ReportUtil.reportKey("GUIDE_CRY_FRAGMENT_INCLICK");
		Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
		// NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivityForResult(intent, this.getTargetRequestCode());
	}
	

}
