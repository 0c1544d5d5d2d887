/*
 * Wraps a centred, untitled Dialog with a transparent background built from custom_common_dialog,
 * with an optional title, tip text and OK and cancel buttons. Callers fill it through the setters
 * and then call show(). Button taps go to CommonDialogOkListener and CommonDialogCancelListener,
 * which call the CommonDialogListener if one is set and otherwise dismiss the dialog. A tap
 * outside the dialog or the back key cancels it.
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
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.yirga.shutapp.R;

public class CommonDialog
{
    /**
     * Callbacks for the two buttons. When a listener is set, a tap does not dismiss the dialog, so
     * the implementation must call dismiss() itself.
     */
    public interface CommonDialogListener
    {
        public void onOk();

        public void onCancel();
    }

    private Context context = null;

    /**
     * Package-private so the button listeners can read it. Null means a tap simply dismisses the
     * dialog.
     */
    CommonDialogListener listener = null;

    public CommonDialog(Context context)
    {
        this.context = context;
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.CustomChooserAni);

        // The content view must be set before the findViewById calls below, which search inside
        // it.
        dialog.setContentView(R.layout.custom_common_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        titleLayout = dialog.findViewById(R.id.RelativeLayoutTitle);
        tipsView = (TextView) dialog.findViewById(R.id.commonTips);
        View containerView = dialog.findViewById(R.id.container);
        // Applies the shared typeface to the views under the container in one pass.
        FontUtil.applyToGroup(FontUtil.getTypeface(), (ViewGroup) containerView);
        okButton = (TextView) dialog.findViewById(R.id.commonOkBtn);
        okButton.setOnClickListener(new CommonDialogOkListener(this));
        cancelButton = (TextView) dialog.findViewById(R.id.commonCancelBtn);
        cancelButton.setOnClickListener(new CommonDialogCancelListener(this));
    }

    private View titleLayout;
    private TextView tipsView;
    private TextView okButton;
    private TextView cancelButton;

    /**
     * Field initializers run before the constructor body, so this "= null" does not undo the
     * Dialog created in the constructor.
     */
    Dialog dialog = null;

    public void setListener(CommonDialogListener l)
    {
        listener = l;
    }

    /**
     * Shows the title bar with the given text.
     * @param title
     */
    public void setTitle(String title)
    {
        titleLayout.setVisibility(View.VISIBLE);
        // The title TextView is looked up on every call instead of being kept in a field.
        TextView textView = (TextView) dialog.findViewById(R.id.commonTitle);
        textView.setText(title);
        textView.setTypeface(FontUtil.getTypeface());
    }
    
    public void setTips(String tips)
    {
        tipsView.setText(tips);
        tipsView.setTypeface(FontUtil.getTypeface());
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
