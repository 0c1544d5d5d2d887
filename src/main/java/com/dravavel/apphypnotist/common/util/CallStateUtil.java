package com.dravavel.apphypnotist.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * util class to get call(phone) state.
 */
public class CallStateUtil {

	/**
	 * get call state by using {@link TelephonyManager#getCallState()}
	 */
	public static int getCallState(Context context){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns one of CALL_STATE_IDLE, CALL_STATE_RINGING or CALL_STATE_OFFHOOK.
		return tm.getCallState();
	}
}
