/*
 * Collects audition details for the category stored under the "selectedCategory" preference,
 * checks them, sends them as a POST request and then takes the user through terms-and-conditions
 * dialogs. Spinner choices are written to PrefSingleton as they change, and validate and the
 * submit handler read them back from there; the free-text fields are read straight from their
 * EditTexts. When setMenuVisibility is called with true, the form is cleared and its spinners,
 * labels and visible fields are rebuilt for the current category, so that preference must be set
 * before the page is shown. Submitting runs validate, puts the encoded query into the query field,
 * asks the host to switch tabs and starts an AsyncTask. The server's reply decides which dialogs
 * appear, and the user's final choice is reported through TabChangeOnTCAgree.
 */
package com.tv.audition.auditiontv.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The host activity must implement both nested interfaces, or onAttach throws. The spinner fields
 * are inputs whose selections are copied into preferences by the listeners set in onCreateView.
 * They are never read directly when the form is checked or submitted.
 */
public class Form extends Fragment {
    /**
     * Age spinner. It gets no adapter in onCreateView; setMenuVisibility loads an age-range array
     * chosen for the current category, and the listener stores the chosen text under "age".
     */
    private Spinner age;
    private Spinner cat;
    /**
     * What this spinner holds depends on the category. The singing, dancing and talent categories
     * get a genre list. Fashion & Modeling, Casting for TV/Movies and Anchoring get the fmgenres
     * list, labelled "Height:", and its value is sent under the "height" parameter.
     */
    private Spinner gen;
    /**
     * Hidden for the two dancing categories and for Fashion & Modeling. Those categories neither
     * check nor send "language", although the spinner still has an adapter and a listener.
     */
    private Spinner lang;
    private Spinner exp;
    private Spinner train;
    /**
     * Label above gen. setMenuVisibility switches its text between "Genre:" and "Height:" to match
     * the array it loads into gen.
     */
    private TextView fashionGenreLabel;
    /**
     * Label for lang. It is always shown and hidden together with that spinner.
     */
    private TextView fashionLanguage;
    /**
     * Shown only for Fashion & Modeling. There it is limited to 160 characters, required by
     * validate and sent as vital_stats.
     */
    public EditText vs;
    /**
     * wrsa, qsa and yra are required for every category. Their text is read at submit time rather
     * than copied into preferences, and setMenuVisibility clears them whenever the page is shown
     * again.
     */
    public EditText wrsa;
    public EditText qsa;
    public EditText yra;
    /**
     * Scrolled to the top after a failed check and on every reset, so the user starts from the
     * first field.
     */
    public ScrollView sv;
    /**
     * Floating label of vs. The TextWatcher rewrites its hint with the number of characters left.
     */
    private TextInputLayout vslabel;
    HashMap<String,String> formData;
    /**
     * Shows the selected category's name, set in setMenuVisibility.
     */
    TextView formHeader;


   /**
    * Reassigned on each submit by the one category branch that matches. Only its encoded query is
    * used afterwards.
    */
   public Uri.Builder builder;


    /**
     * Encoded parameter string built by the submit handler and written by the async task as the
     * POST body. The click handler sets it before it calls sendPostRequest, and the task reads it
     * on its background thread.
     */
    public String query;

    /**
     * Both listeners point to the host activity and are assigned in onAttach. They must be set
     * before any submit or dialog callback runs.
     */
    tabListenerFormScreen tListener;
    TabChangeOnTCAgree tcaListener;

    /**
     * Host callback for switching tabs. The submit handler calls it with 2 right after building
     * the query, before the upload has started.
     */
    public static interface tabListenerFormScreen {
        public void currentTabC(Integer tab);
    }

    /**
     * Host callback for the outcome of the terms dialogs. It receives true only after Agree and
     * then OK. It receives false on Disagree, on Cancel in the confirmation, or on CANCEL in the
     * resubmission alert.
     */
    public static interface TabChangeOnTCAgree {
        public void TCAgreed(Boolean agree);
    }

    Boolean agreed = false;


    /**
     * Binds both listener fields to the host. A host that lacks either interface gets a
     * ClassCastException with a clearer message at attach time, rather than failing later at the
     * first callback.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            tListener = (tabListenerFormScreen) activity;
            tcaListener = (TabChangeOnTCAgree) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Listener");
        }
    }
    @Override
    public void onCreate(Bundle savedBundleInstanceState) {
        super.onCreate(savedBundleInstanceState);
        // The orientation is requested on the activity, so the sensor-driven rotation stays in
        // effect after this fragment is gone, until other code changes it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    /**
     * Inflates the form, binds the views, seeds the spinner preferences and wires the listeners.
     * The setup that depends on the category is left to setMenuVisibility.
     */
    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.form, container, false);
        // Keeps the soft keyboard hidden when the window gains focus, so it does not cover the
        // form when the user arrives.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Allocated for each new view and not read by the submit path, which builds its parameters
        // with Uri.Builder.
        formData = new HashMap<>();
        sv = (ScrollView) rootView.findViewById(R.id.scrollvw);
        //Set default spinner selections on Create
        PrefSingleton.getInstance().writePreference("category","Select One");
        // validate treats "Select One" in any of these keys as an unanswered spinner. Seeding the
        // keys here means a spinner fails the check until its listener stores some other item
        // text. The "age" key is not seeded.
        PrefSingleton.getInstance().writePreference("genre","Select One");
        PrefSingleton.getInstance().writePreference("language","Select One");
        PrefSingleton.getInstance().writePreference("experience","Select One");
        PrefSingleton.getInstance().writePreference("training","Select One");


        // The header text is filled in later from the "selectedCategory" preference.
        formHeader = (TextView) rootView.findViewById(R.id.formHeader);

        vslabel = (TextInputLayout) rootView.findViewById(R.id.vsLabel);
        vs = (EditText) rootView.findViewById(R.id.vs);
        wrsa = (EditText) rootView.findViewById(R.id.wrsa);
        qsa = (EditText) rootView.findViewById(R.id.qsa);
        yra = (EditText) rootView.findViewById(R.id.yra);

        // No adapter is attached here. setMenuVisibility supplies the age range for the chosen
        // category.
        age = (Spinner) rootView.findViewById(R.id.age);

        cat = (Spinner) rootView.findViewById(R.id.cat);
        // R.layout.spinner_item must have a TextView root. ArrayAdapter needs that for a layout
        // given without a field id, and validate also casts each spinner's selected view to
        // TextView to show an error on it.
        ArrayAdapter<CharSequence> adapterState1 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),R.array.categories,R.layout.spinner_item);
        cat.setPrompt("Select One!");
        cat.setAdapter(adapterState1);

        // No adapter yet; the genre or height list depends on the category and is set in
        // setMenuVisibility.
        gen = (Spinner) rootView.findViewById(R.id.gen);

        // The TextView whose label setMenuVisibility switches between "Genre:" and "Height:".
        fashionGenreLabel = (TextView) rootView.findViewById(R.id.genre);
        fashionLanguage = (TextView) rootView.findViewById(R.id.language);

        lang = (Spinner) rootView.findViewById(R.id.lang);
        // These adapters are replaced each time setMenuVisibility runs with true. The ones made
        // here only matter until the page is first shown.
        ArrayAdapter<CharSequence> adapterState3 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),R.array.languages,R.layout.spinner_item);
        lang.setPrompt("Select One!");
        lang.setAdapter(adapterState3);

        exp = (Spinner) rootView.findViewById(R.id.exp);
        ArrayAdapter<CharSequence> adapterState4 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),R.array.experiences,R.layout.spinner_item);
        exp.setPrompt("Select One!");
        exp.setAdapter(adapterState4);

        train = (Spinner) rootView.findViewById(R.id.train);
        ArrayAdapter<CharSequence> adapterState5 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),R.array.trainings,R.layout.spinner_item);
        train.setPrompt("Select One!");
        train.setAdapter(adapterState5);



        // Each spinner below gets its own listener that stores the chosen item's text under a
        // fixed preference key: age, category, genre, language, experience or training. validate
        // and the submit handler read these keys, not the spinners, so a spinner and its key agree
        // only after the listener has fired.
        try {
            age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position,
                                           long id) {
                    // The adapter items come from string arrays, so toString stores exactly the
                    // text shown in the spinner.
                    String item = adapter.getItemAtPosition(position).toString();
                    PrefSingleton.getInstance().writePreference("age",item);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch(Exception ex) {
            // Setting a listener is not expected to throw. Any exception is printed and shown as a
            // long toast instead of ending onCreateView.
            ex.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try {
            // Stores the category spinner's choice under "category". This key is separate from
            // "selectedCategory", which picks the form layout and is only read here.
            cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position,
                                           long id) {
                    String item = adapter.getItemAtPosition(position).toString();
                    PrefSingleton.getInstance().writePreference("category",item);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch(Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try {
            gen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position,
                                           long id) {
                    String item = adapter.getItemAtPosition(position).toString();
                    // Stored as "genre" even when gen shows heights. The submit handler sends this
                    // same value as "height" for the height-based categories.
                    PrefSingleton.getInstance().writePreference("genre",item);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch(Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try {
            lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position,
                                           long id) {
                    String item = adapter.getItemAtPosition(position).toString();
                    PrefSingleton.getInstance().writePreference("language",item);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch(Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try {
            // Same pattern for experience. Every category checks this key and sends it.
            exp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position,
                                           long id) {
                    String item = adapter.getItemAtPosition(position).toString();
                    PrefSingleton.getInstance().writePreference("experience",item);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch(Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        try {
            // Same pattern for training. Every category checks this key and sends it.
            train.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position,
                                           long id) {
                    String item = adapter.getItemAtPosition(position).toString();
                    PrefSingleton.getInstance().writePreference("training",item);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch(Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }


        // Keeps the vs hint counting down from 160, the same limit as the LengthFilter set for
        // Fashion & Modeling. For example, 25 typed characters make the hint read "Vital Stats
        // (135 Characters left.)".
        vs.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                vslabel.setHint("Vital Stats (" + (160-length) + " Characters left.)");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On a valid form the submit button builds the query, requests the tab switch and starts
        // the upload. Otherwise it scrolls to the top so the user can work down through the fields
        // that validate marked.
        Button submit = (Button) rootView.findViewById(R.id.frm_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // validate marks every missing field before returning, so one tap shows all the
               // errors at once.
               if(validate()) {
                   // Written before any request is made, so the flag reads false for this
                   // submission even if the upload later fails.
                   PrefSingleton.getInstance().writePreference("recorded","false");
                   // The "manual" preference sets the "type" parameter: "man" when it is exactly
                   // "true", otherwise "fb". A missing value also takes the else branch, because
                   // "true".equals returns false for null. Both halves build the same parameter
                   // sets for each category.
                   if("true".equals(PrefSingleton.getInstance().readPreference("manual"))) {

                       // The category checks are separate ifs on distinct strings, so at most one
                       // of them assigns builder. This group sends both genre and language.
                       if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Singing Kids") ||
                               PrefSingleton.getInstance().readPreference("selectedCategory").equals("Singing Seniors") ||
                               PrefSingleton.getInstance().readPreference("selectedCategory").equals("Special Talent") ||
                               PrefSingleton.getInstance().readPreference("selectedCategory").equals("Challenge Shows") ||
                               PrefSingleton.getInstance().readPreference("selectedCategory").equals("Standup Comedy")) {
                           // appendQueryParameter percent-encodes each key and value. A name of "A
                           // B", for instance, appears as name=A%20B in the encoded query.
                           // Parameters keep the order in which they are appended.
                           builder = new Uri.Builder()
                                   .appendQueryParameter("mode", "dtrx")
                                   .appendQueryParameter("type", "man")
                                   .appendQueryParameter("name", PrefSingleton.getInstance().readPreference("name"))
                                   .appendQueryParameter("email", PrefSingleton.getInstance().readPreference("email"))
                                   .appendQueryParameter("imei", PrefSingleton.getInstance().readPreference("imei"))
                                   .appendQueryParameter("age", PrefSingleton.getInstance().readPreference("age"))
                                   .appendQueryParameter("selectedCategory", PrefSingleton.getInstance().readPreference("selectedCategory"))
                                   .appendQueryParameter("category", PrefSingleton.getInstance().readPreference("category"))
                                   .appendQueryParameter("genre", PrefSingleton.getInstance().readPreference("genre"))
                                   .appendQueryParameter("language", PrefSingleton.getInstance().readPreference("language"))
                                   .appendQueryParameter("experience", PrefSingleton.getInstance().readPreference("experience"))
                                   .appendQueryParameter("training", PrefSingleton.getInstance().readPreference("training"))
                                   .appendQueryParameter("wrsa", wrsa.getText().toString())
                                   .appendQueryParameter("qsa", qsa.getText().toString())
                                   .appendQueryParameter("yra", yra.getText().toString());
                       }

                       // The dancing categories send the same set without "language", matching
                       // their hidden language spinner.
                       if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Dancing Kids") || PrefSingleton.getInstance().readPreference("selectedCategory").equals("Dancing Seniors")) {
                           builder = new Uri.Builder()
                                   .appendQueryParameter("mode", "dtrx")
                                   .appendQueryParameter("type", "man")
                                   .appendQueryParameter("name", PrefSingleton.getInstance().readPreference("name"))
                                   .appendQueryParameter("email", PrefSingleton.getInstance().readPreference("email"))
                                   .appendQueryParameter("imei", PrefSingleton.getInstance().readPreference("imei"))
                                   .appendQueryParameter("age", PrefSingleton.getInstance().readPreference("age"))
                                   .appendQueryParameter("selectedCategory", PrefSingleton.getInstance().readPreference("selectedCategory"))
                                   .appendQueryParameter("category", PrefSingleton.getInstance().readPreference("category"))
                                   .appendQueryParameter("genre", PrefSingleton.getInstance().readPreference("genre"))
                                   .appendQueryParameter("experience", PrefSingleton.getInstance().readPreference("experience"))
                                   .appendQueryParameter("training", PrefSingleton.getInstance().readPreference("training"))
                                   .appendQueryParameter("wrsa", wrsa.getText().toString())
                                   .appendQueryParameter("qsa", qsa.getText().toString())
                                   .appendQueryParameter("yra", yra.getText().toString());
                       }

                       // Fashion & Modeling sends the genre preference, which holds an fmgenres
                       // height, under "height". It adds vital_stats from vs and leaves out
                       // language.
                       if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Fashion & Modeling")) {
                           builder = new Uri.Builder()
                                   .appendQueryParameter("mode", "dtrx")
                                   .appendQueryParameter("type", "man")
                                   .appendQueryParameter("name", PrefSingleton.getInstance().readPreference("name"))
                                   .appendQueryParameter("email", PrefSingleton.getInstance().readPreference("email"))
                                   .appendQueryParameter("imei", PrefSingleton.getInstance().readPreference("imei"))
                                   .appendQueryParameter("age", PrefSingleton.getInstance().readPreference("age"))
                                   .appendQueryParameter("selectedCategory", PrefSingleton.getInstance().readPreference("selectedCategory"))
                                   .appendQueryParameter("category", PrefSingleton.getInstance().readPreference("category"))
                                   .appendQueryParameter("height", PrefSingleton.getInstance().readPreference("genre"))
                                   .appendQueryParameter("vital_stats", vs.getText().toString())
                                   .appendQueryParameter("experience", PrefSingleton.getInstance().readPreference("experience"))
                                   .appendQueryParameter("training", PrefSingleton.getInstance().readPreference("training"))
                                   .appendQueryParameter("wrsa", wrsa.getText().toString())
                                   .appendQueryParameter("qsa", qsa.getText().toString())
                                   .appendQueryParameter("yra", yra.getText().toString());
                       }

                       // Casting for TV/Movies sends the genre preference as "height" and keeps
                       // language. It has no vital_stats.
                       if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Casting for TV/Movies")) {
                           builder = new Uri.Builder()
                                   .appendQueryParameter("mode", "dtrx")
                                   .appendQueryParameter("type", "man")
                                   .appendQueryParameter("name", PrefSingleton.getInstance().readPreference("name"))
                                   .appendQueryParameter("email", PrefSingleton.getInstance().readPreference("email"))
                                   .appendQueryParameter("imei", PrefSingleton.getInstance().readPreference("imei"))
                                   .appendQueryParameter("age", PrefSingleton.getInstance().readPreference("age"))
                                   .appendQueryParameter("selectedCategory", PrefSingleton.getInstance().readPreference("selectedCategory"))
                                   .appendQueryParameter("category", PrefSingleton.getInstance().readPreference("category"))
                                   .appendQueryParameter("height", PrefSingleton.getInstance().readPreference("genre"))
                                   .appendQueryParameter("language", PrefSingleton.getInstance().readPreference("language"))
                                   .appendQueryParameter("experience", PrefSingleton.getInstance().readPreference("experience"))
                                   .appendQueryParameter("training", PrefSingleton.getInstance().readPreference("training"))
                                   .appendQueryParameter("wrsa", wrsa.getText().toString())
                                   .appendQueryParameter("qsa", qsa.getText().toString())
                                   .appendQueryParameter("yra", yra.getText().toString());
                       }

                       // Anchoring sends exactly the same parameter names as Casting for
                       // TV/Movies.
                       if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Anchoring")) {
                           builder = new Uri.Builder()
                                   .appendQueryParameter("mode", "dtrx")
                                   .appendQueryParameter("type", "man")
                                   .appendQueryParameter("name", PrefSingleton.getInstance().readPreference("name"))
                                   .appendQueryParameter("email", PrefSingleton.getInstance().readPreference("email"))
                                   .appendQueryParameter("imei", PrefSingleton.getInstance().readPreference("imei"))
                                   .appendQueryParameter("age", PrefSingleton.getInstance().readPreference("age"))
                                   .appendQueryParameter("selectedCategory", PrefSingleton.getInstance().readPreference("selectedCategory"))
                                   .appendQueryParameter("category", PrefSingleton.getInstance().readPreference("category"))
                                   .appendQueryParameter("height", PrefSingleton.getInstance().readPreference("genre"))
                                   .appendQueryParameter("language", PrefSingleton.getInstance().readPreference("language"))
                                   .appendQueryParameter("experience", PrefSingleton.getInstance().readPreference("experience"))
                                   .appendQueryParameter("training", PrefSingleton.getInstance().readPreference("training"))
                                   .appendQueryParameter("wrsa", wrsa.getText().toString())
                                   .appendQueryParameter("qsa", qsa.getText().toString())
                                   .appendQueryParameter("yra", yra.getText().toString());
                       }

                       // Flattens the builder into one string, such as
                       // "mode=dtrx&type=man&name=...", in append order. This is the value the
                       // async task writes as the request body.
                       query = builder.build().getEncodedQuery();
                       // The tab switch is requested before sendPostRequest starts the upload. The
                       // result of the terms dialogs reaches the host later, through TCAgreed.
                       tListener.currentTabC(2);
                   }

                   else {

                       // Same category groups and parameters as the manual branch; only type=fb
                       // differs.
                       if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Singing Kids") ||
                               PrefSingleton.getInstance().readPreference("selectedCategory").equals("Singing Seniors") ||
                               PrefSingleton.getInstance().readPreference("selectedCategory").equals("Special Talent") ||
                               PrefSingleton.getInstance().readPreference("selectedCategory").equals("Challenge Shows") ||
                               PrefSingleton.getInstance().readPreference("selectedCategory").equals("Standup Comedy")) {
                           builder = new Uri.Builder()
                                   .appendQueryParameter("mode", "dtrx")
                                   .appendQueryParameter("type", "fb")
                                   .appendQueryParameter("name", PrefSingleton.getInstance().readPreference("name"))
                                   .appendQueryParameter("email", PrefSingleton.getInstance().readPreference("email"))
                                   .appendQueryParameter("imei", PrefSingleton.getInstance().readPreference("imei"))
                                   .appendQueryParameter("age", PrefSingleton.getInstance().readPreference("age"))
                                   .appendQueryParameter("selectedCategory", PrefSingleton.getInstance().readPreference("selectedCategory"))
                                   .appendQueryParameter("category", PrefSingleton.getInstance().readPreference("category"))
                                   .appendQueryParameter("genre", PrefSingleton.getInstance().readPreference("genre"))
                                   .appendQueryParameter("language", PrefSingleton.getInstance().readPreference("language"))
                                   .appendQueryParameter("experience", PrefSingleton.getInstance().readPreference("experience"))
                                   .appendQueryParameter("training", PrefSingleton.getInstance().readPreference("training"))
                                   .appendQueryParameter("wrsa", wrsa.getText().toString())
                                   .appendQueryParameter("qsa", qsa.getText().toString())
                                   .appendQueryParameter("yra", yra.getText().toString());
                       }

                       if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Dancing Kids") || PrefSingleton.getInstance().readPreference("selectedCategory").equals("Dancing Seniors")) {
                           builder = new Uri.Builder()
                                   .appendQueryParameter("mode", "dtrx")
                                   .appendQueryParameter("type", "fb")
                                   .appendQueryParameter("name", PrefSingleton.getInstance().readPreference("name"))
                                   .appendQueryParameter("email", PrefSingleton.getInstance().readPreference("email"))
                                   .appendQueryParameter("imei", PrefSingleton.getInstance().readPreference("imei"))
                                   .appendQueryParameter("age", PrefSingleton.getInstance().readPreference("age"))
                                   .appendQueryParameter("selectedCategory", PrefSingleton.getInstance().readPreference("selectedCategory"))
                                   .appendQueryParameter("category", PrefSingleton.getInstance().readPreference("category"))
                                   .appendQueryParameter("genre", PrefSingleton.getInstance().readPreference("genre"))
                                   .appendQueryParameter("experience", PrefSingleton.getInstance().readPreference("experience"))
                                   .appendQueryParameter("training", PrefSingleton.getInstance().readPreference("training"))
                                   .appendQueryParameter("wrsa", wrsa.getText().toString())
                                   .appendQueryParameter("qsa", qsa.getText().toString())
                                   .appendQueryParameter("yra", yra.getText().toString());
                       }

                       if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Fashion & Modeling")) {
                           builder = new Uri.Builder()
                                   .appendQueryParameter("mode", "dtrx")
                                   .appendQueryParameter("type", "fb")
                                   .appendQueryParameter("name", PrefSingleton.getInstance().readPreference("name"))
                                   .appendQueryParameter("email", PrefSingleton.getInstance().readPreference("email"))
                                   .appendQueryParameter("imei", PrefSingleton.getInstance().readPreference("imei"))
                                   .appendQueryParameter("age", PrefSingleton.getInstance().readPreference("age"))
                                   .appendQueryParameter("selectedCategory", PrefSingleton.getInstance().readPreference("selectedCategory"))
                                   .appendQueryParameter("category", PrefSingleton.getInstance().readPreference("category"))
                                   .appendQueryParameter("height", PrefSingleton.getInstance().readPreference("genre"))
                                   .appendQueryParameter("vital_stats", vs.getText().toString())
                                   .appendQueryParameter("experience", PrefSingleton.getInstance().readPreference("experience"))
                                   .appendQueryParameter("training", PrefSingleton.getInstance().readPreference("training"))
                                   .appendQueryParameter("wrsa", wrsa.getText().toString())
                                   .appendQueryParameter("qsa", qsa.getText().toString())
                                   .appendQueryParameter("yra", yra.getText().toString());
                       }

                       if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Casting for TV/Movies")) {
                           builder = new Uri.Builder()
                                   .appendQueryParameter("mode", "dtrx")
                                   .appendQueryParameter("type", "fb")
                                   .appendQueryParameter("name", PrefSingleton.getInstance().readPreference("name"))
                                   .appendQueryParameter("email", PrefSingleton.getInstance().readPreference("email"))
                                   .appendQueryParameter("imei", PrefSingleton.getInstance().readPreference("imei"))
                                   .appendQueryParameter("age", PrefSingleton.getInstance().readPreference("age"))
                                   .appendQueryParameter("selectedCategory", PrefSingleton.getInstance().readPreference("selectedCategory"))
                                   .appendQueryParameter("category", PrefSingleton.getInstance().readPreference("category"))
                                   .appendQueryParameter("height", PrefSingleton.getInstance().readPreference("genre"))
                                   .appendQueryParameter("language", PrefSingleton.getInstance().readPreference("language"))
                                   .appendQueryParameter("experience", PrefSingleton.getInstance().readPreference("experience"))
                                   .appendQueryParameter("training", PrefSingleton.getInstance().readPreference("training"))
                                   .appendQueryParameter("wrsa", wrsa.getText().toString())
                                   .appendQueryParameter("qsa", qsa.getText().toString())
                                   .appendQueryParameter("yra", yra.getText().toString());
                       }

                       if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Anchoring")) {
                           builder = new Uri.Builder()
                                   .appendQueryParameter("mode", "dtrx")
                                   .appendQueryParameter("type", "fb")
                                   .appendQueryParameter("name", PrefSingleton.getInstance().readPreference("name"))
                                   .appendQueryParameter("email", PrefSingleton.getInstance().readPreference("email"))
                                   .appendQueryParameter("imei", PrefSingleton.getInstance().readPreference("imei"))
                                   .appendQueryParameter("age", PrefSingleton.getInstance().readPreference("age"))
                                   .appendQueryParameter("selectedCategory", PrefSingleton.getInstance().readPreference("selectedCategory"))
                                   .appendQueryParameter("category", PrefSingleton.getInstance().readPreference("category"))
                                   .appendQueryParameter("height", PrefSingleton.getInstance().readPreference("genre"))
                                   .appendQueryParameter("language", PrefSingleton.getInstance().readPreference("language"))
                                   .appendQueryParameter("experience", PrefSingleton.getInstance().readPreference("experience"))
                                   .appendQueryParameter("training", PrefSingleton.getInstance().readPreference("training"))
                                   .appendQueryParameter("wrsa", wrsa.getText().toString())
                                   .appendQueryParameter("qsa", qsa.getText().toString())
                                   .appendQueryParameter("yra", yra.getText().toString());
                       }

                       // Same final step as the manual branch. Both branches set query before
                       // sendPostRequest below reads it.
                       query = builder.build().getEncodedQuery();
                       tListener.currentTabC(2);
                   }
                    // Runs after either branch has set query. From here on the task, not this
                    // handler, decides which dialogs appear.
                    sendPostRequest();
               }
               else {
                   // Only reached on a failed check. The error markers are already set, so
                   // scrolling to the top lets the user go through the form in order.
                   sv.fullScroll(ScrollView.FOCUS_UP);
               }
            }
        });

        return rootView;
    }


    /**
     * Joins a map into form-encoded text: entries separated by "&", each key and value passed
     * through URLEncoder with UTF-8. For a map holding "a" to "x y", the result is "a=x+y",
     * because URLEncoder turns a space into "+". HashMap iteration order is unspecified, so the
     * order of the pairs can vary. An empty map yields no characters.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // Stops a separator from being written before the first pair.
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(),"UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(),"UTF-8"));
        }

        return result.toString();
    }
    /**
     * Starts a one-off upload of the query field on a background thread. The server's reply, read
     * in onPostExecute on the main thread, decides which dialog chain the user sees.
     */
    private void sendPostRequest() {


        // Declared inside the method so it can read the enclosing fragment's query and
        // getActivity(). Each call creates and runs a new instance, since an AsyncTask instance
        // can be executed only once.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            /**
             * The context captured when the task is created. It is used only to build the progress
             * dialog.
             */
            private Context mcontext;
            ProgressDialog progressDialog;

            public SendPostReqAsyncTask(Context context) {
                mcontext = context;

            }

            /**
             * Runs on the main thread before the background work. It shows an indeterminate
             * progress dialog, which onPostExecute dismisses whatever the outcome.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A theme id of 0 makes the dialog use the context's default dialog theme.
                progressDialog = new ProgressDialog(mcontext, 0);
                progressDialog.setIndeterminate(true);
                progressDialog.setTitle("Audition TV");
                progressDialog.setMessage("Please wait....");
                progressDialog.show();

            }

            /**
             * Endpoint URL, rebuilt on each doInBackground call.
             */
            private URL webhttp;



            /**
             * Collects the reply body and starts as null. If the request throws before a reply is
             * handled, it stays null; onPostExecute's equals call then throws, and the network
             * error dialog is shown.
             */
            private String serverResponse;



            /**
             * Runs off the main thread. It ignores params and returns null, passing the outcome to
             * onPostExecute through serverResponse instead. Each network exception is caught and
             * dropped, leaving serverResponse unchanged.
             */
            @Override
            protected String doInBackground(String... params) {

                    try {
                        // Fixed form-submit endpoint over HTTPS.
                        webhttp = new URL("https://api-host.example/api/formSubmit");

                        HttpURLConnection conn = (HttpURLConnection) webhttp.openConnection();
                        // Read and connect timeouts of 15000 ms each, that is 15 seconds. Going
                        // past either throws an IOException, which the last catch below swallows.
                        conn.setReadTimeout(15000);
                        conn.setConnectTimeout(15000);
                        // POST with doOutput set, so a request body can be written. doInput lets
                        // the reply be read afterwards.
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);

                        //construct post Data
                        OutputStream os = conn.getOutputStream();
                        // The body is the already percent-encoded query, written as UTF-8 text.
                        // The field must be non-null here; the click handler sets it before
                        // starting the task.
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(query);

                        //Write formattedPostData to POST body
                        writer.flush();
                        // Closing the writer finishes the body before getResponseCode sends the
                        // request and waits for the status.
                        writer.close();
                        os.close();

                        //Check the response from the server
                        int responseCode = conn.getResponseCode();
                        // The body is read only for a 200 status. Lines are joined without
                        // separators, so a reply of "A" and then "B" on two lines adds "AB" to
                        // what is already there.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            String line;
                            // The reply is decoded with the platform's default charset.
                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            while ((line = br.readLine()) != null) {
                                serverResponse += line;
                            }
                            br.close();
                        } else {
                            //Reset the response if the server did not answer OK
                            serverResponse = "";

                        }
                        // Releases the connection whether or not the body was read.
                        conn.disconnect();

                    } catch (MalformedURLException | ProtocolException e) {

                    } catch (UnsupportedEncodingException e) {

                    } catch (IOException ex) {

                    }

                // Whatever happened above, the return value is null. onPostExecute looks only at
                // serverResponse.
                return null;
            }

            /**
             * Runs on the main thread. It dismisses the progress dialog, then picks a dialog chain
             * by an exact match on serverResponse. Any other value shows no dialog at all,
             * including the value set above for a status other than 200.
             */
            @Override
            protected void onPostExecute(String result) {
                // Dismissed first so it never stays behind the dialogs that follow or behind the
                // error dialog.
                progressDialog.dismiss();
                Boolean valid = true;

                try {
                    // serverResponse starts as null, so the response body is prefixed with "null"
                    if (serverResponse.equals("null200OK")) {

                            // A match here opens the terms dialog. cancelable(false) means it
                            // closes only through Agree or Disagree, and each path through the
                            // chain ends in a single TCAgreed call.
                            new MaterialDialog.Builder(getActivity())
                                    .title("Please agree to below T&Cs before proceeding further")
                                    .content(R.string.terms)
                                    .positiveText("Agree")
                                    .negativeText("Disagree")
                                    .cancelable(false)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Closes the terms dialog before the confirmation
                                            // opens. Both dialogs are built with getActivity(), so
                                            // the fragment must still be attached when Agree is
                                            // tapped.
                                            dialog.dismiss();
                                            // Confirmation step, also non-cancelable. OK reports
                                            // true and Cancel reports false; neither reopens a
                                            // dialog.
                                            new MaterialDialog.Builder(getActivity())
                                                            .title("Audition TV")
                                                            .content("you are about to record your audition video as per the conditions agreed. press OK to continue or Cancel to go back to the terms and conditions.")
                                                            .positiveText("OK")
                                                            .negativeText("Cancel")
                                                            .cancelable(false)
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    tcaListener.TCAgreed(true);
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                             .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    tcaListener.TCAgreed(false);
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .show();
                                        }
                                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Disagree ends the chain with false, and no confirmation is
                                    // shown.
                                    tcaListener.TCAgreed(false);
                                    dialog.dismiss();
                                }
                            })
                            .show();

                    }
                    // A match here first warns that a new recording replaces the earlier
                    // submission. OK goes on to the same terms and confirmation chain as above;
                    // CANCEL reports false at once.
                    if (serverResponse.equals("null100OK")) {

                        new MaterialDialog.Builder(getActivity())
                                .title("Alert")
                                .content("As you have already applied earlier for auditions, recording and uploading new content will replace your old submission(s) you had done earlier. Proceed further?")
                                .positiveText("OK")
                                .negativeText("CANCEL")
                                .cancelable(false)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {



                                // Same terms and confirmation chain as the branch above, so any
                                // change to that flow has to be made in both places.
                                new MaterialDialog.Builder(getActivity())
                                        .title("Please agree to below T&Cs before proceeding further")
                                        .content(R.string.terms)
                                        .positiveText("Agree")
                                        .negativeText("Disagree")
                                        .cancelable(false)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                                new MaterialDialog.Builder(getActivity())
                                                        .title("Audition TV")
                                                        .content("you are about to record your audition video as per the conditions agreed. press OK to continue or Cancel to go back to the terms and conditions.")
                                                        .positiveText("OK")
                                                        .negativeText("Cancel")
                                                        .cancelable(false)
                                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                tcaListener.TCAgreed(true);
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                tcaListener.TCAgreed(false);
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .show();
                                            }
                                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        tcaListener.TCAgreed(false);
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Declining the replacement warning reports false without showing
                                // the terms.
                                tcaListener.TCAgreed(false);
                                dialog.dismiss();
                            }
                        })
                                .show();

                    }


                }catch (Exception e){
                    // Reached when serverResponse is still null, since equals on null throws, or
                    // when building any of the dialogs throws.
                    try {
                        new MaterialDialog.Builder(getActivity())
                                .title("Network Error")
                                .content("Something went wrong. Please check your network and try again in sometime.")
                                .positiveText("OK")
                                .cancelable(false)
                                .show();
                    }
                    catch (Exception e2) {
                        // Fallback that shows the same message as a long toast when even the error
                        // dialog cannot be built.
                        Toast.makeText(getActivity(), "Something went wrong. Please check your network and try again in sometime.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    // The activity is passed because a dialog shown from an application context cannot get a
    // window to attach to.
    SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask(getActivity());
    // Started with no arguments; doInBackground reads the query field instead of params.
    sendPostReqAsyncTask.execute();

    }


    /**
     * Clears the error markers on the four text fields. setMenuVisibility calls it before
     * resetting the form, so errors from an earlier attempt do not carry over. Spinner markers are
     * left alone, and the locals read here are not used.
     */
    public void invalidate() {
        String a = wrsa.getText().toString();
        String b = qsa.getText().toString();
        String c = yra.getText().toString();
        String d = vs.getText().toString();


        //setting errors null
        wrsa.setError(null);
        qsa.setError(null);
        yra.setError(null);
        vs.setError(null);

    }

    /**
     * Returns true when every field the current category requires is filled, and sets an error on
     * each one that is not. All the checks run without an early return. Text fields fail when
     * empty, and spinners fail when their stored preference still equals "Select One". A category
     * that matches none of the branches adds no checks and returns true.
     */
    public boolean validate() {

        boolean valid = true;

        // The singing, talent, challenge and comedy categories require all three text fields and
        // all five spinner preferences.
        if(PrefSingleton.getInstance().readPreference("selectedCategory").equals("Singing Kids") ||
                PrefSingleton.getInstance().readPreference("selectedCategory").equals("Singing Seniors") ||
                PrefSingleton.getInstance().readPreference("selectedCategory").equals("Special Talent") ||
                PrefSingleton.getInstance().readPreference("selectedCategory").equals("Challenge Shows") ||
                PrefSingleton.getInstance().readPreference("selectedCategory").equals("Standup Comedy")) {


            String a = wrsa.getText().toString();
            String b = qsa.getText().toString();
            String c = yra.getText().toString();


            //checking whether all fields are filled properly or not.
            if (a.isEmpty()) {
                wrsa.setError("Don't leave this field blank");
                valid = false;
            }
            if (b.isEmpty()) {
                qsa.setError("Don't leave this field blank");
                valid = false;
            }
            if (c.isEmpty()) {
                yra.setError("Don't leave this field blank");
                valid = false;
            }
            // The error is set on the TextView that the spinner shows for its current item. That
            // cast holds only because spinner_item has a TextView root.
            if (PrefSingleton.getInstance().readPreference("category").equals("Select One")) {
                ((TextView) cat.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("genre").equals("Select One")) {
                ((TextView) gen.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("language").equals("Select One")) {
                ((TextView) lang.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("experience").equals("Select One")) {
                ((TextView) exp.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }

            if (PrefSingleton.getInstance().readPreference("training").equals("Select One")) {
                ((TextView) train.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }

        }

        // The dancing categories skip language, matching their hidden spinner, and check the other
        // four spinners and the three text fields.
        if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Dancing Kids") || PrefSingleton.getInstance().readPreference("selectedCategory").equals("Dancing Seniors")) {


            String a = wrsa.getText().toString();
            String b = qsa.getText().toString();
            String c = yra.getText().toString();


            //checking whether all fields are filled properly or not.
            if (a.isEmpty()) {
                wrsa.setError("Don't leave this field blank");
                valid = false;
            }
            if (b.isEmpty()) {
                qsa.setError("Don't leave this field blank");
                valid = false;
            }
            if (c.isEmpty()) {
                yra.setError("Don't leave this field blank");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("category").equals("Select One")) {
                ((TextView) cat.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("genre").equals("Select One")) {
                ((TextView) gen.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }

            if (PrefSingleton.getInstance().readPreference("experience").equals("Select One")) {
                ((TextView) exp.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("training").equals("Select One")) {
                ((TextView) train.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }

        }

        // Fashion & Modeling skips language and also requires vs. Here the genre key holds the
        // chosen height.
        if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Fashion & Modeling")) {


            String a = wrsa.getText().toString();
            String b = qsa.getText().toString();
            String c = yra.getText().toString();
            String d = vs.getText().toString();


            //checking whether all fields are filled properly or not.
            if (a.isEmpty()) {
                wrsa.setError("Don't leave this field blank");
                valid = false;
            }
            if (b.isEmpty()) {
                qsa.setError("Don't leave this field blank");
                valid = false;
            }
            if (c.isEmpty()) {
                yra.setError("Don't leave this field blank");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("category").equals("Select One")) {
                ((TextView) cat.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("genre").equals("Select One")) {
                ((TextView) gen.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }

            // The only category where the vs text is required, since it is the only one that shows
            // the field.
            if (d.isEmpty()) {
                vs.setError("Don't leave this field blank");
                valid = false;
            }

            if (PrefSingleton.getInstance().readPreference("experience").equals("Select One")) {
                ((TextView) exp.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("training").equals("Select One")) {
                ((TextView) train.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }

        }

        // Casting for TV/Movies requires the same set as the singing group, with gen holding
        // heights.
        if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Casting for TV/Movies")) {


            String a = wrsa.getText().toString();
            String b = qsa.getText().toString();
            String c = yra.getText().toString();


            //checking whether all fields are filled properly or not.
            if (a.isEmpty()) {
                wrsa.setError("Don't leave this field blank");
                valid = false;
            }
            if (b.isEmpty()) {
                qsa.setError("Don't leave this field blank");
                valid = false;
            }
            if (c.isEmpty()) {
                yra.setError("Don't leave this field blank");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("category").equals("Select One")) {
                ((TextView) cat.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("genre").equals("Select One")) {
                ((TextView) gen.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("language").equals("Select One")) {
                ((TextView) lang.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("experience").equals("Select One")) {
                ((TextView) exp.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }

            if (PrefSingleton.getInstance().readPreference("training").equals("Select One")) {
                ((TextView) train.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }

        }

        // Anchoring also requires the full set, with gen holding heights.
        if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Anchoring")) {


            String a = wrsa.getText().toString();
            String b = qsa.getText().toString();
            String c = yra.getText().toString();


            //checking whether all fields are filled properly or not.
            if (a.isEmpty()) {
                wrsa.setError("Don't leave this field blank");
                valid = false;
            }
            if (b.isEmpty()) {
                qsa.setError("Don't leave this field blank");
                valid = false;
            }
            if (c.isEmpty()) {
                yra.setError("Don't leave this field blank");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("category").equals("Select One")) {
                ((TextView) cat.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("genre").equals("Select One")) {
                ((TextView) gen.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("language").equals("Select One")) {
                ((TextView) lang.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }
            if (PrefSingleton.getInstance().readPreference("experience").equals("Select One")) {
                ((TextView) exp.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }

            if (PrefSingleton.getInstance().readPreference("training").equals("Select One")) {
                ((TextView) train.getSelectedView()).setError("Please select an appropriate option");
                valid = false;
            }

        }
        // False if any check above failed. The caller then scrolls up instead of submitting.
        return valid;
    }



    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * When called with true, rebuilds the form for the category in the "selectedCategory"
     * preference: shared defaults first, then category-specific overrides. The whole reset sits in
     * a try, so a call made before onCreateView, while the views are still null, only prints a
     * stack trace.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);

        if(visible) { //visible to user
            try {
                // Clears leftover text-field errors from a previous attempt before the texts
                // themselves are reset below.
                invalidate();
                sv.fullScroll(ScrollView.FOCUS_UP);
                // Defaults: language shown, vs hidden, label "Genre:". The category blocks below
                // hide or show fields on top of these, so this order matters.
                fashionLanguage.setVisibility(View.VISIBLE);
                lang.setVisibility(View.VISIBLE);
                vslabel.setVisibility(View.GONE);
                vs.setVisibility(View.GONE);
                fashionGenreLabel.setText("Genre:");
                // Setting a fresh adapter puts each shared spinner back at its first item every
                // time the page is shown.
                ArrayAdapter<CharSequence> adapterState1 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.categories, R.layout.spinner_item);
                cat.setPrompt("Select One!");
                cat.setAdapter(adapterState1);
                ArrayAdapter<CharSequence> adapterState3 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.languages, R.layout.spinner_item);
                lang.setPrompt("Select One!");
                lang.setAdapter(adapterState3);
                ArrayAdapter<CharSequence> adapterState4 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.experiences, R.layout.spinner_item);
                exp.setPrompt("Select One!");
                exp.setAdapter(adapterState4);
                ArrayAdapter<CharSequence> adapterState5 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.trainings, R.layout.spinner_item);
                train.setPrompt("Select One!");
                train.setAdapter(adapterState5);
                // Clearing vs also runs its TextWatcher, which sets the hint back to "Vital Stats
                // (160 Characters left.)".
                wrsa.setText("");
                qsa.setText("");
                yra.setText("");
                vs.setText("");
                // The header shows the raw category string, the same value every branch below
                // compares against.
                formHeader.setText(PrefSingleton.getInstance().readPreference("selectedCategory"));
                // The kids categories use kidsAge. Dancing Kids also hides the language row,
                // matching validate and the submit parameters.
                if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Singing Kids") || PrefSingleton.getInstance().readPreference("selectedCategory").equals("Dancing Kids")) {
                    ArrayAdapter<CharSequence> adapterState0 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.kidsAge, R.layout.spinner_item);
                    age.setPrompt("Select One!");
                    age.setAdapter(adapterState0);
                    if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Dancing Kids")) {
                        fashionLanguage.setVisibility(View.GONE);
                        lang.setVisibility(View.GONE);
                    }
                }
                // The senior categories use seniorAge. Dancing Seniors also hides the language
                // row.
                if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Singing Seniors") || PrefSingleton.getInstance().readPreference("selectedCategory").equals("Dancing Seniors")) {
                    ArrayAdapter<CharSequence> adapterState0 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.seniorAge, R.layout.spinner_item);
                    age.setPrompt("Select One!");
                    age.setAdapter(adapterState0);
                    if(PrefSingleton.getInstance().readPreference("selectedCategory").equals("Dancing Seniors")) {
                        fashionLanguage.setVisibility(View.GONE);
                        lang.setVisibility(View.GONE);
                    }
                }

                // Fashion & Modeling hides language, shows vs, and switches age to
                // fashionmodelingAgeRange and gen to the fmgenres height list.
                if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Fashion & Modeling")) {
                    fashionLanguage.setVisibility(View.GONE);
                    lang.setVisibility(View.GONE);
                    vslabel.setVisibility(View.VISIBLE);
                    vs.setVisibility(View.VISIBLE);
                    // setFilters replaces any filters already on vs with this one. The
                    // 160-character cap matches the number the hint counts down from.
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(160);
                    vs.setFilters(filterArray);
                    ArrayAdapter<CharSequence> adapterState0 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.fashionmodelingAgeRange, R.layout.spinner_item);
                    age.setPrompt("Select One!");
                    age.setAdapter(adapterState0);
                    fashionGenreLabel.setText("Height:");
                    ArrayAdapter<CharSequence> adapterState2 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.fmgenres, R.layout.spinner_item);
                    gen.setPrompt("Select One!");
                    gen.setAdapter(adapterState2);
                }

                // These four categories start with normalAgeRange. Three of them then load their
                // own genre list.
                if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Challenge Shows") || PrefSingleton.getInstance().readPreference("selectedCategory").equals("Special Talent") || PrefSingleton.getInstance().readPreference("selectedCategory").equals("Standup Comedy") || PrefSingleton.getInstance().readPreference("selectedCategory").equals("Casting for TV/Movies")) {
                    ArrayAdapter<CharSequence> adapterState0 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.normalAgeRange, R.layout.spinner_item);
                    age.setPrompt("Select One!");
                    age.setAdapter(adapterState0);
                    if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Challenge Shows")) {
                        ArrayAdapter<CharSequence> adapterState2 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.csgenres, R.layout.spinner_item);
                        gen.setPrompt("Select One!");
                        gen.setAdapter(adapterState2);

                    }
                    if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Special Talent")) {
                        ArrayAdapter<CharSequence> adapterState2 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.stgenres, R.layout.spinner_item);
                        gen.setPrompt("Select One!");
                        gen.setAdapter(adapterState2);

                    }
                    if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Standup Comedy")) {
                        ArrayAdapter<CharSequence> adapterState2 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.scgenres, R.layout.spinner_item);
                        gen.setPrompt("Select One!");
                        gen.setAdapter(adapterState2);

                    }

                    // Casting for TV/Movies then replaces the age adapter set just above with the
                    // fashion range and switches gen to heights. Its final state matches the other
                    // height-based categories, apart from keeping language.
                    if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Casting for TV/Movies")) {
                        adapterState0 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.fashionmodelingAgeRange, R.layout.spinner_item);
                        age.setPrompt("Select One!");
                        age.setAdapter(adapterState0);
                        fashionGenreLabel.setText("Height:");
                        ArrayAdapter<CharSequence> adapterState2 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.fmgenres, R.layout.spinner_item);
                        gen.setPrompt("Select One!");
                        gen.setAdapter(adapterState2);
                    }
                }

                // Anchoring gets the fmgenres height list in gen and seniorAge for age, and keeps
                // the default language row.
                if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Anchoring")) {
                    fashionGenreLabel.setText("Height:");
                    ArrayAdapter<CharSequence> adapterState2 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.fmgenres, R.layout.spinner_item);
                    gen.setPrompt("Select One!");
                    gen.setAdapter(adapterState2);
                    ArrayAdapter<CharSequence> adapterState0 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.seniorAge, R.layout.spinner_item);
                    age.setPrompt("Select One!");
                    age.setAdapter(adapterState0);
                }

                // The singing categories get the general genres list, after their age adapter was
                // set above.
                if(PrefSingleton.getInstance().readPreference("selectedCategory").equals("Singing Kids") || PrefSingleton.getInstance().readPreference("selectedCategory").equals("Singing Seniors")) {
                    ArrayAdapter<CharSequence> adapterState2 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.genres, R.layout.spinner_item);
                    gen.setPrompt("Select One!");
                    gen.setAdapter(adapterState2);
                }
                // The dancing categories get the dgenres list for gen.
                if (PrefSingleton.getInstance().readPreference("selectedCategory").equals("Dancing Kids") || PrefSingleton.getInstance().readPreference("selectedCategory").equals("Dancing Seniors")) {
                    ArrayAdapter<CharSequence> adapterState2 = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.dgenres, R.layout.spinner_item);
                    gen.setPrompt("Select One!");
                    gen.setAdapter(adapterState2);
                }
            }catch (Exception ex){
                // Any failure during the reset, such as views not yet bound, is printed, and the
                // remaining steps are skipped.
                ex.printStackTrace();
            }
        }

    }
}
