/*
 * Follows the same pattern as CommonDialog but is built from custom_dialog_rateinvited, has no
 * title, and lets callers change the margins around the tip text. The OK and cancel handlers sit
 * on the containers rlBtnOk and rlBtnCancel rather than on the text views, so the whole button
 * area responds to taps. Each handler calls the RateInvitedListener when one is set and otherwise
 * dismisses the dialog. A tap outside the dialog or the back key cancels it.
 */
package com.dravavel.apphypnotist.main.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.yirga.shutapp.R;

public class RateInvitedDialog
{
    /**
     * When a listener is set, a button tap does not dismiss the dialog; the listener must call
     * dismiss() itself.
     */
    public interface RateInvitedListener
    {
        public void onOk();

        public void onCancel();
    }

    private Context context = null;

    /**
     * Read by RateInvitedOkListener and RateInvitedCancelListener. Null means a tap simply
     * dismisses the dialog.
     */
    RateInvitedListener listener = null;

    public RateInvitedDialog(Context context)
    {
        this.context = context;
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.CustomChooserAni);

        // Set before the lookups below, which search inside this layout.
        dialog.setContentView(R.layout.custom_dialog_rateinvited);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        tipsView = (TextView) dialog.findViewById(R.id.commonTips);
        View containerView = dialog.findViewById(R.id.container);
        FontUtil.applyToGroup(FontUtil.getTypeface(), (ViewGroup) containerView);
        okContainer = dialog.findViewById(R.id.rlBtnOk);
        okButton = (TextView) dialog.findViewById(R.id.commonOkBtn);
        // The click handler goes on the container. okButton is kept only to set its text,
        // visibility and typeface.
        okContainer.setOnClickListener(new RateInvitedOkListener(this));
        cancelContainer = dialog.findViewById(R.id.rlBtnCancel);
        cancelButton = (TextView) dialog.findViewById(R.id.commonCancelBtn);
        cancelContainer.setOnClickListener(new RateInvitedCancelListener(this));
    }

    private TextView tipsView;
    private View okContainer;
    private TextView okButton;
    private View cancelContainer;
    private TextView cancelButton;

    /**
     * This initializer runs before the constructor body, so it does not clear the Dialog built
     * there.
     */
    Dialog dialog = null;

    public void setListener(RateInvitedListener l)
    {
        listener = l;
    }

    public void setTips(String tips)
    {
        tipsView.setText(tips);
        tipsView.setTypeface(FontUtil.getTypeface());
    }
    
    /**
     * Each argument goes through ScreenUtil.dpToPx before use. tipsView's layout params must be
     * RelativeLayout ones, or the cast throws ClassCastException.
     */
    public void setTipsMargins(int left, int top, int right, int bottom)
    {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
        lp.leftMargin = ScreenUtil.dpToPx(context, left);
        lp.topMargin = ScreenUtil.dpToPx(context, top);
        lp.rightMargin = ScreenUtil.dpToPx(context, right);
        lp.bottomMargin = ScreenUtil.dpToPx(context, bottom);
        // Setting the params again makes the view lay out with the changed margins.
        tipsView.setLayoutParams(lp);
    }
    
    public void setOkText(String text)
    {
        // Each text setter also makes its button visible.
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(text);
        okButton.setTypeface(FontUtil.getTypeface());
    }

    public void setCancelText(String text)
    {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setTypeface(FontUtil.getTypeface());
    }

    public void show()
    {
        dialog.show();
    }

    public void dismiss()
    {
        dialog.dismiss();
    }
}
