/*
 * Hosts the PocketShut screen and picks one of four fragments from the purchase and device-admin
 * state: settings, activation, pay or invite. The pay and invite fragments are added with the tags
 * "pay" and "Invite". onAttachFragment uses the Invite tag to show an update icon in the action
 * bar, and onActivityResult uses both tags to find the fragment that handles results.
 * startRotation and stopRotationDelayed spin that icon and later stop it. setupActionBar assigns
 * updateIcon, and the other methods null-check it before use.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.pocketshut.ActivityResultHandler;
import com.dravavel.apphypnotist.pocketshut.PocketShutActivateFragment;
import com.dravavel.apphypnotist.pocketshut.PocketShutInviteFragment;
import com.dravavel.apphypnotist.pocketshut.PocketShutManager;
import com.dravavel.apphypnotist.pocketshut.PocketShutManager2;
import com.dravavel.apphypnotist.pocketshut.PocketShutPayFragment;
import com.dravavel.apphypnotist.pocketshut.PocketShutSettingFragment;
import com.yirga.shutapp.R;

public class PocketShutActivity extends Activity {

    private Typeface typeface;
    private ImageView updateIcon;
    /**
     * Built once by startRotation and reused for every later spin.
     */
    RotateAnimation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 请求窗口特征（必须在setContentView之前调用才能生效）
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // 设置界面
        setContentView(R.layout.activity_pocketshut);
        // 自定义actionbar
        setupActionBar();
        // 设置显示页面 (a recreated activity gets its page back from the saved state)
        if (savedInstanceState == null)
            showFragmentForState();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        LogHelper.logInfo("PocketShutActivity", "onAttachFragment tag= " + fragment.getTag());
        // Fragments added without a tag (settings and activation) have a null tag, which fails
        // this check and hides the icon. A fragment restored after recreation also passes through
        // here when it reattaches.
        if ("Invite".equals(fragment.getTag())) {
            // Invite tab is visible
            if (updateIcon != null)
                updateIcon.setVisibility(View.VISIBLE);
        } else {
            // Other tab is visible
            if (updateIcon != null) {
                // The spin is cleared before hiding, so the infinite rotation stops along with the
                // icon.
                updateIcon.clearAnimation();
                updateIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setupActionBar() {
        // get action bar
        ActionBar actionBar = getActionBar();
        actionBar.show();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_actionbar_pocketshut);
        // get view of custom layout and bind events
        View customView = actionBar.getCustomView();
        LinearLayout backButton = (LinearLayout) customView.findViewById(R.id.ll_back);
        backButton.setOnClickListener(new PocketShutCloseClickListener(this));

        // Assigned here so onAttachFragment and the rotation methods can reach the icon; a tap on
        // it goes to PocketShutUpdateClickListener.
        updateIcon = (ImageView) customView.findViewById(R.id.iv_update);
        updateIcon.setOnClickListener(new PocketShutUpdateClickListener(this));

        // update text font
        typeface = FontUtil.getTypeface();
        TextView tv_Title = (TextView) customView.findViewById(R.id.tv_title);
        if (typeface != null) {
            FontUtil.applyToViews(typeface, tv_Title);
        }
    }

    private void showFragmentForState() {
        // Qualified with admin active gives settings, and qualified without admin gives
        // activation. Not qualified with the invite page never visited gives pay; otherwise the
        // invite page shows.
        boolean bQualified = PocketShutManager2.isQualified(this);
        LogHelper.logInfo("PocketShutActivity", "bQualified=" + bQualified);
        if (bQualified) {
            if (PocketShutManager.isAdminActive2(this)) {
                showMainFragment();
            } else {
                showActivateFragment();
            }
        } else {
            if (!PocketShutManager2.isInviteFragmentVisited(this)) {
                showPayFragment();
            } else {
                showInviteFragment();
            }
        }
    }

    final void startRotation() {
        if (rotateAnimation == null) {
            // Rotates from 0 to 359 degrees about the icon's centre, one turn per 500 ms at
            // constant speed, and repeats until the animation is cleared.
            rotateAnimation = new RotateAnimation(0, 359,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            rotateAnimation.setDuration(500);// 设置动画持续时间
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        // The null check covers a call made before setupActionBar has found the icon.
        if (updateIcon != null)
            updateIcon.startAnimation(rotateAnimation);
    }

    final void stopRotationDelayed() {
        // Handler binds to the calling thread's looper, so call this from the UI thread.
        // StopRotationRunnable runs after 1500 ms.
        Handler handler = new Handler();
        handler.postDelayed(new StopRotationRunnable(this), 1500);
    }

    private void showMainFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        PocketShutSettingFragment fragment = null;
        if (fragment == null) {
            fragment = new PocketShutSettingFragment();
        }
        // A new fragment is made on each call, so isAdded is false and it is always added to
        // layout_pocketshut; show makes sure it is visible.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.layout_pocketshut, fragment);
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    private void showActivateFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        PocketShutActivateFragment fragment = null;
        if (fragment == null) {
            fragment = new PocketShutActivateFragment();
        }
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.layout_pocketshut, fragment);
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    private void showPayFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        PocketShutPayFragment fragment = null;
        if (fragment == null) {
            fragment = new PocketShutPayFragment();
        }
        if (!fragment.isAdded()) {
            // The "pay" tag is the first one findPaymentFragment looks up.
            fragmentTransaction.add(R.id.layout_pocketshut, fragment, "pay");
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    private void showInviteFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        PocketShutInviteFragment fragment = null;
        if (fragment == null) {
            fragment = new PocketShutInviteFragment();
        }
        if (!fragment.isAdded()) {
            // The "Invite" tag drives both the update icon in onAttachFragment and the fallback
            // lookup in findPaymentFragment.
            fragmentTransaction.add(R.id.layout_pocketshut, fragment, "Invite");
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.logDebug("PocketShutActivity",
                "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The pay or invite fragment sees the result first, and only results it does not claim
        // reach the default handling.
        if (dispatchActivityResult(requestCode, resultCode, data)) {
            LogHelper.logDebug("PocketShutActivity", "activity result is handler by iab unit");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment paymentFrag = findPaymentFragment();
        boolean handled = false;
        if (paymentFrag != null) {
            // The cast requires the fragment found under either tag to implement
            // ActivityResultHandler; one that does not throws ClassCastException here.
            ActivityResultHandler frag = (ActivityResultHandler) paymentFrag;
            handled = frag.handleResult(requestCode, resultCode, data);
        }
        return handled;
    }

    private Fragment findPaymentFragment() {
        // Prefers "pay" over "Invite", and a fragment counts only while it is added. A null result
        // means neither is present, so dispatchActivityResult reports the result as unhandled.
        Fragment frag = getFragmentManager().findFragmentByTag("pay");
        if (frag == null || !frag.isAdded()) {
            frag = getFragmentManager().findFragmentByTag("Invite");
            if (frag == null || !frag.isAdded()) {
                frag = null;
            }
        }
        return frag;
    }
}
