/*
 * Closes the owning collection view whenever the view it is attached to is tapped, by calling
 * destroySelf.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.view.View;

class NewCollectionClickListener implements View.OnClickListener {
    final WindowNewCollection.CollectionView owner;

    NewCollectionClickListener(WindowNewCollection.CollectionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.destroySelf();
    }
}
