/*
 * Async HTTP callback for the activity's requests. On success it decrypts the response body with
 * AesCipher and shows the plaintext in the result view; on failure it shows "failed". Decryption
 * errors are caught and only logged, so the result view keeps whatever the click listener left
 * there.
 */
package com.dravavel.apphypnotist.pocketshut;

import org.apache.http.Header;

import com.dravavel.apphypnotist.common.util.AesCipher;
import com.dravavel.apphypnotist.common.util.LogHelper;

class OneKeyResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {	
	final OneKeyUnlockPocketshut activity;

	OneKeyResponseHandler(OneKeyUnlockPocketshut act) {
		activity = act;
	}

	@Override  
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
		// Decodes the body with the platform default charset before decryption.
		String str = new String(responseBody);
		LogHelper.logInfo(OneKeyUnlockPocketshut.TAG, "onSuccess: responseBody=" + str);

		try{ 
			AesCipher cipher = new AesCipher("YOUR_CIPHER_KEY");
			String deData = cipher.decrypt(str);
			activity.resultView.setText(deData);
			LogHelper.logInfo(OneKeyUnlockPocketshut.TAG, "onSuccess: content=" + deData);
		} catch(Exception e) {
			e.printStackTrace();
			LogHelper.logInfo(OneKeyUnlockPocketshut.TAG, "getFromServerV2 onSuccess error:" + e.getStackTrace().toString());
		} 
	} 

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		activity.resultView.setText("failed");
		LogHelper.logInfo(OneKeyUnlockPocketshut.TAG, "onFailure: statusCode=" + statusCode);
	}
}
