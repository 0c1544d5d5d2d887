/*
 * Opens an activity listing a collection of apps when a card is tapped, and passes it a URL read
 * from app settings along with a fixed position of 0. The listener keeps the card adapter only to
 * reach its collection view's context, which both reads the setting and starts the activity.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Intent;
import android.view.View;

import com.dravavel.apphypnotist.common.util.AppSettings;

class CollectionAppsClickListener implements View.OnClickListener {
    final WindowNewCollection.CollectionView.CardAdapter owner;

    CollectionAppsClickListener(WindowNewCollection.CollectionView.CardAdapter collectionAppsItem) {
        this.owner = collectionAppsItem;
    }

    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        intent.putExtra("position", 0);
        // The URL is read on each tap, so a changed setting takes effect on the next click.
        String str=AppSettings.getString(owner.collectionView.getContext(),"ARNewCollectionCameURL","");
        intent.putExtra("url", str);
        intent.setClassName("com.yirga.shutapp", "com.dravavel.apphypnotist.apprecommend.ARCollectionAppsActivity");
        intent.setAction("android.intent.action.VIEW");
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the start works whichever context the view carries.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.collectionView.getContext().startActivity(intent);
    }
}
