/*
 * Validates a 10-digit phone number and posts it with the device identifier and a sign-up mode to
 * the register endpoint. On an accepted reply it opens uas, carrying the number and the sign-up
 * details. onCreate fixes the dialling extension and the "country" preference, copies the manual
 * or social extras into fields, and wires the button, which checks the number before starting
 * AsyncTaskRegister. The task shares the activity's single ProgressDialog: onPostExecute sets it
 * to null and recreates it only on the rejection path, and onDestroy dismisses whatever remains.
 */
package com.tv.audition.auditiontv.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;
import com.tv.audition.auditiontv.R;

import java.util.HashMap;

public class otp_registration extends Activity {

    Button btn;
    EditText txt,ext;
    public String userFBUsername,userFBID,IMEIT,url;
    String pwdHash;
    public static final String Phone="phoneKey";
    public static final String Status="statusKey";
    public Boolean justOtp;
    public static final String db="Aurigaa_userauthdb";
    public static String URL="https://app-backend.example/api/register";
    public Boolean manual;
    /**
     * Shared with AsyncTaskRegister; after a successful run it is null, and onDestroy's try covers
     * that case.
     */
    public ProgressDialog Dialog;
    public Boolean otp_stat=false;
    SharedPreferences pref;
    String Login,Pass,Email,uemail,country,state,city,IMEI,phNumber;
    ArrayAdapter<String> adapter;
    Spinner spCountries,spStates,spCity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefSingleton.getInstance().Initialize(getApplicationContext());
        Bundle extras =getIntent().getExtras();
        // The branch further down goes by the "manual" preference, not by this extra.
        manual=extras.getBoolean("manual");
        try{
            justOtp=extras.getBoolean("justOtp");
        }
        catch(Exception ex){
            justOtp=false;
        }
        setContentView(R.layout.otp_registration);
        ext=(EditText) findViewById(R.id.phno_extension);
        spCountries = (Spinner) findViewById(R.id.spCountries);
        // State and city always start empty.
        setState("");
        setCity("");
        PrefSingleton.getInstance().writePreference("registration","0");

        // Only items[0] is used below, so the extension field always shows "+91".
        String[] items = new String[]{"+91","+971"};

        // Country selection is fixed to India
        ext.setText("");
        spCountries.setPrompt("Select Country");
        spCountries.setSelection(99);
        spCountries.setEnabled(false);
        ext.setText(items[0]);
        PrefSingleton.getInstance().writePreference("country","India");

        // The single dialog the register task shows; created here because onPreExecute uses it
        // straight away.
        Dialog=new ProgressDialog(this);
        try {
            // Manual mode keeps name, email, password hash and identifier; the other mode keeps
            // fbid, fbuname and identifier.
            if(PrefSingleton.getInstance().readPreference("manual").equals("true")){
                setFBUsername(extras.getString("name"));
                setEmail(extras.getString("email"));
                setPwdHash(extras.getString("pwd"));
                setIMEI(extras.getString("imei"));
            }
            else{
                setFBID(extras.getString("fbid"));
                setFBUsername(extras.getString("fbuname"));
                setIMEI(extras.getString("imei"));
            }
            txt = (EditText) findViewById(R.id.phno_reg_text);
            btn = (Button) findViewById(R.id.otp_reg_btn);
            TelephonyManager mngr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            try {
                IMEI = mngr.getDeviceId();
            } catch (SecurityException e) {
                // no device id on this device: the one login or sign-up passed along
                IMEI = getIMEI();
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = txt.getText().toString();
                    // Exactly ten digits with no prefix or spaces: "1234567890" passes, while
                    // "+911234567890" or "12345 67890" fail and show an alert without sending
                    // anything.
                    String regexStr = "^[0-9]{10}$";
                    if(!phone.matches(regexStr)) {
                        Methods.showAlertDialog(otp_registration.this,"Error","Please enter 10 digit valid mobile number",false);
                        return;
                    }
                    else{
                        new AsyncTaskRegister().execute();
                    }
                }
            });
        }
        catch(Exception ex){
            // Any exception thrown before setOnClickListener is reached leaves the button with no
            // listener.
            Methods.showAlertDialog(this,"Error","Error:21EF Looks like something went wrong, please try again in a while.",false);
        }
    }
    public void setFBID(String fbID){
        userFBID=fbID;
    }
    public void setFBUsername(String fbusername){
        userFBUsername=fbusername;
    }
    public void setIMEI(String intelimei){
        IMEIT=intelimei;
    }
    public void setURL(String urlString){
        url=urlString;
    }
    public String getFBID(){
        return userFBID;
    }
    public String getFBUsername(){
        return userFBUsername;
    }
    public String getIMEI(){
        return IMEIT;
    }
    public String getURL(){
        return url;
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    public void setEmail(String emailid){
        uemail=emailid;
    }
    public String getEmail(){
        return uemail;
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
    public void setPwdHash(String passwordHash){
        pwdHash=passwordHash;
    }
    public String getPwdHash(){
        return pwdHash;
    }

    @Override
    protected void onDestroy() {
        try {
            if (Dialog.isShowing()) {
                Dialog.dismiss();
            }
        } catch (IllegalArgumentException ex) {

        } catch (Exception ex) {

        } finally {
            Dialog = null;
        }
        super.onDestroy();
    }

    private class AsyncTaskRegister extends AsyncTask<String, Void, Void> {
        private String Error = null;
        private String Content;
        private final String TAG = null;
        private EditText txt;
        private String nm;
        HashMap<String, String> map = new HashMap<String, String>();

        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            Dialog.setCancelable(false);
            Dialog.setCanceledOnTouchOutside(false);
            // Start Progress Dialog (Message)
            Dialog.setMessage("Wait..");
            Dialog.show();
            txt = (EditText) findViewById(R.id.phno_reg_text);
            // Only the typed number is sent; the extension field's value is not added to the map.
            nm = txt.getText().toString();
            Bundle extras =getIntent().getExtras();
            manual=extras.getBoolean("manual");
            // The two branches differ only in the manual flag and the screen tag, "2.1M" or
            // "2.1F"; "mobile" is written before the reply arrives, even if the server later
            // rejects the number.
            if(PrefSingleton.getInstance().readPreference("manual").equals("true")) {
                map.put("manual","true");
                map.put("numbr", nm);
                map.put("imei", IMEI);
                PrefSingleton.getInstance().writePreference("mobile",nm);
                map.put("screen","2.1M");
            }
            else{
                map.put("manual","false");
                map.put("numbr", nm);
                map.put("imei", IMEI);
                PrefSingleton.getInstance().writePreference("mobile",nm);
                map.put("screen","2.1F");
            }
        }

        protected Void doInBackground(final String... args) {

            try {
                // If the call throws, Content stays null and the reply check below treats that as
                // a rejection.
                Content = Methods.performPostCall(URL, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            Bundle extras =getIntent().getExtras();
            manual=extras.getBoolean("manual");

            try {
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                }
            } catch (IllegalArgumentException ex) {

            } catch (Exception ex) {

            } finally {
                Dialog = null;
            }

            // Only these two exact replies go on to the next screen; any other reply, null
            // included, shows the alert and returns.
            if ("OTP_Sent".equals(Content) || "AA".equals(Content)) {
                otp_stat=true;
            } else {
                // the number was not taken: the user stays here to try again
                Dialog=new ProgressDialog(otp_registration.this);
                Methods.showAlertDialog(otp_registration.this,"Error","Looks like something went wrong, please try again in a while.",false);
                return;
            }
            Intent in = new Intent(getApplicationContext(), uas.class);
            if(PrefSingleton.getInstance().readPreference("manual").equals("true")){
                PrefSingleton.getInstance().writePreference("manual", "true");
                PrefSingleton.getInstance().writePreference("screen", "3M");
                // "number" is the preference that otp_auth's resend task reads to request a new
                // code.
                PrefSingleton.getInstance().writePreference("number", nm);
                in.putExtra("number", nm);
                in.putExtra("manual", true);
                in.putExtra("name", extras.getString("name"));
                in.putExtra("email", extras.getString("email"));
                in.putExtra("pwd", extras.getString("pwd"));
                // justOtp is passed along unchanged from the intent that opened this screen.
                in.putExtra("justOtp", justOtp);
                PrefSingleton.getInstance().writePreference("country", "India");
            }
            else{
                PrefSingleton.getInstance().writePreference("manual", "false");
                PrefSingleton.getInstance().writePreference("screen", "3F");
                PrefSingleton.getInstance().writePreference("number", nm);
                in.putExtra("manual", false);
                in.putExtra("number", nm);
                in.putExtra("fbuname", getFBUsername());
                in.putExtra("fbid", getFBID());
                in.putExtra("justOtp", justOtp);
                PrefSingleton.getInstance().writePreference("country", "India");
            }
            // Starts uas as the root of a cleared task, so Back cannot return to number entry.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
        }
    }
}
