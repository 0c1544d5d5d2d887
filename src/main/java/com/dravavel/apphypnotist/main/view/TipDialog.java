/*
 * Shows simple dialogs from a layout the caller supplies, using the same centred, untitled,
 * transparent window and animation as the other dialogs here. Each call builds and shows a new
 * Dialog and keeps no reference to it, so the class holds only the context.
 */
package com.dravavel.apphypnotist.main.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.yirga.shutapp.R;

public class TipDialog
{
    private Context context;

    public TipDialog(Context context)
    {
        this.context = context;
    }

    public void showLayoutDialog(CharSequence title, int layout)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.CustomChooserAni);
        // The caller's layout becomes the content, and the lookups below search inside it.
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // The layout must contain a TextView with id tvTitle, because the result is used without a
        // null check.
        TextView titleText = (TextView) dialog.findViewById(R.id.tvTitle);
        titleText.setText(title);
        titleText.setTypeface(FontUtil.getTypeface());

        dialog.show();
    }

    public void showTitleAndCommentDialog(CharSequence title, CharSequence comment, int layout)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.CustomChooserAni);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        TextView titleText = (TextView) dialog.findViewById(R.id.tvTitle);
        // In this method either view may be missing from the layout; a missing view is simply
        // skipped.
        if (titleText != null)
        {
            titleText.setText(title);
            titleText.setTypeface(FontUtil.getTypeface());
        }

        TextView commentText = (TextView) dialog.findViewById(R.id.tvComments);
        if (commentText != null)
        {
            commentText.setText(comment);
            commentText.setTypeface(FontUtil.getTypeface());
        }

        dialog.show();
    }
}
