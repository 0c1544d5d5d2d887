/*
 * Full-window overlay that centres the notification guide card on a coloured background. Tapping
 * the card goes through NotificationGuideClickListener, which removes this window and opens the
 * guide activity. The back key and this class's own onClick remove the window through
 * FloatWindowManager under the WindowNotificationGuide key.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowNotificationGuide;
import com.yirga.shutapp.R;

public class NotificationGuideWindow extends FrameLayout implements View.OnClickListener
{
    public NotificationGuideWindow(Context context)
    {
        super(context);
        initViews();
    }

    final void destroySelf()
    {
        Log.d("NotificationGuideWindow", "destroySelf()");
        FloatWindowManager.removeWindow(getContext(), WindowNotificationGuide.class);
    }

    @SuppressLint("InflateParams")
    private void initViews()
    {
        Log.d("NotificationGuideWindow", "init()");
        // Inflated with a null parent and then added with WRAP_CONTENT and CENTER gravity, so the
        // card keeps its own size and sits in the middle of the overlay.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.notification_guide_card, null);

        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.setBackgroundColor(0xcc000000);

        contentView.setOnClickListener(new NotificationGuideClickListener(this));
    }

    @Override
    public void onClick(View v)
    {
        Log.d("NotificationGuideWindow", "onClick()");
        this.destroySelf();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result;
        // Only the key code is checked, so both the down and up events of a back press call
        // destroySelf and are consumed.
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
