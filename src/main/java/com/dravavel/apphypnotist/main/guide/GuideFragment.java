/*
 * Guide page with one button that opens the system accessibility settings and starts the floating
 * guide window over them. The open type in the arguments picks the layout: 1 selects the
 * first-time layout and any other value selects the reopen layout. In the reopen case a click also
 * shows a long toast. Each view creation and each click is reported.
 */
package com.dravavel.apphypnotist.main.guide;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.yirga.shutapp.R;

public class GuideFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Defaults to 1 and is overwritten from the arguments in onCreateView, so onClick sees the
	 * value read for the latest view.
	 */
	private int openType = 1;
	public static String ARG_OPEN_TYPE = "how to open accessiblity";
	private ImageButton setOnButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogHelper.logInfo("GuideFragment", "GuideFragment.onCreateView Enter");
		ViewGroup v;
		Bundle args = this.getArguments();
		// Arguments must be set before the view is created, as GuidActivity does; a bundle without
		// the key falls back to 1.
		openType = args.getInt(ARG_OPEN_TYPE, 1);
		if(1 == openType){
			v = (ViewGroup) inflater.inflate(R.layout.fragment_guide_new, container, false);
		} else{
			v = (ViewGroup) inflater.inflate(R.layout.fragment_guide_reopen, container, false);
		}
		LogHelper.logInfo("GuideFragment", "GuideFragment::onCreateView opentype=" + openType);
		setOnButton = (ImageButton)v.findViewById(R.id.btn_setOn_new);
		setOnButton.setOnClickListener(this);
		
		Typeface typeface = FontUtil.getTypeface();
		FontUtil.applyToGroup(typeface, v);
		
		LogHelper.logInfo("GuideFragment", "GuideFragment.onCreateView Leave");
		ReportUtil.reportKey("guide_fragment_show");
		return v;
	}
	
	@Override
	public void onDestroyView() {
		LogHelper.logInfo("GuideFragment", "GuideFragment.onDestroyView Enter");
		super.onDestroyView();
		LogHelper.logInfo("GuideFragment", "GuideFragment.onDestroyView Leave");
	}

	@Override
	public void onClick(View v) {
		LogHelper.logInfo("GuideFragment", "GuideFragment.onClick Enter");
		Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivityForResult(intent, this.getTargetRequestCode());
		// Started right after the settings screen is launched, so the guide window appears on top
		// of it after the service's 200 ms delay.
		FloatWindowGuideService.start(getActivity());

		// For example, open type 2 from bNeedReOpen shows the reopen toast, while open type 1
		// shows none.
		if(1 != openType){
			String tip = this.getActivity().getResources().getString(R.string.reopen_service_toast);
			Toast toast = Toast.makeText(GuideFragment.this.getActivity().getApplicationContext(),
					tip, Toast.LENGTH_LONG);
			toast.show();
		}
		ReportUtil.reportOpenService(this.getActivity().getApplicationContext());
		LogHelper.logInfo("GuideFragment", "GuideFragment.onClick Leave");
	}

}
