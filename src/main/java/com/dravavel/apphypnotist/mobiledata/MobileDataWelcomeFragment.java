/*
 * Plays an intro screen for the mobile data feature. Network labels fade in one after another, the
 * two slogans follow, and the battery view animates. Only after the last item has appeared is a
 * tap anywhere passed to the registered WelcomeClickListener. The tap handler is attached in
 * onAnimationEnd of the final animation, so taps during the intro are not forwarded.
 */
package com.dravavel.apphypnotist.mobiledata;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.main.view.DrainBattery;
import com.yirga.shutapp.R;

public class MobileDataWelcomeFragment extends Fragment implements View.OnClickListener,
        Animation.AnimationListener {
    
    private View rootView;
    private Typeface typeface;
    private WelcomeClickListener listener;
    /**
     * startAnimations relies on these index positions for each item's timing.
     */
    private View[] itemViews = new View[7];
    // 4g, e, 3g, lte, slogan1, slogan2, continue
    private AlphaAnimation[] itemAnimations = new AlphaAnimation[7];
    private DrainBattery battery;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_mobiledata_welcome, container, false);
        
        typeface = FontUtil.getTypeface();
        
        itemViews[0] = (View) rootView.findViewById(R.id.mobiledata_4g);
        itemViews[1] = (View) rootView.findViewById(R.id.mobiledata_e);
        itemViews[2] = (View) rootView.findViewById(R.id.mobiledata_3g);
        itemViews[3] = (View) rootView.findViewById(R.id.mobiledata_lte);
        itemViews[4] = (View) rootView.findViewById(R.id.mobiledata_slogan1);
        itemViews[5] = (View) rootView.findViewById(R.id.mobiledata_slogan2);
        itemViews[6] = (View) rootView.findViewById(R.id.mobiledata_continue);
        battery = (DrainBattery) rootView.findViewById(R.id.mobiledata_battery);
        
        ((TextView) itemViews[4]).setText(Html.fromHtml(getString(R.string.mobiledata_welcome_slogan)));
        ((TextView) itemViews[5]).setText(Html.fromHtml(getString(R.string.mobiledata_welcome_slogan2)));
        
        if (typeface != null) {
            FontUtil.applyToGroup(typeface, (ViewGroup) rootView);
        }
        
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Runs on every resume, so the intro replays whenever the fragment comes back.
        startAnimations();
    }
    
    private void startAnimations() {
        
        for (int i = 0; i < itemAnimations.length; i++) {
            itemAnimations[i] = new AlphaAnimation(0, 1);
            itemAnimations[i].setDuration(500);
            
            switch (i) {
            case 4:
            case 5:
                // The slogans start together at 1000 ms and end at 1500 ms, when the continue item
                // starts.
                itemAnimations[i].setStartOffset(1000);
                break;
                
            case 6:
                itemAnimations[i].setStartOffset(1500);
                // The continue item appears almost at once at 1500 ms; its end callback enables
                // taps.
                itemAnimations[i].setDuration(1);
                itemAnimations[i].setAnimationListener(this);
                break;
                
            default:
                // Items 0 to 3 stagger in integer halves: offsets of 0, 250, 500 and 750 ms.
                itemAnimations[i].setStartOffset(500 * i / 2);
                break;
            }

            // Each run creates new animation objects, replacing those from an earlier resume.
            itemViews[i].startAnimation(itemAnimations[i]);
        }
        
        battery.setAnimationDuration(1000);
        battery.startAnimation();
    }
    
    public static interface WelcomeClickListener {
        public void onWelcomeFragmentClick(View v);
    }
    
    @Override
    public void onClick(View v) {
        // With no listener set, taps are dropped.
        if (listener != null) {
            listener.onWelcomeFragmentClick(v);
        }
    }

    public void setListener(WelcomeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The listener is set on the root, so a tap anywhere counts; it stays set during later
        // replays.
        rootView.setOnClickListener(this);
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
