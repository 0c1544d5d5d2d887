/*
 * Wires the clear button of the notification window to clearAll on its card stack.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.view.View;

final class NotificationClearListener implements View.OnClickListener {
    final NotificationWindow owner;

    NotificationClearListener(NotificationWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.cardStack.clearAll();
    }
}
