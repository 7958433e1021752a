/*
 * On each intent, gathers device and network details and posts them, with the stored referrer,
 * through UserFunctions.updateDB. The details are the app name, Android ID, model, brand and OS
 * version, the IMEI (falling back to the Android ID), and the IP, country, state and city when
 * online. The referrer is the REFVALUE preference written by ReferrerReceiver, and only a referrer
 * containing a hyphen triggers the post. A reply whose success field is "1" sets the "credited"
 * flag in the same preferences.
 */
package com.renrania;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateServices extends IntentService {
	private Utils utils;
	private Details details;

	private String refvalue;
	private String ip=null;
	private String country;
	private String state;
	private String city;
	private String imei;
	private String androidId;
	private String model;
	private String brand;
	private String os;
	private String name;
	private TelephonyInfo telephonyInfo;
	private SharedPreferences pref;
	private String encrypted_key;
	private final static String tag = "RENRANIA-UpdateServices";

	public UpdateServices()
	{
		super("UpdateServices");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		
		utils= new Utils(getApplicationContext());
		Log.i(tag,"on start command");
		pref = getSharedPreferences("mobiads",Context.MODE_PRIVATE);
		// The default "Renrania" has no hyphen, so when no referrer has been stored the update
		// step below is skipped.
		refvalue = pref.getString("REFVALUE", "Renrania");
		
		
		name = utils.getApplicationName();
		
		//Get Android ID as device id
		androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID); 
		
		model= Build.MODEL;
		brand= Build.BRAND;
		os= utils.getAndroidVersion();

		
		//If Online get details about IP state country and city
		if( utils.isOnline())
		{
			details= utils.getDetails();
		}
		// When offline, details is not fetched, so ip, country, state and city keep their field
		// values, which are null on a fresh instance, and are sent that way.
		if( details!=null )
		{
			ip= details.getIp();
			country = details.getCountry();
			state= details.getState();
			city= details.getCity();
		}
		//getIMEI
		TelephonyManager mngr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		imei = mngr.getDeviceId();
		if( imei==null || imei.isEmpty() )
		{
			imei=androidId;
		}
		
		Log.i(tag,"refvalue: "+refvalue);
		Log.i(tag,"country: "+country);
		Log.i(tag,"state: "+state);
		Log.i(tag,"city: "+city);
		Log.i(tag,"imei: "+imei);
		Log.i(tag,"android: "+androidId);
		
		
		// For example, "abc-123" splits into two parts and is posted, while "Renrania" gives one
		// part and nothing is sent.
		if( refvalue.split("-").length>1 )
			{
				update();
	        }

	}
	
	private void update() {
		UserFunctions userFunction= new UserFunctions();
		JSONObject update_json = userFunction.updateDB(refvalue, name, imei, ip, brand, model, androidId, os, country, state, city,utils.encryptData("YOUR_SECRET_KEY"));
		
		try {
			//success response
			if( update_json != null )
			{
				// A reply without a success key throws JSONException, which is only logged and
				// leaves credited unset.
				if( update_json.getString("success").equalsIgnoreCase("1") )
				{
					pref.edit().putBoolean("credited", true).commit();
					
				}else
				{
					Log.i(tag,"success: "+update_json.getString("success"));
				}
			}
		} catch (JSONException e1) {
			Log.i(tag,"update reply: "+e1);
		}

		
	}

	

}
