/*
 * Singleton that answers every accessibility event with an unlock broadcast once a service is set.
 * Events with no service set or null events are ignored, and the event's content is never read.
 */
package com.dravavel.apphypnotist.accessibilityservice;

import android.app.Service;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.dravavel.apphypnotist.common.util.LogHelper;

public class UnlockAccessibilityImp {
    private static UnlockAccessibilityImp instance = new UnlockAccessibilityImp();
    private Service service;
    /**
     * Only stored and returned. broadcastKeyguardDisable sends regardless of its value.
     */
    private boolean keyguardDisabled;
    private String tag = "UnLockTestAccessibilityImp";

    private UnlockAccessibilityImp() {

    }

    public static UnlockAccessibilityImp getInstance() {
        return instance;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public boolean isKeyguardDisabled() {
        return keyguardDisabled;
    }

    public void setKeyguardDisabled(boolean keyguardDisabled) {
        this.keyguardDisabled = keyguardDisabled;
    }


    /**
     * Every non-null event sends the broadcast again; there is no filtering or rate limiting.
     */
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (service == null || event == null) {
            return;
        }
        broadcastKeyguardDisable();
    }

    private void broadcastKeyguardDisable() {
        LogHelper.logVerbose(tag, "broadcastKeyguardDisable()");
        // Sent with no extras and no required permission.
        Intent intent = new Intent("com.dravavel.apphypnotist.ACTION_UNLOCK");
        service.sendBroadcast(intent);
    }
}
