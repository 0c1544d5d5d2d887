/*
 * Wraps a MyListView.removeItem call for one view as a Runnable, so the removal can be handed to
 * anything that runs tasks.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card2;

import android.view.View;

class ListItemRemover implements Runnable {
    final MyListView listView;
    final View view;

    ListItemRemover(MyListView listView, View view) {
        this.listView = listView;
        this.view = view;
    }

    public void run() {
        listView.removeItem(view);
    }
}
