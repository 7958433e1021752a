/*
 * Saves the install referrer string from a Play Store INSTALL_REFERRER broadcast into the
 * "mobiads" preferences under REFVALUE, where UpdateServices later reads it.
 */
package com.renrania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {

	public static final String tag = "RENRANIA-ReferrerReceiver";
	private String rawReferrer;
	private SharedPreferences pref;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.i(tag,"On Receive");
		
		pref= context.getSharedPreferences("mobiads",Context.MODE_PRIVATE);
		try {
			// Other actions leave the stored value untouched, and any exception thrown here is
			// caught below and only logged.
			if( intent!=null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER") ){
				
				rawReferrer = intent.getStringExtra("referrer");
				Log.i(tag,"rawReferrer : "+rawReferrer);
				if( rawReferrer!=null )
				{
					// A null extra keeps any earlier REFVALUE; commit writes synchronously before
					// onReceive returns.
					pref.edit().putString("REFVALUE", rawReferrer).commit();				
				}	
			}
		}
		catch( Exception e) {
			Log.i(tag,"Exception : "+e.getLocalizedMessage());
		}

	}

}
