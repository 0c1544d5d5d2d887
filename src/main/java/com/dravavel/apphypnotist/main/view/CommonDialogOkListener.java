/*
 * Sends a tap on the CommonDialog OK button to the listener's onOk. When no listener is set, it
 * dismisses the dialog instead.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.View;

class CommonDialogOkListener implements View.OnClickListener
{
    final CommonDialog owner;

    CommonDialogOkListener(CommonDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        if (owner.listener != null)
        {
            owner.listener.onOk();
        }
        else
        {
            owner.dialog.dismiss();
        }
    }

}
