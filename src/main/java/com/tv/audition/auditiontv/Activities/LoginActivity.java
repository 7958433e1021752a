/*
 * Login screen: checks that email and password are filled, posts them to Config.API_AUTH on a
 * background task and, on the exact reply "OK", records the session in shared preferences and
 * opens AuditionTV as a fresh task. The task reads the activity's email and pwd fields, which
 * login sets before starting it. Any other reply, including the empty string performPostCall gives
 * on failure, shows an error alert.
 */
package com.tv.audition.auditiontv.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tv.audition.auditiontv.Config.Config;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;
import com.tv.audition.auditiontv.R;

import java.util.HashMap;

public class LoginActivity extends Activity {

    EditText _emailText, _passwordText;
    Button _loginButton;
    public String email, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_login);
        // PrefSingleton has to be initialised here because the task writes preferences in
        // onPostExecute.
        PrefSingleton.getInstance().Initialize(getApplicationContext());

        _emailText = (EditText) findViewById(R.id.loginEmail);
        _passwordText = (EditText) findViewById(R.id.loginPassword);
        _loginButton = (Button) findViewById(R.id.loginButton);

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public void login() {
        // Only the email is trimmed; the password is sent exactly as typed, spaces included.
        email = _emailText.getText().toString().trim();
        pwd = _passwordText.getText().toString();

        if (email.isEmpty()) {
            _emailText.setError("Please enter your email");
            return;
        }
        if (pwd.isEmpty()) {
            _passwordText.setError("Please enter your password");
            return;
        }

        // A new task is created per attempt because an AsyncTask instance can be executed only
        // once.
        new SendPostReqAsyncTask().execute(Config.API_AUTH);
    }

    private class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

        private ProgressDialog Dialog = new ProgressDialog(LoginActivity.this);
        HashMap<String, String> map = new HashMap<String, String>();
        private String Content;

        @Override
        protected void onPreExecute() {
            Dialog.setCancelable(false);
            Dialog.setCanceledOnTouchOutside(false);
            Dialog.setMessage("Please wait while we are authenticating you.");
            Dialog.show();

            // The map is filled on the main thread from the values login just validated, before
            // doInBackground sends it.
            map.put("email", email);
            map.put("pwd", pwd);
        }

        @Override
        protected String doInBackground(String... params) {
            // The reply is kept in Content rather than returned, so onPostExecute reads this field
            // and its result argument is always null.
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

            // The comparison is exact, so "OK " or "ok" counts as a failed login.
            if ("OK".equals(Content)) {
                PrefSingleton.getInstance().writePreference("manual", "true");
                PrefSingleton.getInstance().writePreference("manualLoginSession", "1");
                PrefSingleton.getInstance().writePreference("registration", "1");
                PrefSingleton.getInstance().writePreference("registrationProcessing", "done");
                PrefSingleton.getInstance().writePreference("email", email);

                Intent i = new Intent(getApplicationContext(), AuditionTV.class);
                // NEW_TASK with CLEAR_TASK removes this screen from the back stack, so Back from
                // AuditionTV does not return to login.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else {
                Methods.showAlertDialog(LoginActivity.this, "Error", "The email or password is incorrect, please try again.", false);
            }
        }
    }
}
