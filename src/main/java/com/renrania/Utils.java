/*
 * Device helpers built around one Context: the app label, the OS release, connectivity, a remote
 * lookup of the public IP and location, and a SHA-256 hex digest. getDetails and
 * UserFunctions.updateDB both read their HTTP replies with the package-private readStream. The
 * network method blocks, and getDetails and encryptData return null on any failure instead of
 * throwing.
 */
package com.renrania;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class Utils {

	private static final String DETAILS_URL = "https://attribution.example/api/details";
	private final static String tag = "RENRANIA-Utils";
	private Context context;

	public Utils(Context context) {
		this.context = context;
	}

	public String getApplicationName() {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, so having no connection gives
		// false rather than an exception.
		return netInfo != null && netInfo.isConnected();
	}

	//Public IP and place of the device, as the attribution server sees it
	public Details getDetails() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(DETAILS_URL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// A plain GET whose response body must be a single JSON object, or the parse throws.
			JSONObject json = new JSONObject(readStream(conn.getInputStream()));
			conn.disconnect();
			// optString gives "" for a missing key, so a reply without "city" yields a Details
			// whose city is empty, not null.
			return new Details(json.optString("ip"), json.optString("country"), json.optString("state"), json.optString("city"));
		}
		catch( Exception e) {
			Log.i(tag,"Exception : "+e.getLocalizedMessage());
			return null;
		}
	}

	//One-way digest (SHA-256, hex)
	public String encryptData(String data) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			StringBuilder hex = new StringBuilder();
			// Each byte becomes two lowercase hex digits, so the 32-byte digest always gives a
			// 64-character string; a null data throws inside the try and returns null.
			for (byte b : md.digest(data.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		}
		catch( Exception e) {
			return null;
		}
	}

	static String readStream(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		// readLine drops line breaks, so "a\nb" comes back as "ab"; JSON needs no newlines between
		// tokens, so parsing is unaffected.
		while( (line = reader.readLine()) != null ) {
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}

}
