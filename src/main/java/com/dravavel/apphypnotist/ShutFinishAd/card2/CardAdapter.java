/*
 * Serves a list of Card objects to a list view, building each row through CardViewFactory and
 * tagging it with its card so that a recycled row is reused only for that same card. getItem and
 * getItemId return fixed values, so rows are matched by the tag rather than through the adapter.
 * removeItem drops a card by position and refreshes the list.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;

import java.util.ArrayList;

public class CardAdapter extends BaseAdapter {
    private static final String TAG = CardAdapter.class.getSimpleName();

    private final Context context;
    /**
     * Held by reference, so changes the caller makes to this list show up here on the next
     * refresh.
     */
    private ArrayList<Card> items;

    public CardAdapter(Context context, ArrayList<Card> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        Log.d(TAG, "getCount");
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        Log.d(TAG, "getItem position = " + position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        Log.d(TAG, "getItemId position = " + position);
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView position = " + position);
        Card card = items.get(position);
        // Stamps the card with its current index on every getView call, so the position stays
        // current after removals.
        card.setPosition(position);
        
        // A recycled convertView is kept only when it was built for this same card.
        if (convertView != null && convertView.getTag() == card) {
            return convertView;
        }
        View row = CardViewFactory.create(context, card);
        row.setTag(card);
        return row;
    }

    /**
     * ArrayList.remove throws IndexOutOfBoundsException for a position outside the list.
     */
    void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

}
