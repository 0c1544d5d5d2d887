/*
 * Runs the overlay shown while monitored apps are put to sleep one at a time, then turns it into a
 * result screen that may carry ad content. The constructor inflates the layout, starts ad loading
 * when allowed, prepares any game-ad art and measures the sliding images. Attaching to a window
 * starts the first icon animation. Sleep progress arrives through the MaskStateListener callbacks:
 * an index either runs a press-and-progress animation at once or waits in a queue while another
 * animation runs. Each animation gets an end listener built with this view, and onDismissEnd
 * either moves to the next icon or ends the run according to AppSleepManager's start type.
 */
package com.dravavel.apphypnotist.main.view;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.ShutFinishAd.ActivityAdPage;
import com.dravavel.apphypnotist.ShutFinishAd.loader.AdsManager;
import com.dravavel.apphypnotist.apprecommend.GameAdHelper;
import com.dravavel.apphypnotist.apprecommend.RecentVisitAppManager;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.OverlayUtil;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.dravavel.apphypnotist.database.StringEntity;
import com.dravavel.apphypnotist.main.manager.AppSleepManager;
import com.dravavel.apphypnotist.main.manager.FloatWindowManager;
import com.dravavel.apphypnotist.main.manager.MaskStateListener;
import com.dravavel.apphypnotist.pocketshut.PocketShutManager2;
import com.yirga.shutapp.R;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmList;

/**
 * Holds the progress state shared by the animation steps. aniIndex is the icon being shown,
 * animating blocks new progress animations, and pendingIndexes queues indexes that arrive
 * meanwhile.
 */
public class FloatWindowView extends FrameLayout implements View.OnTouchListener, MaskStateListener {

    static final String TAG = FloatWindowView.class.getSimpleName();

    private TextView titleText;
    private View contentLayout;
    private ImageView killBkgImage;
    private ImageView killIcon;
    private ImageView upImage;
    private ImageView downImage;
    private ImageView orangeImage;
    private ImageView killingImage;
    private ImageView lineImage;
    private ImageButton shutButton;
    LinearLayout numberLayout;
    private LinearLayout currentNumberLayout;
    private TextView totalText;
    private TextView currentText;
    private TextView nextText;
    private TextView tipsText;
    private ImageView peopleImage;
    private RelativeLayout gameAdLayout;
    private TextView gameTipsText;
    private LinearLayout powerLayout;
    private LinearLayout flowLayout;
    private RelativeLayout infoStub;

    Context context;

    private AnimationSet iconMoveAni;
    private Animation upPressAnim;
    private Animation downPressAnim;
    /**
     * Index into packageNames of the app whose icon is animating. It starts at 0 and onDismissEnd
     * advances it until it reaches totalCount - 1.
     */
    private int aniIndex = 0;
    /**
     * Natural heights and widths of the background, up and down images, filled by initPositions.
     * They stay 0 until it runs, and every slide and fly animation distance is derived from them.
     */
    private int bkgHeight = 0;
    private int upHeight = 0;
    private int upWidth = 0;
    private int downHeight = 0;
    private int downWidth = 0;
    /**
     * Bitmap of the shut button's drawable, used by onTouch to test whether the touched pixel is
     * transparent.
     */
    private Bitmap buttonBitmap;
    private List<String> packageNames = new ArrayList<>();

    int totalCount;
    /**
     * True from the start of an icon-move or press animation until playNextPending clears it.
     * While it is set, onSleepProgress queues indexes instead of animating them.
     */
    private boolean animating = false;
    /**
     * Keeps the fade-in of the number layout for index 0 from running more than once.
     */
    private boolean progressShown = false;
    private List<Integer> pendingIndexes = new ArrayList<Integer>();
    private Animation killRotateAni;
    private Animation dismissAni;
    private ScaleAlphaAnimation upFlyAni;
    private ScaleAlphaAnimation downFlyAni;

    private long powerValue;
    private long flowValue;
    /**
     * Set only in the ad branch of showResultInfo. Until then onTouch ignores every touch.
     */
    boolean adsShown = false;
    AnimationDrawable buttonAnimDrawable;
    TextView bubbleText;
    /**
     * Once true, later taps on the button return true without opening the game page again.
     */
    Boolean adClickHandled = false;


    TimeoutHandler timeoutHandler = new TimeoutHandler();
    /**
     * Ends the sleep with HOME_KEY_EXIT if the delayed timeout message queued by onTouch is
     * handled. The handler is created with the view, so it uses the looper of the thread that
     * constructs the view.
     */
    public static class TimeoutHandler extends Handler {
        public static int MSG_TIMEOUT = 0x5000;
        public static int TIMEOUT_DELAY = 5000;
        /**
         * Guards stopSleep so a second timeout message handled by the same handler does nothing.
         */
        boolean exitDone = false;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                if (!exitDone) {
                    exitDone = true;
                    AppSleepManager.getInstance().stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Builds an empty frame with no layout. Every other field stays null, so only the two-argument
     * constructor produces a usable view.
     */
    public FloatWindowView(Context context) {
        super(context);
    }

    public FloatWindowView(Context context, Application application) {
        super(context);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.float_windownew, this);
        boolean b = GameAdHelper.getInstance(getContext()).isAdsShowNeeded();
        // Clears AdsManager before deciding whether to load, so an earlier run's ads do not carry
        // over. Loading starts only when no game ad is needed, the user has not paid and the
        // configuration asks for an ad.
        AdsManager.getInstance().clear();
        if (!b && !PocketShutManager2.isPaid(context)) {
            boolean shouldShow = (new com.dravavel.apphypnotist.ShutFinishAd.Configure.ConfigReader(getContext())).shouldShowAd();
            if (shouldShow) {
                AdsManager.getInstance().loadAds();
            }
        }
        titleText = (TextView) findViewById(R.id.tv_Title);
        contentLayout = findViewById(R.id.RelativeLayout2);

        killBkgImage = (ImageView) findViewById(R.id.imageViewKillBkg);
        killIcon = (ImageView) findViewById(R.id.kill_icon);
        upImage = (ImageView) findViewById(R.id.image_up);
        downImage = (ImageView) findViewById(R.id.image_down);
        orangeImage = (ImageView) findViewById(R.id.imageViewOrange);
        killingImage = (ImageView) findViewById(R.id.imageKilling);
        lineImage = (ImageView) findViewById(R.id.image_line);
        shutButton = (ImageButton) findViewById(R.id.buttonShut);
        numberLayout = (LinearLayout) findViewById(R.id.linearLayoutNumber);
        currentNumberLayout = (LinearLayout) findViewById(R.id.layoutCurrentNumber);
        totalText = (TextView) findViewById(R.id.textViewTotal);
        currentText = (TextView) findViewById(R.id.textViewCurrent);
        nextText = (TextView) findViewById(R.id.textViewNext);
        tipsText = (TextView) findViewById(R.id.tvTips);
        peopleImage = (ImageView) findViewById(R.id.ivPeople);
        gameAdLayout = (RelativeLayout) findViewById(R.id.gameAdLayout);
        gameTipsText = (TextView) findViewById(R.id.tvGameTips);

        // Applies the shared typeface to the number and tip texts. The labels in the result info
        // get it later in showResultInfo.
        Typeface typeface = FontUtil.getTypeface();
        FontUtil.applyToViews(typeface, nextText);
        FontUtil.applyToViews(typeface, totalText);
        FontUtil.applyToViews(typeface, currentText);
        FontUtil.applyToViews(typeface, tipsText);
        FontUtil.applyToViews(typeface, gameTipsText);

        shutButton.setOnTouchListener(this);
        startRotateAnim();

        // totalCount is read here, before loadAdImages, because selectGameAds receives it.
        // initPositions later copies the same package list into packageNames, which
        // loadIconDrawable indexes.
        totalCount = AppDataManager.getInstance().getMonitoredPackages().size();
        totalText.setText(String.valueOf(totalCount));
        powerValue = AppDataManager.getInstance().getPercent(1);
        flowValue = AppDataManager.getInstance().getPercent(2);
        // Shows the first progress tip. onDismissEnd replaces it with later tips as icons finish.
        String[] tips = this.context.getResources().getStringArray(R.array.shut_progress_tips_array);
        tipsText.setText(tips[0]);

        // Ad bitmaps are set before initPositions measures the up and down images, so the measured
        // sizes match the images that will slide.
        loadAdImages();

        initPositions();
        LogHelper.logVerbose(TAG, "leave FloatWindowNew");
    }

    @Override
    protected void onAttachedToWindow() {
        LogHelper.logInfo(TAG, "onAttachedToWindow Enter");
        super.onAttachedToWindow();

        // Shifts the title and content down by the status bar height so they are laid out below
        // it.
        int statusHeight = ScreenUtil.getStatusBarHeight(context);
        titleText.setTranslationY(statusHeight);
        contentLayout.setTranslationY(statusHeight);

        // With no monitored packages, no animation starts and no SleepNextAppRunnable is posted.
        if (totalCount > 0) {
            showMoveIconAni(0);
            animateProgress(0);
            // Posting with a 10 ms delay lets the first icon animation and the progress fade-in
            // begin before SleepNextAppRunnable runs.
            new Handler().postDelayed(new SleepNextAppRunnable(this), 10);
        }

        OverlayUtil.onFloatWindowAttached(getContext());

        LogHelper.logInfo(TAG, "onAttachedToWindow Leave");
    }

    /**
     * Throws if i is outside packageNames or if getAppInfo returns null. The only caller,
     * showMoveIconAni, catches the exception and keeps the previous icon.
     */
    private Drawable loadIconDrawable(int i) {
        AppDataManager.AppInfo appInfo = AppDataManager.getInstance().getAppInfo(packageNames.get(i));
        return AppDataManager.getInstance().getAppIcon(appInfo.packageName);
    }

    private void initPositions() {
        // The cast requires the button's drawable to be a BitmapDrawable at construction time. The
        // bitmap kept here stays in use even if the button image is replaced later.
        buttonBitmap = ((BitmapDrawable)shutButton.getDrawable()).getBitmap();

        packageNames.addAll(AppDataManager.getInstance().getMonitoredPackages());

        // UNSPECIFIED specs with size 0 let each image report its natural size before any layout
        // pass has happened.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        killIcon.measure(widthMeasureSpec, heightMeasureSpec);
        killBkgImage.measure(widthMeasureSpec, heightMeasureSpec);
        downImage.measure(widthMeasureSpec, heightMeasureSpec);
        upImage.measure(widthMeasureSpec, heightMeasureSpec);

        bkgHeight = killBkgImage.getMeasuredHeight();

        upHeight = upImage.getMeasuredHeight();
        upWidth = upImage.getMeasuredWidth();
        downHeight = downImage.getMeasuredHeight();
        downWidth = downImage.getMeasuredWidth();

        LogHelper.logInfo(TAG, "initCalcUIPosition mUpHeight:" + upHeight + " mDownHeight:" + downHeight);
        // Starts the up image one full height above its place and the down image one full height
        // below, so the later animations slide them in toward the middle.
        upImage.setTranslationY(-upHeight);
        downImage.setTranslationY(downHeight);
    }

    /**
     * Slides the up image down and the down image up by half the background height over 400 ms.
     * For example, with bkgHeight 300 each moves 150 px. Only the down animation carries the end
     * listener, so the end is reported once per press.
     */
    private void startPressAnim() {
        animating = true;
        // The animations are built once and reused. bkgHeight must already be measured by
        // initPositions when the first press starts.
        if (upPressAnim == null) {
            upPressAnim = new TranslateAnimation(0, 0, 0, bkgHeight / 2);
            upPressAnim.setFillAfter(true);
            upPressAnim.setDuration(400);
        }

        if (downPressAnim == null) {
            downPressAnim = new TranslateAnimation(0, 0, 0, -bkgHeight / 2);
            downPressAnim.setFillAfter(true);
            downPressAnim.setDuration(400);
            downPressAnim.setAnimationListener(new PressEndListener(this));
        }

        // Clearing first makes a reused animation start again from its beginning instead of
        // staying in its filled end state.
        upImage.clearAnimation();
        downImage.clearAnimation();

        upImage.startAnimation(upPressAnim);
        downImage.startAnimation(downPressAnim);
    }

    /**
     * Loads the icon for aniIndex, then grows it from 0.6 to full scale while moving it left over
     * 350 ms. The distance is half the screen width minus half of 56 dp. For example, on a 1080 px
     * screen where dpToPx gives 168, it is 540 - 84 = 456 px.
     */
    private void showMoveIconAni(int delay) {
        animating = true;
        if (iconMoveAni == null) {
            iconMoveAni = new AnimationSet(true);
            int translate = ScreenUtil.getScreenWidth(context)/2 - ScreenUtil.dpToPx(context, 56)/2;
            ScaleAnimation smaller = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, 0.5f, 0.5f);
            smaller.setDuration(350);

            TranslateAnimation leftAni = new TranslateAnimation(0, -translate, 0, 0);
            leftAni.setDuration(350);

            iconMoveAni.addAnimation(smaller);
            iconMoveAni.addAnimation(leftAni);
            iconMoveAni.setFillAfter(true);

            iconMoveAni.setAnimationListener(new IconMoveEndListener(this));
        }

        // The first icon, called with 0 from onAttachedToWindow, gets a 50 ms start offset.
        // onDismissEnd passes the new aniIndex, which is at least 1, so later icons start at once.
        if (delay == 0) {
            iconMoveAni.setStartOffset(50);
        } else {
            iconMoveAni.setStartOffset(0);
        }

        try {
            killIcon.setImageDrawable(loadIconDrawable(aniIndex));
        } catch (Exception e) {
            LogHelper.logException(TAG, "showMoveIconAni error:", e);
        }

        killIcon.startAnimation(iconMoveAni);
    }

    private void startRotateAnim() {
        // The rotation is loaded once, and the half alpha is set on that first load only.
        if (killRotateAni == null) {
            killRotateAni = AnimationUtils.loadAnimation(context, R.anim.rotate_killing);
            killingImage.setAlpha(0.5f);
        }
        killingImage.startAnimation(killRotateAni);
    }

    /**
     * Clears animating and then starts only the oldest queued index, if any. Because
     * startPressAnim sets animating again, the remaining indexes stay queued until the next call.
     */
    public void playNextPending() {
        animating = false;
        if (pendingIndexes.size() > 0) {
            int index = pendingIndexes.get(0);
            pendingIndexes.remove(0);
            startPressAnim();
            animateProgress(index);
        }
    }

    /**
     * Stops the icon and the sliding images, then plays a 500 ms dismiss on the line image, which
     * is made visible for it. The dismiss animation and its listener are built once and reused for
     * every app.
     */
    public void startDismissAnim() {
        killIcon.clearAnimation();
        upImage.clearAnimation();
        downImage.clearAnimation();
        if (dismissAni == null) {
            dismissAni = AnimationUtils.loadAnimation(context, R.anim.dismiss);
            dismissAni.setDuration(500);
            dismissAni.setFillAfter(true);
            dismissAni.setAnimationListener(new DismissEndListener(this));
        }
        lineImage.setVisibility(View.VISIBLE);
        lineImage.startAnimation(dismissAni);
    }

    /**
     * The four arguments to each ScaleAlphaAnimation come from the measured sizes. For example,
     * with bkgHeight 300, upWidth 200, downWidth 200 and downHeight 80, the up animation gets (0,
     * 150, 100, 150) and the down animation gets (0, -150, 100, -70).
     */
    final void startFlyAnim() {
        killIcon.clearAnimation();
        if (upFlyAni == null) {
            upFlyAni = new ScaleAlphaAnimation(0, bkgHeight / 2, upWidth / 2, bkgHeight / 2);
            upFlyAni.setAlpha(0.0f);
            upFlyAni.setScale(0.9f);
            upFlyAni.setDuration(500);
        }

        if (downFlyAni == null) {
            downFlyAni = new ScaleAlphaAnimation(0, -bkgHeight / 2, downWidth / 2, -(bkgHeight / 2 - downHeight));
            downFlyAni.setAlpha(0.0f);
            downFlyAni.setScale(0.9f);
            downFlyAni.setDuration(500);
            // As in startPressAnim, only the down image's animation has the end listener, so the
            // fly end is reported once.
            downFlyAni.setAnimationListener(new FlyEndListener(this));
        }

        upImage.startAnimation(upFlyAni);
        downImage.startAnimation(downFlyAni);
    }

    /**
     * Updates the tip text for the finished icon, then either advances to the next icon or, when
     * aniIndex is the last index, finishes the run by start type.
     */
    public void onDismissEnd() {
        LogHelper.logVerbose(TAG, String.format("onDismissEndAnimation mAniIndex=%d mTotal=%d", aniIndex, totalCount));

        // Game-ad words are used only when ads are needed and show mode 1 is enabled. Otherwise
        // the plain progress tips are cycled.
        if (GameAdHelper.getInstance(getContext()).isAdsShowNeeded() && GameAdHelper.getInstance(getContext()).isShowModeEnabled(1)) {
            RealmList<StringEntity> returnWord = GameAdHelper.getInstance(getContext()).getCurShowWords();
            if (returnWord.size() != 0) {
                // The tip changes every three icons. aniIndex 0 or 1 gives 0, and aniIndex 2 to 4
                // gives 1. With two words, aniIndex 5 gives 6 / 3 = 2, then 2 % 2 = 0.
                int index = (aniIndex+1) / 3;
                index %= returnWord.size();
                String word = returnWord.get(index).getText();
                gameTipsText.setText(word);
                GameAdHelper.getInstance(context).updatePicture(index, peopleImage);
            } else {
                String[] tips = context.getResources().getStringArray(R.array.game_ad_tips_array);
                gameTipsText.setText(tips[(aniIndex+1)/3%tips.length]);
            }
        } else {
            String[] tips = context.getResources().getStringArray(R.array.shut_progress_tips_array);
            tipsText.setText(tips[(aniIndex + 1)/3%tips.length]);
        }

        // Reached after the last icon's dismiss. For example, with totalCount 4 this branch runs
        // when aniIndex is 3, and earlier indexes take the else branch.
        if (totalCount - 1 == aniIndex) {
            AppSleepManager sleepManager = AppSleepManager.getInstance();
            boolean isFailed = sleepManager.isScanFailed();
            // A failed scan posts widget state 1 and stops for the known start types 0 to 3. Only
            // type 3 also sends the pocket-shut failed action first. Any other type does nothing
            // here.
            if (isFailed) {
                int shutType = AppSleepManager.getStartType();
                LogHelper.logVerbose(TAG, "onDismissEndAnimation sleep failed shutType=" + shutType);
                sleepManager.postWidgetUpdate(1, null);
                switch (shutType) {
                    case 0:
                        AppSleepManager.getInstance().stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
                        break;
                    case 1:
                        sleepManager.stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
                        break;
                    case 2:
                        sleepManager.stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
                        break;
                    case 3:
                        sleepManager.sendAction("com.dravavel.apphypnotist.ACTION_POCKETSHUT_FAILED");
                        sleepManager.stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
                        break;
                }
            } else {
                // not failed
                int shutType = AppSleepManager.getStartType();
                LogHelper.logVerbose(TAG, "onDismissEndAnimation sleep success shutType=" + shutType);
                sleepManager.postWidgetUpdate(0, null);
                // For start type 2, a broadcast limited to holders of the signature permission
                // reports success and whether an ad is ready. The view then closes unless an ad is
                // available.
                if (shutType == 2) {
                    boolean isAdAvailable = AdsManager.getInstance().isAdAvailable();
                    Intent magicShutFinished = new Intent("com.dravavel.apphypnotist.floatwindow.SHUT_SUCCESSED");
                    magicShutFinished.putExtra("show_ad_after_shut", isAdAvailable);

                    getContext().sendBroadcast(magicShutFinished, "com.yirga.shutapp.permission.signature");
                    if (!isAdAvailable) {
                        // ad not available, just close
                        sleepManager.stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
                    } else {
                        showResultView();
                    }
                } else if (shutType == 3) {
                    sleepManager.sendAction("com.dravavel.apphypnotist.ACTION_POCKETSHUT_SUCCESSED");
                    sleepManager.stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
                } else {
                    showResultView();
                }
            }
        } else {
            aniIndex++;
            showMoveIconAni(aniIndex);
        }

    }

    /**
     * Hides the sliding images, icon and game-ad layout, swaps the circle images and fades out the
     * number layout. It reveals the shut button in its result form, using an animated drawable, ad
     * bitmap or default image in that order when ads are needed.
     */
    public void showResultView() {
        upImage.setVisibility(View.INVISIBLE);
        downImage.setVisibility(View.INVISIBLE);
        killIcon.setVisibility(View.INVISIBLE);
        gameAdLayout.setVisibility(View.INVISIBLE);

        orangeImage.setImageResource(R.drawable.circle_blue);
        killingImage.setImageResource(R.drawable.circle_orange);

        Animation hideAni = AnimationUtils.loadAnimation(context, R.anim.alpha_hide);
        hideAni.setDuration(300);

        Animation orangeAni = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
        orangeAni.setDuration(300);
        orangeAni.setAnimationListener(new ResultShowListener(this));

        Animation hidenumAni = AnimationUtils.loadAnimation(context, R.anim.alpha_hide);
        hidenumAni.setAnimationListener(new ResultHideListener(this));

        // The 300 ms fade is set only when a shut is active and no ad is ready. Otherwise the
        // duration from the alpha_hide resource is used.
        if (AppSleepManager.isShutActive() && !AdsManager.getInstance().isAdAvailable()) {
            hidenumAni.setDuration(300);
        }

        numberLayout.startAnimation(hidenumAni);
        shutButton.setVisibility(View.VISIBLE);

        // Game-ad circle art replaces the circle resources just set, when it loads. The result
        // button uses buttonAnimDrawable if present, else the ad bitmap, else the default
        // result_btn image.
        if (GameAdHelper.getInstance(getContext()).isAdsShowNeeded()) {
            Bitmap bmp = GameAdHelper.getInstance(context).loadCircleBitmap(orangeImage);
            if (bmp != null) {
                orangeImage.setImageBitmap(bmp);
                killingImage.setImageBitmap(bmp);
            }

            if (buttonAnimDrawable != null) {
                shutButton.setImageDrawable(buttonAnimDrawable);
                buttonAnimDrawable.start();
            } else {
                Bitmap bmp_btn = GameAdHelper.getInstance(context).loadPic2Bitmap(shutButton);
                if (bmp_btn != null) {
                    shutButton.setImageBitmap(bmp_btn);
                } else {
                    shutButton.setImageResource(R.drawable.result_btn);
                }
            }
        } else {
            shutButton.setImageResource(R.drawable.result_btn);
            Animation okBtnAni = AnimationUtils.loadAnimation(context, R.anim.set_ok);
            okBtnAni.setDuration(300);
            shutButton.startAnimation(okBtnAni);
        }

        // The circle fade-in and the rotating image's fade-out start last, after the button and
        // number layout are set up.
        orangeImage.startAnimation(orangeAni);
        killingImage.startAnimation(hideAni);

    }

    /**
     * Stops the rotation, restores full alpha that startRotateAnim halved, and switches to the
     * shining circle before blinking.
     */
    public void showShiningCircle() {
        killingImage.clearAnimation();
        killingImage.setAlpha(1.0f);
        killingImage.setVisibility(View.VISIBLE);
        killingImage.setImageResource(R.drawable.circle_blue_shining);
        startBlinkAnim();
    }

    /**
     * Fades alpha from 0 to 1 over 1000 ms and back, repeating without end, so one full blink
     * takes 2 s. It is skipped when an ad is ready.
     */
    public void startBlinkAnim() {

        AlphaAnimation blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(1000);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);

        if (!AdsManager.getInstance().isAdAvailable()) {
                killingImage.startAnimation(blinkAnimation);
        }
    }

    /**
     * Packs the flow and power percentages under the keys "data" and "power" for the widget
     * update. When a shut is active and no ad is ready, it ends the sleep. Otherwise it shows the
     * result info instead.
     */
    public void finishWithResult() {
        AppSleepManager sleepManager = AppSleepManager.getInstance();
        Bundle extras = new Bundle();
        extras.putLong("data", flowValue);
        extras.putLong("power", powerValue);
        if (AppSleepManager.isShutActive() && !AdsManager.getInstance().isAdAvailable()) {
            sleepManager.postWidgetUpdate(0, extras);
            AppSleepManager.getInstance().stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
        } else {
            showResultInfo();
        }
    }

    /**
     * Inflates one of two ViewStubs, the ad info or the summary info, and fills power and flow
     * percentages into it. An inflated ViewStub is replaced in its parent, so findViewById for the
     * stub returns null on a second call; this method must run at most once per view.
     */
    public void showResultInfo() {
        // Toggles the window's touch handling through FloatWindowManager so the result screen can
        // react to touches.
        FloatWindowManager.toggleTouchable(getContext());

        numberLayout.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        if (GameAdHelper.getInstance(getContext()).isAdsShowNeeded()) {
            ViewStub stub = (ViewStub) findViewById(R.id.stubAdsInfo);
            infoStub = (RelativeLayout) stub.inflate();

            infoStub.setVisibility(View.VISIBLE);

            bubbleText = (TextView) infoStub.findViewById(R.id.btBubble);

            String ad_tip = GameAdHelper.getInstance(context).getTapWord();
            if (ad_tip != null) {
                bubbleText.setText(ad_tip);
            } else {
                bubbleText.setText(getResources().getText(R.string.ar_game_ad_tap));
            }
            // The bubble text shares the ad click logic through AdClickListener. The shut button
            // reaches the same ad path through onTouch.
            bubbleText.setOnClickListener(new AdClickListener(this));

            ImageView personImage = (ImageView) findViewById(R.id.ivPerson);
            Bitmap bmp = GameAdHelper.getInstance(context).loadPic1Bitmap(personImage);
            if (bmp != null) {
                personImage.setImageBitmap(bmp);
            }

            TextView powerValueText = (TextView) findViewById(R.id.textViewPower);
            powerValueText.setText(powerValue + "%");

            TextView flowValueText = (TextView) findViewById(R.id.textViewFlow);
            flowValueText.setText(flowValue + "%");

            TextView powerLabel = (TextView) findViewById(R.id.power_lable);
            TextView flowLabel = (TextView) findViewById(R.id.flow_label);
            Typeface typeface = FontUtil.getTypeface();
            FontUtil.applyToViews(typeface, flowValueText);
            FontUtil.applyToViews(typeface, powerValueText);
            FontUtil.applyToViews(typeface, powerLabel);
            FontUtil.applyToViews(typeface, flowLabel);

            FontUtil.applyToViews(typeface, bubbleText);

            // Enables onTouch. Before this point, touches on the shut button are ignored.
            adsShown = true;

        } else {
            ViewStub stub = (ViewStub) findViewById(R.id.stubSummaryInfo);
            infoStub = (RelativeLayout) stub.inflate();

            infoStub.setVisibility(View.VISIBLE);


            Animation powerTransAni = AnimationUtils.loadAnimation(context, R.anim.translate_msg);
            powerLayout = (LinearLayout) findViewById(R.id.layoutPower);

            Animation layoutTransAni = AnimationUtils.loadAnimation(context, R.anim.translate_msg);
            // The flow row's slide starts 300 ms after the power row's, and only the flow row
            // carries the listener, which fires when both have played.
            layoutTransAni.setStartOffset(300);
            layoutTransAni.setAnimationListener(new SummaryShownListener(this));
            flowLayout = (LinearLayout) findViewById(R.id.layoutFlow);

            TextView powerValueText = (TextView) findViewById(R.id.textViewPower);
            powerValueText.setText(powerValue + "%");

            TextView flowValueText = (TextView) findViewById(R.id.textViewFlow);
            flowValueText.setText(flowValue + "%");

            TextView powerLabel = (TextView) findViewById(R.id.power_lable);
            TextView flowLabel = (TextView) findViewById(R.id.flow_label);
            Typeface typeface = FontUtil.getTypeface();
            FontUtil.applyToViews(typeface, flowValueText);
            FontUtil.applyToViews(typeface, powerValueText);
            FontUtil.applyToViews(typeface, powerLabel);
            FontUtil.applyToViews(typeface, flowLabel);

            // With an ad ready, the ad page is opened and the summary rows are not animated here.
            // They stay visible until animateOkBall hides them.
            if (AdsManager.getInstance().isAdAvailable()) {
                startAdPage();
                LogHelper.logInfo(TAG, "show ad now");
            } else {
                LogHelper.logInfo(TAG, "show main logic");
                powerLayout.startAnimation(powerTransAni);
                flowLayout.startAnimation(layoutTransAni);

            }
        }
    }

    /**
     * Registers the receiver before starting the activity so a broadcast sent as soon as the page
     * starts is not missed. FLAG_ACTIVITY_NEW_TASK is required when the context used is not an
     * Activity.
     */
    private void startAdPage() {
        registerAdReceiver();
        Intent shutSuccessful = new Intent(getContext(), ActivityAdPage.class);
        shutSuccessful.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(shutSuccessful);

    }

    /**
     * Prevents registering the same receiver twice and unregistering it when it was never
     * registered, which would throw.
     */
    private boolean receiverRegistered = false;
    private void registerAdReceiver() {
        LogHelper.logDebug(TAG, "regAdPageAniStartReceiver()");
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter adAniFilter = new IntentFilter("com.dravavel.apphypnotist.ShutFinishAdPage.datamodel.ActivityAdPage.start_ani");
            getContext().registerReceiver(adAniReceiver, adAniFilter);
        }
    }

    /**
     * Safe to call more than once. onDetachedFromWindow calls it so the receiver does not outlive
     * the view.
     */
    final void unregisterAdReceiver() {
        LogHelper.logDebug(TAG, "unUnRegAdPageAniStartReceiver()");
        if (receiverRegistered) {
            receiverRegistered = false;
            getContext().unregisterReceiver(adAniReceiver);
        }
    }

    /**
     * Field initializers run before the constructor body, so the receiver exists before
     * registerAdReceiver can use it.
     */
    private BroadcastReceiver adAniReceiver = new AdPageAnimationReceiver(this);

    /**
     * Computes the ball's travel from its current screen position before prepareOkBallLayout
     * changes any visibility. The rows it hides are set by the summary branch of showResultInfo,
     * which must run first.
     */
    final void animateOkBall() {
        FrameLayout target = (FrameLayout) findViewById(R.id.shut_ball_layout);
        AnimationSet set = getOKBallTranslateAni();
        prepareOkBallLayout();
        killBkgImage.setVisibility(GONE);
        powerLayout.setVisibility(GONE);
        flowLayout.setVisibility(GONE);
        target.startAnimation(set);
    }

    /**
     * Clears the view and root backgrounds, then hides every root child except the title and the
     * content layout. It hides every child of the content layout except the ball. Turning off
     * clipping lets the ball keep drawing as it moves outside its parent's bounds.
     */
    private void prepareOkBallLayout() {
        setBackground(null);
        setBackgroundColor(0);
        ViewGroup rootView = (ViewGroup) findViewById(R.id.rootLayout);
        rootView.setBackground(null);
        rootView.setClipChildren(false);
        int numChild = rootView.getChildCount();
        for (int i = 0; i < numChild ; i++) {
            View child = rootView.getChildAt(i);
            child.setVisibility(INVISIBLE);
        }

        View title = findViewById(R.id.RelativeLayout1);
        title.setVisibility(VISIBLE);

        ViewGroup itemParent = (ViewGroup) findViewById(R.id.RelativeLayout2);
        itemParent.setVisibility(VISIBLE);
        numChild = itemParent.getChildCount();
        for (int i = 0; i < numChild ; i++) {
            View child = itemParent.getChildAt(i);
            child.setVisibility(INVISIBLE);
        }

        FrameLayout ball = (FrameLayout) itemParent.findViewById(R.id.shut_ball_layout);
        ball.setVisibility(VISIBLE);
    }

    /**
     * Moves the ball from its current screen position to a target given by dimension resources,
     * shrinking it to one third over 500 ms. For example, a left margin of 48 px and a current x
     * of 400 give deltaX = -352. deltaY is the padding, title height, title margin and status bar
     * height, minus the current y.
     */
    private AnimationSet getOKBallTranslateAni() {
        FrameLayout target = (FrameLayout) findViewById(R.id.shut_ball_layout);
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        float deltaX = getResources().getDimension(R.dimen.shut_finish_ad_resulr_item_ok_ball_margin_left) - location[0];
        target.getLocationOnScreen(location);
        float deltaY = getResources().getDimension(R.dimen.shut_finish_ad_ball_padding_top)
                + getResources().getDimension(R.dimen.shut_finsh_ad_card_title_height)
                + getResources().getDimension(R.dimen.shut_finsh_ad_card_title_margin_top)
                + ScreenUtil.getStatusBarHeight(context);
        LogHelper.logInfo(TAG, String.format("====%s====",deltaY+""));
        // The logged value is the target y before the ball's current screen y is subtracted.
        deltaY -= location[1];

        TranslateAnimation translateAnimation = new TranslateAnimation(0,deltaX,0, deltaY);
        translateAnimation.setDuration(500);

        // The two-pair ScaleAnimation constructor scales around the view's top-left corner.
        // Setting fill-after on the set keeps the ball at its shrunken end position.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.0f/3, 1, 1.0f/3);
        scaleAnimation.setDuration(500);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setFillAfter(true);

        return set;
    }
    /**
     * Remembers that the current gesture began on an opaque pixel of the button. It resets
     * whenever a touch lands on a transparent or outside point.
     */
    boolean touchDown = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false before adsShown is set lets the button's normal touch handling run
        // unchanged.
        if (!adsShown) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        // only touches on non-transparent pixels of the button count
        int pixel = 0;
        // getPixel throws for coordinates outside the bitmap. The catch leaves pixel at 0, so a
        // touch outside counts as a miss. A fully transparent pixel reads as 0 as well.
        try {
            pixel = buttonBitmap.getPixel(x, y);
        } catch (Exception e) {
        }
        boolean touchTarget = (pixel != 0);
        if (!touchTarget) {
            touchDown = false;
        }
        if (touchTarget && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown = true;
        }
        // Acts only on ACTION_UP of a gesture whose ACTION_DOWN and every later event stayed on
        // opaque pixels. Any miss in between clears touchDown.
        if (!touchDown || event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }

        if (GameAdHelper.getInstance(context).isAdsShowNeeded()) {
            LogHelper.logInfo(TAG, "onClick Ads");
            if (!adClickHandled) {
                adClickHandled = true;
                // Passing timeoutHandler to openGamePage gives that call access to the handler
                // that ends the sleep.
                GameAdHelper.getInstance(getContext()).openGamePage(timeoutHandler);

                String gpPackage = GameAdHelper.getInstance(getContext()).getGpUrl();

                // With a store target and the bubble shown, the bubble shows an opening message
                // and the sleep ends after TIMEOUT_DELAY, 5000 ms, unless it ends earlier.
                // Otherwise the sleep ends at once.
                if (gpPackage != null && bubbleText != null) {
                    LogHelper.logInfo(TAG, "onClick Ads Toast");
                    bubbleText.setText(getResources().getText(R.string.ar_game_ad_tap_opening_gp));
                    timeoutHandler.sendEmptyMessageDelayed(TimeoutHandler.MSG_TIMEOUT, TimeoutHandler.TIMEOUT_DELAY);
                } else {
                    AppSleepManager.getInstance().stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
                }

                ReportUtil.reportValue("ads_click", GameAdHelper.getInstance(getContext()).getReportValue());
                // Records the visit under "package:" plus the store value and the current time in
                // milliseconds.
                RecentVisitAppManager.recordVisit(getContext(), "package:" + GameAdHelper.getInstance(getContext()).getGpUrl(), System.currentTimeMillis());
                GameAdHelper.getInstance(getContext()).onGameAdClicked();
                ReportUtil.reportKey("ClickFinish");
            }
        } else {
            ReportUtil.reportKey("ClickFinish");
            AppSleepManager.getInstance().stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
            // This path stops the sleep on every qualifying tap and resets touchDown. The ad path
            // instead relies on adClickHandled to act once.
            touchDown = false;
        }
        return true;
    }

    @Override
    public void onSleepStart() {
        LogHelper.logVerbose(TAG, "onSleepStart");
    }

    /**
     * While an animation runs, the index is queued and later replayed in arrival order by
     * playNextPending.
     */
    @Override
    public void onSleepProgress(int index) {
        LogHelper.logVerbose(TAG, "onSleepProgress index:" + String.format("%d", index));
        if (animating) {
            pendingIndexes.add(index);
        } else {
            startPressAnim();
            animateProgress(index);
        }
    }

    /**
     * Completion is handled by onDismissEnd after the last icon's animation, not by this callback.
     */
    @Override
    public void onSleepFinish() {
        LogHelper.logVerbose(TAG, "onSleepFinish");
    }

    @Override
    public void onSleepCancel() {
        LogHelper.logVerbose(TAG, "onSleepCancel");
        exitByShutType();
    }

    @Override
    public void onSleepFailed() {
        LogHelper.logVerbose(TAG, "onSleepFailed");
        exitByShutType();
    }

    /**
     * Chooses how to leave after a cancel or failure from the start type. Only type 1 posts widget
     * state 1, and only type 3 sends the pocket-shut failed action. Types outside 0 to 3 leave the
     * window open.
     */
    private void exitByShutType() {
        AppSleepManager sleepManager = AppSleepManager.getInstance();
        int shutType = AppSleepManager.getStartType();
        switch (shutType) {
            case 0:
                AppSleepManager.getInstance().stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
                break;
            case 1:
                sleepManager.postWidgetUpdate(1, null);
                sleepManager.stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
                break;
            case 2:
                sleepManager.stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
                break;
            case 3:
                sleepManager.sendAction("com.dravavel.apphypnotist.ACTION_POCKETSHUT_FAILED");
                sleepManager.stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
                break;
        }
    }

    /**
     * Index 0 fades in the number layout once. Any other index shifts the current-number layout
     * and cross-fades the digits over 500 ms. For example, index 3 sets current to "3" and next to
     * "4", then fades "3" out and "4" in.
     */
    public void animateProgress(int index) {
        if(index == 0){
            if(!progressShown){
                progressShown = true;
                Animation progressAni = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
                progressAni.setAnimationListener(new ProgressShowListener(this));
                numberLayout.startAnimation(progressAni);
            }
        }else {
            Animation align = AnimationUtils.loadAnimation(context, R.anim.translate_cur_number);
            align.setDuration(500);
            currentNumberLayout.startAnimation(align);
            Animation hideAni = AnimationUtils.loadAnimation(context, R.anim.alpha_hide);
            Animation showAni = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
            hideAni.setDuration(500);
            showAni.setDuration(500);

            nextText.setText(String.valueOf(index + 1));
            currentText.setText(String.valueOf(index));
            nextText.startAnimation(showAni);
            currentText.startAnimation(hideAni);
        }
    }

    /**
     * Runs in the constructor before initPositions, so the up and down images are measured with
     * any ad bitmaps already set. The first shown word is the first of getCurShowWords, or with
     * none the first game tip, as onDismissEnd does.
     */
    void loadAdImages(){
        // selectGameAds is given totalCount, set just before this call in the constructor. When it
        // returns false, the plain tips layout stays and nothing below runs.
        if (GameAdHelper.getInstance(getContext()).selectGameAds(totalCount)) {
            gameAdLayout.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);

            Bitmap bmp = GameAdHelper.getInstance(context).loadPic1Bitmap(peopleImage);
            if (bmp != null) {
                peopleImage.setImageBitmap(bmp);
            }
            // Each ad bitmap replaces the layout image only when it loads. A null result keeps the
            // layout default.
            bmp = GameAdHelper.getInstance(context).loadIconBitmap(upImage);
            if (bmp != null) {
                upImage.setImageBitmap(bmp);
            }
            bmp = GameAdHelper.getInstance(context).loadBannerBitmap(downImage);
            if (bmp != null) {
                downImage.setImageBitmap(bmp);
            }
            bmp = GameAdHelper.getInstance(context).loadCircleBitmap(orangeImage);
            if (bmp != null) {
                orangeImage.setImageBitmap(bmp);
                killingImage.setImageBitmap(bmp);
            }

            RealmList<StringEntity> words = GameAdHelper.getInstance(context).getCurShowWords();
            gameTipsText.setText(words.size() != 0 ? words.get(0).getText() : context.getResources().getStringArray(R.array.game_ad_tips_array)[0]);
            // Counts and reports one ad impression per view construction in which game ads were
            // selected.
            GameAdHelper.getInstance(getContext()).countAdShown();
            ReportUtil.reportValue("ads_show", GameAdHelper.getInstance(getContext()).getReportValue());

            // Uses the layout button's intrinsic size so frame images loaded on the background
            // thread can be sized to it.
            int shutButtonWidth = shutButton.getDrawable().getIntrinsicWidth();
            int shutButtonHeight = shutButton.getDrawable().getIntrinsicHeight();

            // Frame animation is loaded on a separate thread only for start type 0. For start type
            // 2, an action is sent instead; no other type triggers either.
            if (GameAdHelper.getInstance(context).isFrameAnimateShow() && AppSleepManager.getStartType() == 0) {
                new Thread(new FrameAnimationLoadRunnable(this, shutButtonWidth, shutButtonHeight)).start();
            }

            if (GameAdHelper.getInstance(context).isFrameAnimateShow() && AppSleepManager.getStartType() == 2) {
                LogHelper.logInfo("xxx", "FLOAT_WINDOW sendBroadcast ACTION_MAGICSHUT_PRESTRAIN_ANIMATION");
                AppSleepManager.getInstance().sendAction("com.dravavel.apphypnotist.floatwindow.PRESTRAIN_ANIMATION");
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here keeps the receiver from staying registered after the window removes
        // this view.
        LogHelper.logDebug(TAG, "onDetachedFromWindow");
        unregisterAdReceiver();
        super.onDetachedFromWindow();
    }


}
