/*
 * Takes the one-time code the user typed, posts it with the device identifier and a sign-up mode
 * to the register endpoint, and routes by the server's reply. onCreate copies the sign-up details
 * from the launching intent into fields. In manual mode (the "manual" preference is "true") these
 * are name, email, password hash and identifier; otherwise they are fbuname and fbid. The
 * background tasks later read these fields back through the getters. Two AsyncTasks share URL, the
 * IMEI field and one dialog pattern: AsyncTaskRegister submits the code and opens the next screen,
 * while AsyncTaskResendOtp asks for a new code for the number stored under "number".
 */
package com.tv.audition.auditiontv.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;
import com.tv.audition.auditiontv.R;

import java.util.HashMap;

public class otp_auth extends Activity {

    Button btn,reotpBtn;
    EditText txt;
    String fbuname,fbid;
    public String IMEIT,pwdHash;
    public static final String Phone="phoneKey";
    public static final String Status="statusKey";
    /**
     * When true, a successful code check opens AuditionTV instead of uas.
     */
    public Boolean justOtp;
    public static final String db="Aurigaa_userauthdb";
    /**
     * Both tasks post here; being static and non-final, it is one value shared by every instance
     * of this activity.
     */
    public static String URL="https://app-backend.example/api/register";
    public Boolean manual;
    SharedPreferences pref;
    public String uemail;
    /**
     * Set to true only when the resend reply is exactly "OTP Resent".
     */
    public Boolean otp_stat = false;
    /**
     * IMEI holds the value read from TelephonyManager and is what both tasks put in their request
     * maps; IMEIT, set through setIMEI, is what gets forwarded as the "imei" extra to the next
     * screen.
     */
    String Login,Pass,Email,country,state,city,IMEI,phNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If layout inflation or a view lookup fails, an alert is shown and onCreate returns
        // before any listener is attached, so neither button does anything.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.otp_auth);
            txt = (EditText) findViewById(R.id.otp_auth_txt);
            btn = (Button) findViewById(R.id.otp_auth_btn);
            reotpBtn = (Button) findViewById(R.id.otp_reauth_btn);
        } catch (Exception ex) {
            showAlertDialog(this, "Oopsie Dazzie!", "Looks like something went wrong, please try again in a while.", false);
            return;
        }
        try{
            try{
                PrefSingleton.getInstance().Initialize(getApplicationContext());
                Bundle extras =getIntent().getExtras();
                // The branch below is chosen by the stored "manual" preference, not by this extra.
                manual=extras.getBoolean("manual");
                if(PrefSingleton.getInstance().readPreference("manual").equals("true")){
                    setFBUsername(extras.getString("name"));
                    setEmail(extras.getString("email"));
                    setPwdHash(extras.getString("pwd"));
                    setIMEI(extras.getString("imei"));
                }
                else{
                    setFBUsername(extras.getString("fbuname"));
                    setFBID(extras.getString("fbid"));
                }
                try{
                    justOtp=extras.getBoolean("justOtp");
                }
                catch(Exception ex){
                    justOtp=false;
                }
                // Every time this screen is created, the "registration" preference is reset to
                // "0".
                PrefSingleton.getInstance().writePreference("registration","0");
                TelephonyManager mngr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                // A failure anywhere in this inner block shows the Error:22EF alert but still
                // falls through to attach the button listeners below.
                IMEI = mngr.getDeviceId();
            }
            catch(Exception ex){
                showAlertDialog(this, "Oopsie Dazzie!", "Error:22EF Looks like something went wrong, please try again in a while.", false);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An AsyncTask instance can be executed only once, so every tap builds a fresh
                    // task.
                    new AsyncTaskRegister().execute();
                }
            });
            reotpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AsyncTaskResendOtp().execute();
                }
            });
        }
        catch(Exception ex){
            showAlertDialog(this, "Oopsie Dazzie!", "Looks like something went wrong, please try again in a while.", false);
        }
    }

    /**
     * Builds a one-button alert whose icon is chosen by status (success or fail); OK only closes
     * the dialog.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }


    @Override
    protected void onStart() {
        Log.e("onStart_manual", PrefSingleton.getInstance().readPreference("manual"));
        super.onStart();
    }

    @Override
    protected void onStop() {
        // onStop, onPause and onDestroy each log the "manual" preference, write it back with the
        // value it already holds, and log it again.
        super.onStop();
        Log.e("onStop_manual_pre", PrefSingleton.getInstance().readPreference("manual"));
        PrefSingleton.getInstance().writePreference("manual", PrefSingleton.getInstance().readPreference("manual"));
        Log.e("onStop_manual_post", PrefSingleton.getInstance().readPreference("manual"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("onPause_manual_pre", PrefSingleton.getInstance().readPreference("manual"));
        PrefSingleton.getInstance().writePreference("manual", PrefSingleton.getInstance().readPreference("manual"));
        Log.e("onPause_manual_post", PrefSingleton.getInstance().readPreference("manual"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy_manual_pre", PrefSingleton.getInstance().readPreference("manual"));
        PrefSingleton.getInstance().writePreference("manual", PrefSingleton.getInstance().readPreference("manual"));
        Log.e("onDestroy_manual_post", PrefSingleton.getInstance().readPreference("manual"));
    }

    /**
     * Plain field accessors; AsyncTaskRegister reads these back when filling the next screen's
     * intent.
     */
    public void setFBUsername(String fbusername){
        fbuname=fbusername;
    }
    public void setFBID(String fbID){
        fbid=fbID;
    }
    public void setIMEI(String intelimei){
        IMEIT=intelimei;
    }

    public String getFBID(){
        return fbid;
    }
    public String getFBUsername(){
        return fbuname;
    }
    public String getIMEI(){
        return IMEIT;
    }
    public void setEmail(String emailid){
        uemail=emailid;
    }
    public String getEmail(){
        return uemail;
    }
    public void setPwdHash(String passwordHash){
        pwdHash=passwordHash;
    }
    public String getPwdHash(){
        return pwdHash;
    }
    public void setCountry(String ctry){
        country=ctry;
    }
    public String getCountry(){
        return country;
    }
    public void setState(String stat){
        state=stat;
    }
    public String getState(){
        return state;
    }
    public void setCity(String cty){
        city=cty;
    }
    public String getCity(){
        return city;
    }

    // Asks the server to resend the OTP for the stored number
    private class AsyncTaskResendOtp extends AsyncTask<String, Void, Void> {
        private String Error = null;
        private String Content;
        private final String TAG = null;
        /**
         * Created together with the task and bound to this activity; onPostExecute sets it to
         * null, so each task instance shows it only once.
         */
        private ProgressDialog Dialog = new ProgressDialog(otp_auth.this);
        private EditText txt;

        /**
         * Read when the task is constructed; the request below reads "number" again in
         * onPreExecute, and that preference is what otp_registration stores once the server
         * accepts a phone number.
         */
        private String nm = PrefSingleton.getInstance().readPreference("number");
        HashMap<String, String> map = new HashMap<String, String>();
        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            Dialog.setCancelable(false);
            Dialog.setCanceledOnTouchOutside(false);
            // Start Progress Dialog (Message)
            Dialog.setMessage("Wait..");
            Dialog.show();
            // A resend request always sends manual "true", screen "2.2M", otp "0" and reset "1",
            // whatever the sign-up mode.
            map.put("numbr", PrefSingleton.getInstance().readPreference("number"));
            map.put("manual","true");
            map.put("screen","2.2M");
            map.put("imei", IMEI);
            map.put("otp",Integer.toString(0));
            map.put("reset","1");
        }

        // Call after onPreExecute method
        protected Void doInBackground(final String... args) {

            try {
                // If the call throws, Content stays null.
                Content = Methods.performPostCall(URL, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.
            // Close progress dialog
            try {
                // Dismissal is guarded in case the window is already gone; the finally block
                // releases the dialog either way.
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                }
            } catch (IllegalArgumentException ex) {

            } catch (Exception ex) {

            } finally {
                Dialog = null;
            }


            Log.e("reOTP_serverResponse", "--------------------------------" + Content);
            // Shows the server's reply text itself, with a generic message in its place when the
            // reply is blank.
            Toast.makeText(getBaseContext(), "".equals(Content) ? "Looks like something went wrong, please try again in a while." : Content, Toast.LENGTH_LONG).show();
            if("OTP Resent".equals(Content))
                otp_stat=true;
            if(otp_stat){

            }
    }


}

    /**
     * Submits the typed code and picks the next screen from the exact reply string.
     */
    private class AsyncTaskRegister extends AsyncTask<String, Void, Void> {
        private String Error = null;
        private String Content;
        private final String TAG = null;
        private ProgressDialog Dialog = new ProgressDialog(otp_auth.this);
        private EditText txt;
        private String nm;
        /**
         * Shadows the activity's field of the same name; it is set from the extra in
         * onPostExecute, but routing below goes by the preference.
         */
        public Boolean manual;

        HashMap<String, String> map = new HashMap<String, String>();

        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            Dialog.setMessage("Wait..");
            Dialog.setCancelable(false);
            Dialog.setCanceledOnTouchOutside(false);
            // Start Progress Dialog (Message)
            Dialog.show();
            txt = (EditText) findViewById(R.id.otp_auth_txt);
            // Read on the UI thread before the request, so the map holds the code as typed at the
            // time of the tap.
            nm = txt.getText().toString();
            map.put("otp", nm.toString());
            map.put("imei", IMEI);
            // Manual mode is tagged screen "2.2M"; the other mode is tagged "2.2F".
            if(PrefSingleton.getInstance().readPreference("manual").equals("true")) {
                map.put("screen", "2.2M");
                map.put("manual", "true");
            }
            else{
                map.put("screen", "2.2F");
                map.put("manual", "false");
            }
        }

        // Call after onPreExecute method
        protected Void doInBackground(final String... args) {

            try {
                Content = Methods.performPostCall(URL, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.
            Bundle extras = getIntent().getExtras();
            manual=extras.getBoolean("manual");

            // Close progress dialog
            try {
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                }
            } catch (IllegalArgumentException ex) {

            } catch (Exception ex) {

            } finally {
                Dialog = null;
            }
            TelephonyManager mngr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = mngr.getDeviceId();
            // Overwrites IMEIT with the device's own identifier, replacing the value onCreate
            // copied from the "imei" extra.
            setIMEI(IMEI);
            if(PrefSingleton.getInstance().readPreference("manual").equals("true")){
                setFBUsername(extras.getString("name"));
            }
            else{
                setFBUsername(extras.getString("fbuname"));
            }
            // Each reply check is a separate if, but the replies are distinct strings, so at most
            // one branch runs; a null Content from a failed call matches none of them.
            if ("OK".equals(Content)) {
                if(!justOtp) {
                    Intent in = new Intent(getApplicationContext(), uas.class);
                    Log.e("manual is",PrefSingleton.getInstance().readPreference("manual"));
                    if(PrefSingleton.getInstance().readPreference("manual").equals("true")){
                        PrefSingleton.getInstance().writePreference("manual","true");
                        // Records the next step as "3M" for manual mode or "3F" otherwise,
                        // alongside the mode-specific extras.
                        PrefSingleton.getInstance().writePreference("screen", "3M");
                        in.putExtra("manual", true);
                        in.putExtra("name", extras.getString("name"));
                        in.putExtra("email", extras.getString("email"));
                        in.putExtra("pwd", extras.getString("pwd"));
                        in.putExtra("imei",getIMEI());

                    }
                    else{
                        PrefSingleton.getInstance().writePreference("manual","false");
                        PrefSingleton.getInstance().writePreference("screen", "3F");
                        in.putExtra("manual",false);
                        in.putExtra("fbuname",getFBUsername());
                        in.putExtra("fbid", getFBID());
                        in.putExtra("imei",getIMEI());
                    }
                    // NEW_TASK with CLEAR_TASK makes the new screen the root of a fresh task, so
                    // Back cannot return to code entry.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                }
                else{
                    Intent in = new Intent(getApplicationContext(), AuditionTV.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                }
            }
            // This reply always routes like the non-manual path: screen "3F", fbid and fbuname
            // extras, and no "manual" extra.
            if("AA".equals(Content)){
                IMEI = mngr.getDeviceId();
                setIMEI(IMEI);
                PrefSingleton.getInstance().writePreference("screen", "3F");
                Intent intent = new Intent(getApplicationContext(),uas.class);
                intent.putExtra("imei",getIMEI());
                intent.putExtra("fbid",getFBID());
                intent.putExtra("fbuname",getFBUsername());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            // After a wrong code or a database failure only a toast is shown, and the user stays
            // on this screen to retry.
            if("failed_otp".equals(Content)){
                Toast.makeText(otp_auth.this,"OTP entered was wrong, Please retry!",Toast.LENGTH_LONG).show();
            }
            if("failed_db".equals(Content)){
                Toast.makeText(otp_auth.this,"Database update failure.",Toast.LENGTH_LONG).show();
            }
            // A blank reply gets the generic alert; a null one reaches none of these branches.
            if("".equals(Content)){
                showAlertDialog(otp_auth.this, "Oopsie Dazzie!", "Looks like something went wrong, please try again in a while.", false);
            }
        }
    }
}
