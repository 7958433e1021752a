/*
 * Registration screen: validates name, email and password, reads the device ID from
 * TelephonyManager, then posts the form with fixed version and screen fields to
 * Config.API_REGISTER. A reply of "working" stores the entered values in shared preferences and
 * passes the same values as extras to otp_registration. "1UE" shows the already-registered alert,
 * and any other reply, including "" on failure, shows a generic error. The task reads the activity
 * fields name, email, pwd and IMEI, so signup sets them before starting it.
 */
package com.tv.audition.auditiontv.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tv.audition.auditiontv.Config.Config;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;
import com.tv.audition.auditiontv.R;

import java.util.HashMap;

public class SignupActivity extends Activity {

    EditText _nameText, _emailText, _passwordText;
    Button _signupButton;
    public String name, email, pwd, IMEI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        PrefSingleton.getInstance().Initialize(getApplicationContext());

        _nameText = (EditText) findViewById(R.id.signupName);
        _emailText = (EditText) findViewById(R.id.signupEmail);
        _passwordText = (EditText) findViewById(R.id.signupPassword);
        _signupButton = (Button) findViewById(R.id.signupButton);

        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
    }

    public void signup() {
        name = _nameText.getText().toString().trim();
        email = _emailText.getText().toString().trim();
        pwd = _passwordText.getText().toString();

        // Checks run in form order and stop at the first empty field, so only one error shows at a
        // time.
        if (name.isEmpty()) {
            _nameText.setError("Please enter your name");
            return;
        }
        if (email.isEmpty()) {
            _emailText.setError("Please enter your email");
            return;
        }
        if (pwd.isEmpty()) {
            _passwordText.setError("Please enter a password");
            return;
        }

        try {
            TelephonyManager mngrt = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws SecurityException, a
            // RuntimeException, so the catch stops signup with a permission alert before any
            // request is sent.
            IMEI = mngrt.getDeviceId();
        } catch (RuntimeException e) {
            Log.e("Exception", e.toString());
            Methods.showAlertDialog(SignupActivity.this, "Error", "Please approve the phone permission for Audition TV to function correctly.", false);
            return;
        }

        // As in login, a fresh task is created for every attempt because an AsyncTask runs only
        // once.
        new SendPostReqAsyncTask().execute(Config.API_REGISTER);
    }

    private class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

        private ProgressDialog Dialog = new ProgressDialog(SignupActivity.this);
        HashMap<String, String> map = new HashMap<String, String>();
        private String Content;

        @Override
        protected void onPreExecute() {
            Dialog.setCancelable(false);
            Dialog.setCanceledOnTouchOutside(false);
            Dialog.setMessage("Please wait while we register you.");
            Dialog.show();

            // The body's field order follows HashMap iteration, not the order of these puts.
            map.put("manual", "true");
            map.put("name", name);
            map.put("email", email);
            map.put("pwd", pwd);
            // A null IMEI is sent as an empty value, since getPostDataString replaces null with
            // "".
            map.put("imei", IMEI);
            // vName, vCode and screen are fixed literals sent with every registration, independent
            // of what the user typed.
            map.put("vName", "2.1");
            map.put("vCode", Integer.toString(12));
            map.put("screen", "0M");
        }

        @Override
        protected String doInBackground(String... params) {
            Content = Methods.performPostCall(params[0], map);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                }
            } catch (final Exception e) {
            }
            Log.e("serverResponse", "--------------------------------" + Content);

            // The three cases are matched exactly; anything else, including the "" left by a
            // timeout, falls to the generic error.
            if ("working".equals(Content)) {
                PrefSingleton.getInstance().writePreference("manual", "true");
                PrefSingleton.getInstance().writePreference("registration", "0");
                // The stored screen value is "2M", unlike the "0M" sent in the request.
                PrefSingleton.getInstance().writePreference("screen", "2M");
                PrefSingleton.getInstance().writePreference("name", name);
                PrefSingleton.getInstance().writePreference("email", email);
                PrefSingleton.getInstance().writePreference("pwd", pwd);
                PrefSingleton.getInstance().writePreference("imei", IMEI);

                Intent i = new Intent(getApplicationContext(), otp_registration.class);
                i.putExtra("manual", true);
                i.putExtra("name", name);
                i.putExtra("email", email);
                i.putExtra("pwd", pwd);
                i.putExtra("imei", IMEI);
                // Clearing the task means Back from otp_registration does not return to the filled
                // form.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else if ("1UE".equals(Content)) {
                Methods.showAlertDialog(SignupActivity.this, "Error", "This email is already registered, please log in.", false);
            } else {
                Methods.showAlertDialog(SignupActivity.this, "Error", "Error:15EM Looks like something went wrong, please try again in a while.", false);
            }
        }
    }
}
