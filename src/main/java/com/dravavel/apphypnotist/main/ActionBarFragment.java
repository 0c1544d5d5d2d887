package com.dravavel.apphypnotist.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.dravavel.apphypnotist.apprecommend.AdPrefs;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.main.view.AnimationSmallCup;
import com.yirga.shutapp.R;

import java.util.TimeZone;

/**
 * The main screen's bar: the menu icon opens the drawer, and the coffee cup opens the app
 * recommendations (the shopping guide in the China time zone). The cup is full while new
 * recommendations can be fetched, empty otherwise.
 */
public class ActionBarFragment extends Fragment implements View.OnClickListener {
    private static final int CHINA_OFFSET_MS = 8 * 60 * 60 * 1000;

    private AnimationSmallCup coffeeCup;

    /** True when the device's time zone is China's, UTC+8. */
    public static boolean isChinaTimeZone() {
        return TimeZone.getDefault().getRawOffset() == CHINA_OFFSET_MS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_actionbar, container, false);
        v.findViewById(R.id.ivMenu).setOnClickListener(this);
        coffeeCup = (AnimationSmallCup) v.findViewById(R.id.coffeeCup);
        coffeeCup.setOnClickListener(this);
        FontUtil.applyToViews(FontUtil.getTypeface(), (TextView) v.findViewById(R.id.tv_title));
        return v;
    }

    public void showCoffeeCupAnimated() {
        if (coffeeCup == null || coffeeCup.getVisibility() == View.VISIBLE) {
            return;
        }
        coffeeCup.setState(AdPrefs.canShowAd(getActivity()) ? 1 : 0);
        coffeeCup.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(500);
        coffeeCup.startAnimation(fadeIn);
        coffeeCup.startAnimation(true);
    }

    public void hideCoffeeCup() {
        if (coffeeCup != null) {
            coffeeCup.clearAnimation();
            coffeeCup.stopAnimation();
            coffeeCup.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivMenu) {
            ((MainActivity) getActivity()).setDrawerVisible(true);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(getActivity(), isChinaTimeZone()
                ? "com.dravavel.apphypnotist.apprecommend.ShoppingGuideActivity"
                : "com.dravavel.apphypnotist.apprecommend.AppRecomActivity");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.scale_in_center_ani, 0);
    }
}
