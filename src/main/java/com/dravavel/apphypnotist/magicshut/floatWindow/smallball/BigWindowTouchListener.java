/*
 * Decides what a finger release on the big window's round shut button does. Inside the button's
 * inscribed circle, it either shuts down or, when there are no apps, shows a toast. Outside the
 * circle, it collapses the window.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

final class BigWindowTouchListener implements View.OnTouchListener {
    final BigWindow outerWindow;
    final ImageButton button;

    BigWindowTouchListener(BigWindow outerWindow, ImageButton button) {
        this.outerWindow = outerWindow;
        this.button = button;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        // Only ACTION_UP is acted on and returns true; other actions return false, so the view's
        // own touch handling still gets them.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int buttonWidth = button.getWidth();
            int buttonHeight = button.getHeight();

            if (outerWindow.isInsideBall(x, y, buttonWidth, buttonHeight)) {
                // 点击落在圆形按钮内
                if (outerWindow.appCount > 0) {
                    // The window is removed first, then shutDown runs with the window's context.
                    outerWindow.removeSelf();
                    outerWindow.shutDown(outerWindow.getContext());
                } else {
                    Toast.makeText(outerWindow.getContext(), "noting to do", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                // 点击落在圆形按钮外
                outerWindow.animateToBall();
            }
            handled = true;
        }
        return handled;
    }
}
