/*
 * Sends a tap on the CommonDialog cancel button to the listener's onCancel. When no listener is
 * set, it dismisses the dialog instead.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.View;

class CommonDialogCancelListener implements View.OnClickListener
{
    final CommonDialog owner;

    CommonDialogCancelListener(CommonDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        if (owner.listener != null)
        {
            owner.listener.onCancel();
        }
        else
        {
            owner.dialog.dismiss();
        }
    }

}
