/*
 * Static helpers shared by the screens: a blocking form-encoded POST used by login, signup and the
 * tests, a simple alert, a platform check, the signing-key hash, a Facebook logout and an image
 * download. performPostCall builds its body with getPostDataString and turns every failure into
 * "". Callers therefore see no difference between a network error, a non-200 status and an empty
 * reply. The network helpers block and must run off the main thread.
 */
package com.tv.audition.auditiontv.Methods;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.tv.audition.auditiontv.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class Methods {

    // form-encoded POST; the reply body, or "" when the request fails
    public static String performPostCall(String requestURL, HashMap<String, String> postDataParams) {
        String response = "";
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Each timeout is 15000 ms, so an unreachable server makes the call return "" after
            // about 15 s to connect, plus up to 15 s per stalled read.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The body goes out through the connection's output stream, so the form data travels
            // in the request body rather than the URL.
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();

            // Any status other than 200, such as 201 or 404, leaves response as "" without reading
            // the body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                // Reading in 4096-char blocks keeps line breaks, unlike Utils.readStream, so a
                // reply of "OK\n" would not equal "OK" in LoginActivity.
                char[] buffer = new char[4096];
                int read;
                while ((read = br.read(buffer)) != -1) {
                    sb.append(buffer, 0, read);
                }
                br.close();
                response = sb.toString();
            }
            conn.disconnect();
        } catch (Exception e) {
            Log.e("performPostCall", requestURL + ": " + e);
            response = "";
        }
        return response;
    }

    /**
     * Builds "k1=v1&k2=v2" with keys and values URL-encoded, adding the separator before every
     * entry but the first. Example: email "a b" and pwd "x&y" give "email=a+b&pwd=x%26y", in
     * HashMap iteration order.
     */
    private static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // A null value becomes empty, so a missing IMEI is sent as "imei=".
            result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    public static void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        // The listener does nothing; the button still closes the dialog through AlertDialog's
        // default behaviour.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    public static boolean isRunningMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // the signing-key hash as Facebook asks for it (Base64 of the SHA-1 of each signature)
    public static String getKeyHash(Context context) {
        String hash = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Each signature's hash is logged, but with several signatures only the last one is
            // returned.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                hash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                Log.d("KeyHash", hash);
            }
        } catch (Exception e) {
            Log.e("KeyHash", e.toString());
        }
        return hash;
    }

    public static void signout(Context context) {
        LoginManager.getInstance().logOut();
    }

    /**
     * Returns null when the connection fails or when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
