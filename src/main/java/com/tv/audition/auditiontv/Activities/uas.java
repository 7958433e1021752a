/*
 * Collects a registration profile (name, birth date typed as day, month and year parts, gender,
 * email, state, city, pin code and, outside the manual flow, a password), checks it and posts it
 * from a background task to the registration endpoint. The "manual" preference picks one of two
 * flows in onCreate, validate, the Next click and AsyncTaskRegister, so it must hold the same
 * value throughout one pass. Spinner choices are mirrored into the "state" and "city" preferences,
 * which validate reads back. The date watchers keep dd_IS_OK, mm_IS_OK and yyyy_IS_OK, which the
 * click handler combines with validate. The click stores payload fields through the setters, and
 * the task turns the server's reply into either a move to AuditionTV or an error dialog.
 */
package com.tv.audition.auditiontv.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.Renrania;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;
import com.tv.audition.auditiontv.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Form activity whose public fields are written by listeners and setters and read by validate and
 * the nested task; only the network post runs off the UI thread.
 */
public class uas extends FragmentActivity {

    private TextView dateView;
    private Calendar calendar;
    /**
     * txt holds the name that the non-manual payload sends; dd, mm and yyyy are the three
     * birth-date parts, joined as dd/mm/yyyy on Next.
     */
    public EditText txt,dd,mm,yyyy;
    public int year,month,day;
    public String dobdate,gender,loca,pincode,url,mail,fbid;
    public EditText em,input_password,input_passwordAgain;
    public String uemail,pwdHash,IMEIT,country,ustate,ucity;
    public Boolean manual;
    public Bundle extras;
    public String fbuname;
    public String value;
    public Button setDOB,next;
    private TextView email,passwd,passagain,terms,dobField;
    private Spinner stat,city;
    private TextView pcode;

    /**
     * Outcome of the password checks in the Next click; only the length check sets it back to
     * true, once per click.
     */
    public boolean valid = true;

    public String IMEI;
    /**
     * Shared by the date watchers and validate; validate overwrites it on each call and returns
     * it.
     */
    public Boolean result = true;
    /**
     * Each flag is true only while its field holds exactly the required number of characters (2, 2
     * and 4), as set by the second group of watchers in onCreate.
     */
    public Boolean dd_IS_OK = false,mm_IS_OK = false,yyyy_IS_OK = false;
    public Renrania renrania;
    private DatePicker datePicker;
    /**
     * Endpoint that AsyncTaskRegister posts the form map to.
     */
    private static final String REGISTER_URL = "https://api-host.example/api/register";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uas);
        // PrefSingleton must be initialized before any read or write below, because every later
        // step keys off its stored values.
        PrefSingleton.getInstance().Initialize(getApplicationContext());
        extras = getIntent().getExtras();

        // Both start as "Select", so validate treats them as unchosen until a spinner listener
        // stores the picked item's text.
        PrefSingleton.getInstance().writePreference("state", "Select");
        PrefSingleton.getInstance().writePreference("city", "Select");

        try {
            // In the manual flow the extras must carry name, email, pwd and imei, and the email is
            // shown locked. Otherwise they carry fbuname, fbid and imei. A failure here, such as
            // absent extras, falls to the outer catch.
            if (PrefSingleton.getInstance().readPreference("manual").equals("true")) {
                setFBUsername(extras.getString("name"));
                setEmail(extras.getString("email"));
                setPwdHash(extras.getString("pwd"));
                setIMEI(extras.getString("imei"));

                // em and email point to the same view, so the locked text is what Next later reads
                // into the mail field.
                em = (EditText) findViewById(R.id.email);
                em.setText(extras.getString("email"));
                em.setEnabled(false);
            } else {
                setFBUsername(extras.getString("fbuname"));
                setFBID(extras.getString("fbid"));
                setIMEI(extras.getString("imei"));
            }


            terms = (TextView) findViewById(R.id.terms);
            terms.setClickable(true);
            // LinkMovementMethod makes the anchors in the HTML set below respond to taps; without
            // it the text would only be styled.
            terms.setMovementMethod(LinkMovementMethod.getInstance());

            String text = "I agree to the \r\n <a href=\"http://app-site.example/privacypolicy.html\">Privacy Policy</a> and <a href=\"http://app-site.example/terms-condition.html\">Terms of Use</a>";
            terms.setText(Html.fromHtml(text));

            txt = (EditText) findViewById(R.id.uname);

            // Prefills the name with the value stored by setFBUsername above.
            txt.setText(getFBUsername());
            dd = (EditText) findViewById(R.id.dd);
            mm = (EditText) findViewById(R.id.mm);
            yyyy = (EditText) findViewById(R.id.yyyy);

            passwd = (TextView) findViewById(R.id.passwd);
            passagain = (TextView) findViewById(R.id.passagain);

            // Move focus to the next field once a date part is filled in
            dd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // After two characters, for example "07", focus jumps to the month part; a
                    // separate watcher added later decides validity.
                    int len = s.length();
                    if (len > 1) {

                        mm.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            mm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int len = s.length();
                    if (len > 1) {
                        yyyy.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            yyyy.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int len = s.length();
                    // The year needs four characters. email is assigned further down, but this
                    // watcher only fires on typing after onCreate has finished, so the field is
                    // set by then.
                    if (len > 3) {
                        email.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            input_password = (EditText) findViewById(R.id.input_password);
            input_passwordAgain = (EditText) findViewById(R.id.input_passwordAgain);

            // Manual users get no password fields; the Next click and validate run their password
            // checks only when the preference is exactly "false".
            if (PrefSingleton.getInstance().readPreference("manual").equals("true")) {
                input_password.setVisibility(View.GONE);
                input_passwordAgain.setVisibility(View.GONE);
                passwd.setVisibility(View.GONE);
                passagain.setVisibility(View.GONE);
            }
            // Marks registration as not done; only a "working" reply rewrites it to "1".
            PrefSingleton.getInstance().writePreference("registration", "0");

            renrania = new Renrania();
            email = (EditText) findViewById(R.id.email);

            stat = (Spinner) findViewById(R.id.state);
            city = (Spinner) findViewById(R.id.city);
            pcode = (EditText) findViewById(R.id.pcode);

            // State and city lists come from fixed resource arrays; simple_spinner_item renders
            // each row as a TextView, which validate relies on when it casts the selected view to
            // set an error.
            ArrayAdapter<CharSequence> adapterState = ArrayAdapter.createFromResource(this, R.array.indian_states, android.R.layout.simple_spinner_item);
            stat.setAdapter(adapterState);

            ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(this, R.array.indian_cities, android.R.layout.simple_spinner_item);
            city.setAdapter(adapterCity);

            try{
                stat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    // Called on each pick; the text goes both to ustate and to the "state"
                    // preference that validate checks.
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                        String state = parent.getItemAtPosition(position).toString();
                        setState(state);
                        PrefSingleton.getInstance().writePreference("state", state);
                    }

                    public void onNothingSelected(AdapterView<?> arg0){

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }

            try{
                city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String cty = parent.getItemAtPosition(position).toString();
                        setCity(cty);
                        PrefSingleton.getInstance().writePreference("city", cty);
                    }

                    public void onNothingSelected(AdapterView<?> arg0)
                    {
                    }

                });
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }

            next = (Button) findViewById(R.id.nxt);
            next.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){

                    // Password rules apply only in the non-manual flow: at most 10 characters and
                    // both entries equal. Example: an 11-character entry sets an error on the
                    // first field and returns before any payload field is set.
                    if("false".equals(PrefSingleton.getInstance().readPreference("manual"))){
                        if ((input_password.getText().toString().length() > 10)) {
                            input_password.setError("Password shouldn't be more than 10 alphanumeric characters");
                            valid = false;
                        } else {
                            input_password.setError(null);
                            valid = true;
                        }

                        if (!(input_passwordAgain.getText().toString().equals(input_password.getText().toString()))) {
                            input_passwordAgain.setError("Password didn't match.");
                            valid = false;
                        } else {
                            input_passwordAgain.setError(null);
                        }

                        if (!valid)
                            return;
                    }

                    // Joins the parts as typed: "07", "12" and "1995" give "07/12/1995"; no
                    // padding is added, but the watchers already require two digits for day and
                    // month.
                    setDOBDate(dd.getText() + "/" + mm.getText() + "/" + yyyy.getText());
                    setMail(email.getText().toString());

                    setPin(pcode.getText().toString());
                    // Boolean.valueOf yields true only for "true", ignoring case; the result is
                    // handed to validate.
                    Boolean manual = Boolean.valueOf(PrefSingleton.getInstance().readPreference("manual"));

                    try {
                        RadioGroup rg = (RadioGroup) findViewById(R.id.radioSex);
                        // getCheckedRadioButtonId gives -1 when no gender is chosen, findViewById
                        // then returns null and getText throws; the generic catch below turns that
                        // into the "Some error occurred" toast.
                        RadioButton radbtnSex = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
                        setGender(radbtnSex.getText().toString());
                        // validate parses the date parts, so non-numeric input throws
                        // NumberFormatException, caught below. The request is sent only when
                        // validate passes and all three date flags are true.
                        if (validate(manual) && dd_IS_OK && mm_IS_OK && yyyy_IS_OK) {
                            if (validate(manual) && dd_IS_OK && mm_IS_OK && yyyy_IS_OK) {
                                new AsyncTaskRegister().execute();
                            } else {
                                Methods.showAlertDialog(uas.this, "Error", "Please enter valid details.", false);
                            }
                        }else{
                            Methods.showAlertDialog(uas.this, "Error", "Please enter valid details.", false);
                        }
                    } catch(NumberFormatException e){
                        Toast.makeText(uas.this, "Please make sure you are inserting valid details.", Toast.LENGTH_SHORT).show();
                    } catch(Exception e){
                        Toast.makeText(uas.this, "Some error occurred. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }


            });

        } catch (Exception e) {
            // Any failure during setup shows error 0x00 and returns, so the validity watchers
            // below are never attached and the date flags stay false.
            Methods.showAlertDialog(this, "Error!", "Error 0x00. Looks like something went wrong, please try again in a while.", false);
            return;
        }

        ArrayAdapter<CharSequence> adapterState = ArrayAdapter.createFromResource(this, R.array.indian_states, android.R.layout.simple_spinner_item);
        stat.setAdapter(adapterState);

        ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(this, R.array.indian_cities, android.R.layout.simple_spinner_item);
        city.setAdapter(adapterCity);

        // Second watcher on each date part: it runs alongside the focus-moving one and records
        // whether the length is exactly right.
        dd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly two characters clears the error. "7" or an empty field sets an empty
                // error, which still marks the field, and clears dd_IS_OK.
                if (s.length() == 2) {
                    dd.setError(null);
                    result = true;
                    dd_IS_OK = true;
                } else {
                    dd.setError("");
                    result = false;
                    dd_IS_OK = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 2) {
                    mm.setError(null);
                    result = true;
                    mm_IS_OK = true;
                } else {
                    mm.setError("");
                    result = false;
                    mm_IS_OK = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        yyyy.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The year must be exactly four characters; "199" leaves yyyy_IS_OK false even
                // though validate's own year check would accept it.
                if (s.length() == 4) {
                    yyyy.setError(null);
                    result = true;
                    yyyy_IS_OK = true;
                } else {
                    yyyy.setError("");
                    result = false;
                    yyyy_IS_OK = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks the form in order and stops at the first failing group: date parts present and in
     * range, state chosen, city chosen, name, email and pin code filled, then, outside the manual
     * flow, both password fields. The verdict goes into the shared result field and is returned.
     */
    private Boolean validate(Boolean manual){

        // Empty parts fail here, so parseInt below only runs on non-empty parts.
        if((dd.getText().toString().equals("")) || (mm.getText().toString().equals("")) || (yyyy.getText().toString().equals(""))){
            result = false;
        }else{
            // Ranges only: day 1 to 31, month 1 to 12, year at most four characters. Example: day
            // "32" or month "00" fails; day "15", month "08", year "1990" passes this step.
            if ((Integer.parseInt(dd.getText().toString()) > 31) || Integer.parseInt(dd.getText().toString()) < 1 || (Integer.parseInt(mm.getText().toString()) > 12) || (Integer.parseInt(mm.getText().toString()) < 1) || (yyyy.getText().length() > 4)) {
                result = false;
            } else {
                result = true;

                // The "state" preference is written by the spinner listener; "Select" means no
                // choice, and the error is shown on the spinner's selected TextView.
                if (PrefSingleton.getInstance().readPreference("state").equals("Select")) {

                    ((TextView) stat.getSelectedView()).setError("Please select an appropriate option");
                    result = false;

                } else {
                    result = true;

                    if (PrefSingleton.getInstance().readPreference("city").equals("Select")) {

                        ((TextView) city.getSelectedView()).setError("Please select an appropriate option");
                        result = false;

                    } else {
                        result = true;

                        // Each blank field gets its own error, so all of them are flagged in one
                        // pass before the check fails.
                        if (txt.getText().toString().equals("") || email.getText().toString().equals("") || pcode.getText().toString().equals(""))
                        {
                            if (txt.getText().toString().equals(""))
                            {
                                txt.setError("Don't leave this field blank");
                            }
                            if (email.getText().toString().equals(""))
                            {
                                email.setError("Don't leave this field blank");
                            }
                            if (pcode.getText().toString().equals(""))
                            {
                                pcode.setError("Don't leave this field blank");
                            }
                            result = false;
                        } else {
                            result = true;
                            // Passwords must be non-empty here; matching and the 10-character
                            // limit were already enforced by the Next click before validate runs.
                            if("false".equals(PrefSingleton.getInstance().readPreference("manual"))){
                                if (input_password.getText().toString().equals("") || input_password.getText().length() < 1) {

                                    if (input_password.getText().toString().equals("")) {
                                        input_password.setError("");
                                    }
                                    if (input_password.getText().length() > 1) {
                                        input_password.setError("");
                                    }
                                    result = false;
                                } else {
                                    result = true;
                                }

                                if (input_passwordAgain.getText().toString().equals("") || input_passwordAgain.getText().length() < 1) {

                                    if (input_passwordAgain.getText().toString().equals("")) {
                                        input_passwordAgain.setError("");
                                    }
                                    if (input_passwordAgain.getText().length() > 1) {
                                        input_passwordAgain.setError("");
                                    }
                                    result = false;
                                } else {
                                    result = true;
                                }
                            }

                        }


                    }
                }
            }

        }
        return result;

    }

    /**
     * Shows a one-button dialog with the success or fail icon chosen by status; the OK listener is
     * empty because a button click already closes an AlertDialog. The Next click uses
     * Methods.showAlertDialog instead.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Requests managed dialog id 999 through showDialog, which relies on the activity's
     * onCreateDialog to build it.
     */
    public void setDate(View view)
    {
        showDialog(999);
    }

    /**
     * Returns whole years from the given birth date to today; month is zero-based as in Calendar.
     * Example: today is month index 2, day 10 of year Y; birth is month 5, day 15 of year Y-20,
     * giving 20, then 2 < 5 so the birthday is still ahead and the result is 19. A future date
     * gives a negative count and throws.
     */
    public int getAge(int year, int month, int day)
    {
        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;
        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // Reuses the same calendar for the birth date, so today's parts must be read before this
        // call.
        cal.set(year, month, day);
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH))))
        {
            --a;
        }
        if(a < 0)
        {
            throw new IllegalArgumentException("Age < 0");
        }
        return a;
    }

    /**
     * onPreExecute builds the payload on the UI thread, doInBackground only posts it, and
     * onPostExecute acts on the reply. A new instance is needed per click, as an AsyncTask runs
     * once.
     */
    private class AsyncTaskRegister extends AsyncTask<String, Void, Void> {

        private String Error = null, nm, Content;
        private final String TAG = null;
        /**
         * Created with the activity when the task is constructed in the click handler, which runs
         * on the UI thread.
         */
        private ProgressDialog Dialog = new ProgressDialog(uas.this);
        /**
         * This field shadows the activity's name field, which is why the payload reads
         * uas.this.txt.
         */
        private EditText txt;
        /**
         * Form payload; filled before the request and only read afterwards.
         */
        HashMap<String, String> map = new HashMap<String, String>();
        @Override
        protected void onPreExecute()
        {
            Dialog.setCancelable(false);
            Dialog.setCanceledOnTouchOutside(false);
            Dialog.setMessage("Wait..");
            Dialog.show();
            // Reads the spinners again at send time, so the payload uses what is selected now.
            setState(stat.getSelectedItem().toString());
            setCity(city.getSelectedItem().toString());
            getIntent().getExtras();

            // Manual payload: the device id from TelephonyManager, which needs the phone-state
            // permission, is stored as "imei" and then sent; no name, password or fbUserID is
            // included.
            if(PrefSingleton.getInstance().readPreference("manual").equals("true")){
                map.put("manual", "true");
                TelephonyManager mngrt = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                PrefSingleton.getInstance().writePreference("imei", mngrt.getDeviceId());

                map.put("imei", PrefSingleton.getInstance().readPreference("imei"));
                map.put("gender", getGender());
                map.put("dob", getDOBDate());
                map.put("email", getMail());
                map.put("country", PrefSingleton.getInstance().readPreference("country"));
                map.put("city", getCity());
                map.put("state", getState());
                map.put("pincode", getPin());
                map.put("screen", "3M");

                // The same values are cached in preferences before the reply is known.
                PrefSingleton.getInstance().writePreference("email", getMail());
                PrefSingleton.getInstance().writePreference("gender", getGender());
                PrefSingleton.getInstance().writePreference("city", getCity());
                PrefSingleton.getInstance().writePreference("state", getState());
                PrefSingleton.getInstance().writePreference("pincode", getPin());
            }
            else
            {
                // Non-manual payload: the password goes in only when the confirmation field is
                // non-empty, and imei comes from the stored preference rather than the extras.
                if(!input_passwordAgain.getText().toString().equals("")){
                    map.put("pwd", input_passwordAgain.getText().toString());
                }
                map.put("manual", PrefSingleton.getInstance().readPreference("manual"));
                map.put("imei", PrefSingleton.getInstance().readPreference("imei"));
                map.put("fbUserID", getFBID());
                map.put("name", uas.this.txt.getText().toString());
                map.put("gender", getGender());
                map.put("dob", getDOBDate());
                map.put("email", getMail());
                map.put("country", PrefSingleton.getInstance().readPreference("country"));
                map.put("city", getCity());
                map.put("state", getState());
                map.put("pincode", getPin());
                map.put("screen", "3F");
                map.put("reg", "1");

                PrefSingleton.getInstance().writePreference("email", getMail());
                PrefSingleton.getInstance().writePreference("gender", getGender());
                PrefSingleton.getInstance().writePreference("city", getCity());
                PrefSingleton.getInstance().writePreference("state", getState());
                PrefSingleton.getInstance().writePreference("pincode", getPin());
            }
        }

        @Override
        protected Void doInBackground(String... urls)
        {
            try
            {
                // A failed request gives an empty reply, answered below with an error dialog.
                Content = Methods.performPostCall(REGISTER_URL, map);

            } catch (Exception e) {
                // If the call throws, Content stays null, which matches none of the reply checks
                // in onPostExecute, so no dialog appears.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused)
        {
            getIntent().getExtras();
            // Close progress dialog
            try {
                // Dismissal can throw once the activity's window is gone; any exception is
                // swallowed and the dialog reference is dropped in finally.
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                }
            }
            catch(IllegalArgumentException ex){

            }
            catch (Exception e)
            {
            }
            finally
            {
                Dialog = null;
            }

            // Logs the payload with the pwd value masked as ***.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                System.out.println(entry.getKey() + ", " + (entry.getKey().equals("pwd") ? "***" : entry.getValue()));
            }
            Log.e("manual", PrefSingleton.getInstance().readPreference("manual"));
            Log.e("serverResponse", "--------------------------------" + Content);

            // Only the exact reply "working" counts as success. Replies that match none of the
            // five strings leave the form open with no message.
            if("working".equals(Content)){
                // Both success branches store the same completion preferences and open AuditionTV;
                // the manual one also sets manualLoginSession to "1".
                if(PrefSingleton.getInstance().readPreference("manual").equals("true")){
                    PrefSingleton.getInstance().writePreference("screen", "AuditionTV");
                    PrefSingleton.getInstance().writePreference("GCMRegistered","true");
                    PrefSingleton.getInstance().writePreference("manualLoginSession", "1");
                    PrefSingleton.getInstance().writePreference("registration", "1");
                    PrefSingleton.getInstance().writePreference("installed", "true");
                    PrefSingleton.getInstance().writePreference("points","0");
                    PrefSingleton.getInstance().writePreference("registrationProcessing", "done");

                    Intent in = new Intent(getApplicationContext(), AuditionTV.class);

                    // triggerConversion runs before the next screen starts, while uas.this is
                    // still the current activity.
                    renrania.triggerConversion(uas.this);

                    // NEW_TASK with CLEAR_TASK drops this form from the back stack, so Back cannot
                    // return to it.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                }else{
                    PrefSingleton.getInstance().writePreference("screen", "AuditionTV");
                    PrefSingleton.getInstance().writePreference("GCMRegistered","true");
                    PrefSingleton.getInstance().writePreference("registration", "1");
                    PrefSingleton.getInstance().writePreference("installed", "true");
                    PrefSingleton.getInstance().writePreference("points","0");
                    PrefSingleton.getInstance().writePreference("registrationProcessing", "done");

                    Intent in = new Intent(getApplicationContext(), AuditionTV.class);

                    renrania.triggerConversion(uas.this);

                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                }
            }

            // The reply strings are distinct, so at most one of these dialogs appears; each leaves
            // the form open for another try.
            if("notworking0".equals(Content)){
                Methods.showAlertDialog(uas.this, "Error!", "Error 0x01. Looks like something went wrong, please try again in a while.", false);
            }

            if("invalid_age".equals(Content)){
                // The age limit is decided by the server and reported through the "invalid_age"
                // reply.
                Methods.showAlertDialog(uas.this, "Error!", "Really sorry but you must be 13 or above to use this app.", false);
            }

            if("notworking1".equals(Content)){
                Methods.showAlertDialog(uas.this, "Error!", "Error 0x02. Looks like something went wrong, please try again in a while.", false);
            }

            if("".equals(Content)){
                Methods.showAlertDialog(uas.this, "Error!", "Looks like something went wrong, please try again in a while.", false);
            }
        }
    }

    /**
     * Plain accessors follow; the click handler and onPreExecute pass form values through them
     * instead of the task reading views for most fields.
     */
    public void setFBUsername(String fbuname){
        this.fbuname = fbuname;
    }
    public void setURL(String url){
        this.url = url;
    }

    public String getFBUsername(){
        return fbuname;
    }

    public void setGender(String gender){
        this.gender = gender;
    }

    public String getGender(){
        return gender;
    }

    public void setDOBDate(String dobdate){
        this.dobdate = dobdate;
    }

    public void setMail(String mail){
        this.mail = mail;
    }

    public String getMail(){
        return mail;
    }

    public void setLocatn(String loca){
        this.loca = loca;
    }

    public String getLocatn(){
        return loca;
    }

    public void setPin(String pincode){
        this.pincode = pincode;
    }

    public String getPin(){
        return pincode;
    }

    public String getDOBDate(){
        return dobdate;
    }

    public void setFBID(String fbid){
        this.fbid = fbid;
    }

    public String getFBID(){
        return fbid;
    }

    public String getURL(){
        return url;
    }

    /**
     * Keeps the imei extra in IMEIT; the payload reads the "imei" preference instead.
     */
    public void setIMEI(String IMEIT){
        this.IMEIT = IMEIT;
    }

    public String getIMEI(){
        return IMEIT;
    }

    public void setEmail(String uemail){
        this.uemail = uemail;
    }

    public String getEmail(){
        return uemail;
    }

    /**
     * Keeps the pwd extra of the manual flow as given.
     */
    public void setPwdHash(String pwdHash)
    {
        this.pwdHash = (pwdHash);
    }

    public String getPwdHash(){

        return pwdHash;
    }

    public void setCountry(String country){
        this.country = country;
    }

    public String getCountry(){
        return country;
    }

    /**
     * ustate and ucity are written by the spinner listeners and again in onPreExecute.
     */
    public void setState(String state){
        ustate = state;
    }

    public String getState(){
        return ustate;
    }

    public void setCity(String city){
        ucity = city;
    }

    public String getCity(){
        return ucity;
    }

    @Override
    protected void onStart() {
        // Each lifecycle hook writes "manual" back with the value just read and logs it before and
        // after the write.
        Log.e("UAS_onStop_manual_pre", PrefSingleton.getInstance().readPreference("manual"));
        PrefSingleton.getInstance().writePreference("manual", PrefSingleton.getInstance().readPreference("manual"));
        Log.e("UAS_onStop_manual_post", PrefSingleton.getInstance().readPreference("manual"));
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("UAS_onStop_manual_pre", PrefSingleton.getInstance().readPreference("manual"));
        PrefSingleton.getInstance().writePreference("manual",PrefSingleton.getInstance().readPreference("manual"));
        Log.e("UAS_onStop_manual_post", PrefSingleton.getInstance().readPreference("manual"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("UAS_onPause_manual_pre", PrefSingleton.getInstance().readPreference("manual"));
        PrefSingleton.getInstance().writePreference("manual",PrefSingleton.getInstance().readPreference("manual"));
        Log.e("UAS_onPause_manual_post", PrefSingleton.getInstance().readPreference("manual"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("UAS_onDestroy_manul_pre", PrefSingleton.getInstance().readPreference("manual"));
        PrefSingleton.getInstance().writePreference("manual",PrefSingleton.getInstance().readPreference("manual"));
        Log.e("UAS_onDestry_manul_post", PrefSingleton.getInstance().readPreference("manual"));
    }
}
