/*
 * Inflates the main screen's top bar and sends both of its taps to this fragment's onClick. A tap
 * on the menu icon asks the hosting MainActivity to open the drawer. Any other tap, meaning the
 * cup, starts one of two recommendation activities by class name. The cup becomes visible either
 * in onCreateView, once the cup guide flag is set, or later through showCoffeeCupAnimated, and
 * hideCoffeeCup reverses that. The cup methods work on the view built in onCreateView, and the two
 * public ones check that it exists first.
 */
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
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.dravavel.apphypnotist.main.view.AnimationSmallCup;
import com.yirga.shutapp.R;

/**
 * The main screen's bar: the menu icon opens the drawer, and the coffee cup opens the app
 * recommendations (the shopping guide in the China time zone). The cup is full while new
 * recommendations can be fetched, empty otherwise.
 */
public class ActionBarFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView and null before the view exists; the public show and hide methods guard
     * against that.
     */
    private AnimationSmallCup coffeeCup;

    /** True for China's users, by the app's own check. */
    public static boolean isChinaTimeZone() {
        return AppContext.getInstance().isChinaUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_actionbar, container, false);
        v.findViewById(R.id.ivMenu).setOnClickListener(this);
        coffeeCup = (AnimationSmallCup) v.findViewById(R.id.coffeeCup);
        coffeeCup.setOnClickListener(this);
        FontUtil.applyToViews(FontUtil.getTypeface(), (TextView) v.findViewById(R.id.tv_title));
        if (GuideState.isGuideCup(getActivity())) {
            // Once its first-visit guide was shown, the cup shows on every visit, without the fade-in.
            showCoffeeCup();
        }
        return v;
    }

    /**
     * Fades the cup from alpha 0 to 1 over 500 ms. It returns at once when the view is not built
     * yet or the cup is already visible, so repeated calls do not restart the fade.
     */
    public void showCoffeeCupAnimated() {
        if (coffeeCup == null || coffeeCup.getVisibility() == View.VISIBLE) {
            return;
        }
        showCoffeeCup();
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(500);
        coffeeCup.startAnimation(fadeIn);
    }

    private void showCoffeeCup() {
        // State 1 when AdPrefs allows an ad and 0 otherwise. It is read each time the cup is
        // shown, so it follows the current allowance.
        coffeeCup.setState(AdPrefs.canShowAd(getActivity()) ? 1 : 0);
        coffeeCup.setVisibility(View.VISIBLE);
        coffeeCup.startAnimation(true);
    }

    public void hideCoffeeCup() {
        if (coffeeCup != null) {
            // clearAnimation cancels a running view animation such as the fade-in, and
            // stopAnimation ends the cup's own animation that showCoffeeCup started.
            coffeeCup.clearAnimation();
            coffeeCup.stopAnimation();
            coffeeCup.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the menu icon and the cup register this listener, so any other id is the cup.
        if (v.getId() == R.id.ivMenu) {
            ((MainActivity) getActivity()).setDrawerVisible(true);
            return;
        }
        Intent intent = new Intent();
        // The target activity is named by a string, so a renamed class is not caught when
        // compiling and only fails at startActivity.
        intent.setClassName(getActivity(), isChinaTimeZone()
                ? "com.dravavel.apphypnotist.apprecommend.ShoppingGuideActivity"
                : "com.dravavel.apphypnotist.apprecommend.AppRecomActivity");
        startActivity(intent);
        // Replaces the default transition with a scale-in from the centre and gives no exit
        // animation (0) for this screen.
        getActivity().overridePendingTransition(R.anim.scale_in_center_ani, 0);
    }
}
