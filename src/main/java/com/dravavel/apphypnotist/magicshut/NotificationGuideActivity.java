/*
 * Runs a tap-driven guide. Each tap on the main layout advances step. The first tap shrinks the
 * big ball into the small ball's position and swaps the guide text. The second tap hides the small
 * ball, overlays an example notification and runs RefreshGuideTask 200 ms later. onCreate records
 * through GuideState that the guide was shown and starts InitLogicTask on its own thread. When
 * returnToMagicShut is true at resume, the activity closes and opens MagicShutActivity.
 */
package com.dravavel.apphypnotist.magicshut;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.main.drawer.MagicShutActivity;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.yirga.shutapp.R;

public class NotificationGuideActivity extends Activity implements View.OnClickListener{
	private Typeface typeface;
	
	private View bigBall, smallBall;
	private TextView guideText;
	private View buttonLayout;
	/**
	 * Read in onResume; once true, the next resume replaces this screen with MagicShutActivity.
	 */
	protected boolean returnToMagicShut = false;
	
	private View button;
	private View mainLayout;
	View smallBallLayout;
	
	/**
	 * Tap counter for onClick; taps after the second still increase it but trigger nothing.
	 */
	private int step = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		
		setContentView(R.layout.activity_notificaiton_guide);
		typeface = FontUtil.getTypeface();
		setupActionBar();
		
		step = 0;
		
		mainLayout = findViewById(R.id.main_layout);
		mainLayout.setOnClickListener(this);
		bigBall = findViewById(R.id.notification_guide_big_ball);
		// setAnimation only attaches the animation; with no start time set, it begins when the big
		// ball is first drawn.
		bigBall.setAnimation(createEntranceAnimation(500));
		smallBall = findViewById(R.id.notification_guide_small_ball);
		smallBallLayout = findViewById(R.id.layout_small_ball);
		guideText = (TextView)findViewById(R.id.notificaiton_guide_text);
		buttonLayout = findViewById(R.id.notification_guide_btn_layout);
		button = findViewById(R.id.notification_guide_btn);
		
		button.setOnClickListener(new GuideButtonListener(this));
		
		FontUtil.applyToGroup(typeface, (ViewGroup)buttonLayout);
		GuideState.markNotificationGuide(this.getApplicationContext());
		new Thread(new InitLogicTask(this)).start();
	}
	private void setupActionBar()
	{
		ActionBar ab = getActionBar();
		ab.show();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(R.layout.custom_actionbar_magicshut);
		View customAb = ab.getCustomView();		
		View llBack = customAb.findViewById(R.id.ll_back);
		View settingBtn = customAb.findViewById(R.id.notification_setting_btn);
		
		// The shared action-bar layout has a settings button that this screen hides; INVISIBLE
		// rather than GONE keeps its space in the layout.
		settingBtn.setVisibility(View.INVISIBLE);

		llBack.setOnClickListener(new GuideCloseListener(this));
		TextView title = (TextView)customAb.findViewById(R.id.tv_title);
		// The null check leaves the title in its default font when FontUtil has no typeface.
		if (typeface != null)
			FontUtil.applyToViews(typeface, title);
	}
	
	@Override
	public void onClick(View v){
		Log.d("NotificationGuideActivity", "layout click()");
		// Incremented before the switch, so the first tap runs case 1 and the second case 2.
		step ++;
		switch(step){
		case 1:showStepOne();break;
		case 2:showStepTwo();break;
		default: break;
		}
	}

	private void showStepTwo() {
		smallBallLayout.setVisibility(View.INVISIBLE);
		showNotificationExample();
		// A Handler created here on the UI thread posts to that thread's looper, so
		// RefreshGuideTask runs on the UI thread about 200 ms after the example is added.
		new Handler().postDelayed(new RefreshGuideTask(this), 200);
	}
	

	protected void showButtons() {
		buttonLayout.setVisibility(View.VISIBLE);
		buttonLayout.startAnimation(createEntranceAnimation(300));
	}
	
	private void showStepOne(){
		// get location of small ball in window coordinates
		Log.d("NotificationGuideActivity", "step1()");

		int[] pos = new int[2];
		smallBall.getLocationInWindow(pos);
		// The target is the small ball's right edge at its vertical centre, e.g. a 60 by 60 small
		// ball at window (40, 300) gives (100, 330). ScaleAnimation's ABSOLUTE pivot is measured
		// from the animated view's own top-left corner, so the big ball's window position is
		// subtracted: with the big ball at (20, 100), the pivot becomes (80, 230).
		int x = pos[0]+smallBall.getWidth();
		int y = pos[1]+smallBall.getHeight()/2;
		int[] bigBallPos = new int[2];
		bigBall.getLocationInWindow(bigBallPos);
		Animation bigBallAnim = createExitAnimation(x - bigBallPos[0], y - bigBallPos[1]);
		// What follows the shrink is left to StepOneAnimationListener, which receives this
		// activity and the animation's events.
		bigBallAnim.setAnimationListener(new StepOneAnimationListener(this));
		guideText.setText(getResources().getText(R.string.notification_guide_text_2));
		bigBall.startAnimation(bigBallAnim);
	}
	
	@SuppressLint("InflateParams")
	private void showNotificationExample(){
		// Inflating with a null parent drops the root's layout params, which is why explicit
		// FrameLayout params are built below and the InflateParams lint warning is suppressed.
		ViewGroup exampleNotification = (ViewGroup)getLayoutInflater().inflate(R.layout.notification_view, null);
		
		ImageView icon = (ImageView)exampleNotification.findViewById(R.id.notification_icon);
		TextView title = (TextView)exampleNotification.findViewById(R.id.notification_title);
		TextView message = (TextView)exampleNotification.findViewById(R.id.notification_message);
		
		icon.setImageResource(R.drawable.whatsapp_icon);
		title.setText(getResources().getText(R.string.notification_example_title));
		message.setText(getResources().getText(R.string.notification_example_message));
		
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		lParams.topMargin = getResources().getDimensionPixelSize(R.dimen.notification_guide_window_margin_top);
		// addContentView layers the example over the existing content instead of replacing it,
		// centred horizontally below a top margin taken from resources.
		addContentView(exampleNotification, lParams);
	}
	
	private Animation createExitAnimation(int x, int y){
		// Scales both axes from full size to zero around the given pivot in 250 ms; fillAfter
		// keeps the ball at zero size after the end instead of snapping back.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.ABSOLUTE, x, Animation.ABSOLUTE, y);
		anim.setDuration(250);
		anim.setFillAfter(true);
		return anim;
	}
	
	private Animation createEntranceAnimation(long duration){
		// Grows from half size to full size around the view's centre while fading in from
		// transparent.
		ScaleAnimation scaleAnim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		// Passing true makes the scale and the fade share the set's interpolator; the set's
		// duration and fillAfter apply to both children.
		AnimationSet anim = new AnimationSet(true);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.addAnimation(scaleAnim);
		anim.addAnimation(alphaAnim);
		return anim;
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(returnToMagicShut){
			// finish comes first, so this guide leaves the back stack and back from
			// MagicShutActivity does not return here.
			finish();
			startActivity(new Intent(this, MagicShutActivity.class));
		}
	}
}
