/*
 * Lets the user pick one or more fields of interest from a card list and registers the choice with
 * the server. onCreate builds the list from a fixed id-to-label map and hands it to
 * CardViewDataAdapter. The button joins the selected ids into a comma-separated string, stores it
 * through setFOIData and starts AsyncTaskFOI. The task shows a blocking dialog, builds POST
 * parameters from PrefSingleton's "manual" and "imei" preferences, and posts them off the UI
 * thread. On an "OK" reply it stores the next screen marker and opens formConfig in a fresh task.
 */
package com.tv.audition.auditiontv.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tv.audition.auditiontv.Adapters.CardViewDataAdapter;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;
import com.tv.audition.auditiontv.R;
import com.tv.audition.auditiontv.Serializable.fieldOfInterests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FOI extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private HashMap<String, String> interestField;
    private List<fieldOfInterests> fieldOfInterestsList;
    private String foiData;
    private Button btnSelection;
    private String IMEIT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foi);

        getSupportActionBar().setTitle("Select Field of Interest");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#fc4b4b")));

        PrefSingleton.getInstance().Initialize(getApplicationContext());

        btnSelection  = (Button) findViewById(R.id.btnShow);
        fieldOfInterestsList=new ArrayList<>();

        final TelephonyManager mngrt = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID is kept through setIMEI, but the request sends the "imei" preference
        // instead.
        setIMEI(mngrt.getDeviceId());
        //Hash Map for field of interest
        interestField = new HashMap<String, String>();
        interestField.put("singer","Singing");
        interestField.put("dancer","Dancing");
        interestField.put("comedian","Comedy");
        interestField.put("challenger","Challenge Shows");
        interestField.put("special","Special Talent");
        interestField.put("fashionmodel","Fashion/Modeling");
        interestField.put("casting","TV/Movie Casting");
        interestField.put("anchor","Anchoring");

        // HashMap iteration order is unspecified, so the cards need not appear in the order the
        // entries were put.
        for (Map.Entry<String, String> entry : interestField.entrySet()) {
            fieldOfInterests foi= new fieldOfInterests(entry.getValue(),entry.getKey(),false);
            fieldOfInterestsList.add(foi);
        }

        //Field of interest created successfully

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // The list is filled once before the adapter is set and is never resized here, so a fixed
        // size is declared.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CardViewDataAdapter(fieldOfInterestsList);
        mRecyclerView.setAdapter(mAdapter);

        /********** set Click listener on Button and get checked items ******************/

        btnSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value="";
                String key="";
                // Selection is read from each item's isSelected in the list the adapter was built
                // with.
                List<fieldOfInterests> foiList = ((CardViewDataAdapter) mAdapter).getFoiList();

                // Only selected items are gathered: value serves just as a non-empty test, and key
                // gets each id followed by a comma, so selecting singer and dancer gives something
                // like "singer,dancer,".
                for (int i = 0; i < foiList.size(); i++) {
                    fieldOfInterests singleFoi = foiList.get(i);
                    if (singleFoi.isSelected() == true) {
                        value+="\n"+singleFoi.getField().toString();
                        key+=singleFoi.getFieldId().toString()+",";
                    }
                }
                // value starts as the literal "" and becomes a new string once anything is
                // appended, so this reference comparison is true exactly when at least one item is
                // selected.
                if(value!=""){
                    // Drops the trailing comma, so "singer,dancer," becomes "singer,dancer"; a
                    // non-empty selection guarantees key has at least one character.
                    setFOIData(key.substring(0, key.length() - 1));
                    new FOI.AsyncTaskFOI().execute();
                }else{
                    Toast.makeText(FOI.this, "Please select a field of interest(s) to proceed further.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reads foiData through getFOIData, so setFOIData must run before execute, which the button
     * handler ensures.
     */
    private class AsyncTaskFOI extends AsyncTask<String, Void, Void> {
        private EditText txt;
        private String Error = null;
        private String Content;
        private final String TAG = null;
        /**
         * Created when the task is constructed on the UI thread, bound to this activity.
         */
        private ProgressDialog Dialog = new ProgressDialog(FOI.this);
        HashMap<String, String> map = new HashMap<String, String>();
        private String nm;


        @Override
        protected void onPreExecute() {
            if (Dialog != null) {
                // Failures while preparing or showing the dialog are ignored
                try {
                    Dialog.setCancelable(false);
                    Dialog.setCanceledOnTouchOutside(false);
                    Dialog.setMessage("Wait..");
                    Dialog.show();
                } catch (IllegalArgumentException e) {

                } catch (Exception e) {
                }
            }

            // A stored "manual" of "true" sends screen "4M" and any other value sends "4F"; both
            // branches send manual, imei and FOIData and also save FOIData locally.
            if (PrefSingleton.getInstance().readPreference("manual").equals("true")) {
                map.put("manual", "true");
                map.put("imei", PrefSingleton.getInstance().readPreference("imei"));
                map.put("FOIData", getFOIData());
                map.put("screen", "4M");
                PrefSingleton.getInstance().writePreference("FOIData",getFOIData());
            } else {
                map.put("manual", "false");
                map.put("imei", PrefSingleton.getInstance().readPreference("imei"));
                map.put("FOIData", getFOIData());
                map.put("screen", "4F");
                PrefSingleton.getInstance().writePreference("FOIData",getFOIData());
            }
        }

        @Override
        protected Void doInBackground(String... urls) {
            try {
                // Any exception leaves Content null, which ends in the generic error toast in
                // onPostExecute.
                Content = Methods.performPostCall("https://auditiontv.example/api/register", map);
            } catch (Exception ex) {
               ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            Bundle bn=getIntent().getExtras();
            try {
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
            } catch (final Exception e) {
            }
            Log.e("serverResponse","--------------------------------"+Content);
            // On "OK" the screen marker advances to 5M or 5F to match the manual flag; NEW_TASK
            // with CLEAR_TASK removes this activity and earlier ones from the back stack.
            if ("OK".equals(Content)) {
                if(PrefSingleton.getInstance().readPreference("manual").equals("true")){
                    PrefSingleton.getInstance().writePreference("screen","5M");
                }else{
                    PrefSingleton.getInstance().writePreference("screen","5F");
                }
                Intent in= new Intent(getApplicationContext(),formConfig.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            } else {
                // Every reply other than "OK", including null, shows this toast; "notworking0" and
                // "notworking1" also show an alert dialog below.
                Toast.makeText(FOI.this, "Error: 0x00. Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
            }

            if("notworking0".equals(Content)){
                Methods.showAlertDialog(FOI.this, "Error!", "Error: 0x01. Looks like something went wrong, please try again in a while.", false);
            }

            if("notworking1".equals(Content)){
                Methods.showAlertDialog(FOI.this, "Error!", "Error: 0x02. Looks like something went wrong, please try again in a while.", false);
            }
        }
    }

    public void setIMEI( String IMEIT){
        this.IMEIT = IMEIT;
    }

    public String getIMEI(){
        return IMEIT;
    }

    /**
     * Holds the comma-separated ids of the selected fields; the button handler writes it and
     * onPreExecute reads it.
     */
    public void setFOIData(String foiData){
        this.foiData = foiData;
    }

    public String getFOIData(){
        return foiData;
    }

}
