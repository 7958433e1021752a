/*
 * Builds a registration form whose visible fields depend on a comma-separated list of interests
 * stored under "FOIData", then sends the answers to a server as a URL-encoded POST. Each spinner
 * listener writes its choice into PrefSingleton under a fixed key. Text fields are read straight
 * from their widgets. validate checks both sources before the submit handler builds the query. The
 * builder and query are kept in fields so that the background task started by sendPostRequest can
 * read them. A successful reply writes the registration keys to preferences and restarts the task
 * at the AuditionTV activity.
 */
package com.tv.audition.auditiontv.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renrania.Renrania;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

/**
 * Activity holding the whole form. onCreate wires views and listeners, initializeForm decides
 * which fields appear, validate and invalidate set and clear field errors, and sendPostRequest
 * does the upload.
 */
public class formConfig extends AppCompatActivity {

    // Form views and the state used when the form is submitted.

    public Uri.Builder builder;
    private Button finish;
    HashMap<String,String> formData;
    /**
     * Spinners whose listeners store the chosen text under the keys "age", "category",
     * "experience" and "training"; validate and the query builder read those keys, not the
     * spinners.
     */
    private Spinner age,cat,exp,train;
    /**
     * Interest-specific spinners that initializeForm shows or hides; validate skips any that are
     * not visible.
     */
    private Spinner singingGen,dancingGen,standupGen,height,lang,spclTalntGen,chlngShwGen;
    TextView formHeader;
    /**
     * Free-text answers read directly from the widgets at submit time; vs is hidden unless the
     * fashionmodel, casting or anchor interest is present.
     */
    public EditText vs,wrsa,qsa,yra;
    /**
     * Returned unchanged by syncFormConfiguration; nothing in this class assigns it after its
     * declaration.
     */
    public String config="";
    /**
     * Scrolled to the top when the form is reset and when validation fails, so the user sees the
     * topmost fields and their errors.
     */
    public ScrollView sv;
    Boolean agreed= false;
    /**
     * Encoded query set on the UI thread before the task is executed, and written as the POST body
     * by doInBackground on the worker thread.
     */
    public String query;
    /**
     * Wraps vs; it is shown and hidden together with vs, and its hint is rewritten by the text
     * watcher to show how many characters remain.
     */
    private TextInputLayout vslabel;
    /**
     * Created in onCreate and used only after the server accepts the submission.
     */
    public Renrania renrania;
    /**
     * Labels that initializeForm toggles together with their matching spinners.
     */
    private TextView singingLabel,dancingLabel,spclTalntLabel,chlngShwLabel,standupLabel,heightLabel;

    /**
     * @param savedInstanceState
     *
     * At the time of activity creation this method will run.
     * Main Purpose of this method is to set all required layouts and initialize all variables.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalform);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#fc4b4b")));
        // PrefSingleton is initialised with the application context before any read or write
        // below, because every preference call in this class depends on it.
        PrefSingleton.getInstance().Initialize(getApplicationContext());

        finish = (Button) findViewById(R.id.frm_submit);
        finish.setText("Finish");
        formData = new HashMap<>();
        sv = (ScrollView)findViewById(R.id.scrollvw);

        // These keys are reset to "Select One", the text validate treats as no selection, so a
        // value stored on an earlier visit cannot pass validation on its own. "age" and "height"
        // are not reset here; they keep any stored value until their listeners write one.
        PrefSingleton.getInstance().writePreference("category", "Select One");
        PrefSingleton.getInstance().writePreference("singingGenre", "Select One");
        PrefSingleton.getInstance().writePreference("dancingGenre", "Select One");
        PrefSingleton.getInstance().writePreference("spclTalntGenre","Select One");
        PrefSingleton.getInstance().writePreference("chlngShwGenre","Select One");
        PrefSingleton.getInstance().writePreference("standupGenre","Select One");
        PrefSingleton.getInstance().writePreference("language", "Select One");
        PrefSingleton.getInstance().writePreference("experience","Select One");
        PrefSingleton.getInstance().writePreference("training","Select One");

         // formHeader is looked up but not changed anywhere in this class.
         formHeader = (TextView)findViewById(R.id.formHeader);
         vslabel = (TextInputLayout)findViewById(R.id.vsLabel);

        vs = (EditText)findViewById(R.id.vs);

        wrsa = (EditText)findViewById(R.id.wrsa);

        qsa = (EditText)findViewById(R.id.qsa);

        yra = (EditText)findViewById(R.id.yra);

        age = (Spinner)findViewById(R.id.age);
        // Each adapter is built from a string-array resource with the spinner_item layout.
        // validate and invalidate cast the selected view to TextView, so that layout's root must
        // be a TextView.
        ArrayAdapter<CharSequence> adapterState0= ArrayAdapter.createFromResource(getApplicationContext(), R.array.normalAgeRange, R.layout.spinner_item);
        age.setPrompt("Select One!");
        age.setAdapter(adapterState0);

        height = (Spinner)findViewById(R.id.height);
        // Height uses the fmgenres array, the same array initializeForm installs again for the
        // fashionmodel, casting and anchor interests.
        ArrayAdapter<CharSequence> adapterStateHeight= ArrayAdapter.createFromResource(getApplicationContext(), R.array.fmgenres, R.layout.spinner_item);
        height.setPrompt("Select One!");
        height.setAdapter(adapterStateHeight);

        cat = (Spinner)findViewById(R.id.cat);

        // initializeForm installs an identical category adapter again, which resets this spinner's
        // selection.
        ArrayAdapter<CharSequence> adapterState1= ArrayAdapter.createFromResource(getApplicationContext(), R.array.categories, R.layout.spinner_item);
        cat.setPrompt("Select One!");
        cat.setAdapter(adapterState1);




        // The genre spinners get no adapter here; initializeForm gives each one an adapter only
        // when its interest appears in FOIData.
        singingGen  =(Spinner)findViewById(R.id.singingGen);
        dancingGen  = (Spinner)findViewById(R.id.dancingGen) ;

        spclTalntGen = (Spinner) findViewById(R.id.speclTalntGen);
        chlngShwGen = (Spinner) findViewById(R.id.chlngShwGen);
        standupGen = (Spinner) findViewById(R.id.standupGen);

        singingLabel = (TextView)findViewById(R.id.singingGenreLabel);
        dancingLabel =(TextView)findViewById(R.id.dancingGenreLabel);
        spclTalntLabel  = (TextView)findViewById(R.id.speclTalntGenreLabel);
        chlngShwLabel = (TextView)findViewById(R.id.chlngShwGenreLabel);
        standupLabel = (TextView)findViewById(R.id.standupGenreLabel);
        heightLabel = (TextView)findViewById(R.id.heightLabel);

        // The language spinner starts with an adapter but is hidden by initializeForm unless the
        // singer, comedian, challenger or special interest is present.
        lang  = (Spinner)findViewById(R.id.lang);

        ArrayAdapter<CharSequence> adapterState3= ArrayAdapter.createFromResource(getApplicationContext(), R.array.languages, R.layout.spinner_item);

        lang.setPrompt("Select One!");
        lang.setAdapter(adapterState3);

        // Experience and training adapters set here are also replaced in initializeForm.
        exp = (Spinner)findViewById(R.id.exp);
        ArrayAdapter<CharSequence> adapterState4= ArrayAdapter.createFromResource(getApplicationContext(), R.array.experiences, R.layout.spinner_item);

        exp.setPrompt("Select One!");
        exp.setAdapter(adapterState4);

        train = (Spinner)findViewById(R.id.train);
        ArrayAdapter<CharSequence> adapterState5= ArrayAdapter.createFromResource(getApplicationContext(), R.array.trainings, R.layout.spinner_item);
        train.setPrompt("Select One!");
        train.setAdapter(adapterState5);




        // Spinner Listener Area

        try{

            // Each listener stores the text of the selected item under its own key. Those key
            // names must match the ones used in validate and in the query builder, or a choice
            // would be neither checked nor sent. For example, choosing the third age entry writes
            // that entry's text under "age".
            age.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v,
                                                   int position, long id) {
                            // The entry's text comes from toString on the adapter item, so the
                            // stored value is exactly what the spinner displays.
                            String item = adapter.getItemAtPosition(position).toString();

                            PrefSingleton.getInstance().writePreference("age",item);

                        }

                        // With nothing selected the previously stored value is left in place.
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        }catch (Exception ex){

            // If registering a listener throws, the exception text is shown as a long toast and
            // onCreate goes on to the remaining listeners.
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try{

            height.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v,
                                                   int position, long id) {
                            String item = adapter.getItemAtPosition(position).toString();

                            // Height is written under "height", which is also the key validate
                            // checks when the height spinner is visible.
                            PrefSingleton.getInstance().writePreference("height",item);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        }catch (Exception ex){

            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try{

            cat.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v,
                                                   int position, long id) {
                            String item = adapter.getItemAtPosition(position).toString();

                            // Category is one of the keys reset in onCreate, so it reads "Select
                            // One" until this listener writes a selection.
                            PrefSingleton.getInstance().writePreference("category",item);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        }catch (Exception ex){

            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try{

            singingGen.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v,
                                                   int position, long id) {
                            String item = adapter.getItemAtPosition(position).toString();

                            // The genre keys are reset in onCreate and hold "Select One" until the
                            // matching listener writes a selection.
                            PrefSingleton.getInstance().writePreference("singingGenre",item);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        }catch (Exception ex){

            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try{

            dancingGen.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v,
                                                   int position, long id) {
                            String item = adapter.getItemAtPosition(position).toString();

                            // The dancing genre is stored under "dancingGenre" and sent as the
                            // "dancingGen" query parameter.
                            PrefSingleton.getInstance().writePreference("dancingGenre",item);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        }catch (Exception ex){

            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try{

            spclTalntGen.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v,
                                                   int position, long id) {
                            String item = adapter.getItemAtPosition(position).toString();

                            // The special-talent genre is stored under "spclTalntGenre" and sent
                            // as "spclTalntGen".
                            PrefSingleton.getInstance().writePreference("spclTalntGenre",item);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        }catch (Exception ex){

            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try{

            chlngShwGen.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v,
                                                   int position, long id) {
                            String item = adapter.getItemAtPosition(position).toString();

                            // The challenge-show genre is stored under "chlngShwGenre" and sent as
                            // "chlngShwGen".
                            PrefSingleton.getInstance().writePreference("chlngShwGenre",item);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        }catch (Exception ex){

            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try{

            standupGen.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v,
                                                   int position, long id) {
                            String item = adapter.getItemAtPosition(position).toString();

                            // The stand-up genre is stored under "standupGenre" and sent as
                            // "standupGen".
                            PrefSingleton.getInstance().writePreference("standupGenre",item);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        }catch (Exception ex){

            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try{

            lang.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v,
                                                   int position, long id) {
                            String item = adapter.getItemAtPosition(position).toString();
                            // One language key is shared by the singer, comedian, challenger and
                            // special interests, since all of them show the same spinner.
                            PrefSingleton.getInstance().writePreference("language",item);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        }catch (Exception ex){

            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try{

            exp.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v,
                                                   int position, long id) {
                            String item = adapter.getItemAtPosition(position).toString();
                            // Experience and training keep "Select One" from onCreate until their
                            // listeners write a selection.
                            PrefSingleton.getInstance().writePreference("experience",item);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        }catch (Exception ex){

            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try{

            train.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v,
                                                   int position, long id) {
                            String item = adapter.getItemAtPosition(position).toString();
                            PrefSingleton.getInstance().writePreference("training",item);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        }catch (Exception ex){

            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }


        // Spinner Listener Area Ends




        // Other listeners
        vs.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count is 160 minus the current length. For example, 35 typed
                // characters set the hint to "Vital Stats (125 Characters left.)".
                int count_r=s.length();
                vslabel.setHint("Vital Stats ("+(160-(count_r))+" Characters left.)");

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // The stored FOIData list is applied only after every spinner listener is attached, so
        // selections on the adapters initializeForm installs are recorded by those listeners.
        initializeForm(PrefSingleton.getInstance().readPreference("FOIData"));
        // Kept in a field so onPostExecute can call triggerConversion after a successful submit.
        renrania = new Renrania();

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate marks every problem field before returning, so a failed click shows all
                // errors at once rather than one at a time.
                if (validate()){

                    // The two branches differ only in "type" ("man" or "fb") and in "fbid", which
                    // only the second branch sends. Any value of "manual" other than exactly
                    // "true" takes the second branch.
                    if(PrefSingleton.getInstance().readPreference("manual").equals("true")) {
                        // Every appendQueryParameter percent-encodes its value, so a name such as
                        // "A B" is sent as name=A%20B. Spinner answers come from preferences, text
                        // answers from the widgets at click time, and selectedCategory carries the
                        // raw FOIData list.
                        builder = new Uri.Builder()
                                .appendQueryParameter("screen", PrefSingleton.getInstance().readPreference("screen"))
                                .appendQueryParameter("mode", "dtrx")
                                .appendQueryParameter("type", "man")
                                .appendQueryParameter("manual", PrefSingleton.getInstance().readPreference("manual"))
                                .appendQueryParameter("name", PrefSingleton.getInstance().readPreference("name"))
                                .appendQueryParameter("email", PrefSingleton.getInstance().readPreference("email"))
                                .appendQueryParameter("imei", PrefSingleton.getInstance().readPreference("imei"))
                                .appendQueryParameter("age", PrefSingleton.getInstance().readPreference("age"))
                                .appendQueryParameter("selectedCategory", PrefSingleton.getInstance().readPreference("FOIData"))
                                .appendQueryParameter("category", PrefSingleton.getInstance().readPreference("category"))
                                .appendQueryParameter("singingGen", PrefSingleton.getInstance().readPreference("singingGenre"))
                                .appendQueryParameter("dancingGen", PrefSingleton.getInstance().readPreference("dancingGenre"))
                                .appendQueryParameter("spclTalntGen", PrefSingleton.getInstance().readPreference("spclTalntGenre"))
                                .appendQueryParameter("chlngShwGen", PrefSingleton.getInstance().readPreference("chlngShwGenre"))
                                .appendQueryParameter("standupGen", PrefSingleton.getInstance().readPreference("standupGenre"))
                                .appendQueryParameter("height", PrefSingleton.getInstance().readPreference("height"))
                                .appendQueryParameter("vital_stats", vs.getText().toString())
                                .appendQueryParameter("language", PrefSingleton.getInstance().readPreference("language"))
                                .appendQueryParameter("experience", PrefSingleton.getInstance().readPreference("experience"))
                                .appendQueryParameter("training", PrefSingleton.getInstance().readPreference("training"))
                                .appendQueryParameter("wrsa", wrsa.getText().toString())
                                .appendQueryParameter("qsa", qsa.getText().toString())
                                .appendQueryParameter("yra", yra.getText().toString());

                    }else{
                        // Same field list as the manual branch, plus the stored fbid.
                        builder = new Uri.Builder()
                                .appendQueryParameter("screen", PrefSingleton.getInstance().readPreference("screen"))
                                .appendQueryParameter("mode", "dtrx")
                                .appendQueryParameter("type", "fb")
                                .appendQueryParameter("manual", PrefSingleton.getInstance().readPreference("manual"))
                                .appendQueryParameter("fbid", PrefSingleton.getInstance().readPreference("fbid"))
                                .appendQueryParameter("name", PrefSingleton.getInstance().readPreference("name"))
                                .appendQueryParameter("email", PrefSingleton.getInstance().readPreference("email"))
                                .appendQueryParameter("imei", PrefSingleton.getInstance().readPreference("imei"))
                                .appendQueryParameter("age", PrefSingleton.getInstance().readPreference("age"))
                                .appendQueryParameter("selectedCategory", PrefSingleton.getInstance().readPreference("FOIData"))
                                .appendQueryParameter("category", PrefSingleton.getInstance().readPreference("category"))
                                .appendQueryParameter("singingGen", PrefSingleton.getInstance().readPreference("singingGenre"))
                                .appendQueryParameter("dancingGen", PrefSingleton.getInstance().readPreference("dancingGenre"))
                                .appendQueryParameter("spclTalntGen", PrefSingleton.getInstance().readPreference("spclTalntGenre"))
                                .appendQueryParameter("chlngShwGen", PrefSingleton.getInstance().readPreference("chlngShwGenre"))
                                .appendQueryParameter("standupGen", PrefSingleton.getInstance().readPreference("standupGenre"))
                                .appendQueryParameter("height", PrefSingleton.getInstance().readPreference("height"))
                                .appendQueryParameter("vital_stats", vs.getText().toString())
                                .appendQueryParameter("language", PrefSingleton.getInstance().readPreference("language"))
                                .appendQueryParameter("experience", PrefSingleton.getInstance().readPreference("experience"))
                                .appendQueryParameter("training", PrefSingleton.getInstance().readPreference("training"))
                                .appendQueryParameter("wrsa", wrsa.getText().toString())
                                .appendQueryParameter("qsa", qsa.getText().toString())
                                .appendQueryParameter("yra", yra.getText().toString());


                    }

                    // The builder has no scheme or host, so getEncodedQuery yields only the joined
                    // pairs, e.g. "screen=...&mode=dtrx&type=man&...". The result is kept in query
                    // for the background task.
                    query = builder.build().getEncodedQuery();
                    sendPostRequest();
                }
                else {
                    // Validation failed; scrolling up brings the upper fields and their error
                    // markers into view.
                    sv.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });


    }

    /**
     * @return String
     *
     * Returns the stored form configuration.
     */
    public String syncFormConfiguration(){
        // Returns the config field as it is.
        return config;
    }

    /**
     *
     * Main Purpose of this method is to send form Data entered by the user to Server using POST request.
     */
    private void sendPostRequest() {

        // Local AsyncTask. onPreExecute runs on the UI thread and shows a progress dialog,
        // doInBackground does the network call on a worker thread, and onPostExecute returns to
        // the UI thread and acts on the serverResponse field. The value doInBackground returns is
        // not used for that decision.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            private Context mcontext;
            /**
             * The context is only used to create the progress dialog; sendPostRequest passes this
             * activity.
             */
            public SendPostReqAsyncTask(Context context){

                this.mcontext=context;
            }
            private URL webhttp;

            // Starts as null; the server reply is appended to it, so a successful "OK" reads as "nullOK".
            private String serverResponse;

            /**
             * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
             */
            ProgressDialog progressDialog ;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(mcontext,0);

                // Failures while configuring or showing the dialog are caught and ignored, so the
                // upload still goes ahead without a progress indicator.
                try{
                    if (progressDialog != null) {
                        progressDialog.setIndeterminate(true);
                        progressDialog.setTitle("Audition TV");
                        progressDialog.setMessage("Please wait while we configure the app for you..");
                        progressDialog.show();
                    }
                }catch(IllegalArgumentException e){

                }catch(Exception e){

                }

                // Logs the manual flag and the built query before the request is sent.
                Log.e("manual",PrefSingleton.getInstance().readPreference("manual"));
                Log.e("appendQuery",builder.toString());
            }

            @Override
            protected String doInBackground(String... params) {

                try {
                    webhttp = new URL("https://registration.example/api/register");

                    HttpURLConnection conn = (HttpURLConnection) webhttp.openConnection();

                    // Connect and read timeouts are 15000 ms, i.e. 15 seconds each. A timeout
                    // surfaces as an IOException and is caught below.
                    conn.setReadTimeout(15000 /*milliseconds*/);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    // setDoOutput is required before getOutputStream can be used to send a request
                    // body.
                    conn.setDoOutput(true);

                    // The query is written as the UTF-8 body, then flushed and closed. This must
                    // finish before getResponseCode, which completes the request and waits for the
                    // status.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conn.getResponseCode();

                    // Only HTTP 200 reads the body. readLine drops line breaks, so a reply of "OK"
                    // followed by a newline appends just "OK".
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String line;
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            // Appending to a null String produces a "null" prefix, which is why
                            // the success check compares against "nullOK".
                            serverResponse += line;
                        }
                        br.close();
                    } else {
                        // Any other status stores the empty string, which fails the success check
                        // and leads to the error toast.
                        serverResponse = "";

                    }
                    conn.disconnect();


                } catch (MalformedURLException e) {
                } catch (ProtocolException e) {
                } catch (UnsupportedEncodingException e) {
                } catch (IOException e) {
                }

                // Each exception above is ignored, leaving serverResponse as it was. If the
                // connection fails before any assignment it stays null, and onPostExecute turns
                // that into the Network Error dialog. The method always returns null.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // The progress dialog is dismissed before the reply is handled; the guard keeps a
                // dismiss failure from stopping the rest of the method.
                try{
                    if (progressDialog != null) {
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                }catch(IllegalArgumentException e){

                }catch(Exception e){

                }

                Boolean parentExist=true;
                Log.e("Server Response", "--------------------------------" + serverResponse);
                try {
                    // There are three outcomes. Exactly "nullOK" counts as success. Any other
                    // non-null text, including "" from a non-200 status, shows the toast. A null
                    // response throws here and is caught below, showing the dialog.
                    if (serverResponse.equals("nullOK")) {

                        // Both branches write the same screen, registration, installed, points and
                        // registrationProcessing values; only the manual branch also sets
                        // "manualLoginSession" to "1".
                        if(PrefSingleton.getInstance().readPreference("manual").equals("true")){
                            PrefSingleton.getInstance().writePreference("screen", "AuditionTV");
                            PrefSingleton.getInstance().writePreference("manualLoginSession", "1");
                            PrefSingleton.getInstance().writePreference("registration", "1");
                            PrefSingleton.getInstance().writePreference("installed", "true");
                            PrefSingleton.getInstance().writePreference("points", "0");
                            PrefSingleton.getInstance().writePreference("registrationProcessing", "done");
                        }else {
                            PrefSingleton.getInstance().writePreference("screen", "AuditionTV");
                            PrefSingleton.getInstance().writePreference("registration", "1");
                            PrefSingleton.getInstance().writePreference("installed", "true");
                            PrefSingleton.getInstance().writePreference("points", "0");
                            PrefSingleton.getInstance().writePreference("registrationProcessing", "done");
                        }

                        // triggerConversion runs before navigation, with this activity as its
                        // argument.
                        renrania.triggerConversion(formConfig.this);
                        Intent in = new Intent(formConfig.this,AuditionTV.class);
                        // NEW_TASK together with CLEAR_TASK finishes every activity in the current
                        // task before AuditionTV starts, so Back cannot return to this form.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);

                    }else {
                        // Reached for any reply other than "nullOK", which includes a non-200
                        // status.
                        Toast.makeText(formConfig.this,"Error submitting form, check internet or make sure you have filled the form completely.",Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {

                    // Reached when the try block throws, most directly when serverResponse is
                    // still null because no reply was read. The dialog is not cancelable, so only
                    // its OK button closes it.
                    new MaterialDialog.Builder(formConfig.this)
                            .title("Network Error")
                            .content("Something went wrong. Please check your network and try again in sometime.")
                            .positiveText("OK")
                            .cancelable(false)
                            .show();

                }

            }
        }
        // A new task object is created on each call, since an AsyncTask instance may be executed
        // only once. No parameters are passed; doInBackground reads the query field instead.
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask(this);
        sendPostReqAsyncTask.execute();
    }

    /**
     * Main purpose of this method is to set the error messages to null.
     */
    public void invalidate(){
        String a = wrsa.getText().toString();
        String b = qsa.getText().toString();
        String c = yra.getText().toString();
        String d = vs.getText().toString();

        // The error markers on all four text fields are cleared whether or not the fields are
        // visible.
        wrsa.setError(null);
        qsa.setError(null);
        yra.setError(null);
        vs.setError(null);
        // Spinner markers are cleared only for visible spinners, matching the set validate marks.
        // Each cast needs the spinner to have a selected view whose root is a TextView.
        if(age.getVisibility()==View.VISIBLE) {
            ((TextView) age.getSelectedView()).setError(null);
        }
        if(exp.getVisibility()==View.VISIBLE) {
            ((TextView) exp.getSelectedView()).setError(null);
        }

        if(train.getVisibility()==View.VISIBLE) {
            ((TextView) train.getSelectedView()).setError(null);
        }
        if(cat.getVisibility()==View.VISIBLE) {
            ((TextView) cat.getSelectedView()).setError(null);
        }
        if(singingGen.getVisibility()==View.VISIBLE){
            ((TextView)singingGen.getSelectedView()).setError(null);
        }
        if(dancingGen.getVisibility() == View.VISIBLE){
            ((TextView)dancingGen.getSelectedView()).setError(null);
        }
        if(spclTalntGen.getVisibility() == View.VISIBLE){
            ((TextView)spclTalntGen.getSelectedView()).setError(null);
        }
        if(chlngShwGen.getVisibility() == View.VISIBLE){
            ((TextView) chlngShwGen.getSelectedView()).setError(null);
        }
        if(standupGen.getVisibility()==View.VISIBLE){
            ((TextView)standupGen.getSelectedView()).setError(null);
        }
        if(lang.getVisibility() == View.VISIBLE){
            ((TextView)lang.getSelectedView()).setError(null);
        }
        if(height.getVisibility() == View.VISIBLE){
            ((TextView)height.getSelectedView()).setError(null);
        }
    }

    /**
     * Main purpose of this method is to check for validity of the form.
     * Visible fields that are empty or left at "Select One" get an error message.
     *
     * @return booean
     * Thsi function returns either true or false.
     *
     */
    public boolean validate(){

        Log.e("FOIData",PrefSingleton.getInstance().readPreference("FOIData"));
        // valid starts true and is only ever set to false, with no early return, so every invalid
        // visible field gets its marker in one pass. For example, if wrsa is visible and empty
        // while vs is hidden and empty, only wrsa is marked and the method returns false.
        boolean valid = true;
        String a = wrsa.getText().toString();
        String b = qsa.getText().toString();
        String c = yra.getText().toString();
        String d = vs.getText().toString();

        // A text field fails only when its text is empty; a single space passes because the text
        // is not trimmed.
        if((wrsa.getVisibility()==View.VISIBLE)&&(a.isEmpty())){
            Log.e("Validity_Error", "1");
            wrsa.setError("Don't leave this field blank");
            valid = false;
        }
        if((qsa.getVisibility()==View.VISIBLE)&&(b.isEmpty())){
            Log.e("Validity_Error","2");
            qsa.setError("Don't leave this field blank");
            valid = false;
        }
        if((yra.getVisibility() == View.VISIBLE)&&(c.isEmpty())){
            Log.e("Validity_Error","3");
            yra.setError("Don't leave this field blank");
            valid = false;
        }

        if((vs.getVisibility() == View.VISIBLE)&&(d.isEmpty())){
            Log.e("Validity_Error","4");
            vs.setError("Don't leave this field blank");
            valid = false;
        }

        // Spinner checks read the stored preference, not the spinner's current selection. A field
        // fails only when its key holds exactly "Select One". For example, a visible exp whose
        // "experience" key still holds the value written in onCreate gets an error on its selected
        // item view.
        if((age.getVisibility()==View.VISIBLE)&&(PrefSingleton.getInstance().readPreference("age").equals("Select One"))){
            Log.e("Validity_Error","5");
            ((TextView) age.getSelectedView()).setError("Please select an appropriate option");
            valid = false;
        }

        if((exp.getVisibility()==View.VISIBLE)&&(PrefSingleton.getInstance().readPreference("experience").equals("Select One"))){
            Log.e("Validity_Error","6");
            ((TextView) exp.getSelectedView()).setError("Please select an appropriate option");
            valid = false;
        }

        if((train.getVisibility()==View.VISIBLE)&&(PrefSingleton.getInstance().readPreference("training").equals("Select One"))){
            Log.e("Validity_Error","7");
            ((TextView) train.getSelectedView()).setError("Please select an appropriate option");
            valid = false;
        }

        if((cat.getVisibility()==View.VISIBLE)&&(PrefSingleton.getInstance().readPreference("category").equals("Select One"))){
            Log.e("Validity_Error","8");
            ((TextView) cat.getSelectedView()).setError("Please select an appropriate option");
            valid = false;
        }

        // The genre, language and height checks can only fail when initializeForm has shown those
        // spinners for the current interests.
        if((singingGen.getVisibility()==View.VISIBLE)&&(PrefSingleton.getInstance().readPreference("singingGenre").equals("Select One"))){
            Log.e("Validity_Error","9");
            ((TextView)singingGen.getSelectedView()).setError("Please select an appropriate option");
            valid = false;
        }

        if((dancingGen.getVisibility() == View.VISIBLE)&&(PrefSingleton.getInstance().readPreference("dancingGenre").equals("Select One"))){
            Log.e("Validity_Error","10");
            ((TextView)dancingGen.getSelectedView()).setError("Please select an appropriate option");
            valid = false;
        }
        if((spclTalntGen.getVisibility() == View.VISIBLE)&&(PrefSingleton.getInstance().readPreference("spclTalntGenre").equals("Select One"))){
            Log.e("Validity_Error","11");
            ((TextView)spclTalntGen.getSelectedView()).setError("Please select an appropriate option");
            valid = false;
        }

        if((chlngShwGen.getVisibility() == View.VISIBLE)&&(PrefSingleton.getInstance().readPreference("chlngShwGenre").equals("Select One"))){
            Log.e("Validity_Error","12");
            ((TextView) chlngShwGen.getSelectedView()).setError("Please select an appropriate option");
            valid = false;
        }

        if((standupGen.getVisibility()==View.VISIBLE)&&(PrefSingleton.getInstance().readPreference("standupGenre").equals("Select One"))){
            Log.e("Validity_Error","12");
            ((TextView)standupGen.getSelectedView()).setError("Please select an appropriate option");
            valid = false;
        }

        if((lang.getVisibility() == View.VISIBLE)&&(PrefSingleton.getInstance().readPreference("language").equals("Select One"))){
            Log.e("Validity_Error","13");
            ((TextView)lang.getSelectedView()).setError("Please select an appropriate option");
            valid = false;
        }

        if((height.getVisibility() == View.VISIBLE)&&(PrefSingleton.getInstance().readPreference("height").equals("Select One"))){
            Log.e("Validity_Error","14");
            ((TextView)height.getSelectedView()).setError("Please select an appropriate option");
            valid = false;
        }



        // true means every visible field passed, and the submit handler goes on to build and send
        // the query.
        return valid;
    }

    /**
     * Main purpose of this method is to show only the form fields that fit
     * the user's chosen fields of interest and hide the rest.
     *
     *
     * @param FoIData
     *
     * This String consists the all FOI names with comma seaparated.
     *
     */
    public void initializeForm(String FoIData){
        // split(",") does not trim. "singer,dancer" gives ["singer","dancer"], but "singer,
        // dancer" gives " dancer", which matches no case below.
        String foiData[] = FoIData.split(",");
        // The form is scrolled back to the top before its fields are rebuilt.
        sv.fullScroll(ScrollView.FOCUS_UP);
        // Every interest-specific field is hidden first, so the loop only has to turn fields on. A
        // field shared by several interests (lang, vs, height) stays visible if any one of them is
        // present. age, cat, exp, train, wrsa, qsa and yra are not touched here and keep their
        // layout visibility.
        lang.setVisibility(View.GONE);
        vslabel.setVisibility(View.GONE);
        vs.setVisibility(View.GONE);
        singingLabel.setVisibility(View.GONE);
        dancingLabel.setVisibility(View.GONE);
        spclTalntLabel.setVisibility(View.GONE);
        chlngShwLabel.setVisibility(View.GONE);
        standupLabel.setVisibility(View.GONE);
        heightLabel.setVisibility(View.GONE);
        singingGen.setVisibility(View.GONE);
        dancingGen.setVisibility(View.GONE);
        spclTalntGen.setVisibility(View.GONE);
        chlngShwGen.setVisibility(View.GONE);
        standupGen.setVisibility(View.GONE);
        height.setVisibility(View.GONE);

        // Installing fresh adapters resets these spinners' selections; their listeners then record
        // the new selection under the keys validate reads.
        ArrayAdapter<CharSequence> adapterState1= ArrayAdapter.createFromResource(getApplicationContext(), R.array.categories, R.layout.spinner_item);
        cat.setPrompt("Select One!");
        cat.setAdapter(adapterState1);

        ArrayAdapter<CharSequence> adapterState3= ArrayAdapter.createFromResource(getApplicationContext(), R.array.languages, R.layout.spinner_item);
        lang.setPrompt("Select One!");
        lang.setAdapter(adapterState3);

        ArrayAdapter<CharSequence> adapterState4= ArrayAdapter.createFromResource(getApplicationContext(), R.array.experiences, R.layout.spinner_item);
        exp.setPrompt("Select One!");
        exp.setAdapter(adapterState4);

        ArrayAdapter<CharSequence> adapterState5= ArrayAdapter.createFromResource(getApplicationContext(), R.array.trainings, R.layout.spinner_item);
        train.setPrompt("Select One!");
        train.setAdapter(adapterState5);

        // The text fields are emptied so that each call starts from a blank form.
        wrsa.setText("");
        qsa.setText("");
        yra.setText("");
        vs.setText("");


        // Tokens are applied in order, but each case only sets views visible and installs an
        // adapter, so a repeated token just repeats the same work.
        for(int i = 0;i < foiData.length;i++) {

            // A switch on String uses equals, so matching is case-sensitive: "Singer" would fall
            // through to default.
            switch (foiData[i]){

                // The singer interest shows the singing-genre spinner with its label and the
                // shared language spinner.
                case "singer":

                    Log.e("singer","true");
                    singingLabel.setVisibility(View.VISIBLE);
                    singingGen.setVisibility(View.VISIBLE);
                    lang.setVisibility(View.VISIBLE);

                    ArrayAdapter<CharSequence> singingAdapter= ArrayAdapter.createFromResource(getApplicationContext(), R.array.genres, R.layout.spinner_item);
                    singingGen.setPrompt("Select One!");
                    singingGen.setAdapter(singingAdapter);


                    break;

                // The dancer interest shows only the dancing-genre spinner and its label; unlike
                // the other performing interests it does not show language.
                case "dancer":

                    Log.e("dancer","true");
                    dancingLabel.setVisibility(View.VISIBLE);
                    dancingGen.setVisibility(View.VISIBLE);

                    ArrayAdapter<CharSequence> dancingAdapter= ArrayAdapter.createFromResource(getApplicationContext(), R.array.dgenres, R.layout.spinner_item);
                    dancingGen.setPrompt("Select One!");
                    dancingGen.setAdapter(dancingAdapter);

                    break;

                // The comedian interest shows the stand-up genre spinner and the shared language
                // spinner.
                case "comedian":

                    Log.e("comedian","true");
                    standupLabel.setVisibility(View.VISIBLE);
                    standupGen.setVisibility(View.VISIBLE);
                    lang.setVisibility(View.VISIBLE);

                    ArrayAdapter<CharSequence> standupAdapter= ArrayAdapter.createFromResource(getApplicationContext(), R.array.scgenres, R.layout.spinner_item);
                    standupGen.setPrompt("Select One!");
                    standupGen.setAdapter(standupAdapter);

                    break;

                // The challenger interest shows the challenge-show genre spinner and the shared
                // language spinner.
                case "challenger":

                    Log.e("chalenger","true");
                    chlngShwLabel.setVisibility(View.VISIBLE);
                    chlngShwGen.setVisibility(View.VISIBLE);
                    lang.setVisibility(View.VISIBLE);

                    ArrayAdapter<CharSequence> challengeAdapter= ArrayAdapter.createFromResource(getApplicationContext(), R.array.csgenres, R.layout.spinner_item);
                    chlngShwGen.setPrompt("Select One!");
                    chlngShwGen.setAdapter(challengeAdapter);

                    break;

                // The special interest shows the special-talent genre spinner and the shared
                // language spinner.
                case "special":

                    Log.e("special","true");
                    spclTalntLabel.setVisibility(View.VISIBLE);
                    spclTalntGen.setVisibility(View.VISIBLE);
                    lang.setVisibility(View.VISIBLE);

                    ArrayAdapter<CharSequence> specialTalentAdapter= ArrayAdapter.createFromResource(getApplicationContext(), R.array.stgenres, R.layout.spinner_item);
                    spclTalntGen.setPrompt("Select One!");
                    spclTalntGen.setAdapter(specialTalentAdapter);

                    break;

                // fashionmodel, casting and anchor all show vs with its label and the height
                // spinner. Each installs a new fmgenres adapter, so listing several of them resets
                // the height selection once per token.
                case "fashionmodel":

                    Log.e("fashionmodel","true");
                    vslabel.setVisibility(View.VISIBLE);
                    vs.setVisibility(View.VISIBLE);
                    heightLabel.setVisibility(View.VISIBLE);
                    height.setVisibility(View.VISIBLE);

                    ArrayAdapter<CharSequence> heightAdapter_A= ArrayAdapter.createFromResource(getApplicationContext(), R.array.fmgenres, R.layout.spinner_item);
                    height.setPrompt("Select One!");
                    height.setAdapter(heightAdapter_A);

                    break;

                case "casting":

                    Log.e("casting","true");
                    vslabel.setVisibility(View.VISIBLE);
                    vs.setVisibility(View.VISIBLE);
                    heightLabel.setVisibility(View.VISIBLE);
                    height.setVisibility(View.VISIBLE);

                    ArrayAdapter<CharSequence> heightAdapter_B= ArrayAdapter.createFromResource(getApplicationContext(), R.array.fmgenres, R.layout.spinner_item);
                    height.setPrompt("Select One!");
                    height.setAdapter(heightAdapter_B);

                    break;

                case "anchor":

                    Log.e("anchor","true");
                    vslabel.setVisibility(View.VISIBLE);
                    vs.setVisibility(View.VISIBLE);
                    heightLabel.setVisibility(View.VISIBLE);
                    height.setVisibility(View.VISIBLE);

                    ArrayAdapter<CharSequence> heightAdapter_C= ArrayAdapter.createFromResource(getApplicationContext(), R.array.fmgenres, R.layout.spinner_item);
                    height.setPrompt("Select One!");
                    height.setAdapter(heightAdapter_C);

                    break;

                // Unrecognised tokens are ignored. If no token matches, only the fields that were
                // never hidden remain.
                default:
                    break;
                
            }

        }


    }






}
