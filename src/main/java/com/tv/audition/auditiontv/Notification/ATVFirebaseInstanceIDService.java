/*
 * Keeps the Firebase registration token and reports it to a backend. onTokenRefresh fetches the
 * current token and stores it under preference "fbaseToken". registerToken decides whether a
 * report is needed from the preferences "firebaseTokenRegistered" and "firebaseToken".
 * registerfireBaseToken sends the report in an AsyncTask: it builds the form fields on the UI
 * thread, posts them on a background thread, and then records the outcome in
 * "firebaseTokenRegistered". PrefSingleton is the shared state across all these steps.
 */
package com.tv.audition.auditiontv.Notification;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ATVFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "ATVFirebaseIIDService";
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // Initialize is given this service as context before the first preference write here.
        PrefSingleton.getInstance().Initialize(this);
        PrefSingleton.getInstance().writePreference("fbaseToken",refreshedToken);

    }

    private void sendRegistrationToServer(String refreshedToken) {

        TelephonyManager tManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        registerToken(refreshedToken);
    }

    /**
     * Posts when the flag is "false", or when the flag has any other value and the stored token
     * differs. For example, with the flag "true", stored "abc" and token "xyz", it posts; with
     * token "abc" it does nothing. If either comparison throws, the catch posts anyway, so an
     * error while reading state never skips the report.
     */
    private void registerToken(String token) {

        try {
            if(PrefSingleton.getInstance().readPreference("firebaseTokenRegistered").equals("false")){
                registerfireBaseToken(token);
            }else{
                if( !(PrefSingleton.getInstance().readPreference("firebaseToken").equals(token)) ){
                    registerfireBaseToken(token);
                }
            }
        }catch (Exception ex){
            registerfireBaseToken(token);
        }

    }

    private void registerfireBaseToken(String token) {

        // This local task captures token from the enclosing method, and its URL and map fields
        // stand in for execute arguments.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            private String serverResponse;
            private String URL = "https://media-portal.example/api/regFireBaseToken";
            /**
             * Form fields sent as the POST body. They are filled in onPreExecute on the UI thread
             * and only read afterwards in doInBackground.
             */
            private HashMap < String, String > map = new HashMap < String, String > ();
            private Context mcontext;


            public SendPostReqAsyncTask(Context c){
                mcontext = c;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // The "imei" field takes fbid when that is present and not the literal text
                    // "null". Otherwise it takes email under the same test. If neither qualifies,
                    // no "imei" entry is added.
                    if((PrefSingleton.getInstance().readPreference("fbid")!=null)&&(!PrefSingleton.getInstance().readPreference("fbid").equals("null"))) {
                        Log.e("B", "1.4");
                        Log.e("fbid_is", PrefSingleton.getInstance().readPreference("fbid"));
                        map.put("imei",PrefSingleton.getInstance().readPreference("fbid")); }
                    else{Log.e("B","1.1");
                        if((PrefSingleton.getInstance().readPreference("email")!=null)&&(!PrefSingleton.getInstance().readPreference("email").equals("null")))
                        {Log.e("B","1.3");Log.e("uname_is",PrefSingleton.getInstance().readPreference("email"));
                            map.put("imei",PrefSingleton.getInstance().readPreference("email"));
                        }else {Log.e("B","1.2");}

                    }
                } catch (Exception e) {
                    try{
                        if((PrefSingleton.getInstance().readPreference("email")!=null)&&(!PrefSingleton.getInstance().readPreference("email").equals("null")))
                        {Log.e("B","2.2");Log.e("uname_is",PrefSingleton.getInstance().readPreference("email"));
                            map.put("imei",PrefSingleton.getInstance().readPreference("email"));
                        }else {Log.e("B","2.1");}}catch(Exception ex){
                        Log.e("B","3");
                        Log.e("uname_is",PrefSingleton.getInstance().readPreference("email"));
                        map.put("imei",PrefSingleton.getInstance().readPreference("email")); }

                    map.put("imei",PrefSingleton.getInstance().readPreference("email")); }

                // The token field is added on every path, so each request carries it even when the
                // identifier is absent.
                map.put("fireBaseToken",token);

                // Resetting the flag before the request means registerToken treats the token as
                // unregistered until onPostExecute sees a result of "1".
                PrefSingleton.getInstance().writePreference("firebaseTokenRegistered","false");
            }

            @Override
            protected String doInBackground(String...arg0) {
                // The response is kept in a field rather than returned. The null return value is
                // ignored, and onPostExecute reads serverResponse instead.
                serverResponse = Methods.performPostCall(URL, map);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                Log.e("fireBaseRegResp", "--------------------------------" + serverResponse);

                // Expects a JSON body with a string "result". Only a result of "1" sets the flag to
                // "true". "0", any other value, or a body that fails to parse, leaves it "false".
                String aJsonString;
                try {
                    JSONObject j=new JSONObject(serverResponse);
                    aJsonString=j.getString("result");
                    Log.e("JSON-data",aJsonString);

                    if (aJsonString.equals("1")){
                        Log.e("TokenRegistration","Success");
                        PrefSingleton.getInstance().writePreference("firebaseTokenRegistered","true");
                    }
                    if (aJsonString.equals("0")){
                        Log.e("TokenRegistration","Failed");
                        PrefSingleton.getInstance().writePreference("firebaseTokenRegistered","false");

                    }

                }catch(JSONException jex){
                    Log.e("tokenRegistrationError","Something went wrong, "+jex);
                }

            }
        }
        // The service itself is the task's context. execute takes no arguments because the URL and
        // form fields are already held by the task.
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask(this);
        sendPostReqAsyncTask.execute();

    }


}
