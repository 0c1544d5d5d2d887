/*
 * Feedback screen with a custom action bar whose back area is handled by ARFeedBackBackListener,
 * and an email image that this activity handles itself. A tap on that image builds the AR feedback
 * intent through IntentChooser and then reports the click event.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.view.IntentChooser;
import com.yirga.shutapp.R;

public class ARFeedBackActivity extends Activity implements
        View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_ar_feedback);
        this.setupActionBar();
        this.initViews();
    }

    void setupActionBar() {
        final ActionBar actionBar = getActionBar();
        actionBar.show();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_actionbar_ar_feedback);
        final View view = actionBar.getCustomView();
        final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        // Only the title takes the custom typeface; the back area keeps its default font.
        FontUtil.applyToViews(FontUtil.getTypeface(), tv_title);
        LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new ARFeedBackBackListener(this));
    }

    void initViews() {
        TextView question = (TextView) findViewById(R.id.tvComments);
        ImageView ivYes = (ImageView) findViewById(R.id.ivEmailus);

        // The activity is the only click listener set here, so onClick does not check which view
        // was tapped.
        ivYes.setOnClickListener(this);

        Typeface typeface = FontUtil.getTypeface();
        FontUtil.applyToViews(typeface, question);
    }

    @Override
    public void onClick(View v) {
        LogHelper.logInfo("ARFeedBackActivity", "onClick Enter");
        // Each tap creates a new IntentChooser and reports a click, so repeated taps send repeated
        // events.
        IntentChooser ic = new IntentChooser(this);
        ic.sendFeedback(IntentChooser.FeedbackType.AR);

        ReportUtil.reportKey("ar_key_click_emailus");
        
    }

}
