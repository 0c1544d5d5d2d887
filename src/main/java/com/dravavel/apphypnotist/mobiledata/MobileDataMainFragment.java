/*
 * Shows the on/off switch for the mobile data service and keeps the service, the comment text and
 * the guide overlay in step with it. The switch's first state starts MobileDataService and the
 * second stops it. onResume restores the position saved under "mobiledataShut_isOpen", and onPause
 * writes it back. Because enabled is compared with the value read on resume, a change made during
 * one visible session is reported once, with the battery percentage, when the fragment pauses.
 */
package com.dravavel.apphypnotist.mobiledata;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.main.drawer.MobileDataActivity;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.dravavel.apphypnotist.main.view.CustomStateButton;
import com.yirga.shutapp.R;

public class MobileDataMainFragment extends Fragment implements CustomStateButton.StateChangeListener {
    private View rootView;
    private Typeface typeface;
    /**
     * Current service state as last set by enableService or disableService; saved on pause.
     */
    private boolean enabled;
    /**
     * Value read at resume; onPause compares it with enabled to tell whether the switch changed.
     */
    private boolean wasEnabled;
    private CustomStateButton switchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_mobiledata_main, container, false);

        typeface = FontUtil.getTypeface();
        if (typeface != null) {
            FontUtil.applyToGroup(typeface, (ViewGroup) rootView);
        }
        
        return rootView;        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // onResume reads switchButton, so this lookup must have run before the first resume.
        switchButton = (CustomStateButton) rootView.findViewById(R.id.mobiledata_btn);
        switchButton.setOnStateChangeListener(this);
    }

    private void disableService() {
        MobileDataService.stop(getActivity().getApplicationContext());
        enabled = false;
    }

    private void enableService() {
        MobileDataService.start(getActivity().getApplicationContext());
        enabled = true;
    }

    private void setContainerLayout(int id) {

        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.mobiledata_container);
        // Old comment views are removed first, so switching states replaces the text instead of
        // stacking it.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        inflater.inflate(id, container);
        if (typeface != null) {
            FontUtil.applyToGroup(typeface, container);
        }
    }

    /**
     * Called by the switch and directly by onResume; the cast requires the host activity to be
     * MobileDataActivity.
     */
    @Override
    public void onFirstState() {
        Log.d("MobileDataMainFragment", "onEnable()");
        setContainerLayout(R.layout.mobiledata_comment_enable);
        enableService();
        ((MobileDataActivity) getActivity()).setTimerVisible(true);
        
        // The guide shows only the first time and is then marked, so later calls skip it.
        if (!GuideState.isGuideMobileDataTimerShowed(getActivity())) {
            setGuideVisible(View.VISIBLE);
            GuideState.markGuideMobileDataTimerShowed(getActivity());
        }
    }

    @Override
    public void onSecondState() {
        Log.d("MobileDataMainFragment", "onDisabled()");
        setContainerLayout(R.layout.mobiledata_comment_disable);
        disableService();
        ((MobileDataActivity) getActivity()).setTimerVisible(false);
        
        // The guide is always hidden in the disabled state.
        setGuideVisible(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // State 0 is the enabled position, matching setState(0) below; this check reads the button
        // before its state is restored from settings.
        if (switchButton.getState() == 0 
                && !GuideState.isGuideMobileDataTimerShowed(getActivity())) {
            setGuideVisible(View.VISIBLE);
            GuideState.markGuideMobileDataTimerShowed(getActivity());
        } else {
            setGuideVisible(View.INVISIBLE);
        }
        
        // The saved flag decides which state is restored. Calling onFirstState starts the service
        // again on each resume; for a running service, startService only delivers onStartCommand
        // again, which rereads the interval.
        enabled = MobileDataState.isOpen(getActivity());
        wasEnabled = enabled;
        if (enabled) {
            onFirstState();
            switchButton.setState(0);
        } else {
            onSecondState();
            switchButton.setState(-1);
        }
    }
    
    @Override
    public void onPause() {
        AppSettings.putBoolean(getActivity(), "mobiledataShut_isOpen", enabled);
        // Reports only on a change. For example, off at resume and on at pause sends
        // mobiledataShutAwake plus the battery level.
        if(wasEnabled != enabled) {
            if(enabled) {
                ReportUtil.reportKey("mobiledataShutAwake");
                ReportUtil.reportCount("mobiledataAwakePower", getBatteryPercent());
            } else {
                ReportUtil.reportKey("mobiledataShutRemove");
                ReportUtil.reportCount("mobiledataRemovePower", getBatteryPercent());
            }
        }
        
        super.onPause();
    }
    
    private void setGuideVisible(int visibility) {
        View v = getActivity().findViewById(R.id.layout_guide_mobiledata);
        v.setVisibility(visibility);
    }
    
    private int getBatteryPercent() {
        Context appContext = getActivity().getApplicationContext();
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // last intent without keeping a registration.
        Intent batteryinfoIntent = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int percent = 0;
        if (batteryinfoIntent != null ) {
            int rawlevel = batteryinfoIntent.getIntExtra("level", 0);
            int scale = batteryinfoIntent.getIntExtra("scale", 100);
            // Integer percent: level 37 of scale 50 gives 74; with no intent, 0 is returned.
            percent = (rawlevel * 100 / scale);
        }
        return percent;
    }
}
