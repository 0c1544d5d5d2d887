/*
 * Lets the user pick the mobile data switch interval, in minutes, on a circular picker, showing
 * the number and a singular or plural unit as it changes. The value is loaded from
 * "mobileDataSwitchInterval" on create and held in selectedInterval. Only PickerOkListener writes
 * it back, from the custom action bar; the cancel button and the back key close without saving. A
 * one-time tip replaces the comment lines until the picker is first moved.
 */
package com.dravavel.apphypnotist.mobiledata;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.dravavel.apphypnotist.main.view.CirclePicker;
import com.yirga.shutapp.R;

public class PickerActivity extends Activity implements CirclePicker.OnValueChangedListener {

    private String tag = "PickerActivity";

    private TextView numberText;
    private TextView unitText;
    private CirclePicker picker;
    private View okButton;
    /**
     * Package-visible so PickerOkListener can save and report it.
     */
    int selectedInterval;
    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "onCreate()");
        super.onCreate(savedInstanceState);
        // The action bar feature must be requested before setContentView; setupActionBar relies on
        // getActionBar returning a bar.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_mobiledata_timer_picker);

        ViewGroup layout = (ViewGroup) findViewById(R.id.layout_picker_main);

        numberText = (TextView) findViewById(R.id.picker_num);
        unitText = (TextView) findViewById(R.id.num_unit);

        picker = (CirclePicker) findViewById(R.id.picker);
        picker.setOnValueChangedListener(this);

        // 0 when nothing has been saved yet.
        selectedInterval = loadInterval();
        picker.setValue(selectedInterval);
        updateIntervalDisplay(selectedInterval);

        typeface = FontUtil.getTypeface();
        if (typeface != null) {
            FontUtil.applyToGroup(typeface, layout);
        }

        setupActionBar();

        // The tip shows until a picker change marks it seen; the comment lines take its place
        // afterwards.
        if (!GuideState.isGuidePickerTips(getApplicationContext())) {
            setTipsVisible(View.VISIBLE);
            setCommentsVisible(View.INVISIBLE);            
        } else {
            setTipsVisible(View.INVISIBLE);
            setCommentsVisible(View.VISIBLE);
        }
    }

    private void setTipsVisible(int visibility) {
        findViewById(R.id.picker_tips).setVisibility(visibility);
    }
    
    private void setCommentsVisible(int visibility) {
        View tv1 = findViewById(R.id.picker_comment_1);
        View tv2 = findViewById(R.id.picker_comment_2);
        tv1.setVisibility(visibility);
        tv2.setVisibility(visibility);
    }
    
    @Override
    public void onValueChanged(int value) {
        // Any change, even one that is never saved, marks the tip as seen.
        GuideState.markGuidePickerTips(getApplicationContext());
        setTipsVisible(View.INVISIBLE);
        setCommentsVisible(View.VISIBLE);

        // The selection is only stored when the number view was found.
        if (numberText != null) {
            selectedInterval = value;
            updateIntervalDisplay(selectedInterval);
        }
    }

    private void setupActionBar() {

        ActionBar actionBar = getActionBar();
        actionBar.show();
        // With DISPLAY_SHOW_CUSTOM alone, the title and home icon are hidden and only the custom
        // view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setCustomView(R.layout.custom_actionbar_picker);
        View view = actionBar.getCustomView();
        // Both listeners close this activity with the same exit animation as the back key.
        view.findViewById(R.id.ll_cancel).setOnClickListener(new PickerCancelListener(this));
        okButton = view.findViewById(R.id.ll_ok);
        okButton.setOnClickListener(new PickerOkListener(this));
        TextView tv = (TextView) view.findViewById(R.id.tv_title);

        if (typeface != null) {
            FontUtil.applyToViews(typeface, tv);
        }
    }

    /**
     * Stored in minutes; MobileDataService converts the value to milliseconds.
     */
    final void saveInterval(int minute) {
        AppSettings.putInt(getApplicationContext(), "mobileDataSwitchInterval", minute);
    }

    private int loadInterval() {
        return AppSettings.getInt2(getApplicationContext(), "mobileDataSwitchInterval", 0);
    }

    private void updateIntervalDisplay(int value) {

        if (numberText != null) {
            // Italic through HTML and padded with spaces, so 5 shows as " 5 " in italics.
            numberText.setText(Html.fromHtml("<I> " + String.valueOf(value) + " </I>"));
        }

        String min_s = "";
        // Plural only above 1, so 0 and 1 both use the singular string.
        if (value > 1) {
            min_s = getResources().getString(R.string.mobiledata_picker_commnet_mins);
        } else {
            min_s = getResources().getString(R.string.mobiledata_picker_commnet_min);
        }

        if (unitText != null) {
            unitText.setText(min_s);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first key-down event closes the activity; auto-repeat events fall through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            // An enter animation of 0 leaves the next screen unanimated while this one scales out.
            overridePendingTransition(0, R.anim.scale_out_center_ani);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
}
