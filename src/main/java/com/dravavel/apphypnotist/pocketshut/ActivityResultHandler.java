/*
 * Contract for objects that consume activity results, returning whether handled.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.content.Intent;

public interface ActivityResultHandler {
	public boolean handleResult(int requestCode, int responseCode, Intent data);
}
