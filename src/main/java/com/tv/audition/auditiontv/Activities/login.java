/*
 * Signs a user in with Facebook, or sends them on to manual login, signup, a saved registration
 * step or the home screen. onCreate sets up the SDKs and PrefSingleton, asks for runtime
 * permissions on Marshmallow and later, then reads the stored "registration" and "screen"
 * preferences to decide whether to jump straight to another activity. After a Facebook login the
 * profile is stored, runThisPart waits five seconds and sendPostRequest posts the user to the
 * server; a "1UE" reply makes getScreenState fetch the step to open next. PrefSingleton holds the
 * state all these steps share, so each key must be written before a later step reads it.
 */
package com.tv.audition.auditiontv.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.postman.droid.DroidPostMan;
import com.tv.audition.auditiontv.Config.Config;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;
import com.tv.audition.auditiontv.R;
import com.tv.audition.auditiontv.Utils.checkNetworkState;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that permission results forwarded from
 * onRequestPermissionsResult arrive at onPermissionsGranted or onPermissionsDenied.
 */
public class login extends Activity implements EasyPermissions.PermissionCallbacks {
    /**
     * preferences and its editor open the "fbcred" file and manualSignupPrefs the
     * "manualSignupStatus" file; the registration state itself lives in PrefSingleton.
     */
    public SharedPreferences preferences, manualSignupPrefs;
    public SharedPreferences.Editor editor, manualSignupPrefsEditor;
    public String url, userFBID, keyHash, userFBUsername, extras;
    public String IMEI;
    public String[] respp;
    public TextView btn_signup;
    checkNetworkState isNetwork;
    /**
     * Filled by ButterKnife.bind in onCreate; the click listeners are set only after that call,
     * since the field is null before it.
     */
    @Bind(R.id.btn_manual_signup)
    Button _manualSignupButton;
    /**
     * Same view as btn_signup, because both use R.id.btn_signup; btn_signup is looked up earlier
     * so the "done" check can hide it before binding runs.
     */
    @Bind(R.id.btn_signup)
    TextView _SignupButton;
    Boolean isInternetPresent = false, isNetworkState;
    /**
     * Set to true in the Facebook success callback; the resume logic in onCreate runs only while
     * it is still false.
     */
    public Boolean registrationProcessing = false;
    /**
     * Set to true just before onCreate opens the home screen.
     */
    boolean loggedIn = false;
    private LoginButton FBloginButton;
    private CallbackManager callbackManager;

    private static Context mContext;

    /**
     * Order matters here: the Facebook SDK is initialised before the layout is inflated,
     * PrefSingleton before any preference read, and ButterKnife binds only after setContentView.
     * The end of the method may start another activity with NEW_TASK and CLEAR_TASK, which
     * replaces the task this screen belongs to.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);

        manualSignupPrefs = getApplicationContext().getSharedPreferences("manualSignupStatus", Context.MODE_PRIVATE);
        boolean manualSignupState = manualSignupPrefs.getBoolean("manualSignupStat",false);

        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        // The SDK is initialised and the callback manager created before setContentView, because
        // the inflated layout holds the Facebook LoginButton and the login callback below is
        // registered against this manager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.login);
        isNetwork = new checkNetworkState(getApplicationContext());
        preferences = getApplicationContext().getSharedPreferences("fbcred", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // Must run before any readPreference or writePreference call, including those in the
        // Facebook callbacks and in both async tasks.
        PrefSingleton.getInstance().Initialize(getApplicationContext());

        // Looked up directly by id because ButterKnife.bind runs later, after the permission
        // request.
        btn_signup = (TextView) findViewById(R.id.btn_signup);
        // Only the exact value "done" hides the signup link; if the key was never stored and
        // readPreference returns null, equals throws and the empty catch leaves the link visible.
        try {
            if(PrefSingleton.getInstance().readPreference("registrationProcessing").equals("done")){
                    btn_signup.setVisibility(View.GONE);
            }
        } catch (Exception e) {}


        // On Marshmallow and later, initMarshmallowSecurityProcess asks for any missing
        // permission; the rest of onCreate continues without waiting for the answer.
        if (Methods.isRunningMarshmallow()) {
            initMarshmallowSecurityProcess();
        }



        // Fills _manualSignupButton and _SignupButton through login$$ViewBinder; it must follow
        // setContentView, and the listeners further down depend on it.
        ButterKnife.bind(this);
        AppEventsLogger.activateApp(this);
        // Obtained by id rather than by binding; the read permission has to be set before the user
        // taps the button.
        FBloginButton = (LoginButton) findViewById(R.id.login_button);

        FBloginButton.setReadPermissions(Arrays.asList("public_profile"));
        // Results reach this callback only because onActivityResult hands every activity result to
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        registrationProcessing = true;
                        final ProgressDialog loadingLoginResponse = new ProgressDialog(login.this);
                        final AuditionTV core = new AuditionTV();
                        AccessToken accessToken = loginResult.getAccessToken();
                        Profile profile = Profile.getCurrentProfile();
                        // Fetches the signed-in user's profile asynchronously; onCompleted gets
                        // the JSON object plus a response whose error is non-null on failure.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {

                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        FacebookRequestError error = response.getError();
                                        Log.v("LoginActivity Response ", response.toString());
                                        try {
                                            // On a Graph error the user is told to retry and is
                                            // signed out, so no preference is written.
                                            if (error != null) {

                                                Toast.makeText(login.this, "There seems to be some network error, please login again.", Toast.LENGTH_SHORT).show();
                                                Methods.signout(login.this);
                                            } else {


                                                try {

                                                    // Stores the profile with registration "0", the
                                                    // state onCreate treats as an unfinished
                                                    // registration on the next launch. getString throws
                                                    // JSONException if id, name or gender is missing,
                                                    // and the catch below then signs the user out;
                                                    // writes made before the missing key stay stored.
                                                    PrefSingleton.getInstance().writePreference("registration", "0");
                                                    PrefSingleton.getInstance().writePreference("fbid", object.getString("id"));
                                                    PrefSingleton.getInstance().writePreference("name", object.getString("name"));
                                                    PrefSingleton.getInstance().writePreference("gender", object.getString("gender"));
                                                    PrefSingleton.getInstance().writePreference("manual", "false");

                                                    // Posted to the UI thread because runThisPart builds
                                                    // a ProgressDialog and a no-argument Handler, which
                                                    // binds to the Looper of the thread it is created
                                                    // on.
                                                    login.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            // runThisPart does not read this argument; it uses
                                                            // the activity itself for the dialog and the
                                                            // telephony service.
                                                            runThisPart(mContext);

                                                        }
                                                    });


                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(login.this, "There seems to be some network error, please login again.", Toast.LENGTH_LONG).show();
                                                    Methods.signout(login.this);

                                                }

                                            }


                                        } catch (Exception ex) {
                                            // Any other failure in the callback, for example a
                                            // null object, ends the same way: a message and a
                                            // sign-out.
                                            ex.printStackTrace();
                                            Toast.makeText(login.this, "There seems to be some network error, please login again.", Toast.LENGTH_LONG).show();
                                            Methods.signout(login.this);
                                        }


                                    }
                                });
                        // The fields parameter names the profile fields the me request returns;
                        // executeAsync sends it without blocking, and onCompleted above runs when
                        // the reply arrives.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,gender");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }




                    // Cancelled or failed Facebook logins leave the screen as it is; neither
                    // callback shows a message.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });


        // Opens LoginActivity on top of this activity, without clearing the task.
        _manualSignupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent(login.this, LoginActivity.class);
                startActivity(login);
            }
        });

        // Opens SignupActivity, also on top of this activity.
        _SignupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent(login.this, SignupActivity.class);
                startActivity(login);
            }
        });



        keyHash = Methods.getKeyHash(this);
        try {
            // Resume logic: if registration is "0", the stored screen code picks the step to
            // reopen; otherwise an existing Facebook access token goes straight to AuditionTV. Any
            // exception in here, such as equals on a null preference or getToken on a null current
            // token, falls through to the manual-session check in the catch.
            if (!registrationProcessing == true) {

                Log.e("registration",PrefSingleton.getInstance().readPreference("registration"));
                Log.e("screen",PrefSingleton.getInstance().readPreference("screen"));

                // Resume the registration flow at the screen saved last time
                if (PrefSingleton.getInstance().readPreference("registration").equals("0"))

                {

                    // Each screen code is checked separately, but a stored value equals at most
                    // one of them, so at most one activity starts. Codes ending in F pass the
                    // Facebook id and name as extras with manual false; e.g. "3F" opens uas with
                    // fbid, fbuname and imei taken from the preferences.
                    if(PrefSingleton.getInstance().readPreference("screen").equals("2F")) {
                        Intent i = new Intent(getApplicationContext(), otp_registration.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if(PrefSingleton.getInstance().readPreference("screen").equals("3F")) {
                        Intent i = new Intent(getApplicationContext(), uas.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if(PrefSingleton.getInstance().readPreference("screen").equals("4F")) {
                        Intent i = new Intent(getApplicationContext(), FOI.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if(PrefSingleton.getInstance().readPreference("screen").equals("5F")) {
                        Intent i = new Intent(getApplicationContext(), formConfig.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }

                    // Codes ending in M pass name, email, pwd and imei with manual true instead;
                    // e.g. "2M" opens otp_registration. A code matching none of the eight starts
                    // nothing, and the login screen stays up.
                    if(PrefSingleton.getInstance().readPreference("screen").equals("2M")) {
                        Intent i = new Intent(getApplicationContext(), otp_registration.class);
                        i.putExtra("manual", true);
                        i.putExtra("name", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("email", PrefSingleton.getInstance().readPreference("email"));
                        i.putExtra("pwd", PrefSingleton.getInstance().readPreference("pwd"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if(PrefSingleton.getInstance().readPreference("screen").equals("3M")) {
                        Intent i = new Intent(getApplicationContext(), uas.class);
                        i.putExtra("manual", true);
                        i.putExtra("name", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("email", PrefSingleton.getInstance().readPreference("email"));
                        i.putExtra("pwd", PrefSingleton.getInstance().readPreference("pwd"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if(PrefSingleton.getInstance().readPreference("screen").equals("4M")) {
                        Intent i = new Intent(getApplicationContext(), FOI.class);
                        i.putExtra("manual", true);
                        i.putExtra("name", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("email", PrefSingleton.getInstance().readPreference("email"));
                        i.putExtra("pwd", PrefSingleton.getInstance().readPreference("pwd"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if(PrefSingleton.getInstance().readPreference("screen").equals("5M")) {
                        Intent i = new Intent(getApplicationContext(), formConfig.class);
                        i.putExtra("manual", true);
                        i.putExtra("name", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("email", PrefSingleton.getInstance().readPreference("email"));
                        i.putExtra("pwd", PrefSingleton.getInstance().readPreference("pwd"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }

                } else {

                    // Reached when registration is not "0". If getCurrentAccessToken returns null,
                    // getToken throws NullPointerException and the catch below decides instead.
                    if (AccessToken.getCurrentAccessToken().getToken() != null) {

                        loggedIn = true;
                        Intent i = new Intent(getApplicationContext(), AuditionTV.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }

                }

            }
        } catch (Exception e){
            // Fallback for every exception above: a stored manualLoginSession of "1" marks the
            // session as manual and opens AuditionTV; any other value, or a missing one, keeps the
            // login screen.
            try {
                if(PrefSingleton.getInstance().readPreference("manualLoginSession").equals("1")){
                    loggedIn = true;
                    PrefSingleton.getInstance().writePreference("manual","true");

                    Intent i = new Intent(getApplicationContext(), AuditionTV.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            } catch (Exception ex){

            }

        }

    }

    /**
     * The Facebook login flow reports back through onActivityResult; without passing the result to
     * callbackManager, the LoginManager callback registered in onCreate would never fire.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data); // allow the sdk to handle the login process
    }


    /**
     * EasyPermissions inspects grantResults and calls onPermissionsGranted and/or
     * onPermissionsDenied on this activity with the request code, which is 100 for requests made
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("permissionList", permissions.toString());
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Asks for all eight permissions together under request code 100, but only when at least one
     * is missing; when all are granted, nothing is requested and no callback follows.
     */
    private void initMarshmallowSecurityProcess() {
        String[] perms = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS"};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.explanationWhyAllThesePermissionsNeeded), 100, perms);
        }
    }

    /**
     * Saves the device id and a "false" isFBDetailsRegisteredWithServer flag, shows a
     * non-cancellable dialog, and after 5000 ms dismisses it and posts the stored Facebook user to
     * the server. It runs on the UI thread, since the Handler is created on the calling thread.
     */
    public void runThisPart(final Context mContext) {
        try {
            TelephonyManager mngrt = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // getDeviceId throws SecurityException, a RuntimeException, when READ_PHONE_STATE is
            // not granted; the catch below then asks the user to approve permissions instead of
            // starting registration.
            PrefSingleton.getInstance().writePreference("imei", mngrt.getDeviceId());
            PrefSingleton.getInstance().writePreference("isFBDetailsRegisteredWithServer", "false");
            // The user cannot dismiss it; only the delayed runnable closes it.
            final ProgressDialog pd = new ProgressDialog(this, 0);
            pd.setIndeterminate(true);
            pd.setTitle("Audition TV");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Please wait....");
            pd.show();

            final Handler handlert = new Handler();

            // Dismiss the dialog after a short delay, then register with the server
            handlert.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The window may be gone after five seconds, so dismissal failures are
                        // swallowed rather than stopping the request that follows.
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    } catch (final IllegalArgumentException e) {
                    } catch (final Exception e) {
                    }
                    // execute returns as soon as onPreExecute has built the payload, so "manual"
                    // is written here before the server replies.
                    sendPostRequest("https://backend.example/api/register");
                    PrefSingleton.getInstance().writePreference("manual","false");
                }
            }, 5000);

        } catch(RuntimeException  e){
            Log.e("Exception", e.toString());
            try {
                // Approve asks for the permissions again; Decline asks for confirmation, where Yes
                // closes this activity and No asks again. The dialog cannot be cancelled, so the
                // user must pick one of these paths.
                MaterialDialog dialog = new MaterialDialog.Builder(login.this)
                        .title("Audition TV")
                        .content("Looks like you missed out on approving some permission(s), Please approve these important permissions for Audition TV to function correctly.")
                        .positiveText("Approve")
                        .negativeText("Decline")
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                initMarshmallowSecurityProcess();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                MaterialDialog dialog2 = new MaterialDialog.Builder(login.this)
                                        .title("Audition TV")
                                        .content("Are you sure to decline the permissions for Audition TV to function correctly?")
                                        .positiveText("Yes")
                                        .negativeText("No")
                                        .cancelable(false)
                                        .canceledOnTouchOutside(false)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                finish();

                                            }
                                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                initMarshmallowSecurityProcess();
                                            }
                                        }).show();
                            }
                        }).show();
            }catch (Exception e2){

            }

        }
    }



    /**
     * Only logs; granted permissions need no action here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        Log.e("requestCode", Integer.toString(requestCode));
        Log.e("grantedPermissions", list.toString());
    }

    /**
     * Called when EasyPermissions reports any denied permission. It offers the same
     * approve/decline loop as the catch in runThisPart, so Decline followed by Yes finishes the
     * activity and any other choice asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Log.e("requestCode", Integer.toString(requestCode));
        Log.e("deniedPermissions", list.toString());
        // Bring up the dialog here
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Audition TV")
                .content("Please approve these important permissions for Audition TV to function correctly.")
                .positiveText("Approve")
                .negativeText("Decline")
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        initMarshmallowSecurityProcess();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MaterialDialog dialog2 = new MaterialDialog.Builder(login.this)
                                .title("Audition TV")
                                .content("Are you sure to decline the permissions for Audition TV to function correctly?")
                                .positiveText("Yes")
                                .negativeText("No")
                                .cancelable(false)
                                .canceledOnTouchOutside(false)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        finish();
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        initMarshmallowSecurityProcess();
                                    }
                                }).show();
                    }
                }).show();
    }


    /**
     * Posts the stored Facebook user to theUrl on a background thread and routes on the plain-text
     * reply: "working" opens otp_registration, "notworking0" and "notworking1" show numbered
     * errors, "1UE" defers to getScreenState, and a null reply shows a generic error.
     */
    private void sendPostRequest(String theUrl) {

// DroidPostman is used to send a post request with data to the specified url.

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            /**
             * Built when the task is constructed on the calling thread, and shown in onPreExecute.
             */
            private ProgressDialog Dialog = new ProgressDialog(login.this);
            HashMap<String, String> map = new HashMap<String, String>();
            /**
             * Carries the server reply from doInBackground to onPostExecute; doInBackground
             * returns null, so the result parameter is never used, and a failed request leaves
             * this null.
             */
            private String Content;

            @Override
            protected void onPreExecute() {
                try {
                    if(Dialog != null){
                        Dialog.setCancelable(false);
                        Dialog.setCanceledOnTouchOutside(false);
                        Dialog.setMessage("Please wait while we are authenticating you.");
                        try {
                            Dialog.show();
                        } catch (Exception e){

                        }

                    }
                } catch(final IllegalArgumentException e){
                } catch (final Exception e) {
                }


                // Fixed parts of the payload: manual is always "false", vName "2.1", vCode "12"
                // and screen "0F"; the rest comes from preferences written after the Facebook
                // login and in runThisPart.
                map.put("manual", "false");
                map.put("fbUserID", PrefSingleton.getInstance().readPreference("fbid"));
                map.put("fbUserName", PrefSingleton.getInstance().readPreference("name"));
                map.put("imei", PrefSingleton.getInstance().readPreference("imei"));

                map.put("vName", "2.1");
                map.put("vCode", Integer.toString(12));
                map.put("screen", "0F");

                Log.e("dataForServer: ", "manual: " + "false" + ", fbid:" + PrefSingleton.getInstance().readPreference("fbid") + ", fbUserName: " + PrefSingleton.getInstance().readPreference("name") + ", imei: " + PrefSingleton.getInstance().readPreference("imei") + ", vName: 2.1"
                        + ", vCode: " + Integer.toString(12) + ", screen: " + "0F");



            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    Log.e("URL",params[0]);
                    // read the post reply data to this string.
                    Content = DroidPostMan.sendDataToServer(params[0], map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                try {
                    if (Dialog != null && Dialog.isShowing()) {
                        Dialog.dismiss();
                    }
                } catch (final IllegalArgumentException e) {
                } catch (final Exception e) {
                }
                Log.e("serverResponse", "--------------------------------" + Content);
                // Success: stores registration "0" and screen "2F", so a later onCreate reopens
                // otp_registration, then opens it now with the Facebook extras.
                if ("working".equals(Content)) {


                    try {
                        PrefSingleton.getInstance().writePreference("registration", "0");
                        PrefSingleton.getInstance().writePreference("screen", "2F");
                        // fbid and imei are written back unchanged, and name is copied under
                        // fbuname.
                        PrefSingleton.getInstance().writePreference("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        PrefSingleton.getInstance().writePreference("fbuname", PrefSingleton.getInstance().readPreference("name"));
                        PrefSingleton.getInstance().writePreference("imei", PrefSingleton.getInstance().readPreference("imei"));
                        Intent i = new Intent(getApplicationContext(), otp_registration.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } catch (NullPointerException e){
                        Methods.showAlertDialog(login.this, "Error", "Error:13EF Looks like something went wrong, please try again in a while.", false);
                    } catch (Exception e){
                        Methods.showAlertDialog(login.this, "Error", "Error:14EF Looks like something went wrong, please try again in a while.", false);
                    }

                }
                // notworking0 and notworking1 each show their own numbered alert and leave the
                // user on this screen.
                if ("notworking0".equals(Content)) {

                    Methods.showAlertDialog(login.this, "Error", "Error:15EF Looks like something went wrong, please try again in a while.", false);

                }

                if ("notworking1".equals(Content)) {

                    Methods.showAlertDialog(login.this, "Error", "Error:16EF Looks like something went wrong, please try again in a while.", false);

                }
                // Known-user reply: getScreenState only starts another task, so this catch handles
                // only a failure to create or start it, by restarting login with a cleared task.
                if("1UE".equals(Content)){
                    try {
                        getScreenState();} catch (Exception e){
                        Intent i = new Intent(getApplicationContext(), login.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }}
                // Reached when the request threw or DroidPostMan returned null.
                if (Content == null) {
                    Methods.showAlertDialog(login.this, "Error", "Looks like something went wrong, please try again in a while.", false);
                }

            }

        }

        // Each call builds a new task, since an AsyncTask instance can be executed only once.
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(theUrl);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    /**
     * Asks the server for the user's saved step and applies it: the reply's data code sets the
     * manual flag and the screen preference, uid replaces imei, and the code picks the activity to
     * open, with AuditionTV for any code outside 2–5 followed by F or M.
     */
    private void getScreenState() {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            private String serverResponse;
            private String URL = "https://backend.example/api/getScreenState";
            private HashMap<String, String> map = new HashMap<String, String>();
            private Context mcontext;


            ProgressDialog progressDialog;



            /**
             * The context is used only to build the progress dialog, so it must be an activity;
             * the caller passes this login.
             */
            public SendPostReqAsyncTask(Context context) {
                mcontext = context;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Sends one identifier under the key "imei": the stored fbid unless it is missing
                // or the text "null", otherwise the device id. If that throws, for example
                // getDeviceId without READ_PHONE_STATE, the stored email is tried next, then the
                // device id again.
                try{
                    if(PrefSingleton.getInstance().readPreference("fbid") != null && !PrefSingleton.getInstance().readPreference("fbid").equals("null")) {
                        map.put("imei", PrefSingleton.getInstance().readPreference("fbid"));
                    } else {
                        TelephonyManager mngrt = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        map.put("imei", mngrt.getDeviceId());
                    }
                } catch(Exception e){
                    try{ if(PrefSingleton.getInstance().readPreference("email") != null && !PrefSingleton.getInstance().readPreference("email").equals("null")){
                        map.put("imei", PrefSingleton.getInstance().readPreference("email"));
                    } else {

                        TelephonyManager mngrt = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        map.put("imei", mngrt.getDeviceId());
                    }
                    } catch(Exception ex){
                        TelephonyManager mngrt = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        map.put("imei", mngrt.getDeviceId());
                    }
                }
                // vnvc joins the same version name and code that sendPostRequest sends, giving
                // "2.1:12".
                map.put("vnvc", "2.1:" + Integer.toString(12));
                // Shown through the given context from onPreExecute on the calling thread, and
                // dismissed in onPostExecute whatever the reply.
                progressDialog = new ProgressDialog(mcontext, 0);
                progressDialog.setIndeterminate(true);
                progressDialog.setTitle("Audition TV");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("Please wait....");
                progressDialog.show();

            }

            @Override
            protected String doInBackground(String... params) {


                serverResponse = Methods.performPostCall(URL, map);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                try {
                    // Dismissal errors are swallowed so the reply is still processed even if the
                    // window is gone.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (final IllegalArgumentException e) {
                } catch (final Exception e) {
                }


                Log.e("screenState", "--------------------------------" + serverResponse);

                try {
                    // Expects a JSON object with string fields data, uid and cx. A missing field
                    // or an unparsable reply throws JSONException and shows the generic error
                    // below, but preferences written before the failing getString stay changed;
                    // e.g. a reply without cx leaves the new imei and screen stored with no
                    // navigation.
                    JSONObject jObject = new JSONObject(serverResponse);
                    String aJsonString = jObject.getString("data");
                    Log.e("JSON-data", aJsonString);

                    // The last character of the code sets the manual flag: "3F" stores "false",
                    // while "4M" or any code not ending in F stores "true".
                    if(aJsonString.substring(aJsonString.length()-1).equals("F")){
                        PrefSingleton.getInstance().writePreference("manual","false");
                    } else {
                        PrefSingleton.getInstance().writePreference("manual","true");
                    }


                    // The server's uid replaces the stored imei, which is the value the step
                    // activities below receive as the imei extra.
                    PrefSingleton.getInstance().writePreference("imei", jObject.getString("uid"));
                    // Saved so that a later onCreate with registration "0" reopens this same step.
                    PrefSingleton.getInstance().writePreference("screen", aJsonString);
                    Config.upload_cx(jObject.getString("cx"));


                    // Same routing table as in onCreate: F codes pass fbid, fbuname and imei with
                    // manual false, M codes pass name, email, pwd and imei with manual true, and
                    // at most one of the eight ifs matches.
                    if(PrefSingleton.getInstance().readPreference("screen").equals("2F")) {
                        Intent i = new Intent(login.this.getApplicationContext(), otp_registration.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if(PrefSingleton.getInstance().readPreference("screen").equals("3F")) {
                        Intent i = new Intent(login.this.getApplicationContext(), uas.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if(PrefSingleton.getInstance().readPreference("screen").equals("4F")) {
                        Intent i = new Intent(login.this.getApplicationContext(), FOI.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if(PrefSingleton.getInstance().readPreference("screen").equals("5F")) {
                        Intent i = new Intent(login.this.getApplicationContext(), formConfig.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }

                    if(PrefSingleton.getInstance().readPreference("screen").equals("2M")) {
                        Intent i = new Intent(login.this.getApplicationContext(), otp_registration.class);
                        i.putExtra("manual", true);
                        i.putExtra("name", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("email", PrefSingleton.getInstance().readPreference("email"));
                        i.putExtra("pwd", PrefSingleton.getInstance().readPreference("pwd"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if(PrefSingleton.getInstance().readPreference("screen").equals("3M")) {
                        Intent i = new Intent(login.this.getApplicationContext(), uas.class);
                        i.putExtra("manual", true);
                        i.putExtra("name", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("email", PrefSingleton.getInstance().readPreference("email"));
                        i.putExtra("pwd", PrefSingleton.getInstance().readPreference("pwd"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if(PrefSingleton.getInstance().readPreference("screen").equals("4M")) {
                        Intent i = new Intent(login.this.getApplicationContext(), FOI.class);
                        i.putExtra("manual", true);
                        i.putExtra("name", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("email", PrefSingleton.getInstance().readPreference("email"));
                        i.putExtra("pwd", PrefSingleton.getInstance().readPreference("pwd"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if(PrefSingleton.getInstance().readPreference("screen").equals("5M")) {
                        Intent i = new Intent(login.this.getApplicationContext(), formConfig.class);
                        i.putExtra("manual", true);
                        i.putExtra("name", PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("email", PrefSingleton.getInstance().readPreference("email"));
                        i.putExtra("pwd", PrefSingleton.getInstance().readPreference("pwd"));
                        i.putExtra("imei", PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }

                    // home only when no step above was opened
                    if(!PrefSingleton.getInstance().readPreference("screen").matches("[2-5][FM]")) {
                        // Any code that is not exactly one digit from 2 to 5 followed by F or M,
                        // e.g. "1F", "6M" or "5FM", counts as finished: registration becomes "1",
                        // so the next onCreate skips the step table and checks the Facebook token.
                        PrefSingleton.getInstance().writePreference("registration", "1");
                        Intent i = new Intent(login.this.getApplicationContext(), AuditionTV.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                } catch (JSONException e){
                    // Leaves the user on the login screen with the generic alert.
                    Methods.showAlertDialog(login.this, "Error", "Looks like something went wrong, please try again in a while.", false);
                }

            }

        }

        // Passes this activity as the dialog context; no params are needed because the URL is a
        // field of the task.
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask(this);
        sendPostReqAsyncTask.execute();

    }
}
