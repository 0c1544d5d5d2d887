/*
 * Registered by showAd on the whole window: a tap cancels every pending handler task, including
 * the delayed close, and removes the window at once.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.view.View;

final class ShutOkBodyClickListener implements View.OnClickListener
{
    final ShutOkWindow owner;

    ShutOkBodyClickListener(ShutOkWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        if (owner.handler != null)
        {
            owner.handler.removeCallbacksAndMessages(null);
        }
        owner.closeWindow();
    }
}
