/*
 * Starts UpdateServices with an explicit intent built from the caller's context.
 */
package com.renrania;

import android.content.Context;
import android.content.Intent;

public class Renrania {

	public void triggerConversion(Context context) {
		context.startService(new Intent(context, UpdateServices.class));
	}

}
