/*
 * Posted 500 ms after ShutOkWindow is built, when ads are needed, so showAd runs from the window's
 * handler.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

final class ShowAdRunnable implements Runnable
{
    final ShutOkWindow owner;

    ShowAdRunnable(ShutOkWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.showAd();
    }
}
