/*
 * Float window that announces a new collection with a card stack holding exactly one card. On the
 * first showing the card text is an introduction; afterwards it is a saved description. The
 * descriptor builds one CollectionView on demand and writes nothing to a Parcel. The view removes
 * its own window when the card is tapped, when the stack changes or empties, or when the back key
 * arrives; a swipe only logs. The clear button and the card each get a click listener built
 * elsewhere, which receives the view or the adapter.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.apphypnotist.cardstackview.CardStackView;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.TextViewUtil;
import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowShowMode;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowTypes;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.WindowParamsFactory;
import com.yirga.shutapp.R;

public class WindowNewCollection implements IFloatWindow {

    /**
     * Built once on the first createView call and reused afterwards.
     */
    private CollectionView collectionView;

    @Override
    public View createView(Context context) {
        if (collectionView == null) {
            collectionView = new CollectionView(context);
        }
        return collectionView;
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(Context context) {
        return WindowParamsFactory.createLayoutParams(context);
    }

    @Override
    public int getPriority() {
        // Uses the same priority, 15, as WindowNotification and WindowOne.
        return 15;
    }

    @Override
    public WindowShowMode getMode() {
        return WindowShowMode.SHOWING_ALL_THE_TIME;
    }

    @Override
    public int getId() {
        return WindowTypes.newCollection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowNewCollectionCreator();

    /**
     * An inner, non-static class, so each view keeps a reference to its descriptor.
     */
    public class CollectionView extends FrameLayout implements com.dravavel.apphypnotist.cardstackview.CardStackView.CardEventListener {
        private View clearButton;

        CardStackView cardStack;

        public CollectionView(Context context) {
            super(context);
            init();
        }

        private void init() {
            Log.d("CardStackLayout", "init()");
            // With a non-null root, the two-argument inflate attaches the layout directly to this
            // FrameLayout.
            LayoutInflater.from(getContext()).inflate(R.layout.float_notification_windows, this);
            clearButton = findViewById(R.id.notification_clear);
            cardStack = (CardStackView) findViewById(R.id.notifications);
            // The adapter is set first; the listener is set next to receive card events.
            cardStack.setAdapter(new CardAdapter());
            cardStack.setCardEventListener(this);

            clearButton.setOnClickListener(new NewCollectionClickListener(this));

            // Runs after inflation, so the typeface reaches every text view in the inflated
            // layout.
            FontUtil.applyToGroup(FontUtil.getTypeface(), this);
        }

        void destroySelf() {
            Log.d("CardStackLayout", "destroySelf()");
            // Removal is by class, so the window manager drops the entry registered for
            // WindowNewCollection.
            FloatWindowManager.removeWindow(getContext(), WindowNewCollection.class);
        }

        @Override
        public void onCardTapped() {
            destroySelf();
        }

        @Override
        public void onCardSwiped() {
            // A swipe does not close the window; only the other events below do.
            Log.d("CardStackLayout", "onTopCardDeleted()");
        }

        @Override
        public void onStackChanged() {
            Log.d("CardStackLayout", "onClearAll()");
            destroySelf();
        }

        @Override
        public void onStackEmpty() {
            Log.d("CardStackLayout", "onAllCardDeleted()");
            destroySelf();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Returning true stops the back key here, and the window is removed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                destroySelf();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }

        class CardAdapter extends BaseAdapter {
            final CollectionView collectionView = CollectionView.this;
            /**
             * A width of 180 dp, converted to pixels once when the adapter is created.
             */
            private final int cardWidth = ScreenUtil.dpToPx(getContext(), 180);

            @Override
            public int getCount() {
                // The stack always holds exactly one card, so position is not used below.
                return 1;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View contentView, ViewGroup parent) {
                Log.d("CardStackLayout", "index");
                if (contentView == null) {
                    // A recycled contentView is reused; a new one is inflated with no parent.
                    contentView = LayoutInflater.from(getContext()).inflate(R.layout.notification_view, null);
                }

                ImageView iconView = (ImageView) contentView.findViewById(R.id.notification_icon);
                TextView titleView = (TextView) contentView.findViewById(R.id.notification_title);
                TextView messageView = (TextView) contentView.findViewById(R.id.notification_message);
                // The title is hidden, so the card shows only the icon and the message.
                titleView.setVisibility(View.GONE);

                iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.cafe_icon));

                // The flag defaults to true and is set to false in the same call, so only the
                // first getView call ever shows the introduction; every later call, including one
                // for the same card, shows the stored description.
                String message = "";
                // 第一次顯示介紹文字，之後顯示保存的描述。
                if (AppSettings.getBoolean(getContext(), "ARNewCollectionCameFirst", true)) {
                    message = getResources().getString(R.string.ar_collections_first_introduction);
                    AppSettings.putBoolean(getContext(), "ARNewCollectionCameFirst", false);
                } else {
                    // Falls back to a fixed text when no description has been saved.
                    message = AppSettings.getString(getContext(), "ARNewCollectionCameDescription", "new collection comes~");
                }

                // The limit passed is three card widths, which is 540 dp in pixels.
                messageView.setText(TextViewUtil.ellipsize(messageView, message, cardWidth * 3));

                // The listener receives the adapter, which exposes the owning view through its
                // collectionView field.
                contentView.setOnClickListener(new CollectionAppsClickListener(this));

                return contentView;
            }
        }

    }
}
