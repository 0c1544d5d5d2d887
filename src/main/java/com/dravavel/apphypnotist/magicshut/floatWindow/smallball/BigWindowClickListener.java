/*
 * Forwards any click on the big window's layout to animateToBall, which shrinks the panel back
 * into the ball.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.view.View;

final class BigWindowClickListener implements View.OnClickListener {
    final BigWindow owner;

    BigWindowClickListener(BigWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.animateToBall();
    }
}
