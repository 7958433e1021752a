/*
 * Sends one device record to the attribution server as a form-encoded POST and parses the JSON
 * reply. updateDB builds the body itself and reads the reply through Utils.readStream. Any failure
 * along the way ends in a null return. The call blocks on network I/O for up to the two 15-second
 * timeouts, so it has to run off the main thread.
 */
package com.renrania;

import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserFunctions {

	private static final String UPDATE_URL = "https://attribution.example/api/update";
	private final static String tag = "RENRANIA-UserFunctions";

	//Posts the conversion to the attribution server, returns its JSON reply (null on failure)
	public JSONObject updateDB(String refvalue, String name, String imei, String ip, String brand, String model,
			String androidId, String os, String country, String state, String city, String key) {
		// A LinkedHashMap keeps the fields in insertion order, so the body always lists refvalue
		// first and key last.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("refvalue", refvalue);
		params.put("name", name);
		params.put("imei", imei);
		params.put("ip", ip);
		params.put("brand", brand);
		params.put("model", model);
		params.put("androidId", androidId);
		params.put("os", os);
		params.put("country", country);
		params.put("state", state);
		params.put("city", city);
		params.put("key", key);
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if( body.length() > 0 ) {
					body.append("&");
				}
				// Keys are written raw, values URL-encoded as UTF-8, and a null value becomes
				// empty, so a null city gives "city=" in the body.
				body.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(UPDATE_URL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A reply that is not a JSON object, or an HTTP error status that makes getInputStream
			// throw, ends in the catch below and a null return.
			JSONObject json = new JSONObject(Utils.readStream(conn.getInputStream()));
			conn.disconnect();
			return json;
		}
		catch( Exception e) {
			Log.i(tag,"Exception : "+e.getLocalizedMessage());
			return null;
		}
	}

}
