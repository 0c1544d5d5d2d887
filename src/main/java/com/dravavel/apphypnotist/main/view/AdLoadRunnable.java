package com.dravavel.apphypnotist.main.view;

import com.dravavel.apphypnotist.apprecommend.GameAdHelper;

class AdLoadRunnable implements Runnable {
    final int width;
    final int height;
    final FloatWindowView host;

    /**
     * drawableLen becomes the frame width and ballSize the frame height.
     */
    AdLoadRunnable(FloatWindowView host, int drawableLen, int ballSize) {
        this.host = host;
        width = drawableLen;
        height = ballSize;
    }

    @Override
    public void run() {
        // The built animation replaces whatever buttonAnimDrawable the host held before.
        host.buttonAnimDrawable = GameAdHelper.getInstance(host.context).buildFrameAnimation(width, height);
    }
}
