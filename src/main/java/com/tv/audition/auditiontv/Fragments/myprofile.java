/*
 * Builds a dashboard screen with a share button, a touch-blocking video area and a four-tile grid.
 * The grid's tiles come from the static ICONS table. ImageAdapter draws that table by position,
 * and onItemClick maps a tapped position back to a tab number sent to the host activity through
 * tabListenerMyProfile, which onAttach must have set. The share button picks one of five canned
 * messages at random and hands it to the system chooser. syncUserInfo posts the stored imei on a
 * background thread and logs the reply.
 */
package com.tv.audition.auditiontv.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;
import com.tv.audition.auditiontv.R;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class myprofile extends Fragment
        implements AdapterView.OnItemClickListener {
    public View rootView;
    public TextView pc;
    public ImageView share;
    public ImageView overlay;
    public LinearLayout videoView;
    public MediaController mediaController;
    public Boolean click = true;
    /**
     * Array order is grid order: ImageAdapter draws entry i in cell i and onItemClick reads entry
     * i for a tap on cell i, so reordering entries changes both the layout and which tab each cell
     * opens.
     */
    static final LauncherIcon[] ICONS = new LauncherIcon[]{
            new LauncherIcon(R.drawable.myprofile_175, "My Profile","myprofile"),  new LauncherIcon(R.drawable.notification_128,"Notification","notif"),
            new LauncherIcon(R.drawable.shortlist_175,"Shortlists","shortlists"),  new LauncherIcon(R.drawable.mentor_175,"My Mentors","mentors")};

    tabListenerMyProfile tListener;
    private View mContainerHeader;

    //interface to interact between main activity, and fragments
    public interface tabListenerMyProfile {
        public void currentTabD(Integer tabPosition);
    }

    //method to pass data to parent activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // This cast is what links grid taps to the activity; onItemClick calls currentTabD on
            // tListener and has no other receiver.
            tListener = (tabListenerMyProfile) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Listener");
        }

    }

    /**
     * handle device rotation
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SCREEN_ORIENTATION_SENSOR applies to the whole host activity, letting it follow the
        // device's physical rotation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }


    /**
     * onCreateView method takes care of inflating te xml layout for this fragment, handling reference
     * initiation of different componentTypes in layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.myprofile, container, false);

        // Instantiate the grid and configure list view properties
        videoView = (LinearLayout) rootView.findViewById(R.id.profileVideoPlayer);
        // bringToFront raises each view above its siblings in the same parent, so these draw over
        // the grid and get touches first.
        videoView.bringToFront();
        share = (ImageView) rootView.findViewById(R.id.shareApp);
        share.bringToFront();
        share.setVisibility(View.VISIBLE);

        pc = (TextView) rootView.findViewById(R.id.pcs);
        pc.bringToFront();
        pc.setVisibility(View.VISIBLE);



        //action handler for share button
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** Randomly generated sharable message items */
                String[] message = {"Hi there. I am using this amazing app that has helped me " +
                        "share my talent with the world. I think you should try it out. Check " +
                        "it out: https://share.example/app",
                        "Hi there. I just found a way to fame and fortune with this awesome " +
                                "app, try it out: https://share.example/app",
                        "I am auditioning for TV shows from my smartphone, check this awesome " +
                                "app to do the same. Check it out: https://share.example/app",
                        "I have taken my first step to being Famous, you too can join me. Check " +
                                "it out: https://share.example/app",
                        "You will see me soon on TV, here is how am going to make it. Check it " +
                                "out: https://share.example/app"};
                // nextInt(message.length) returns 0 to 4 inclusive, so any of the five messages
                // can be chosen; index 2 sends the third message as EXTRA_TEXT.
                int randomIndex = new Random().nextInt(message.length);
                String messageBody = message[randomIndex];

                /** Start activity to share message */
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Audition TV");
                i.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
                // createChooser shows the system picker on every tap instead of letting a saved
                // default app take the share.
                startActivity(Intent.createChooser(i,"Share via"));
            }
        });

        /** Set userprofile grid adapter and listener */
        GridView gridview = (GridView) rootView.findViewById(R.id.dashboard_grid2);
        gridview.setAdapter(new ImageAdapter(getActivity()));
        gridview.setOnItemClickListener(this);


        // Swallow all touches on the video player area
        LinearLayout l=(LinearLayout)rootView.findViewById(R.id.profileVideoPlayer);
        // Returning true consumes every touch on the player area, so taps there never reach the
        // grid or other views beneath it.
        l.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View arg0, MotionEvent arg1) {
                return  true;
            }
        });

        mContainerHeader = LayoutInflater.from(getActivity())
                .inflate(R.layout.header_logo, gridview, false)
                .findViewById(R.id.container);
        return rootView;
    }

    static class LauncherIcon {
        final int imgId;
        final String text;
        final String map;

        public LauncherIcon(int imgId, String text, String map) {
            this.imgId = imgId;
            this.text = text;
            this.map = map;
        }
    }

    /**
     * AdapterView.OnItemClickListener implementation
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Each branch tests the tapped tile's label against the literal used in ICONS. Position 0
        // sends tab 3, position 1 tab 5 and position 2 tab 6, while position 3 only shows a toast
        // and leaves the tab unchanged. A label changed in ICONS but not here makes that tile do
        // nothing.
        if(ICONS[position].text=="My Profile"){
            tListener.currentTabD(3);
        }
        if(ICONS[position].text=="Notification"){
            tListener.currentTabD(5);
        }
        if(ICONS[position].text=="Shortlists"){
            tListener.currentTabD(6);
        }

        if(ICONS[position].text=="My Mentors"){

            Toast.makeText(getActivity(),"Feature coming soon",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Static, so it holds no reference to the fragment; it reads ICONS directly and keeps only the
     * context it is given.
     */
    static class ImageAdapter extends BaseAdapter {

        static class ViewHolder {
            public ImageView icon;
            public TextView text;
        }

        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        /**
         * Because the count comes from ICONS, getView is only asked for positions 0 to 3, which
         * are always valid indexes into ICONS.
         */
        public int getCount() {
            return ICONS.length;
        }

        @Override
        public LauncherIcon getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A new cell is inflated and its two child views are cached in a ViewHolder stored as the
         * tag. A recycled convertView gets its holder back from that tag, so findViewById runs
         * once per inflated cell. Icon and text are set on every call because a recycled cell
         * still shows its previous tile.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder = null;

            if (v == null) {
                v = ((LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.grid_select_layout, null);
                holder = new ViewHolder();
                holder.text = (TextView) v
                        .findViewById(R.id.dashboard_icon_text);
                holder.icon = (ImageView) v
                        .findViewById(R.id.dashboard_icon_img);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // Set text and icon from resource
            holder.icon.setImageResource(ICONS[position].imgId);
            holder.text.setText(ICONS[position].text);

            return v;
        }
    }

    /**
     * Blocks the screen with a progress dialog, posts the stored imei on a background thread, then
     * logs the parsed reply.
     */
    private void syncUserInfo() {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            private Context mcontext;
            private String URL = "https://backend.example/api/userSync";
            private HashMap<String, String> map = new HashMap<String, String>();
            private String serverResponse;
            ProgressDialog progressDialog;

            public SendPostReqAsyncTask(Context context) {
                mcontext = context;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The map is filled on the UI thread before doInBackground reads it, so the POST
                // carries the imei as read at start.
                map.put("imei", PrefSingleton.getInstance().readPreference("imei"));

                // The dialog is not cancellable and ignores outside touches, so only the dismiss
                // in onPostExecute closes it.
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
                // The reply is kept in a field instead of being returned, so onPostExecute reads
                // serverResponse and its result argument is always null.
                serverResponse = Methods.performPostCall(URL,map);
                return null;

            }
            @Override
            protected void onPostExecute(String result) {
                progressDialog.dismiss();
                Log.e("screenState","--------------------------------"+serverResponse);
                try {
                    // The reply must be a JSON object whose "data" key holds an array of objects,
                    // and each object's "hash" is logged. A JSONException from the outer parse
                    // ends the method silently, while one from a single element skips only that
                    // element.
                    JSONObject jObject = new JSONObject(serverResponse);
                    String aJsonString = jObject.getString("data");
                    Log.e("JSON-data",aJsonString );
                    JSONArray jArray = jObject.getJSONArray("data");
                    for (int i = 0; i < jArray.length(); i++) {
                        try {
                            Log.e("JSON-data-array",jArray.getJSONObject(i).getString("hash"));
                        } catch (JSONException e) {
                        }
                    }
                }catch (JSONException e){
                }
            }

        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask(getActivity());

        sendPostReqAsyncTask.execute();


    }

}
