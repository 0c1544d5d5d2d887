/*
 * Runnable posted from ActivityAdPage.onCreate that calls showAdCards on the given page when the
 * delay expires.
 */
package com.dravavel.apphypnotist.ShutFinishAd;

class AdPageStarter implements Runnable {

    final ActivityAdPage activityPage;

    AdPageStarter(ActivityAdPage activityPage) {
        this.activityPage = activityPage;
    }

    @Override
    public void run() {
        activityPage.showAdCards();
    }
}
