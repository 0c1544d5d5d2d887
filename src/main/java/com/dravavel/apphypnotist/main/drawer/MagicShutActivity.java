/*
 * Screen for turning the MagicShut feature on and off with a single button. onCreate reads
 * MagicShutSwitch to choose which label and icon to show. onClick flips the switch and redraws
 * through the same showOpenState or showCloseState pair, playing a slide animation only when
 * enabling. Both the action bar settings button and the whitelist guide depend on
 * NotificationMonitor.isVersionSupported, and both stay hidden on unsupported versions. The guide
 * appears once, and only after the notification guide has been shown.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.magicshut.MagicShutSwitch;
import com.dravavel.apphypnotist.magicshut.NotificationMonitor;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.yirga.shutapp.R;

public class MagicShutActivity extends Activity implements View.OnClickListener {

    private Typeface typeface;
    private ImageView fakeSmallWindow;
    private View whitelistGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 请求窗口特征（必须在setContentView之前调用才能生效）
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // 设置界面
        setContentView(R.layout.activity_magic_shut);
        FrameLayout mainFrameLayout = (FrameLayout) findViewById(R.id.layout_magicshut);
        // toggle switch image
        fakeSmallWindow = (ImageView) findViewById(R.id.iv_FakeSmallWindow);
        // whitelist guide
        whitelistGuide = findViewById(R.id.guide_magicball_whitelist);

        // The font is loaded before setupActionBar runs, because that method reads the typeface
        // field to style the title; a null typeface leaves the default fonts in place.
        typeface = FontUtil.getTypeface();
        if (typeface != null) {
            FontUtil.applyToGroup(typeface, mainFrameLayout);
        }
        // 自定义actionbar
        setupActionBar();
        // 设置显示状态
        if (MagicShutSwitch.isOpen(this)) {
            showCloseState();
        } else {
            showOpenState();
        }
        // 定义按钮事件
        ImageButton magicBallButton = (ImageButton) findViewById(R.id.btn_magicshut);
        magicBallButton.setOnClickListener(this);

        if (!NotificationMonitor.isVersionSupported()) {
            setGuideVisible(false);
        } else {
            // The guide shows on the first visit after the notification guide has been seen, and
            // it is marked at once so later launches skip it.
            if (!GuideState.isMagicBallGuideShown(getApplicationContext())
                    && GuideState.isNotificationGuideShown(getApplicationContext())) {
                // show guide
                setGuideVisible(true);
                // mark
                GuideState.markMagicBallGuide(getApplicationContext());
            } else {
                setGuideVisible(false);
            }
        }
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the hidden guide still keeps its space in the
     * layout.
     */
    private void setGuideVisible(boolean visible) {
        if (visible) {
            whitelistGuide.setVisibility(View.VISIBLE);
        } else {
            whitelistGuide.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        /* ignore v. we only have one button in the activity */
        if (MagicShutSwitch.isOpen(this)) {
            MagicShutSwitch.disable(this);
            showOpenState();
        } else {
            MagicShutSwitch.enable(this);
            playToggleAnimation();
            showCloseState();
        }
    }

    private void setupActionBar() {
        // get action bar
        ActionBar actionBar = getActionBar();
        actionBar.show();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_actionbar_magicshut);
        // get view of custom layout
        View customView = actionBar.getCustomView();
        // bind events
        LinearLayout backButton = (LinearLayout) customView.findViewById(R.id.ll_back);
        View settingsButton = customView.findViewById(R.id.notification_setting_btn);
        backButton.setOnClickListener(new MagicShutCloseClickListener(this));
        // On unsupported versions the settings button is hidden and gets no listener, so it cannot
        // open the whitelist screen.
        if (!NotificationMonitor.isVersionSupported()) {
            settingsButton.setVisibility(View.INVISIBLE);
        } else {
            settingsButton.setOnClickListener(new MagicShutWhitelistClickListener(this));
        }
        // update text font
        TextView tv_Title = (TextView) customView.findViewById(R.id.tv_title);
        if (typeface != null) {
            FontUtil.applyToViews(typeface, tv_Title);
        }
    }

    private void showOpenState() {
        // toggle switch text
        TextView tv = (TextView) findViewById(R.id.tx_magicshut_btn);
        tv.setText(getResources().getString(R.string.btn_magicshut_open));
        // toggle switch icon
        ImageButton magicBallButton = (ImageButton) findViewById(R.id.btn_magicshut);
        magicBallButton.setImageResource(R.drawable.selector_btn_open);
    }

    private void showCloseState() {
        // toggle switch text
        TextView tv = (TextView) findViewById(R.id.tx_magicshut_btn);
        tv.setText(getResources().getString(R.string.btn_magicshut_close));
        // toggle switch icon
        ImageButton magicBallButton = (ImageButton) findViewById(R.id.btn_magicshut);
        magicBallButton.setImageResource(R.drawable.selector_btn_close);
    }
    
    /**
     * Slides the small window from one of its own widths to the right into its place over 500 ms.
     * The single REVERSE repeat then slides it back, so it runs about 1000 ms and setFillAfter
     * holds it where it started.
     */
    private void playToggleAnimation() {
        TranslateAnimation moveLeft2Right = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        moveLeft2Right.setDuration(500);
        moveLeft2Right.setRepeatMode(Animation.REVERSE);
        moveLeft2Right.setRepeatCount(1);
        moveLeft2Right.setFillAfter(true);
        fakeSmallWindow.startAnimation(moveLeft2Right);
    }
}
