/*
 * Drives the app's main screen, which shows how many monitored apps are running and their battery
 * and data percentages, a shut button, and a set of one-time guides. updateUI reloads
 * AppDataManager, resets the view to an idle state, then picks the cancel, failed, shut or finish
 * page from the package list and AppSleepManager's scan flags. MainFragmentHandler applies queued
 * messages that zero or step the counters, or fade the button in once loading ends. A release on
 * an opaque pixel of the enabled shut button fades it out and hands over to ShutFadeOutListener.
 * Each guide and the rate dialog first asks GuideState.consumeFirstRun, and onStop hides them all
 * and resets that gate. The fragment joins AppSleepManager's listeners in onAttach and leaves in
 * onDetach, so a cancelled or failed sleep redraws the page.
 */
package com.dravavel.apphypnotist.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.apprecommend.AdPrefs;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.ActionBarFragment;
import com.dravavel.apphypnotist.main.MainActivity;
import com.dravavel.apphypnotist.main.manager.AppSleepManager;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.dravavel.apphypnotist.main.manager.MaskStateListener;
import com.dravavel.apphypnotist.pocketshut.PocketShutManager2;
import com.yirga.shutapp.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Listens for clicks on the root and app-count layouts, touches on the shut button, and sleep
 * events from AppSleepManager through MaskStateListener.
 */
public class MainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, MaskStateListener {
    private static final String TAG = "MainFragmentNew";

    /**
     * Counter views for the app total and the battery and data percentages; updateCounters writes
     * them one step at a time, and the repeat visit to showShutPage fills them directly.
     */
    private TextView totalTextView;
    private TextView batteryTextView;
    private TextView dataTextView;

    private TextView batteryPercentTextView;
    private TextView dataPercentTextView;

    /**
     * Gets a touch listener rather than a click listener, so onTouch can test the touched pixel
     * before acting.
     */
    ImageButton shutButton;

    private Button bubbleButton;
    LinearLayout totalAppLayout;
    private RelativeLayout batteryDataLayout;
    private LinearLayout bubbleLayout;
    private LinearLayout zeroTipsLayout;
    private LinearLayout rootLayout;

    /**
     * Bitmap taken once in bindViews from the button's layout drawable; onTouch samples it to
     * decide whether a touch lands on an opaque part of the button.
     */
    private Bitmap shutBitmap;
    private TextView startOverTextView;
    private ImageView orangeImageView;
    private ImageView orangeShiningImageView;
    private ImageView killBkgImageView;

    /**
     * Values shown while the counters animate; each updateCounters call raises each one by at most
     * 1 toward its target from AppDataManager.
     */
    private long batteryCount;
    private long dataCount;
    private long appCount;

    /**
     * True only after setShutEnabled(true); onTouch ignores presses on the shut page until then.
     */
    private boolean shutEnabled=false;

    View rootView;

    /**
     * Values of Message.what that MainFragmentHandler acts on; any other value is ignored.
     */
    final static int SHUT_NOW = 0;
    final static int UPDATE_APP_LIST = 1;
    final static int ALL_APP_LOADED = 2;

    private String[] bubbleTexts;

    /**
     * Static, so it is shared by every instance for the life of the process: only the first
     * showShutPage call starts the counting thread, and every later call fills the counters
     * directly.
     */
    private static boolean firstShutRun = true;

    boolean ready = false;
    /**
     * Set by the cancel and failed pages; while true, a tap on the root layout or a release on the
     * button returns to the shut page.
     */
    boolean cancelMode = false;
    /**
     * True while the shut page is active; resetToIdle clears it, and onTouch uses it to tell a
     * shut press from a tap on the smile.
     */
    boolean shutMode=false;
    /**
     * Index into the bubble texts; showFinishPage resets it to 0, and each smile tap moves it to
     * the next text.
     */
    private int bubbleIndex = 0;

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment in
     * memory.
     */
    static class MainFragmentHandler extends Handler {

        private final WeakReference<MainFragment> fragmentRef;

        MainFragmentHandler(MainFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            MainFragment mainFragment = fragmentRef.get();
            // Drops the message if the fragment has been collected, is no longer added, or its
            // MainActivity is not in the foreground; isAdded is checked first so getActivity is
            // not null when it is cast.
            if(mainFragment == null || !mainFragment.isAdded() || !((MainActivity)mainFragment.getActivity()).isInForeground()) {
                return;
            }
            switch (msg.what) {
                case SHUT_NOW:
                    // Zeroes all three counters and then calls updateCounters, which steps each
                    // one once, so with nonzero targets the views show 1 rather than 0 before the
                    // button is disabled.
                    mainFragment.batteryCount = 0;
                    mainFragment.dataCount = 0;
                    mainFragment.appCount = 0;
                    mainFragment.updateCounters();
                    mainFragment.setShutEnabled(false);
                    break;

                case UPDATE_APP_LIST:
                    // One message advances each counter by one; a target of 37 needs 37 such
                    // messages to count up from 0.
                    mainFragment.updateCounters();
                    break;
                case ALL_APP_LOADED:
                    // On load end, switches the counters to the loaded text colour, fades the shut
                    // button in and plays the scale animation on the percentages.
                    mainFragment.setTextColors(mainFragment.getResources().getColor(R.color.text_loaded_state));
                    mainFragment.fadeInShutButton();
                    mainFragment.animateCounters();
                    // Shows the coffee cup and its guide only while the cup guide has not been
                    // marked as seen, and only if the action bar fragment exists.
                    if (!GuideState.isGuideCup(mainFragment.getActivity())) {
                        ActionBarFragment af = ((MainActivity)mainFragment.getActivity()).getActionBarFragment();
                        if (af != null) {
                            af.showCoffeeCupAnimated();
                            mainFragment.showCupGuide();
                        }
                    }
                    ((MainActivity)mainFragment.getActivity()).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    break;
            }
        }
    }

    /**
     * Created with the fragment, so messages sent to it refer to this instance.
     */
    MainFragmentHandler handler = new MainFragmentHandler(this);
    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public MainFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	LogHelper.logInfo(TAG, "onCreateView Enter");
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_mainnew, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
    	LogHelper.logInfo(TAG, "onResume Enter");
        super.onResume();
        // Rebuilds the page before the guides are checked, since the guides look up views from the
        // layout bound in onCreateView.
        updateUI();
        showShoppingGuide();
        showSecondCupGuide();
        LogHelper.logInfo(TAG, "onResume Leave");
    }
    
    @Override  
	public void onAttach(Activity activity) {  
		super.onAttach(activity);
		// Registers for sleep events for as long as the fragment is attached; onDetach removes the
		// same listener.
		AppSleepManager.getInstance().addListener(this);
	} 
    
    @Override  
	public void onDetach() {  
		super.onDetach();
		AppSleepManager.getInstance().removeListener(this);
	}
    
    @Override
	public void onStop() {
    	LogHelper.logInfo(TAG, "onStop Enter");
    	// Hides every guide view, then calls GuideState.resetFirstRun, so consumeFirstRun can
    	// succeed again on the next showing.
    	hideCupGuide();
    	hideSecondCupGuide();
    	hideActionBarGuide();
    	hideGuides();
    	hideMainGuide();
		hideShoppingGuide();
		GuideState.resetFirstRun(getActivity());
		super.onStop();
		LogHelper.logInfo(TAG, "onStop Leave");
	}

    private void bindViews(View rootView) {
        totalTextView = (TextView) rootView.findViewById(R.id.textViewTotal);
        batteryTextView = (TextView) rootView.findViewById(R.id.textViewBattery);
        dataTextView = (TextView) rootView.findViewById(R.id.textViewData);

        batteryPercentTextView = (TextView) rootView.findViewById(R.id.textViewBatteryPrecentSign);
        dataPercentTextView = (TextView) rootView.findViewById(R.id.textViewDataPrecentSign);

        // The shut button is hit-tested by pixel in onTouch rather than with a click listener.
        shutButton = (ImageButton) rootView.findViewById(R.id.buttonShut);
        shutButton.setOnTouchListener(this);

        orangeImageView = (ImageView) rootView.findViewById(R.id.imageViewOrange);
        orangeShiningImageView = (ImageView) rootView.findViewById(R.id.imageViewOrangeShining);
        killBkgImageView = (ImageView) rootView.findViewById(R.id.imageViewKillBkg);
        totalAppLayout = (LinearLayout) rootView.findViewById(R.id.layoutTotalApp);
        totalAppLayout.setOnClickListener(this);
        batteryDataLayout = (RelativeLayout) rootView.findViewById(R.id.layoutBatterryAndData);
        bubbleLayout = (LinearLayout) rootView.findViewById(R.id.LayoutBubble);
        zeroTipsLayout = (LinearLayout) rootView.findViewById(R.id.LayoutZeroTips);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);
        rootLayout.setOnClickListener(this);
        startOverTextView = (TextView) rootView.findViewById(R.id.start_over);
        bubbleButton = (Button) rootView.findViewById(R.id.buttonBubble);
        // Casts the button's drawable, so the layout must give buttonShut a bitmap image, or this
        // throws ClassCastException.
        shutBitmap = ((BitmapDrawable) shutButton.getDrawable())
                .getBitmap();
        // Picks the singular wording when exactly one package is monitored, and the plural wording
        // otherwise, including for zero.
        if (AppDataManager.getInstance().getMonitoredPackages().size() == 1) {
            ((TextView) rootView.findViewById(R.id.textViewTotalText)).setText(getResources().getString(
                    R.string.apps_are_consuming_single));
        } else {
            ((TextView) rootView.findViewById(R.id.textViewTotalText)).setText(getResources().getString(
                    R.string.apps_are_consuming));
        }
        
        Typeface font=FontUtil.getTypeface();
        FontUtil.applyToGroup(font, batteryDataLayout);
        FontUtil.applyToGroup(font, this.totalAppLayout);
        FontUtil.applyToViews(font, this.bubbleButton);
        FontUtil.applyToViews(font, this.startOverTextView);
        
        // Checked each time the views are bound; the method itself decides whether the dialog may
        // appear.
        showRateDialogIfNeeded();
    }

    /**
     * Reloads the app data, returns the view to idle, then picks one page; the branch order below
     * decides which state wins when more than one scan flag is set.
     */
    public void updateUI() {
    	LogHelper.logVerbose(TAG, "updateUI Enter");
        AppDataManager.getInstance().reInit(getActivity().getApplicationContext());
        resetToIdle();
        List<String> taskList = AppDataManager.getInstance().getMonitoredPackages();
        zeroTipsLayout.setVisibility(View.GONE);
        LogHelper.logVerbose(TAG, "updateUI taskList.size=" + taskList.size());
        // With packages to show, a cancelled scan wins over a failed one. If a scan is still
        // running, no page is chosen and the idle view from resetToIdle stays.
        if (taskList.size() > 0) {
            if (AppSleepManager.getInstance().isScanCancelled()) {
            	LogHelper.logInfo(TAG, "updateUI  isSleepCancel showCancelPage");
                showCancelPage();
            } else if(AppSleepManager.getInstance().isScanFailed()) {
            	LogHelper.logInfo(TAG, "updateUI isSleepFailed showFailedPage");
                showFailedPage();
            }else if (AppSleepManager.getInstance().isScanning() == false) {
            	LogHelper.logInfo(TAG, "updateUI isSleeping false showShutPage");
                showShutPage();
            }
        } else {
            // With no packages, only a failed scan shows an error; otherwise the finish (smile)
            // page is shown.
            if(AppSleepManager.getInstance().isScanFailed()) {
            	LogHelper.logInfo(TAG, "updateUI isSleepFailed showFailedPage");
                showFailedPage();
            }else {
            	LogHelper.logInfo(TAG, "updateUI showFinishPage");
                showFinishPage();
            }
        }
        LogHelper.logVerbose(TAG, "updateUI leave");
    }
    
    @Override
    public void onClick(View v) {
        // A tap anywhere on the root layout only has an effect in cancel mode; a tap on the
        // app-count layout opens the running-app list.
        if (rootLayout == v) {
            if(cancelMode) {
                showShutPage();
            }
        } else if(totalAppLayout == v) {
            openRunningAppList();
        }

    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouch(View v, MotionEvent event) {

        // Touch coordinates are relative to the button and are used directly as bitmap pixel
        // coordinates.
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean touched = false;
        boolean handled = false;
        // Only touches on opaque pixels of the button image count
        try {
            // getPixel throws for coordinates outside the bitmap, for example x = -3 or x equal to
            // its width; the catch leaves touched false, so such touches are not treated as
            // presses.
            touched = shutBitmap.getPixel(x, y) != Color.TRANSPARENT;
        } catch (Exception e) {
            e.printStackTrace();

        }
        
        // When a finger moves off the opaque area of an enabled button, the pressed image goes
        // back to the normal enabled image.
        if (shutMode) {
        	if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (isShutEnabled()) {
                	if (touched == false) {
                		shutButton.setImageResource(R.drawable.enable_shut_button);
                	}
                }  
        	}
         } 

        if (touched) {
        	// On press, only the enabled shut-page button switches to the pressed image; the
        	// cancel and smile images do not change.
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (shutMode) {
                	if (isShutEnabled()) {
                		shutButton.setImageResource(R.drawable.shut_button_down);
                	}
                }  
        	}
        	 // Only a release on an opaque pixel acts: in cancel mode it returns to the shut page,
        	 // on the enabled shut page it starts the shut, and on the idle page with no monitored
        	 // apps it plays the smile animation.
        	 if (event.getAction() == MotionEvent.ACTION_UP) {
                 if (cancelMode) {
                     showShutPage();
                 } else {
                     if (shutMode) {
                    	 if (isShutEnabled()) {
	                         killBkgImageView.setVisibility(View.VISIBLE);
	                         // Fades the button from fully opaque to invisible over 200 ms.
	                         Animation alphaAnimation = new AlphaAnimation(1, 0);
	                         alphaAnimation.setDuration(200);
	                         alphaAnimation.setFillAfter(true);
	                         shutButton.startAnimation(alphaAnimation);
	                         // Attaching the listener after startAnimation still works because the
	                         // animation begins only on the next drawn frame. setFillAfter keeps
	                         // the button faded out until ShutFadeOutListener takes over.
	                         alphaAnimation.setAnimationListener(new ShutFadeOutListener(this));
	                                                  
	                         // Hides the counters at once, while the button fades out.
	                         totalAppLayout.setVisibility(View.GONE);
	                         batteryDataLayout.setVisibility(View.GONE);
                    	 }
                     } else {
                         // The smile reacts only when no packages are monitored, which matches the
                         // finish page reached in updateUI.
                         if (AppDataManager.getInstance().getMonitoredPackages().size() == 0) {
                             Animation animation = AnimationUtils.loadAnimation(getActivity(),
                                     R.anim.scale_smile);
                             shutButton.startAnimation(animation);
                             // Moves to the next bubble text and wraps with the modulo: with 3
                             // texts, taps after showFinishPage show texts 1, 2, 0, 1 and so on.
                             bubbleIndex++;
                             bubbleButton.setText(getBubbleTexts()[bubbleIndex % getBubbleTexts().length]);
                             ReportUtil.reportKey("ClickSmile");
                         }
                     }
                 }
                 // Only a release on an opaque pixel reports the event as handled; other events
                 // return false.
                 handled = true;
             }
        }
        return handled;
    }

    /**
     * Loads the string array on first use and keeps it for later calls.
     */
    private String[] getBubbleTexts() {
        if (bubbleTexts == null) {
            bubbleTexts = getResources().getStringArray(R.array.bubble_text_array);
        }
        return bubbleTexts;
    }

    /**
     * Stops the pulse, starts the sleep through onShutClicked and leaves cancel mode.
     */
    public void resetShutState() {

        orangeShiningImageView.clearAnimation();
        orangeShiningImageView.setVisibility(View.INVISIBLE);
        
        onShutClicked();
        cancelMode = false;
    }

    /**
     * Cancel page: orange circle, cancel icon and the cancelled message; cancelMode makes the next
     * tap return to the shut page.
     */
    private void showCancelPage() {
    	LogHelper.logVerbose(TAG, "showCancelPage");
        cancelMode = true;
        orangeImageView.setImageResource(R.drawable.circle_orange);
        bubbleLayout.setVisibility(View.VISIBLE);
        killBkgImageView.setVisibility(View.VISIBLE);
        shutButton.setImageResource(R.drawable.cancel);
        bubbleButton.setText(R.string.shut_is_canceled_);
        zeroTipsLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Same layout as the cancel page with the interrupted message, but it first calls
     * AppDataManager.init instead of the reInit done in updateUI.
     */
    private void showFailedPage() {
    	LogHelper.logVerbose(TAG, "showFailedPage");
        AppDataManager.getInstance().init(getActivity().getApplicationContext());
        cancelMode = true;
        orangeImageView.setImageResource(R.drawable.circle_orange);
        bubbleLayout.setVisibility(View.VISIBLE);
        killBkgImageView.setVisibility(View.VISIBLE);
        shutButton.setImageResource(R.drawable.cancel);
        bubbleButton.setText(R.string.oops_shutapp_is_interrupted);
        zeroTipsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Finish page: blue circle and smile icon with the first bubble text; it leaves cancel mode
     * and may show the action bar guide.
     */
    private void showFinishPage() {
    	LogHelper.logVerbose(TAG, "showFinishPage");
        cancelMode = false;
        orangeImageView.setImageResource(R.drawable.circle_blue);
        bubbleLayout.setVisibility(View.VISIBLE);
        killBkgImageView.setVisibility(View.VISIBLE);
        shutButton.setImageResource(R.drawable.smile);
        bubbleIndex = 0;
        bubbleButton.setText(getBubbleTexts()[bubbleIndex % getBubbleTexts().length]);
        showActionBarGuide();
    }

    /**
     * Builds the shut page. The first call in the process starts the counting thread and leaves
     * the counters for the handler to fill; every later call writes the final values and enables
     * the button at once.
     */
    private void showShutPage() {
    	LogHelper.logVerbose(TAG, "showShutPage");
        cancelMode = false;
        
        List<String> taskList = AppDataManager.getInstance().getMonitoredPackages();
 
        shutMode = true;
        shutButton.clearAnimation();
        totalAppLayout.setVisibility(View.VISIBLE);
        batteryDataLayout.setVisibility(View.VISIBLE);
        
        // Sizes the total view to the width of the final count's text plus one pixel, so it fits
        // the largest value the counter reaches; the cast drops the fraction, which the extra
        // pixel covers. With 12 apps the width is that of "12".
        totalTextView.setLayoutParams(new LinearLayout.LayoutParams((int)measureTextWidth(taskList.size()) + 1, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        shutButton.setImageResource(R.drawable.enable_shut_button);
        orangeImageView.setImageResource(R.drawable.circle_orange);
        
        ActionBarFragment af = ((MainActivity)getActivity()).getActionBarFragment();
        // On the first run the coffee cup is hidden while it has not been seen; the handler brings
        // it back when ALL_APP_LOADED arrives.
        if (firstShutRun) {
        	if (GuideState.isGuideCup(getActivity()) == false && af != null) {
        		af.hideCoffeeCup();
        	}  
        	startWorkerThread();   
        	firstShutRun = false;
        } else {
        	if (GuideState.isGuideCup(getActivity()) == false && af != null) {
        		af.showCoffeeCupAnimated();
        		this.showCupGuide();
        	}           
            totalTextView.setText(String.valueOf(taskList.size()));            
            // Key 1 holds the battery percentage and key 2 the data percentage, matching the
            // targets in updateCounters.
            batteryTextView.setText(String.valueOf(AppDataManager.getInstance().getPercent(1)));        
            dataTextView.setText(String.valueOf(AppDataManager.getInstance().getPercent(2)));
            
            setShutEnabled(true); 
        }
        // Hides the bubble and the zero tips, then offers the main guide and the discount guide,
        // each gated by consumeFirstRun.
        bubbleLayout.setVisibility(View.GONE);
        zeroTipsLayout.setVisibility(View.GONE);
        showMainGuide();
        showXmasDiscountGuide();
    }

    /**
     * Common starting state for updateUI: shut mode off, counters and pulse hidden, bubble and
     * orange circle shown, drawer unlocked.
     */
    private void resetToIdle() {
        shutMode = false;
        bubbleLayout.setVisibility(View.VISIBLE);
        totalAppLayout.setVisibility(View.GONE);
        batteryDataLayout.setVisibility(View.GONE);
        shutButton.clearAnimation();
        orangeImageView.setVisibility(View.VISIBLE);
        orangeShiningImageView.clearAnimation();
        orangeShiningImageView.setVisibility(View.GONE);
        ((MainActivity)getActivity()).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Steps each counter by at most one toward its target and writes it out, so repeated calls
     * count up and then stay at the target; a counter above its target is left as it is.
     */
    protected void updateCounters() {
        if (batteryCount < AppDataManager.getInstance().getPercent(1)) batteryCount++;
        batteryTextView.setText(String.valueOf(batteryCount));
        if (dataCount < AppDataManager.getInstance().getPercent(2)) dataCount++;
        dataTextView.setText(String.valueOf(dataCount));
        if (appCount < AppDataManager.getInstance().getMonitoredPackages().size()) appCount++;
        totalTextView.setText(String.valueOf(appCount));
    }

    /**
     * Applies one colour to the three counters and both percent signs.
     */
    private void setTextColors(int color) {
        totalTextView.setTextColor(color);
        batteryTextView.setTextColor(color);
        dataTextView.setTextColor(color);
        batteryPercentTextView.setTextColor(color);
        dataPercentTextView.setTextColor(color);
    }

    private boolean isShutEnabled() {
		return shutEnabled;
	}
    
	/**
	 * Takes a boxed Boolean compared with false, so callers pass literals. Disabling hides the
	 * orange circle and its pulse; enabling shows the circle and restarts the pulse.
	 */
	void setShutEnabled(Boolean flag) {       
        if (flag == false) {
        	shutEnabled = false;
        	shutButton.setImageResource(R.drawable.disable_shut_button);
            orangeImageView.setVisibility(View.INVISIBLE);
            orangeShiningImageView.setVisibility(View.INVISIBLE);
        } else {
        	shutEnabled = true;        	
        	shutButton.setImageResource(R.drawable.enable_shut_button);
        	orangeImageView.setVisibility(View.VISIBLE);
        	startPulseAnimation();
        }
    }

    /**
     * Fades the glow from 1 to 0 over 1000 ms and back again without end, so one full pulse lasts
     * 2 seconds; only clearAnimation stops it.
     */
    private void startPulseAnimation() {
        orangeShiningImageView.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        orangeShiningImageView.startAnimation(animation);
    }

    private void fadeInShutButton() {
        // Starts from the platform fade-in, then replaces its duration and interpolator.
        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(500);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        shutButton.startAnimation(fadeIn);
        orangeImageView.setVisibility(View.VISIBLE);
        orangeImageView.startAnimation(fadeIn);
        // One Animation instance is shared by all three views. setFillAfter keeps them at full
        // alpha after the 500 ms fade, and ShutFadeInListener is notified when it completes.
        orangeShiningImageView.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new ShutFadeInListener(this));

    }

    /**
     * Starts a new CountUpThread with this fragment each time it is called; showShutPage calls it
     * only while firstShutRun is true.
     */
    private void startWorkerThread() {
    	CountUpThread workerThread = new CountUpThread(this);
		workerThread.start();
	}

    private void animateCounters() {
        // One loaded animation is shared by both percentage views, so they scale together.
        Animation scale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_num);
        batteryTextView.startAnimation(scale);
        dataTextView.startAnimation(scale);
    }

    /**
     * Returns the pixel width of the number's decimal text as drawn with the total view's current
     * paint.
     */
    private float measureTextWidth(int text) {
         return totalTextView.getPaint().measureText(String.valueOf(text));
    }


    // Show rate dialog once the user has shut apps at least once (twice for China users)
	private void showRateDialogIfNeeded() {
		// China users need two shuts before the dialog, all others one: with shut_nums at 1 it
		// appears only for a non-China user.
		boolean isNFChina = AppContext.getInstance().isChinaUser();
		boolean dialogShown = AppSettings.getBoolean(this.getActivity(), "once_push_RateInvite_dialog", false);
		int shutNums = AppSettings.getInt2(getActivity(), "shut_nums", 0);
		int target = 1;
		if(isNFChina) {
			target = 2;
		}
		if( shutNums >= target && dialogShown == false ){
			// Also requires the first-run gate, so the dialog does not appear on the same showing
			// as a guide that already took it.
			if (GuideState.consumeFirstRun(getActivity())) {
				LogHelper.logInfo(TAG, "showRateNotice");
				// The shown flag is saved before the dialogs are built and shown, so this chain is
				// offered at most once.
				AppSettings.putBoolean(getActivity(), "once_push_RateInvite_dialog", true);
				final RateInvitedDialog rateDialog = new RateInvitedDialog(getActivity());
				rateDialog.setTips(getResources().getString(R.string.nf_rate_invite_tips2));
				rateDialog.setTipsMargins(20, 22, 20, 3);
				rateDialog.setCancelText(getResources().getString(R.string.dialog_text_NoThanks));
				rateDialog.setOkText(getResources().getString(R.string.dialog_text_OkSure));
				rateDialog.setListener(new RateDialogCallback(this, rateDialog));

				final RateInvitedDialog emailDialog = new RateInvitedDialog(getActivity());
				emailDialog.setTips(getResources().getString(R.string.nf_rate_invite_tips3));
				emailDialog.setTipsMargins(20, 22, 20, 3);
				emailDialog.setCancelText(getResources().getString(R.string.dialog_text_NoThanks));
				emailDialog.setOkText(getResources().getString(R.string.dialog_text_OkSure));
				emailDialog.setListener(new EmailDialogCallback(this, emailDialog));

				final RateInvitedDialog likeDialog = new RateInvitedDialog(getActivity());
				likeDialog.setTips(getResources().getString(R.string.nf_rate_invite_tips1));
				likeDialog.setTipsMargins(20, 22, 20, 3);
				likeDialog.setCancelText(getResources().getString(R.string.dialog_text_NotReally));
				likeDialog.setOkText(getResources().getString(R.string.dialog_text_Yes));
				likeDialog.setListener(new LikeDialogCallback(this, rateDialog, likeDialog, emailDialog));

				// Only the first dialog is shown here. LikeDialogCallback receives the other two
				// dialogs, which lets them follow from the first answer.
				likeDialog.show();
			}
		}
	}
	
	/**
	 * The cup guide needs the cup not yet seen, a long enough install, a non-China time zone and
	 * the first-run gate; it fades in over 500 ms after a 1000 ms delay and is marked as seen.
	 */
	private void showCupGuide() {
		if (GuideState.isGuideCup(getActivity()) == false) {
			if (GuideState.hasInstalledLongEnough(getActivity()) == true) {
				if (ActionBarFragment.isChinaTimeZone() == false) { // Not Used in China Timezone
					if (GuideState.consumeFirstRun(getActivity()) == true) {
						LogHelper.logInfo(TAG, "showCupGuide");
    					View guide_cup = rootView.findViewById(R.id.guide_cup);
    					guide_cup.setVisibility(View.VISIBLE);
                        Animation fadeInAni = this.createFadeInAnimation(500L, 1000L);
                        guide_cup.startAnimation(fadeInAni);
            			GuideState.markGuideCup(getActivity());
					}
				}
			}
		}
	}
	
	private void hideCupGuide() {
		// Clears any running fade-in before hiding, so it does not carry over into the next
		// showing.
		View guide_cup = rootView.findViewById(R.id.guide_cup);
		guide_cup.clearAnimation();
		guide_cup.setVisibility(View.GONE);
	}
	
	/**
	 * The second cup guide needs the first cup seen, a non-China time zone, ads allowed and the
	 * cup marked empty once. When ads are not allowed, it only marks the cup empty once, so a
	 * later showing with ads allowed can display it.
	 */
	private void showSecondCupGuide() {
		if (GuideState.isGuideCup2(getActivity()) == false) {
			if (GuideState.isGuideCup(getActivity()) == true) {
				if (ActionBarFragment.isChinaTimeZone() == false) { // Not Used in China Timezone
					if (AdPrefs.canShowAd(getActivity()) == true) {
                        if (GuideState.isCupEmptyOnce(getActivity()) == true) {
                            if (GuideState.consumeFirstRun(getActivity()) == true) {
								LogHelper.logInfo(TAG, "showCupGuide2");
								View guide_cup_2 = rootView.findViewById(R.id.guide_cup_2);
								guide_cup_2.setVisibility(View.VISIBLE);
								GuideState.markGuideCup2(getActivity());
							}
                        }
					} else {
						GuideState.markCupEmptyOnce(getActivity());
					}
				}
			}
		}	
	}
	
	private void hideSecondCupGuide() {
		View guide_cup_2 = rootView.findViewById(R.id.guide_cup_2);
		guide_cup_2.clearAnimation();
		guide_cup_2.setVisibility(View.GONE);
	}
	
	/**
	 * Shown once, after the user has shut apps at least once; a click on the guide goes to
	 * HideGuidesClickListener.
	 */
	private void showActionBarGuide() {		
		if (GuideState.isGuideActionbarShowed(getActivity()) == false) {
			if (GuideState.hasShut(getActivity()) == true) {				
				if (GuideState.consumeFirstRun(getActivity()) == true) {
					LogHelper.logInfo(TAG, "showGuideActionBar");
					View v = rootView.findViewById(R.id.guide_action_bar);
					FontUtil.applyToGroup(FontUtil.getTypeface(), (FrameLayout)v);
			        v.setVisibility(View.VISIBLE);			
			        GuideState.markGuideActionbarShowed(getActivity());
			        v.setOnClickListener(new HideGuidesClickListener(this));
				}
			}
		}
	}
	
	final void hideActionBarGuide() {
		// Hides the shared action bar guide view, which both the action bar guide and the discount
		// guide use.
		View v = rootView.findViewById(R.id.guide_action_bar);
		v.setVisibility(View.GONE);
	}
	
	private void showXmasDiscountGuide() {
		// Runs only during the promotion and only once, and only when the action bar guide has
		// been seen and PocketShutManager2 reports the user as not qualified.
		if (GuideState.isXmasPocketDiscountGuideShown(getActivity()) == false && GuideState.isOutsideXmasPromo() == false) {
			boolean guideActionBarShowed = GuideState.isGuideActionbarShowed(getActivity());
			boolean isShutPocketFree = !PocketShutManager2.isQualified(getActivity());
			if (guideActionBarShowed && isShutPocketFree) {
				if (GuideState.consumeFirstRun(getActivity())) {
					GuideState.markXmasPocketDiscountGuide(getActivity(), true);
					LogHelper.logInfo(TAG, "showXmasPocketShutDiscountGuide");
					// Reuses the action bar guide view with new wording: the pop-up area gets a
					// close listener, and the rest of the view gets a listener that leads to the
					// pocket-shut screen.
					View v = rootView.findViewById(R.id.guide_action_bar);
					v.findViewById(R.id.llPopUp).setOnClickListener(new ActionBarGuideCloseListener(this));
					TextView text = (TextView)v.findViewById(R.id.tvWordings);
					text.setText(getResources().getString(R.string.guide_xmas_pocketshutoff));
					FontUtil.applyToGroup(FontUtil.getTypeface(), (FrameLayout)v);
					v.setVisibility(View.VISIBLE);
					v.setOnClickListener(new PocketShutGuideClickListener(this));
				}
			}
		}
	}

	/**
	 * Hides every guide that shares the action bar guide view.
	 */
	final void hideGuides() {
		hideActionBarGuide();
	}
	
	/**
	 * The main guide needs a prior shut and the first-run gate; it is marked as shown at once, and
	 * its display waits for the next layout pass of totalAppLayout through GuideLayoutListener.
	 */
	private void showMainGuide() {
		if (GuideState.isGuideMainShowed(getActivity()) == false) {
			if (GuideState.hasShut(getActivity()) == true) {
				if (this.totalAppLayout != null) {
					if (GuideState.consumeFirstRun(getActivity()) == true) {			
						GuideState.markGuideMainShowed(getActivity());
						LogHelper.logInfo(TAG, "showGuideMain");
						this.totalAppLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GuideLayoutListener(this));
					}
				}			
			}
		}
	}
	
	final void hideMainGuide() {
		// Guards against a call before onCreateView has bound the root view.
		if (rootView != null) {
			View v = rootView.findViewById(R.id.guide_main_layout);		
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shown only in the China time zone, once, with the same 500 ms fade after a 1000 ms delay as
	 * the cup guide.
	 */
	private void showShoppingGuide() {
		if (GuideState.isShoppingGuideShown(getActivity()) == false) {
			if (ActionBarFragment.isChinaTimeZone() == true) { // Only Used in China Timezone
				if (GuideState.consumeFirstRun(getActivity()) == true) {
					LogHelper.logInfo(TAG, "showShoppingGuide");
    				View guide_shopping = rootView.findViewById(R.id.guide_shopping);
    				FontUtil.applyToViews(FontUtil.getTypeface(), (TextView)guide_shopping);
    				guide_shopping.setVisibility(View.VISIBLE);
                    Animation fadeInAni = this.createFadeInAnimation(500L, 1000L);
                    guide_shopping.startAnimation(fadeInAni);
            		GuideState.markShoppingGuide(getActivity());
				}
			}
		}
	}
	
	private void hideShoppingGuide() {
		View guide_shopping = rootView.findViewById(R.id.guide_shopping);
		guide_shopping.clearAnimation();
		guide_shopping.setVisibility(View.GONE);
	}
	
	/**
	 * Fades from invisible to opaque after startOffset milliseconds, lasting duration
	 * milliseconds, and stays opaque once it ends.
	 */
	Animation createFadeInAnimation(long duration, long startOffset) {
		 Animation fadeInAni = new AlphaAnimation(0, 1);
		 fadeInAni.setFillAfter(true);
	     fadeInAni.setDuration(duration);
	     fadeInAni.setStartOffset(startOffset);
	     return fadeInAni;
	}
	
	/**
	 * Starts the sleep through AppSleepManager, records the shut that the main and action bar
	 * guides check with hasShut, and reports the click.
	 */
	public void onShutClicked() {
		AppSleepManager.getInstance().startSleep(0);
		GuideState.markShut(getActivity());
		ReportUtil.reportKey("ClickShut");
	}

	/**
	 * Opens the running-app list by explicit package and class name, then replaces the default
	 * transition with a scale-in from the centre.
	 */
	private void openRunningAppList() {
	    LogHelper.logInfo(TAG, "showRunningAppList Enter");
	    Intent intent = new Intent();
		intent.setClassName("com.yirga.shutapp", "com.dravavel.apphypnotist.main.drawer.RunninglistActivity");
		startActivity(intent);
		((MainActivity)getActivity()).overridePendingTransition(R.anim.scale_in_center_ani, 0);
		ReportUtil.reportKey("ClickBackgroundList");
	}

	/**
	 * Opens the pocket-shut screen with the same explicit component style and transition as the
	 * running-app list.
	 */
	final void openPocketShut() {
		Intent intent = new Intent();
		intent.setClassName("com.yirga.shutapp", "com.dravavel.apphypnotist.main.drawer.PocketShutActivity");
		startActivity(intent);
		((MainActivity)getActivity()).overridePendingTransition(R.anim.scale_in_center_ani, 0);
	}

	/**
	 * Start, progress and finish of a sleep need nothing from this screen; only cancel and failure
	 * redraw it.
	 */
	@Override
	public void onSleepStart() {
		
	}

	@Override
	public void onSleepProgress(int index) {
		
	}

	@Override
	public void onSleepFinish() {
		
	}

	@Override
	public void onSleepCancel() {
		// A cancelled or failed sleep refreshes the page, so it shows the current scan state.
		updateUI();
	}

	@Override
	public void onSleepFailed() {
		updateUI();
	}
}
