/*
 * Decides whether this device may use pocket shut from values stored in AppSettings: a paid flag,
 * plus the qualification name and trial days last saved from the server. fetchStatus and
 * reportFriend send an encrypted JSON body through post, and StatusResponseHandler decrypts the
 * reply, stores its fields when it has a context, and then calls the caller's StatusCallback.
 * getQualification and the checks built on it only read what was last stored, so they do not
 * change until a reply has been handled.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.content.Context;

import com.dravavel.apphypnotist.common.util.AesCipher;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.DeviceUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.ServerUrl;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Entitlement to pocket shut: paid (Google Play), or invited friends / trial as the qualification
 * server last answered. Only a verified purchase and that server's answer change it.
 */
public class PocketShutManager2 {
	static final String TAG = "PocketShutManager2";

	/**
	 * Stored by name() under pocketShutQualification and compared back by name in
	 * getQualification.
	 */
	public enum Qualification {
		UNQUALIFIED, INTRAIL, INVITED, PAID
	}

	public interface StatusCallback {
		void onSuccess();

		void onFailure();
	}

	public static boolean isPaid(Context context) {
		return AppSettings.getBoolean(context, "pocketShutPaid");
	}

	public static void setPaid(Context context, boolean paid) {
		AppSettings.putBoolean(context, "pocketShutPaid", paid);
	}

	public static Qualification getQualification(Context context) {
		// The paid flag wins over any stored server status.
		if (isPaid(context)) {
			return Qualification.PAID;
		}
		// Any stored value that matches no branch below, including null or an empty string, ends
		// as UNQUALIFIED.
		String status = AppSettings.getString(context, "pocketShutQualification", null);
		if (Qualification.INVITED.name().equals(status)) {
			return Qualification.INVITED;
		}
		// A stored INTRAIL with 0 days left, or fewer, counts as UNQUALIFIED, while 3 days left
		// keeps INTRAIL.
		if (Qualification.INTRAIL.name().equals(status) && getTrialRestDays(context) > 0) {
			return Qualification.INTRAIL;
		}
		return Qualification.UNQUALIFIED;
	}

	public static int getTrialRestDays(Context context) {
		return AppSettings.getInt2(context, "pocketShutTrialRestDays", 0);
	}

	public static boolean isQualified(Context context) {
		return getQualification(context) != Qualification.UNQUALIFIED;
	}

	/**
	 * Same as isQualified, so it also returns true for the trial and invited states, not only when
	 * paid.
	 */
	public static boolean checkPaid(Context context) {
		return isQualified(context);
	}

	/**
	 * Checks only whether pocket shut is open, with no qualification check.
	 */
	public static boolean isReady(Context context) {
		return PocketShutManager.isPocketShutOpen(context);
	}

	public static boolean isFullyActivated(Context context) {
		return isQualified(context) && PocketShutManager.isAdminActive2(context)
				&& PocketShutManager.isPocketShutOpen(context);
	}

	public static boolean isInviteFragmentVisited(Context context) {
		return AppSettings.getBoolean(context, "pocketShutInviteVisited");
	}

	static void setInviteFragmentVisited(Context context) {
		AppSettings.putBoolean(context, "pocketShutInviteVisited", true);
	}

	/**
	 * Asks the qualification server for this device's status ("trial" asks for the trial) and
	 * stores its answer.
	 */
	public static void fetchStatus(Context context, String action, StatusCallback callback) {
		// Any action other than "trial", including null, sends the "get" request.
		String func = "trial".equals(action) ? "trial" : "get";
		JSONObject json = new JSONObject();
		try {
			// If the uid cannot be added, the exception is only printed and the request still goes
			// out with an empty object.
			json.put("uid", DeviceUtil.getHashedGuid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The application context is kept, so the pending request does not hold the calling
		// activity.
		post(context, func, json, new StatusResponseHandler(context.getApplicationContext(), callback));
	}

	/**
	 * Tells the qualification server that the friend fid came through uid's invitation.
	 */
	public static void reportFriend(String uid, String fid, StatusCallback callback) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("fid", fid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The null context makes the handler skip storing the reply and only call the callback.
		post(null, "report", json, new StatusResponseHandler(null, callback));
	}

	private static void post(Context context, String func, JSONObject json, AsyncHttpResponseHandler handler) {
		// func selects the server operation as a query parameter, and ServerUrl.of receives the
		// assembled string.
		String url = ServerUrl.of("http://203.0.113.1:8080/php/shut_app.php?func=" + func + "&v=2");
		LogHelper.logInfo(TAG, "Url=" + url);
		StringEntity entity = null;
		try {
			// The JSON text is encrypted with AesCipher; if that fails, entity stays null and is
			// still passed to the post.
			entity = new StringEntity(new AesCipher("YOUR_CIPHER_KEY").encrypt(json.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request is asynchronous, so this returns at once and the outcome arrives later
		// through the handler.
		new AsyncHttpClient().post(context, url, entity, "application/string", handler);
	}

	/**
	 * Turns the server reply into stored settings and exactly one callback: onSuccess after a
	 * reply is decrypted and stored, onFailure otherwise.
	 */
	static class StatusResponseHandler extends AsyncHttpResponseHandler {
		final Context context;
		final StatusCallback callback;

		StatusResponseHandler(Context context, StatusCallback callback) {
			this.context = context;
			this.callback = callback;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				// Any exception while decrypting or parsing reports failure and stores nothing.
				String content = new AesCipher("YOUR_CIPHER_KEY").decrypt(new String(responseBody));
				LogHelper.logInfo(TAG, "onSuccess: content=" + content);
				// Only handlers built with a context, as in fetchStatus, store the reply.
				if (context != null) {
					JSONObject json = new JSONObject(content);
					// optString returns "" and optInt returns 0 for missing keys, so a reply
					// without the fields leaves the device UNQUALIFIED.
					AppSettings.putString(context, "pocketShutQualification", json.optString("qualification"));
					AppSettings.putInt(context, "pocketShutTrialRestDays", json.optInt("trialRestDays"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFailure();
				return;
			}
			// Called only after both values are stored, so the callback reads the new status.
			callback.onSuccess();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			LogHelper.logInfo(TAG, "onFailure: statusCode=" + statusCode);
			// An HTTP failure leaves the stored qualification and trial days as they were.
			callback.onFailure();
		}
	}
}
