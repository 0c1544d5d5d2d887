/*
 * Builds the expanded floating panel that shows an app count, a battery figure and a round shut
 * button, and runs the scale animations between the panel and the small ball. When attached, the
 * shut button grows out of the ball's stored position. A back key, a click on the layout, or a
 * release outside the round button calls animateToBall, which shrinks the button toward the ball
 * and then removes the window through FloatWindowManager. A release inside the button with at
 * least one app removes the window and calls shutDown.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.BatteryManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.BallPositionStore;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.ScreenUtil;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowBigBall;
import com.dravavel.apphypnotist.main.manager.AppSleepManager;
import com.yirga.shutapp.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 展开的大浮窗，显示应用数、电量和关机按钮
 */
public class BigWindow extends FrameLayout
{
    /**
     * Copied from the layout params of big_window_layout in setupViews, so they hold what the
     * layout declares rather than a measured size.
     */
    public int width;
    public int height;
    /**
     * BigWindowTouchListener reads this to choose between shutting down and showing a toast, and
     * reportShutStats reports it.
     */
    int appCount;

    private final String tag = "MagicBigWindow";
    private View contentView;
    private View animationView;
    private FrameLayout shutButton;
    private int batteryLevel;

    Bitmap cachedBitmap = null;
    /**
     * Set when animateToBall starts and never cleared here, so repeated clicks or both events of a
     * back press start only one shrink.
     */
    boolean animating = false;

    public BigWindow(Context context, int count, int allocate)
    {
        super(context);
        setupViews(count, allocate);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Starting here plays the grow animation each time the window is added; it needs only
        // stored ball data and a measure pass.
        showEntryAnimation();
    }

    private void setupViews(int count, int allocate)
    {
        appCount = count;
        batteryLevel = allocate;
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.float_window_big, this);
        FontUtil.applyToGroup(FontUtil.getTypeface(), this);
        View layout = findViewById(R.id.big_window_layout);

        width = layout.getLayoutParams().width;
        height = layout.getLayoutParams().height;
        shutButton = (FrameLayout) findViewById(R.id.btn_big_window_shut);
        // The shut button frame is what both animations scale, not the whole panel.
        setAnimationView(shutButton);

        TextView txtApps = (TextView) findViewById(R.id.tx_float_win_apps);
        txtApps.setText(Integer.toString(appCount));
        TextView txtBattery = (TextView) findViewById(R.id.tx_float_win_battery);
        // With no apps the battery figure is shown as 0, whatever value was passed in.
        if (appCount == 0)
        {
            batteryLevel = 0;
        }
        txtBattery.setText(Integer.toString(batteryLevel));

        ImageButton btn = (ImageButton) findViewById(R.id.imageShut);
        // The touch listener gets the ImageButton so it can test releases against the button's own
        // width and height.
        btn.setOnTouchListener(new BigWindowTouchListener(this,btn));

        layout.setOnClickListener(new BigWindowClickListener(this));
    }

    final void removeSelf()
    {
        Log.d(tag, "removeSelf()");
        FloatWindowManager.removeWindow(getContext(), WindowBigBall.class);
    }

    /*********************
     * 动画
     **********************/

    public void showEntryAnimation()
    {
        BallPositionStore.Position pos = BallPositionStore.loadAltPosition(getContext(), 0, 0);
        BallPositionStore.Size sz = BallPositionStore.loadSize(getContext());

        Point point = ScreenUtil.getScreenSize(getContext());
        int statusBarHeight = ScreenUtil.getStatusBarHeight(getContext());

        int x = pos.x;
        int y = pos.y;
        int ballWidth = sz.width;
        int ballHeight = sz.height;

        int width = getAnimationViewLayoutParams().width;
        // tx and ty estimate the animation view's screen position: centred horizontally and 78 dp
        // below the status bar. Example: a 1080 px screen and a 600 px wide view give tx = 540 -
        // 300 = 240.
        int tx = point.x / 2 - width / 2;
        int ty = statusBarHeight + com.dravavel.apphypnotist.common.util.ScreenUtil.dpToPx(AppContext.getInstance().getContext(), 78.0F);

        // Pivot relative to the view. A ball on the right half uses its right edge and one on the
        // left uses its left edge; vertically it is the ball's centre. Example: x=900, tx=240,
        // ballWidth=120 gives pivotX = 660 + 120 = 780.
        int pivotX = x > point.x / 2 ? (x - tx) + ballWidth : (x - tx);
        int pivotY = (y- ty) + ballHeight / 2;
        float scaleFrom = 0.0f;
        final ScaleAnimation scaleAnim = new ScaleAnimation(
                scaleFrom, 1, scaleFrom, 1,
                Animation.ABSOLUTE, pivotX,
                Animation.ABSOLUTE, pivotY);

        scaleAnim.setDuration(300);
        scaleAnim.setFillAfter(true);
        getAnimationView().startAnimation(scaleAnim);
    }

    public void animateToBall()
    {
        if (!animating)
        {
            animating = true;
            int[] location = new int[2];
            // Uses the view's real on-screen location, so the pivots are exact offsets from the
            // view's top-left corner.
            getAnimationView().getLocationOnScreen(location);

            int x = location[0];
            int y = location[1];

            BallPositionStore.Position pos = BallPositionStore.loadAltPosition(getContext(), 0, 0);
            BallPositionStore.Size sz = BallPositionStore.loadSize(getContext());

            int tx = pos.x;
            int ty = pos.y;
            int ballWidth = sz.width;
            int ballHeight = sz.height;
            Point point = ScreenUtil.getScreenSize(getContext());

            int statusBarHeight = ScreenUtil.getStatusBarHeight(getContext());

            // Same edge rule as the entry animation, now with the ball as the target: its right
            // edge if it lies on the right half of the screen, else its left edge.
            int pivotX = tx > point.x / 2 ? (tx - x) + ballWidth : (tx - x);
            int pivotY = (ty - y) + ballHeight / 2;
            float width = getAnimationViewLayoutParams().width;
            // Float division, because width is a float. Example: ballWidth 120 and a 600 px view
            // give 0.2.
            float scaleTo = ballWidth/width;
            final ScaleAnimation scaleAnim = new ScaleAnimation(1, scaleTo, 1, scaleTo,
                    Animation.ABSOLUTE, pivotX,
                    Animation.ABSOLUTE, pivotY);

            scaleAnim.setDuration(300);
            // fillAfter holds the shrunk scale until onAnimationEnd removes the window, so the
            // button does not snap back to full size first.
            scaleAnim.setFillAfter(true);
            scaleAnim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    removeSelf();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
            getAnimationView().startAnimation(scaleAnim);
        }
    }

    void shutDown(Context context)
    {
        LogHelper.logInfo(tag, "going to shut");
        AppSleepManager.getInstance().startSleep(2);
        ReportUtil.reportKey("magicShut");
        reportShutStats(context);
    }

    /**
     * Measures the animation view with UNSPECIFIED specs to get its natural size, laid out or not,
     * and returns that size in new params not attached to the view.
     */
    public ViewGroup.LayoutParams getAnimationViewLayoutParams()
    {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getAnimationView().measure(w, h);

        int width = getAnimationView().getMeasuredWidth();
        int height = getAnimationView().getMeasuredHeight();
        return new FrameLayout.LayoutParams(width, height);
    }

    private void reportShutStats(Context context)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String date = sdf.format(System.currentTimeMillis());
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // last Intent without subscribing.
        Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Converts to a percentage; e.g. level 45 on scale 50 gives 4500 / 50 = 90.
        level = (level * 100) / scale;
        ReportUtil.reportValue("magicShutTime", date);
        ReportUtil.reportCount("magicShutPower", level);
        ReportUtil.reportCount("magicShutApps", appCount);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result;
        // Only the key code is checked, so both the down and up events of a back press call
        // animateToBall; the animating flag turns the second call into a no-op. Both events are
        // consumed.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            animateToBall();
            result = true;
        }
        else
        {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    // 判断触点是否落在按钮的内切圆内
    final boolean isInsideBall(int x, int y, int ballWidth, int ballHeight)
    {
        // Radius is half the shorter side, by integer division. Example: a 100 by 80 button gives
        // radius 40; (50,40) is inside, while (90,40), exactly 40 away, is outside because the
        // comparison is strict.
        int radius = ballHeight > ballWidth ? ballWidth / 2 : ballHeight / 2;
        double distance2radus = Math.sqrt(Math.abs(x - ballWidth / 2) * Math.abs(x - ballWidth / 2) +
                Math.abs(y - ballHeight / 2) * Math.abs(y - ballHeight / 2));
        boolean insideBall = radius > distance2radus ? true : false;
        LogHelper.logDebug(tag, "radius=" + radius + " distance2radus=" + distance2radus +
                " x=" + x + " y=" + y);
        return insideBall;
    }

    public View getAnimationView()
    {
        return animationView;
    }

    private void setAnimationView(View animationView)
    {
        this.animationView = animationView;
    }
}
