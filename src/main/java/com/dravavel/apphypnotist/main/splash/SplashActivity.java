/*
 * Shows a four-page swipe tutorial, then hands off to the next screen. The activity hosts one
 * SplashFragment, which inflates the page views and shares two fade animations between its
 * TextSwitcher and the page images. The fragment also attaches a SwipeTouchListener, which writes
 * the fragment's fields directly to advance pageIndex. On the last swipe the listener calls
 * launchNextPage, which opens MainActivity when the accessibility service is both enabled and
 * running, and GuidActivity otherwise. Back skips the tutorial and goes straight to MainActivity.
 * The listener creates the fragment's Timer on the last page, and the fragment's onDestroy cancels
 * it.
 */
package com.dravavel.apphypnotist.main.splash;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import com.dravavel.apphypnotist.accessibilityservice.AccessibilityUtils;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.MainActivity;
import com.dravavel.apphypnotist.main.guide.GuidActivity;
import com.yirga.shutapp.R;

import java.lang.ref.WeakReference;
import java.util.Timer;

/**
 * 欢迎界面
 */
public class SplashActivity extends Activity {
    /**
     * Log tag shared with the fragment and SwipeTouchListener, which reach it through the class
     * name.
     */
    static String TAG = "SplashActivity";
    private long launchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.logInfo(TAG, "onCreate Enter");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The field starts null for every new activity instance: a recreated one takes the fragment
        // restored from its saved state, else a fresh fragment is made here.
        fragment = (SplashFragment) fragmentManager.findFragmentById(R.id.container);
        if (fragment == null)
            fragment = new SplashFragment();
        // A restored fragment is already in the container, so adding it again is skipped; only a
        // new one is added under R.id.container.
        if (!fragment.isAdded())
            ft.add(R.id.container, fragment);
        ft.show(fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity without the accessibility checks of launchNextPage, and finish
        // removes the splash so Back from MainActivity does not return here.
        openMainActivity();
        finish();
    }

    /*
     * 如果有功能尚未开启，进入引导页，否则直接跳到MainActivity
     */
    public void launchNextPage() {
        boolean bAccessibilityEnabled = AccessibilityUtils.isAccessibilityServiceEnabled(this);
        boolean bServiceRunning = AccessibilityUtils.isServiceProcessRunning(this);
        // The flags cover three cases: enabled and running sets bAllEnabled; enabled but not
        // running sets bNeedReOpen, so true and false give false and true; not enabled leaves both
        // false and still goes to the guide.
        boolean bAllEnabled = bAccessibilityEnabled  && bServiceRunning
                ;
        boolean bNeedReOpen = bAccessibilityEnabled  && !bServiceRunning;

        if (bAllEnabled) {
            Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
            // With NO_HISTORY, MainActivity is dropped from the back stack as soon as the user
            // leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this.getApplicationContext(), GuidActivity.class);
            intent.putExtra("bNeedReOpen", bNeedReOpen);
            startActivity(intent);
            // overridePendingTransition applies to the startActivity call just before it, so it
            // must follow that call.
            this.overridePendingTransition(R.anim.slide_in_right_ani, R.anim.slide_out_left_ani);
        }
    }

    public void openMainActivity() {
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    private SplashFragment fragment;

    /**
     * Static with a public no-argument constructor so the framework can recreate it; its
     * package-private fields are read and written directly by SwipeTouchListener and
     * TextViewFactory.
     */
    public static class SplashFragment extends Fragment {
        View batteryLayout;
        View choasView;
        View stanyView;
        ImageView circleImage;
        View frownView;
        View shutView;
        View smileView;
        TextSwitcher commentSwitcher;

        View dot1;
        View dot2;
        View dot3;
        View dot4;

        AlphaAnimation fadeInAnimation;
        AlphaAnimation fadeOutAnimation;

        /**
         * Created lazily by SwipeTouchListener when the last page opens, and cancelled in
         * onDestroy.
         */
        Timer timer;

        /**
         * Gate for swipes past the second page: every advance sets it false, and the listener
         * moves on from pages 1 to 3 only while it is true.
         */
        boolean canAdvance = false;

        /**
         * Current page, 0 to 3, which also decides which dot is enabled.
         */
        int pageIndex = 0;

        public SplashFragment() {
            super();
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogHelper.logInfo(SplashActivity.TAG, "onCreateView");
            View rootView = inflater.inflate(R.layout.fragment_rookie, container, false);
            batteryLayout = rootView.findViewById(R.id.flBattery);
            choasView = rootView.findViewById(R.id.choasView);
            stanyView = rootView.findViewById(R.id.stanyHeavenView);
            circleImage = (ImageView) rootView.findViewById(R.id.ivCircle);
            frownView = rootView.findViewById(R.id.ivFrown);
            shutView = rootView.findViewById(R.id.ivShut);
            smileView = rootView.findViewById(R.id.ivSmile);
            commentSwitcher = (TextSwitcher) rootView.findViewById(R.id.tvComments);
            dot1 = rootView.findViewById(R.id.dotimage1);
            dot2 = rootView.findViewById(R.id.dotimage2);
            dot3 = rootView.findViewById(R.id.dotimage3);
            dot4 = rootView.findViewById(R.id.dotimage4);

            // Only the first dot starts enabled; each advance disables the current dot and enables
            // the next.
            dot1.setEnabled(true);
            dot2.setEnabled(false);
            dot3.setEnabled(false);
            dot4.setEnabled(false);

            fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(1000);
            // Both animations keep their end alpha after finishing, so a faded-out view stays
            // transparent until its animation is cleared. The switcher and the page views share
            // these same two instances.
            fadeInAnimation.setFillAfter(true);
            fadeInAnimation.setAnimationListener(new FadeInAnimationListener(SplashFragment.this));

            fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(1000);
            fadeOutAnimation.setFillAfter(true);

            commentSwitcher.setInAnimation(fadeInAnimation);
            commentSwitcher.setOutAnimation(fadeOutAnimation);
            // The factory must be set before any text call, since the switcher builds its two
            // TextViews through it.
            commentSwitcher.setFactory(new TextViewFactory(SplashFragment.this));

            // setCurrentText shows the first comment without running the fade animations.
            commentSwitcher.setCurrentText(getResources().getString(R.string.rookiepage_comments_1));
            
            rootView.setOnTouchListener(new SwipeTouchListener(SplashFragment.this));

            return rootView;
        }

        // Handler that makes a view visible and redraws it on each tick
        static class ViewRefreshHandler extends Handler {

            /**
             * Weak, so a queued message does not keep the view alive after the fragment is gone.
             */
            private final WeakReference<View> viewRef;

            ViewRefreshHandler(View view) {
                this.viewRef = new WeakReference<>(view);
            }

            public void handleMessage(Message msg) {
                // 123 is the only message ViewRefreshTimerTask sends; anything else, or a collected
                // view, is ignored.
                if (viewRef.get() != null && msg.what == 123) {
                    // The view is shown on the first tick and only redrawn on later ones.
                    if (viewRef.get().getVisibility() != View.VISIBLE) {
                        viewRef.get().setVisibility(View.VISIBLE);
                    }
                    viewRef.get().invalidate();
                }
            }
        }

        @Override
        public void onDestroy() {
            if (timer != null) {
                // Cancelling stops the periodic refresh ticks once the fragment is destroyed.
                timer.cancel();
                timer = null;
            }
            super.onDestroy();
        }


    }


}
