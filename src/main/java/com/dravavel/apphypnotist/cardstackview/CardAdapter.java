/*
 * Feeds notification cards to CardStackView. It takes the notification map and the ordered key
 * list once, at construction, from the object NotificationMonitor.getInstance returns. For each
 * card it binds the app icon, title and message into a recycled view. Positions are served in
 * reverse key order, and each bound view gets a NotificationClickListener that sends that
 * notification's PendingIntent.
 */
package com.dravavel.apphypnotist.cardstackview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.dravavel.apphypnotist.common.util.TextViewUtil;
import com.dravavel.apphypnotist.magicshut.NotificationMonitor;
import com.yirga.shutapp.R;

import java.util.List;
import java.util.Map;

public class CardAdapter extends BaseAdapter {
    /**
     * Set from the parent on the first inflation; nothing shown here reads it afterwards.
     */
    Context context;
    private NotificationMonitor store;
    private Map<String, NotificationMonitor.NotificationInfo> cards;
    private List<String> cardKeys;
    /**
     * Maximum pixel width that title and message are ellipsized to, which is 180dp converted by
     * ScreenUtil.dpToPx.
     */
    private int textWidth;

    public CardAdapter() {
        store = NotificationMonitor.getInstance();
        // The map and the key list are fetched once here. getCount reads the size of that same map
        // on every call, so it reflects what the map holds at that moment.
        loadData();
    }

    @Override
    public int getCount() {
        if (null != cards) {
            Log.d("CardAdapter", "getCount: " + cards.size());
            return cards.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int index, View contentView, ViewGroup viewGroup) {
        Log.d("CardAdapter", "index: " + index);
        if (null == contentView) {
            context = viewGroup.getContext();
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            contentView = inflater.inflate(R.layout.notification_view, null);
            // The ViewHolder caches the three child views, so a recycled view skips findViewById.
            contentView.setTag(new ViewHolder(contentView));
        }

        ViewHolder holder = (ViewHolder) contentView.getTag();

        if (null != cards) {
            // Position 0 maps to the last key: with keys a, b and c, index 0 shows c and index 2
            // shows a. getCount uses the map size while indexes go into the key list, so both must
            // have the same number of entries.
            final NotificationMonitor.NotificationInfo notification = cards.get(cardKeys.get(getCount() - index - 1));

            Drawable icon = AppDataManager.getInstance().getAppIcon(notification.packageName);
            holder.icon.setImageDrawable(icon);

            String title = TextViewUtil.ellipsize(holder.title, notification.title, textWidth);
            String content = TextViewUtil.ellipsize(holder.message, notification.content, textWidth);
            holder.title.setText(title);
            holder.message.setText(content);

            // A new listener is set on each bind and replaces the one from the view's previous
            // card, so a recycled view fires only its current notification.
            contentView.setOnClickListener(new NotificationClickListener(this, index, notification));
        }
        return contentView;
    }

    private void loadData() {
        textWidth = ScreenUtil.dpToPx(AppContext.getInstance().getContext(), 180);
        cards = store.getNotifications();
        cardKeys = store.getNotificationKeys();
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView message;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.notification_icon);
            title = (TextView) view.findViewById(R.id.notification_title);
            message = (TextView) view.findViewById(R.id.notification_message);
        }
    }
}
