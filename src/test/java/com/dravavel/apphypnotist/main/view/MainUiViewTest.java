/*
 * Tests the chooser dialogs that IntentChooser builds for sharing, feedback and invites, and
 * several custom widgets: CustomStateButton, CommonDialog, RateInvitedDialog, CirclePicker,
 * DrainBattery, CircleImageView and AnimationBigCup. Chooser targets are registered with
 * Robolectric's package manager by addTarget, and the dialog is fetched through ShadowDialog. A
 * pick is simulated with performItemClick on the dialog's grid, and the intent that the host
 * activity then started is inspected. Widget tests read state through view ids and listeners, and,
 * for bitmaps, through private fields read by reflection.
 */
package com.dravavel.apphypnotist.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppInfoUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.RomDetector;
import com.dravavel.apphypnotist.mobiledata.PickerActivity;
import com.yirga.shutapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The main UI: share/feedback choosers, and the widgets other screens use. */
@RunWith(RobolectricTestRunner.class)
public class MainUiViewTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        // A plain Activity hosts the dialogs and records every activity they start.
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Registers one resolvable target for exactly this intent, with activity name pkg + ".Main".
     * The label is set as nonLocalizedLabel, so loadLabel returns it without any resources.
     */
    private void addTarget(Intent intent, String pkg, String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.nonLocalizedLabel = label;
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, ri);
    }

    /** Share: a favourite first, five plus "more", the pick launched with the referral text. */
    @Test
    public void shareShowsChooserAndSendsTheReferralText() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        String[] labels = {"Notes", "Alpha", "Beta", "Gamma", "Delta", "Epsilon", "WhatsApp"};
        for (String label : labels) {
            addTarget(send, label.equals("WhatsApp") ? "com.whatsapp" : "com.example." + label.toLowerCase(), label);
        }
        new IntentChooser(activity).share();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.ShareChooser), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        GridView grid = (GridView) dialog.findViewById(R.id.gridView1);
        // Of seven targets only six cells show: five targets plus a "more" cell, whose ResolveInfo
        // has no activityInfo.
        assertEquals(6, grid.getAdapter().getCount());
        assertNull(((ResolveInfo) grid.getAdapter().getItem(5)).activityInfo);
        // Tapping the "more" cell at position 5 expands the grid to all seven targets.
        grid.performItemClick(null, 5, 5);
        assertEquals(7, grid.getAdapter().getCount());

        // Position 0 is expected to be the target registered last, whose package is com.whatsapp.
        grid.performItemClick(null, 0, 0);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", shared.getComponent().getPackageName());
        // The text is share_wording followed by a referrer parameter whose value is URL-encoded:
        // %3D stands for "=" and %26 for "&".
        assertEquals(app.getString(R.string.share_wording) + "&referrer=utm_source%3D" + AppInfoUtil.getUtmSource()
                + "%26utm_medium%3Dappinnershared", shared.getStringExtra(Intent.EXTRA_TEXT));
        // The picked package must end up at the head of the ";"-separated ShareSortList setting.
        assertTrue(AppSettings.getString(app, "ShareSortList", "").startsWith("com.whatsapp;"));
    }

    /** Feedback: the mail apps' chooser, the mail addressed with the device facts. */
    @Test
    public void feedbackMailCarriesTheDeviceFacts() {
        // The chooser is filled with targets for SENDTO on the FeedbackEmail URI, yet the mail
        // that is finally sent uses ACTION_SEND.
        Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse(app.getString(R.string.FeedbackEmail)));
        addTarget(sendTo, "com.example.mail", "Mail");
        addTarget(sendTo, "com.example.inbox", "Inbox");
        new IntentChooser(activity).sendFeedback(IntentChooser.FeedbackType.NORMAL);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.EmailChooser), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        GridView grid = (GridView) dialog.findViewById(R.id.gridView1);
        // Item 0 must be "Inbox", although it was registered second.
        assertEquals("Inbox", ((ResolveInfo) grid.getAdapter().getItem(0)).loadLabel(app.getPackageManager()).toString());
        // Position 1 is therefore the com.example.mail target.
        grid.performItemClick(null, 1, 1);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.example.mail", mail.getComponent().getPackageName());
        assertEquals(app.getString(R.string.FeedbackEmailAddress), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject must carry some non-empty version between the fixed words.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).matches("ShutApp Version .+ Feedback"));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith(app.getString(R.string.FeedbackWording)));
        assertTrue(body.contains("Rom:" + RomDetector.detectRom(app) + "\n"));
        // The Robolectric device is expected to be reported as not rooted.
        assertTrue(body.contains("isRoot:false\n"));
        assertTrue(body.contains("App Id:" + AppInfoUtil.getAppId() + "\n"));
    }

    /** Invite: the pick is started for a result through the inviting fragment. */
    @Test
    public void inviteStartsThePickForAResult() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        addTarget(send, "com.example.chat", "Chat");
        addTarget(send, "com.example.mail", "Mail");
        // A framework Fragment with no view is added so that IntentChooser can start the pick
        // through it.
        android.app.Fragment fragment = new android.app.Fragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "invite").commitNow();
        new IntentChooser(activity, fragment).invite(7);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.InviteChooser), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        ((GridView) dialog.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
        // A start made through the fragment is recorded on the host activity, still carrying the
        // caller's request code 7.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals("com.example.mail", started.intent.getComponent().getPackageName());
        assertTrue(started.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.invite_wording) + "&referrer="));
        // The picked intent must not carry a customer_extra_request_code extra.
        assertTrue(!started.intent.hasExtra("customer_extra_request_code"));
    }

    /** The state button tells its listener the state it switched to; dialogs hand on taps. */
    @Test
    public void stateButtonAndDialogsReportTaps() {
        // The attribute set supplies the texts for the two states.
        CustomStateButton button = new CustomStateButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sb_firstText, "Start")
                .addAttribute(R.attr.sb_secondText, "Stop").build());
        final List<String> calls = new ArrayList<String>();
        button.setOnStateChangeListener(new CustomStateButton.StateChangeListener() {
            public void onFirstState() { calls.add("first"); }
            public void onSecondState() { calls.add("second"); }
        });
        TextView text = (TextView) button.findViewById(R.id.state_btn_text);
        // Before any tap the state is -1 and the first text is shown. The first tap switches to
        // state 0, which shows "Stop".
        assertEquals(-1, button.getState());
        assertEquals("Start", text.getText().toString());
        button.findViewById(R.id.state_btn_bkg).performClick();
        assertEquals(0, button.getState());
        assertEquals("Stop", text.getText().toString());
        button.findViewById(R.id.state_btn_bkg).performClick();
        // The first tap reports onFirstState and the second reports onSecondState, in that order.
        assertEquals("[first, second]", calls.toString());

        CommonDialog common = new CommonDialog(activity);
        common.setListener(new CommonDialog.CommonDialogListener() {
            public void onOk() { calls.add("ok"); }
            public void onCancel() { calls.add("cancel"); }
        });
        common.setCancelText("No");
        common.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Cancel is tapped first and OK second, and the list records that order after the button's
        // two calls.
        shown.findViewById(R.id.commonCancelBtn).performClick();
        shown.findViewById(R.id.commonOkBtn).performClick();
        assertTrue(shown.isShowing());   // with a listener, the listener closes it
        assertEquals("[first, second, cancel, ok]", calls.toString());

        RateInvitedDialog rate = new RateInvitedDialog(activity);
        rate.setTips("Like it?");
        rate.show();
        Dialog rateShown = ShadowDialog.getLatestDialog();
        rateShown.findViewById(R.id.rlBtnOk).performClick();
        assertTrue(!rateShown.isShowing());  // without a listener a tap just closes it
    }

    /**
     * Down time and event time are equal. The coordinates are in the view's own space, because the
     * event is dispatched on the view directly.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Detaches the view from its parent and attaches it again, as a recycled row is. */
    private static void reattach(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        parent.addView(view);
    }

    /** The dial turns with the finger, also past the view's edge, and is built the same in code. */
    @Test
    public void dialTurnsWithTheFinger() {
        PickerActivity screen = Robolectric.buildActivity(PickerActivity.class).setup().get();
        CirclePicker picker = (CirclePicker) screen.findViewById(R.id.picker);
        // With the value at 49, a drag starts 5 px inside the left edge, 10 px below the centre,
        // and slides to x -1. The value must stay 49.
        picker.setValue(49);
        // The division is done in integers before widening to float, so an odd width loses its
        // half pixel.
        float centre = picker.getMeasuredWidth() / 2;
        touch(picker, MotionEvent.ACTION_DOWN, 5, centre + 10);
        touch(picker, MotionEvent.ACTION_MOVE, -1, centre + 10);   // the finger slides past the left edge
        touch(picker, MotionEvent.ACTION_UP, -1, centre + 10);
        assertEquals(49, picker.getValue());

        // A picker built in code with no attributes, measured with 0 (UNSPECIFIED) both ways, must
        // come out as wide as the inflated one.
        CirclePicker coded = new CirclePicker(activity);
        coded.measure(0, 0);
        assertEquals(picker.getMeasuredWidth(), coded.getMeasuredWidth());
        coded.setValue(49);
        assertEquals(49, coded.getValue());
    }

    /** The battery (also built in code) and the circle image keep drawable bitmaps after their view is detached and reattached. */
    @Test
    public void viewsDrawAgainWhenReattached() {
        activity.setContentView(R.layout.fragment_mobiledata_welcome);
        DrainBattery battery = (DrainBattery) activity.findViewById(R.id.mobiledata_battery);
        // Idling runs the pending layout and drawing before the view is detached.
        shadowOf(Looper.getMainLooper()).idle();
        reattach(battery);
        // emptyBatteryBitmap, read by reflection, must not be recycled after the detach and
        // reattach.
        assertFalse(((Bitmap) ReflectionHelpers.getField(battery, "emptyBatteryBitmap")).isRecycled());
        DrainBattery coded = new DrainBattery(activity);
        coded.measure(0, 0);
        // As with the picker, the battery built in code must match the inflated one's width.
        assertEquals(battery.getMeasuredWidth(), coded.getMeasuredWidth());

        CircleImageView image = new CircleImageView(activity);
        image.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        ((ViewGroup) battery.getParent()).addView(image, new ViewGroup.LayoutParams(40, 40));
        shadowOf(Looper.getMainLooper()).idle();
        reattach(image);   // drawn again without a new measure pass
        assertFalse(((Bitmap) ReflectionHelpers.getField(image, "circleBitmap")).isRecycled());
    }

    /** A cup animation stopped and started again runs once, with one end. */
    @Test
    public void restartedCupAnimationRunsOnce() throws InterruptedException {
        activity.setContentView(R.layout.activity_ar_collections);
        AnimationBigCup cup = (AnimationBigCup) activity.findViewById(R.id.collectionCoffeeViewSmall);
        final List<String> ends = new ArrayList<String>();
        cup.setAnimationListener(new AnimationBigCup.OnFillEndListener() {
            public void onAnimationEnd() { ends.add("end"); }
        });
        // Start, stop, then start again with the same arguments. After 500 ms of real time and an
        // idle of the main looper, exactly one end must have been reported, so the stopped run
        // must not report its own end.
        cup.startAnimation(false, 0, 0);
        cup.stopAnimation();
        cup.startAnimation(false, 0, 0);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[end]", ends.toString());
    }
}
