/*
 * Floating window that shows pending notifications as a swipeable card stack fed by a CardAdapter,
 * with this class as the stack's event listener. A card swipe cancels the last key in
 * NotificationMonitor's list, and a stack change cancels every notification and reports it. An
 * empty stack, a card tap, the back key, or a refresh with no notifications left all hide the
 * windows through FloatWindowController.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dravavel.apphypnotist.cardstackview.CardAdapter;
import com.dravavel.apphypnotist.cardstackview.CardStackView;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.magicshut.FloatWindowController;
import com.dravavel.apphypnotist.magicshut.NotificationMonitor;
import com.yirga.shutapp.R;

import java.util.List;

public class NotificationWindow extends FrameLayout implements CardStackView.CardEventListener
{
    /**
     * Package-visible so NotificationClearListener can call clearAll on it.
     */
    CardStackView cardStack;
    private View clearButton;

    public NotificationWindow(Context context)
    {
        super(context);
        initViews();
    }

    public void refresh()
    {
        Log.d("NotificationWindow", " refresh()");
        // The stack is rebuilt only while the monitor still holds notifications; with none left,
        // the window is hidden instead of showing an empty stack.
        if(cardStack != null)
        {
            if(NotificationMonitor.getInstance().getNotifications().size() > 0)
            {
                cardStack.reset();
            }
            else
            {
                destroySelf();
            }
        }
    }

    private void destroySelf()
    {
        Log.d("NotificationWindow", "destroySelf()");
        // Hides through the controller rather than removing only this view.
        FloatWindowController.getInstance(getContext()).hideWindows();
    }

    private void initViews()
    {
        Log.d("NotificationWindow", "init()");
        LayoutInflater.from(getContext()).inflate(R.layout.float_notification_windows, this);
        clearButton = findViewById(R.id.notification_clear);
        cardStack = (CardStackView) findViewById(R.id.notifications);
        cardStack.setAdapter(new CardAdapter());
        cardStack.setCardEventListener(this);
        clearButton.setOnClickListener(new NotificationClearListener(this));
        FontUtil.applyToGroup( FontUtil.getTypeface(),this);
    }

    @Override
    public void onStackEmpty()
    {
        Log.d("NotificationWindow", "onAllCardDeleted()");
        destroySelf();
    }

    @Override
    public void onCardSwiped()
    {
        NotificationMonitor monitor = NotificationMonitor.getInstance();
        List<String> keys = monitor.getNotificationKeys();
        // The last key in the monitor's list is cancelled; a null or empty list cancels nothing.
        if (keys != null && keys.size() >= 1)
        {
            monitor.cancelNotification(keys.get(keys.size() - 1));
        }
        Log.d("NotificationWindow", "onTopCardDeleted() id: " + Thread.currentThread().getId());
    }

    @Override
    public void onCardTapped()
    {
        destroySelf();
    }

    @Override
    public void onStackChanged()
    {
        Log.d("NotificationWindow", "onClearAll()");
        // Cancels every notification in the monitor, reports the clear-all event, then hides the
        // window.
        NotificationMonitor.getInstance().cancelAllNotifications();
        ReportUtil.reportKey("nf_clickClearAllNotification");
        destroySelf();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result;
        // A back press, down or up, hides the window and is consumed.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            destroySelf();
            result = true;
        }
        else
        {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
}
