/*
 * Shows the pocket-shut purchase screen and runs the in-app billing flow. onCreateView builds the
 * helper and starts setup; the setup listener then queries price and ownership, and the query
 * listener fills in the price and resumes a buy tap that came too early. A buy tap completes at
 * once if payment is already recorded, shows a toast if billing is unsupported, purchases if the
 * query is done, and otherwise waits with a spinner. After success the fragment replaces itself
 * with the activate screen, or with the settings screen when device admin is already active. The
 * listener classes read and write this fragment's package-visible fields directly.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.view.TipDialog;
import com.yirga.shutapp.R;

public class PocketShutPayFragment extends Fragment implements
        View.OnClickListener, ActivityResultHandler {
    /**
     * purchased and price come from the last successful query. buyPending marks a tap made before
     * the query returned. billingSupported is set by setup, and queried becomes true after any
     * query result.
     */
    protected boolean purchased = false;
    protected String price = "";
    protected boolean buyPending = false;
    protected boolean billingSupported = false;
    protected boolean queried;

    /**
     * The listeners are built with the fragment itself, so they exist before the helper can call
     * back.
     */
    protected IabPocketShutHelper.InventoryListener queryListener = new PayQueryListenerImpl(this);
    private IabPocketShutHelper.SetupListener setupListener = new SetupListenerImpl(this);
    private IabPocketShutHelper.PurchaseListener purchaseListener = new PurchaseListenerImpl(this);

    private View rootView;

    /**
     * Null after onDestroy; buy taps and result handling do nothing while it is null.
     */
    IabPocketShutHelper iabHelper;
    /**
     * Package-visible so the query listener can show the price.
     */
    TextView priceView;

    private ImageView loadingView;
    private ImageView loadingBackgroundView;
    private RotateAnimation loadingAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogHelper.logVerbose("PocketShutPayFragment", "onCreateView Enter");

        // The container is passed only for layout parameters; attaching is left to the fragment
        // system.
        rootView = inflater.inflate(R.layout.fragment_pocketshut_pay,
                container, false);
        initViews();

        // Setup starts after the views are found, so priceView is already set whenever the query
        // listener reports a price.
        initIab();

        return rootView;
    }

    private void initViews() {
        ((ImageButton) rootView.findViewById(R.id.btn_invite))
                .setOnClickListener(this);

        ((ImageButton) rootView.findViewById(R.id.btn_pay))
                .setOnClickListener(this);

        loadingView = (ImageView) rootView.findViewById(R.id.iv_pay_loading);
        loadingBackgroundView = (ImageView) rootView.findViewById(R.id.iv_pay_loading_bkg);

        priceView = (TextView) rootView.findViewById(R.id.tv_pay);

        FontUtil.applyToGroup(FontUtil.getTypeface(), (ViewGroup) rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_invite:
            showInviteFragment();
            break;

        case R.id.btn_pay:
            buyPocketShut2();
            break;

        default:
            break;
        }
    }

    /**
     * Reached from the pay button and again from the query listener when a tap was pending. The
     * checks run in order: helper present, already paid, billing supported, query done.
     */
    final void buyPocketShut2() {
        LogHelper.logVerbose("PocketShutPayFragment", "buyPocketShut()");
        ReportUtil.reportKey("ClickBuy");
        ReportUtil.reportFacebook(getActivity(), "ClickBuy");

        if (null != iabHelper) {
            if (PocketShutManager2.isPaid(getActivity())) {
                onPurchaseSuccess();
            } else if (!billingSupported) {
                Resources res = getActivity().getResources();
                Toast.makeText(getActivity().getApplicationContext(),
                        res.getString(R.string.billing_not_support),
                        Toast.LENGTH_LONG).show();
            } else {
                // If the query has not returned, the tap is remembered and the spinner shown.
                // PayQueryListenerImpl later stops the spinner and calls this method again.
                if (queried) {
                    // purchase
                    iabHelper.purchase2(getActivity(), purchaseListener);
                } else {
                    buyPending = true;
                    startLoading();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        LogHelper.logDebug("PocketShutPayFragment", "onDestroy Enter");
        if (null != iabHelper) {
            // The helper is disposed and cleared so that later result callbacks and buy taps see
            // null.
            iabHelper.dispose();
            iabHelper = null;
        }

        stopLoading();

        super.onDestroy();
    }

    private void showInviteFragment() {
        ReportUtil.reportKey("ClickInvite3");
        ReportUtil.reportFacebook(getActivity(), "ClickInvite3");

        // Replaces this fragment with a new invite fragment in layout_pocketshut, tagged "Invite",
        // in a single transaction.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        PocketShutInviteFragment fragment = null;
        if (null == fragment) {
            fragment = new PocketShutInviteFragment();
        }

        if (!fragment.isAdded()) {
            ft.add(R.id.layout_pocketshut, fragment, "Invite");
        }

        ft.show(fragment);
        ft.remove(this);
        ft.commit();
    }

    private void initIab() {
        iabHelper = new IabPocketShutHelper(getActivity());
        iabHelper.startSetup2(setupListener);
    }

    @Override
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        LogHelper.logDebug("PocketShutPayFragment",
                "handleActivityResult(" + requestCode + "," + resultCode + ","
                        + data);

        if (null != iabHelper
                && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            LogHelper.logDebug("PocketShutPayFragment",
                    "onActivityResult handled by IABUtil.");
            handled = true;
        }

        return handled;
    }

    private void startLoading() {
        if (null == loadingAnimation) {
            // One linear turn from 0 to 359 degrees about the view's centre every 600 ms, repeated
            // without end. It is built on the first call and reused afterwards.
            loadingAnimation = new RotateAnimation(0, 359,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            loadingAnimation.setDuration(600);
            loadingAnimation.setFillAfter(true);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
        }

        // The views are null before onCreateView, so the spinner only shows once the layout
        // exists; the background is shown and hidden together with the spinner.
        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
            loadingBackgroundView.setVisibility(View.VISIBLE);
            loadingView.startAnimation(loadingAnimation);
        }
    }

    /**
     * Called from onDestroy and from the query listener. Each step checks for null, so it works
     * even when loading never started.
     */
    final void stopLoading() {

        if (null != loadingAnimation) {
            loadingAnimation.cancel();
        }

        if (null != loadingView) {
            loadingView.clearAnimation();
            // The spinner becomes INVISIBLE and keeps its space, while the background is GONE and
            // takes none.
            loadingView.setVisibility(View.INVISIBLE);
            loadingBackgroundView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a success dialog, sets the pocket-shut enabled flag, then replaces this fragment with
     * the settings fragment.
     */
    private void showActivateSuccess() {
        // feedback to the user
        new TipDialog(getActivity())
                .showLayoutDialog(
                        getResources().getString(
                                R.string.pocketshut_active_suc_tittle),
                        R.layout.custom_dialog_activate_suc);

        // set pocketshut's flag
        PocketShutManager.enablePocketShut(getActivity());

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        PocketShutSettingFragment fragment = null;
        if (null == fragment) {
            fragment = new PocketShutSettingFragment();
        }

        if (!fragment.isAdded()) {
            ft.add(R.id.layout_pocketshut, fragment);
        }

        ft.show(fragment);
        ft.remove(this);
        ft.commit();
    }

    private void showActivateFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        PocketShutActivateFragment fragment = null;
        if (null == fragment) {
            fragment = new PocketShutActivateFragment();
        }

        if (!fragment.isAdded()) {
            ft.add(R.id.layout_pocketshut, fragment);
        }

        ft.show(fragment);
        ft.remove(this);
        ft.commit();
    }

    /**
     * Reached after a successful purchase, or from a buy tap when payment is already recorded. It
     * records payment first and then picks the next screen.
     */
    final void onPurchaseSuccess() {
        ReportUtil.reportKey("BuySucc");
        ReportUtil.reportFacebook(getActivity(), "BuySucc");

        // set paid
        PocketShutManager2.setPaid(getActivity(), true);

        // Without active device admin the activate screen comes next; with it, pocket-shut is
        // enabled straight away.
        if (!PocketShutManager.isAdminActive2(getActivity())) {
            showActivateFragment();
        } else {
            showActivateSuccess();
        }
    }
}
