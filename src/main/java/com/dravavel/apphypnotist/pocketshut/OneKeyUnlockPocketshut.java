/*
 * Activity screen for requesting a one-key unlock: it reads an id from a text field, wraps it as
 * JSON, encrypts it and posts it to a server endpoint. Three buttons get listener objects that
 * hold this activity, and OneKeyResponseHandler also receives the activity when a request is sent.
 * PocketShutManager2 reports results through the StatusCallback methods, which append "success" or
 * "failed" lines to the result view.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AesCipher;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.ServerUrl;
import com.loopj.android.http.AsyncHttpClient;
import com.yirga.shutapp.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyUnlockPocketshut extends Activity implements PocketShutManager2.StatusCallback {

	static final String TAG = OneKeyUnlockPocketshut.class.getSimpleName();
	TextView resultView;
	EditText hashedAppIdInput;
	EditText fidInput;
	Button unlockButton;
	Button getButton;
	Button sendButton;

	/**
	 * Views are looked up once here, and sendRequest reads hashedAppIdInput directly, so it must
	 * not run before onCreate has finished.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onekeyunlock);

		hashedAppIdInput = (EditText) findViewById(R.id.et_HashedAppID);

		resultView = (TextView) findViewById(R.id.tv_Result);

		fidInput = (EditText) findViewById(R.id.etFid);

		unlockButton = (Button) findViewById(R.id.oneKeyUnlock);
		unlockButton.setOnClickListener(new OneKeyQueryClickListener(this));

		getButton = (Button) findViewById(R.id.oneKeyGet);
		getButton.setOnClickListener(new OneKeyGetClickListener(this));

		sendButton = (Button) findViewById(R.id.btSend);
		sendButton.setOnClickListener(new OneKeySendFidClickListener(this));
	}

	/**
	 * Each result is appended rather than replacing the text, so the view keeps a running log of
	 * outcomes.
	 */
	@Override
	public void onSuccess() {
		
		resultView.append("success\n");
	}

	@Override
	public void onFailure() {
		resultView.append("failed\n");
	}
	
	/**
	 * Only "trial" selects the trial endpoint; null, "get" and any other action all fall back to
	 * the get endpoint. For example, action "renew" posts to the get URL.
	 */
	public void sendRequest(final Context context, final String action) {
		String url = null;
		if (action == null || "get".equals(action)) {
			url = ServerUrl.of("http://203.0.113.1:8080/php/shut_app.php?func=get&v=2");
		}else if("trial".equals(action)) {
			url = ServerUrl.of("http://203.0.113.1:8080/php/shut_app.php?func=trial&v=2");
		}else {
			url = ServerUrl.of("http://203.0.113.1:8080/php/shut_app.php?func=get&v=2");
		}
		
		LogHelper.logInfo(TAG, "Url=" + url);

		// An empty field still produces a body, {"uid":""}, so no input check happens before
		// sending.
		String uid = hashedAppIdInput.getEditableText().toString();
		
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LogHelper.logInfo(TAG, "cleartext=" + jObject.toString());
		
		AesCipher cipher = new AesCipher("YOUR_CIPHER_KEY");
		String ciphertext = cipher.encrypt(jObject.toString());
		
		LogHelper.logInfo(TAG, "ciphertext=" + ciphertext);
		
		// The ciphertext is decrypted again only to log the round trip; the value sent is still
		// the ciphertext.
		String cleartext = cipher.decrypt(ciphertext);
		LogHelper.logInfo(TAG, "cleartext=" + cleartext);

		// If StringEntity construction fails, entity stays null and the post below is still issued
		// with that null body.
		StringEntity entity = null;
		try {
			entity = new StringEntity(ciphertext);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		AsyncHttpClient client = new AsyncHttpClient();

		// The call is asynchronous and returns at once; the outcome reaches OneKeyResponseHandler,
		// which holds this activity.
		client.post(context, url, entity, "application/string", new OneKeyResponseHandler(this));
	}
}
