/*
 * On every broadcast it receives, this receiver recomputes connectivity through
 * NetworkConnectivity and passes one boolean to the native config. The value is true when a mobile
 * or a wifi network is connected, and false otherwise.
 */
package com.android.yirgalib.dr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.yirgalib.network.NetworkConnectivity;

public class NetworkChangeReceiver extends BroadcastReceiver
{
	public NetworkChangeReceiver() 
	{
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.d("NetworkChangedReceiver", "onReceive enter");

		boolean isMobileCon = NetworkConnectivity.isMobileConnected (context);
		boolean isWifiCon= NetworkConnectivity.isWifiConnected (context);
		// The intent's action is never inspected, so all three registered actions lead to the same
		// check.
		if(isMobileCon||isWifiCon)
		{
			DrCommonConfig.setNetWorkConnected(true);
			Log.d("NetworkChangedReceiver", "network ok!");

		}else
		{
			DrCommonConfig.setNetWorkConnected(false);
			Log.d("NetworkChangedReceiver", "network error!");
		}


	}
}
