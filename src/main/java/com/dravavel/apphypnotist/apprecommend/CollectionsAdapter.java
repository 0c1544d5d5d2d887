/*
 * Adapts a list of ARCollectionsActivity.CollectionInfo to list rows with a title, a background
 * image loaded by URL and a "new" badge. Views are recycled through a ViewHolder kept in each
 * row's tag. The badge state comes from AppSettings flags keyed by a number derived from the
 * stored server collection count and the row position. The adapter also registers itself as the
 * list's scroll listener, but both scroll callbacks do nothing.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.android.volley.toolbox.NetworkImageView;
import com.yirga.shutapp.R;

import java.util.List;

public class CollectionsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private Context context;
    private List<ARCollectionsActivity.CollectionInfo> items;
    private LayoutInflater inflater;
    private ImageLoaderHolder imageLoader;

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        NetworkImageView backgroundView;
        ImageView newBadge;
        TextView titleView;
    }

    public CollectionsAdapter(Context context, List<ARCollectionsActivity.CollectionInfo> list, ListView l, ImageLoaderHolder imageLoader) {
        this.context = context;
        this.items = list;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        l.setOnScrollListener(this);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes order.
        return position;
    }

    @Override
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Inflating and the font and offset setup run only for new rows; a recycled row keeps its
        // earlier setup.
        if (view == null) {
            view = this.inflater.inflate(R.layout.app_collections_item, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.collectionDescription);
            holder.backgroundView = (NetworkImageView) view.findViewById(R.id.collectionBG);
            holder.newBadge = (ImageView) view.findViewById(R.id.collectionNew);
            FontUtil.applyToViews(FontUtil.getTypeface(), holder.titleView);
            int dpi = this.context.getResources().getDisplayMetrics().densityDpi;
            // Both ranges exclude their ends, so exactly 320, 480 or 640 dpi get no shift, while
            // e.g. 400 or 560 dpi move the title 50 pixels right.
            if (dpi > 320 && dpi < 480) {
                holder.titleView.setTranslationX(50.0f);
            } else if (dpi > 480 && dpi < 640) {
                holder.titleView.setTranslationX(50.0f);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.titleView.setText(this.items.get(position).getDescription());
        // Setting a new URL on a recycled NetworkImageView replaces the request for the row's
        // previous item.
        holder.backgroundView.setImageUrl(this.items.get(position).getBgUrl(), this.imageLoader.getImageLoader(this.context));
        // collections are numbered from the server count downwards; hide the badge once clicked
        if (AppSettings.getBoolean(this.context, "collectionClicked" + (AppSettings.getInt2(this.context, "ARServerCollectionsCount", 0) - position), false)) {
            holder.newBadge.setVisibility(View.INVISIBLE);
        } else {
            holder.newBadge.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
