/*
 * Drives the service's pocket-shut state machine from screen, unlock and app-defined broadcasts.
 * Screen off while the user is present starts sensor detection. The end-of-detection broadcast
 * then either starts an unlock attempt, when the device is in a pocket and paid, or goes back to
 * watching for user presence. An unlock moves WAITING_UNLOCK to SHUTTING: it takes a wake lock,
 * sets a timeout alarm and calls shutPhone. A success or failure broadcast then ends in SHUT_END
 * or SHUT_FAIL, and the next user-present broadcast returns to USER_PRESENT. Every branch writes
 * service.state, the same field HomeKeyReceiver writes.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;

class PocketShutActionReceiver extends BroadcastReceiver {
    private final PocketShutService service;

    PocketShutActionReceiver(PocketShutService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogHelper.logVerbose("PocketShutService", "onReceive " + action);

        // User-present only closes a cycle from SHUT_FAIL, DETECT_USER_PRESENT or SHUT_END; in any
        // other state it is ignored.
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            switch (service.state) {
            case SHUT_FAIL:
            case DETECT_USER_PRESENT:
                LogHelper.logVerbose("PocketShutService", "state from " + service.state + " to "
                        + PocketShutService.ShutState.USER_PRESENT);
                service.state = PocketShutService.ShutState.USER_PRESENT;
                break;

            case SHUT_END:
                // usage comes from the end of sensor detection. The toast reports its count and
                // battery usage.
                if (service.usage != null) {
                    // The toast appears at the first user-present after a successful shut, because
                    // the state then leaves SHUT_END.
                    String text = service.buildToastText(service.usage.count, service.usage.batteryUsage);
                    Toast.makeText(service, text, Toast.LENGTH_LONG).show();
                }
                LogHelper.logVerbose("PocketShutService", "state from " + service.state + " to "
                        + PocketShutService.ShutState.USER_PRESENT);
                service.state = PocketShutService.ShutState.USER_PRESENT;
                break;

            default:
                break;
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            switch (service.state) {
            case USER_PRESENT:
                // Detection starts only when at least one app is counted as running, the phone has
                // no ringing or active call, and no music plays. Otherwise the state stays
                // USER_PRESENT and nothing is scheduled for this screen-off.
                if (service.countRunningApps() > 0
                        && service.getCallState() == TelephonyManager.CALL_STATE_IDLE
                        && !service.isMusicPlaying()) {

                    service.startSensorDetection();
                    LogHelper.logVerbose("PocketShutService", "state from " + service.state
                            + " to " + PocketShutService.ShutState.SENSOR_DETECTING);
                    service.state = PocketShutService.ShutState.SENSOR_DETECTING;
                }
                break;

            default:
                break;
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            LogHelper.logVerbose("PocketShutService", "onReceive ACTION_SCREEN_ON");

            switch (service.state) {
            // The screen turning on during the unlock test ends that test: the dialog, the timeout
            // and the keyguard disable are all undone.
            case WAITING_UNLOCK:
                // cancel unlock timeout
                service.closeUnlockTestDialog();
                service.cancelUnlockTimeout();
                service.getKeyguardLock().reenableKeyguard();

                LogHelper.logVerbose("PocketShutService", "state from " + service.state
                        + " to " + PocketShutService.ShutState.USER_PRESENT);
                service.state = PocketShutService.ShutState.USER_PRESENT;
                break;

            case SENSOR_DETECTING:
                // Cancelling the pending end-of-detection alarm keeps it from firing later and
                // starting an unlock attempt after the screen is already on.
                service.cancelAlarm(new Intent("com.dravavel.apphypnotist.ACTION_END_SENSOR_DETECTION"));
                service.endSensorDetection();

                LogHelper.logVerbose("PocketShutService", "state from " + service.state
                        + " to " + PocketShutService.ShutState.USER_PRESENT);
                service.state = PocketShutService.ShutState.USER_PRESENT;
                break;

            default:
                break;
            }

        } else if ("com.dravavel.apphypnotist.ACTION_END_SENSOR_DETECTION".equals(action)) {
            // This branch does not check the current state; it always ends in either
            // WAITING_UNLOCK or DETECT_USER_PRESENT.
            service.endSensorDetection(); // end sensor detection

            // usage is kept on the service so the SHUT_END branch of user-present can build its
            // toast from it.
            service.usage = service.getUsageStats();
            if (service.shouldShowExpiredNotification()) {
                service.showExpiredNotification2();
            }

            // if in pocket, try to unlock
            if (service.isInPocket() && service.usage.count > 0
                    && PocketShutManager2.checkPaid(service.getApplicationContext())) {
                service.registerHomeReceiver();
                service.startListenUnlock();
                service.setUnlockTimeout(5000L);
                service.getKeyguardLock().disableKeyguard();

                service.showUnlockTestDialog();

                LogHelper.logVerbose("PocketShutService", "state from " + service.state + " to "
                        + PocketShutService.ShutState.WAITING_UNLOCK);
                service.state = PocketShutService.ShutState.WAITING_UNLOCK;

            } else {
                LogHelper
                        .logVerbose("PocketShutService", "state from " + service.state + " to "
                                + PocketShutService.ShutState.DETECT_USER_PRESENT);
                service.state = PocketShutService.ShutState.DETECT_USER_PRESENT;
            }
        } else if ("com.dravavel.apphypnotist.ACTION_UNLOCK".equals(action)) {
            service.stopListenUnlock();
            service.closeUnlockTestDialog();
            service.cancelUnlockTimeout();

            // Outside WAITING_UNLOCK an unlock does not lead to a shut: the home receiver is
            // dropped and the service goes back to watching for user presence.
            if (PocketShutService.ShutState.WAITING_UNLOCK == service.state) {
                LogHelper.logVerbose("PocketShutService", "state from " + service.state + " to "
                        + PocketShutService.ShutState.SHUTTING);
                service.state = PocketShutService.ShutState.SHUTTING;

                // The wake lock auto-releases after 900000 ms (15 minutes). The alarm set from
                // getShutDelay later sends ACTION_POCKETSHUT_TIME_OUT, which is handled below the
                // same way as a failure.
                service.getShutWakeLock().acquire(900000L);
                service.setAlarm(service.getShutDelay(), new Intent(
                        "com.dravavel.apphypnotist.ACTION_POCKETSHUT_TIME_OUT"));

                service.shutPhone();
            } else {
                service.state = PocketShutService.ShutState.DETECT_USER_PRESENT;
                service.unregisterHomeReceiver();
            }
        } else if ("com.dravavel.apphypnotist.ACTION_UNLOCK_TIME_OUT".equals(action)) {
            LogHelper.logVerbose("PocketShutService", "unlock failed");
            // A timeout clears both the unlock attempt and any shut in progress, then reports the
            // failure key.
            service.cancelUnlock();
            service.interruptShut();
            service.unregisterHomeReceiver();

            ReportUtil.reportKey("pocketShutUnlockFail");

            LogHelper.logVerbose("PocketShutService", "state from " + service.state + " to "
                    + PocketShutService.ShutState.DETECT_USER_PRESENT);

            service.state = PocketShutService.ShutState.DETECT_USER_PRESENT;
        } else if ("com.dravavel.apphypnotist.ACTION_POCKETSHUT_SUCCESSED".equals(action)) {
            // The timeout alarm is cancelled so it cannot later turn this success into SHUT_FAIL.
            // The wake lock is released only if still held, because its timed acquire may already
            // have lapsed and releasing an unheld lock throws.
            service.unregisterHomeReceiver();
            service.cancelAlarm(new Intent("com.dravavel.apphypnotist.ACTION_POCKETSHUT_TIME_OUT"));
            service.killShutApp();

            // release wake lock
            if (service.getShutWakeLock().isHeld()) {
                service.getShutWakeLock().release();
            }
            service.getKeyguardLock().reenableKeyguard();

            LogHelper.logVerbose("PocketShutService", "state from " + service.state + " to "
                    + PocketShutService.ShutState.SHUT_END);
            service.state = PocketShutService.ShutState.SHUT_END;

            service.lockScreenIfAdmin();
        } else if ("com.dravavel.apphypnotist.ACTION_POCKETSHUT_FAILED".equals(action)
                || "com.dravavel.apphypnotist.ACTION_POCKETSHUT_TIME_OUT".equals(action)) {
            // Failure and timeout share this cleanup; cancelling the timeout alarm has no effect
            // when it is the alarm that just fired.
            service.interruptShut();
            service.cancelAlarm(new Intent("com.dravavel.apphypnotist.ACTION_POCKETSHUT_TIME_OUT"));
            service.unregisterHomeReceiver();

            LogHelper.logVerbose("PocketShutService", "state from " + service.state + " to "
                    + PocketShutService.ShutState.SHUT_FAIL);
            service.state = PocketShutService.ShutState.SHUT_FAIL;
        }
    }
}
