/*
 * Listens to ShutOkWindow's shrink animation and closes the window when it ends, so removal waits
 * for the full 500 ms scale to zero; start and repeat need no action.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.view.animation.Animation;

final class ShutOkAnimationListener implements Animation.AnimationListener
{
    final ShutOkWindow owner;

    ShutOkAnimationListener(ShutOkWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {}

    @Override
    public void onAnimationEnd(Animation animation)
    {
        owner.closeWindow();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {}
}
