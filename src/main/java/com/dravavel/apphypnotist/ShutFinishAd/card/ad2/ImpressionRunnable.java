/*
 * Runs one second after a ListenNetWorkImageView shows a bitmap, and notifies whatever impression
 * listener the view holds at that moment, if any.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad2;

import android.util.Log;

class ImpressionRunnable implements Runnable {
    final ListenNetWorkImageView view;

    ImpressionRunnable(ListenNetWorkImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Log.d("MyNetWorkImageView", "impression");
        if (view.impressionListener != null) {
            view.impressionListener.onImpression(view);
        }
    }
}
