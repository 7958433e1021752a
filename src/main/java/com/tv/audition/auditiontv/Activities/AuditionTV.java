/*
 * Hosts the main screen after login: a navigation drawer plus a ViewPager of seven fragments whose
 * tab strip is hidden and unclickable, so pages change only when code calls select() on a tab.
 * Fragment callbacks and drawer items set CurrentTab and HIDE_MENU, which onBackPressed and
 * onCreateOptionsMenu then read to choose the previous page and to show or hide the home action.
 * Startup initialises the SDKs and requests runtime permissions. It then posts the user key to the
 * backend to get a screen state that may redirect into a registration activity, and registers the
 * push token. The "redirectHome" preference records whether leaving the current page should
 * relaunch this activity from scratch.
 */
package com.tv.audition.auditiontv.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.thefinestartist.finestwebview.FinestWebView;
import com.tv.audition.auditiontv.Config.Config;
import com.tv.audition.auditiontv.Fragments.Form;
import com.tv.audition.auditiontv.Fragments.defaultScreen;
import com.tv.audition.auditiontv.Fragments.myprofile;
import com.tv.audition.auditiontv.Fragments.notifications;
import com.tv.audition.auditiontv.Fragments.shortlists;
import com.tv.audition.auditiontv.Fragments.userProfile;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;
import com.tv.audition.auditiontv.R;
import com.tv.audition.auditiontv.Utils.Foreground;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

// we are implementing the listeners from fragments, so that our Activity can receive those changes.

public class AuditionTV extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        defaultScreen.Listener,
        defaultScreen.tabListenerDefaultScreen,
        Form.tabListenerFormScreen,
        Form.TabChangeOnTCAgree,
        defaultScreen.TabChangeOnTCAgree,
        myprofile.tabListenerMyProfile,
        notifications.notifTabListener,
        shortlists.shrtlstTabListener,
        EasyPermissions.PermissionCallbacks{

    /*** permissions variable ***/
    private final int PERM_REQ = 100;


    /**
     * Drawer-header views, found in onCreate and filled there from the stored "name" and "email"
     * preferences.
     */
    public ImageView profilePic;
    public TextView profileName,profileEmail;
    /**
     * Drawer header view, kept as a field because setDisplayPic's task looks up the picture view
     * inside it again.
     */
    View hView;
    protected DrawerLayout drawer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set to true in TCAgreed when the camera is opened for a recording that has not been made
     * yet.
     */
    private Boolean reRecord = false;
    boolean loggedIn = false;
    /**
     * Index of the visible pager page, 0 to 6, in the order setupViewPager adds fragments. Nothing
     * syncs it from the pager itself, so every select() call that changes page must also update
     * it, or onBackPressed will pick the wrong step.
     */
    public Integer CurrentTab=0;
    /**
     * Read only by onCreateOptionsMenu. A new value has no visible effect until
     * invalidateOptionsMenu rebuilds the menu, which is why every assignment in this class is
     * followed by that call.
     */
    public boolean HIDE_MENU=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crashlytics, the Facebook SDK, Foreground and ActiveAndroid are set up before any view
        // or preference work. The later AccessToken calls rely on the Facebook SDK having been
        // initialised here.
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(getApplicationContext());
        Foreground.init(this.getApplication());
        ActiveAndroid.initialize(this);

        // The preference singleton must be initialised before any readPreference or
        // writePreference call. Every later step in onCreate and in the background tasks reads
        // from it.
        PrefSingleton.getInstance().Initialize(getApplicationContext());
        /* create app folder if not exist */
        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AuditionTV");
        // mkdirs also creates any missing parent folders. Its boolean result is ignored, so a
        // failed create goes unnoticed here.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // processes the marshmallow permissions
        try {
            // The permission request is asynchronous: onCreate carries on at once, and the answer
            // arrives later through onRequestPermissionsResult and the EasyPermissions callbacks.
            if (Methods.isRunningMarshmallow()) {
                initMarshmallowSecurityProcess();
            }

            // A successful comparison does nothing. The catch below, which resumes an unfinished
            // registration, runs only when something in this try throws, for example equals called
            // on a null preference value.
            if(PrefSingleton.getInstance().readPreference("registrationProcessing").equals("done")){

            }
        }
        catch(Exception e){
            // continue registration
            try {
                // Screen codes ending in F take the Facebook path and pass fbid, fbuname and imei;
                // codes ending in M take the manual path and pass name, email and pwd. Each match
                // starts a new task that clears this one, but onCreate still goes on to build its
                // own layout.
                if (PrefSingleton.getInstance().readPreference("screen").equals("2.1F")) {
                    Intent i = new Intent(getApplicationContext(), otp_registration.class);
                    i.putExtra("manual", false);
                    i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                    i.putExtra("fbuname",PrefSingleton.getInstance().readPreference("name"));
                    i.putExtra("imei",PrefSingleton.getInstance().readPreference("imei"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                // "2.2F" goes to otp_auth with the same Facebook extras as "2.1F".
                if (PrefSingleton.getInstance().readPreference("screen").equals("2.2F")) {
                    Intent i = new Intent(getApplicationContext(), otp_auth.class);
                    i.putExtra("manual", false);
                    i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                    i.putExtra("fbuname",PrefSingleton.getInstance().readPreference("name"));
                    i.putExtra("imei",PrefSingleton.getInstance().readPreference("imei"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                // "3F" goes to uas with the Facebook extras.
                if (PrefSingleton.getInstance().readPreference("screen").equals("3F")) {
                    Intent i = new Intent(getApplicationContext(), uas.class);
                    i.putExtra("manual", false);
                    i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                    i.putExtra("fbuname",PrefSingleton.getInstance().readPreference("name"));
                    i.putExtra("imei",PrefSingleton.getInstance().readPreference("imei"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                // "2.1M" goes to otp_registration with manual=true and the stored credentials.
                if (PrefSingleton.getInstance().readPreference("screen").equals("2.1M")) {
                    Intent i = new Intent(getApplicationContext(), otp_registration.class);
                    i.putExtra("manual", true);
                    i.putExtra("name",PrefSingleton.getInstance().readPreference("name"));
                    i.putExtra("email",PrefSingleton.getInstance().readPreference("email"));
                    i.putExtra("pwd",PrefSingleton.getInstance().readPreference("pwd"));
                    i.putExtra("imei",PrefSingleton.getInstance().readPreference("imei"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                // Unlike the other manual codes, "2.2M" passes the stored "number" instead of
                // "imei".
                if (PrefSingleton.getInstance().readPreference("screen").equals("2.2M")) {
                    Intent i = new Intent(getApplicationContext(), otp_auth.class);
                    i.putExtra("manual", true);
                    i.putExtra("name",PrefSingleton.getInstance().readPreference("name"));
                    i.putExtra("email",PrefSingleton.getInstance().readPreference("email"));
                    i.putExtra("pwd",PrefSingleton.getInstance().readPreference("pwd"));
                    i.putExtra("number",PrefSingleton.getInstance().readPreference("number"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                // "3M" goes to uas with the manual extras and imei.
                if (PrefSingleton.getInstance().readPreference("screen").equals("3M")) {
                    Intent i = new Intent(getApplicationContext(), uas.class);
                    i.putExtra("manual", true);
                    i.putExtra("name",PrefSingleton.getInstance().readPreference("name"));
                    i.putExtra("email",PrefSingleton.getInstance().readPreference("email"));
                    i.putExtra("pwd",PrefSingleton.getInstance().readPreference("pwd"));
                    i.putExtra("imei",PrefSingleton.getInstance().readPreference("imei"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                // "AuditionTV" means stay on this screen, so nothing is started.
                if (PrefSingleton.getInstance().readPreference("screen").equals("AuditionTV")) {

                }
            }
            catch (Exception ex){

            }
        }

        setContentView(R.layout.activity_audition_tv);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clearing the title leaves the toolbar with only the drawer toggle and menu items.
        getSupportActionBar().setTitle(null);
        // The screen-state request starts here, before the pager exists. Its redirects happen
        // later in onPostExecute on the main thread, after onCreate has finished.
        getScreenState();

        try {
            // getExtras() is null when the activity is started without extras, and the resulting
            // exception lands in the catch, which records "false". With section=myprofile, page 2
            // is chosen and redirectHome is set to "true", so going back from there relaunches the
            // home page. onResume repeats this check.
            if (this.getIntent().getExtras().getString("section").equals("myprofile")) {
                PrefSingleton.getInstance().writePreference("redirectHome", "true");
                CurrentTab = 2;
                TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
                tabhost.getTabAt(2).select();
            }
            else{
                PrefSingleton.getInstance().writePreference("redirectHome", "false");
            }
        }

        catch ( Exception e){
            PrefSingleton.getInstance().writePreference("redirectHome", "false");
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's hamburger icon to the drawer. syncState draws the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps are routed to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);



        // NOSENSOR keeps the screen in the device's natural orientation no matter how the device
        // is turned.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set on the pager before setupWithViewPager, because the tabs are
        // built from the adapter's pages.
        setupViewPager(viewPager);


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // One tab is created per page, so tab index equals page index. That is why
        // getTabAt(n).select() is used everywhere to switch pages.
        tabLayout.setupWithViewPager(viewPager);
        // we hide the tabs
        tabLayout.setVisibility(View.GONE);

        hView =  navigationView.getHeaderView(0);
        profilePic = (ImageView) hView.findViewById(R.id.profilePicture);
        profileName = (TextView) hView.findViewById(R.id.profileName);
        profileEmail = (TextView) hView.findViewById(R.id.profileEmail);
        // Child 0 of a TabLayout is its tab strip. Disabling the strip and making each tab
        // unclickable stops the user from changing pages by touching the (hidden) tabs.
        LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));
        tabStrip.setEnabled(false);
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(false);
        }


        // Builds the options menu with HIDE_MENU still true, so the home action starts out hidden.
        invalidateOptionsMenu();
        PrefSingleton.getInstance().Initialize(getApplicationContext());
        try {
            // getCurrentAccessToken returns null when no Facebook login exists. The
            // NullPointerException from getToken is what sends control to the manual-login branch
            // below.
            if (AccessToken.getCurrentAccessToken().getToken() != null) {
                profileName.setText(PrefSingleton.getInstance().readPreference("name"));
                profileEmail.setText(PrefSingleton.getInstance().readPreference("email"));

            }
        }
        catch (NullPointerException e){
            try{
            // "manualLoginSession" is "1" for a manual login. signout writes "0", and in that case
            // the header texts are left as they are.
            if (PrefSingleton.getInstance().readPreference("manualLoginSession").equals("1")){
                profileName.setText(PrefSingleton.getInstance().readPreference("name"));
                profileEmail.setText(PrefSingleton.getInstance().readPreference("email"));
            }
            }
            catch (Exception ex){

            }
        }

        try {
            // "redirectTo" asks to open a page once. "notif" opens page 5 and "shortlist" opens
            // page 6. Each case writes the literal string "null" back first, so the jump is not
            // repeated on the next launch. Any other value is ignored.
            if (!PrefSingleton.getInstance().readPreference("redirectTo").equals("null")) {
                TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
                switch (PrefSingleton.getInstance().readPreference("redirectTo")) {
                    case "notif":
                        PrefSingleton.getInstance().writePreference("redirectTo","null");
                        tabhost.getTabAt(5).select();
                        CurrentTab=5;
                        break;
                    case "shortlist":
                        PrefSingleton.getInstance().writePreference("redirectTo","null");
                        tabhost.getTabAt(6).select();
                        CurrentTab=6;
                        break;

                }
            }
        }
        catch (Exception ex){
            // A failure here, such as a missing preference, is only printed, and the activity
            // stays on page 0.
            ex.printStackTrace();
        }
        // The stored push token goes to the backend on every launch, whether or not it was
        // registered before.
        sendRegistrationToServer(PrefSingleton.getInstance().readPreference("fbaseToken"));
    }

    /**
     * Only the token is used; the request itself is built in registerfireBaseToken.
     */
    private void sendRegistrationToServer(String token) {
        TelephonyManager mngrt = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        registerfireBaseToken(token);
    }

    private void registerfireBaseToken(String token){
        // A local task class. onPreExecute builds the form map on the main thread, doInBackground
        // posts it, and onPostExecute records the outcome in preferences.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            private Context mcontext;
            private String serverResponse;
            private String URL = "https://backend.example/api/regFireBaseToken";
            /**
             * Form fields for the POST. The user key goes under "imei" even when it holds an fbid
             * or an email.
             */
            private HashMap<String, String> map = new HashMap<>();

            public SendPostReqAsyncTask(Context context) {
                this.mcontext = context;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // Picks the user key: the fbid if it is set and not the literal "null" (which
                    // signout writes when clearing it), otherwise the email under the same test,
                    // otherwise no key at all.
                    if (PrefSingleton.getInstance().readPreference("fbid") != null && !PrefSingleton.getInstance().readPreference("fbid").equals("null")) {

                        Log.e("B", "1.4");
                        Log.e("fbid_is", PrefSingleton.getInstance().readPreference("fbid"));
                        map.put("imei", PrefSingleton.getInstance().readPreference("fbid"));
                    } else {
                        Log.e("B", "1.1");
                        if (PrefSingleton.getInstance().readPreference("email") != null && !PrefSingleton.getInstance().readPreference("email").equals("null")) {
                            Log.e("B", "1.3");
                            Log.e("uname_is", PrefSingleton.getInstance().readPreference("email"));
                            map.put("imei", PrefSingleton.getInstance().readPreference("email"));
                        } else {
                            Log.e("B", "1.2");
                        }
                    }
                } catch (Exception e) {
                    // Reached only when the first attempt threw. It retries using just the email.
                    try {
                        if (PrefSingleton.getInstance().readPreference("email") != null && !PrefSingleton.getInstance().readPreference("email").equals("null")) {
                            Log.e("B", "2.2");
                            Log.e("uname_is", PrefSingleton.getInstance().readPreference("email"));
                            map.put("imei", PrefSingleton.getInstance().readPreference("email"));
                        } else {
                            Log.e("B", "2.1");

                        }
                    } catch (Exception e2) {
                        // Second fallback: puts the email in with no checks at all.
                        try{
                            Log.e("B", "3");
                            Log.e("uname_is", PrefSingleton.getInstance().readPreference("email"));
                            map.put("imei", PrefSingleton.getInstance().readPreference("email"));
                        }
                        catch (Exception ex){
                            // Last fallback: the device id from TelephonyManager, which needs the
                            // READ_PHONE_STATE permission requested in
                            // initMarshmallowSecurityProcess.
                            TelephonyManager mngrt = (TelephonyManager) AuditionTV.this.getSystemService(Context.TELEPHONY_SERVICE);
                            map.put("imei", mngrt.getDeviceId());
                        }
                        
                    }
                     // On every exception path, whatever the nested attempts stored, the key ends
                     // up as the stored email value.
                     map.put("imei", PrefSingleton.getInstance().readPreference("email"));
                }


                // token is the enclosing method's parameter, captured by this local class.
                map.put("fireBaseToken",token);
                // first, we set it as false
                PrefSingleton.getInstance().writePreference("firebaseTokenRegistered", "false");
            }

            @Override
            protected String doInBackground(String... params) {
                // Runs on a background thread. The reply is kept in a field for onPostExecute, and
                // the task's own result stays null.
                serverResponse = Methods.performPostCall(URL, map);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                Log.e("fireBaseRegResp", "--------------------------------" + serverResponse);
                try {
                    // The reply must be JSON with a "result" string. "1" marks the token
                    // registered and "0" marks it not. Any other value keeps the "false" written
                    // in onPreExecute, and a parse failure is only logged.
                    String aJsonString = new JSONObject(serverResponse).getString("result");
                    Log.e("JSON-data", aJsonString);
                    if(aJsonString.equals("1")){
                        Log.e("TokenRegistration","Success");
                            PrefSingleton.getInstance().writePreference("firebaseTokenRegistered", "true");
                    }
                    if(aJsonString.equals("0")){
                        Log.e("TokenRegistration","Failed");
                        PrefSingleton.getInstance().writePreference("firebaseTokenRegistered", "false");
                    }
                } catch (JSONException jex) {
                    Log.e("tokenRegistrationError","Something went wrong, "+jex);
                }
            }
        }

        final SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask(this);
        // execute() runs AsyncTasks one at a time on the shared serial executor, so this post
        // waits until the screen-state task started earlier in onCreate has finished its
        // background work.
        sendPostReqAsyncTask.execute();
    }

    /**
     * The insertion order fixes the page and tab indices used across the class: 0 defaultScreen, 1
     * Form, 2 myprofile, 3 userProfile, 4 PendingVids, 5 notifications, 6 shortlists. Titles are
     * empty because the tabs are hidden.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new defaultScreen(), "");
        adapter.addFragment(new Form(), "");
        adapter.addFragment(new myprofile(), "");
        adapter.addFragment(new userProfile(), "");
        adapter.addFragment(new com.tv.audition.auditiontv.Fragments.PendingVids(), "");
        adapter.addFragment(new notifications(), "");
        adapter.addFragment(new shortlists(), "");




        // we set the off screen page limit as 0
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {

        // This is the same drawer as the field set in onCreate, looked up again.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first. Otherwise the step depends on CurrentTab: 0
        // leaves normally, 1 goes to 0, 2 relaunches this activity fresh, 3, 5 and 6 go to 2, and
        // 4 goes to 3 unless redirectHome is "true".
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else if (CurrentTab==0){
            // Page 0 is home, so the home action is hidden before the default back handling
            // finishes the activity.
            HIDE_MENU=true;
            if (HIDE_MENU) {
                invalidateOptionsMenu();
            } else {
                invalidateOptionsMenu();
            }
            super.onBackPressed();

        }
        else if (CurrentTab==1){
            TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
            tabhost.getTabAt(0).select();
            CurrentTab=0;
            HIDE_MENU=true;
            if (HIDE_MENU) {
                invalidateOptionsMenu();
            } else {
                invalidateOptionsMenu();
            }
        }
        else if (CurrentTab==2){

            // Relaunching with CLEAR_TASK gives a fresh instance that starts on page 0, and
            // redirectHome is reset so the new instance does not treat the next back press as a
            // redirect.
            Intent home = new Intent(this, AuditionTV.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PrefSingleton.getInstance().writePreference("redirectHome","false");
            startActivity(home);
            finish();
        }
        else if (CurrentTab==3){
            TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
            tabhost.getTabAt(2).select();
            CurrentTab=2;
            HIDE_MENU=false;
            if (HIDE_MENU) {
                invalidateOptionsMenu();
            } else {
                invalidateOptionsMenu();
            }
        }
        else if (CurrentTab==4){
            // The constant goes first in equals, so a null preference counts as "not true" instead
            // of throwing. redirectHome is "true" when page 4 was opened from the drawer.
            if ("true".equals(PrefSingleton.getInstance().readPreference("redirectHome"))){
                PrefSingleton.getInstance().writePreference("redirectHome","false");
                Intent home = new Intent(this, AuditionTV.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
                finish();
            }
            else {
                // Reached when page 4 was not opened from the drawer: back moves to page 3 and the
                // home action stays visible.
                TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
                tabhost.getTabAt(3).select();
                CurrentTab = 3;
                HIDE_MENU=false;
                if (HIDE_MENU) {
                    invalidateOptionsMenu();
                } else {
                    invalidateOptionsMenu();
                }
            }
        }
        else if (CurrentTab==5){
            TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
            tabhost.getTabAt(2).select();
            CurrentTab=2;
            HIDE_MENU=false;
            if (HIDE_MENU) {
                invalidateOptionsMenu();
            } else {
                invalidateOptionsMenu();
            }
        }
        else if (CurrentTab==6){
            TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
            tabhost.getTabAt(2).select();
            CurrentTab=2;
            HIDE_MENU=false;
            if (HIDE_MENU) {
                invalidateOptionsMenu();
            } else {
                invalidateOptionsMenu();
            }
        }
    }

    // we make a view pager
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only when its FragmentManager has no fragment for
            // the position yet. The instances created in setupViewPager are returned as they are.
            return mFragmentList.get(position);


        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        // fragments are manupulated from here.
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Always an empty string here, since every page is added with "" as its title.
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.audition_tv, menu);
        // Runs on every invalidateOptionsMenu. Item 0 of the inflated menu is taken to be the home
        // action and is hidden when HIDE_MENU is true.
        if (HIDE_MENU) {
            // hide the home item when HIDE_MENU is true
            menu.getItem(0).setVisible(false);
        } else {
            menu.getItem(0).setVisible(true);

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home action relaunches this activity with the task cleared, which brings back page 0
        // and a new set of fragments.
        if (item.getItemId() == R.id.action_home) {
            Intent in = new Intent(this, com.tv.audition.auditiontv.Activities.AuditionTV.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The R.id.nav_pending check is separate from the else-if chain that follows, so a pending tap
     * falls through that chain without matching anything. Every item then closes the drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.nav_pending) {
            // Opening page 4 from the drawer marks redirectHome "true", so back from page 4
            // relaunches home instead of going to page 3.
            PrefSingleton.getInstance().writePreference("redirectHome","true");
            CurrentTab=4;
            TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
            tabhost.getTabAt(4).select();
            HIDE_MENU=false;
            if (HIDE_MENU) {
                invalidateOptionsMenu();
            } else {
                invalidateOptionsMenu();
            }
        }
        if (id == R.id.nav_home) {
            Intent in = new Intent(this, AuditionTV.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
        } else if (id == R.id.nav_myprofile) {
            // My-profile also marks redirectHome "true", and back from page 2 always relaunches
            // home.
            PrefSingleton.getInstance().writePreference("redirectHome","true");
            CurrentTab=2;
            HIDE_MENU=false;
            if (HIDE_MENU) {
                invalidateOptionsMenu();
            } else {
                invalidateOptionsMenu();
            }
            TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
            tabhost.getTabAt(2).select();

        } else if (id == R.id.nav_tandc) {
            // Shows the page inside the app with FinestWebView. If that throws, the same address
            // is opened in an external browser through ACTION_VIEW. The other link items below
            // follow the same pattern.
            try{
            new FinestWebView.Builder(this).show("http://site.example/terms-condition.html");
            }
            catch (Exception e){
                String url = "http://site.example/terms-condition.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }

        } else if (id == R.id.nav_pp) {
            try{
                new FinestWebView.Builder(this).show("http://site.example/privacypolicy.html");

            }
            catch (Exception e){
                String url = "http://site.example/privacypolicy.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }

        } else if (id == R.id.nav_panel) {
            try{
                new FinestWebView.Builder(this).show("http://www.site.example/team.html");
            }
            catch (Exception e){
                String url = "http://www.site.example/team.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }

        } else if (id == R.id.nav_tutorial) {
            try{
                new FinestWebView.Builder(this).show("http://www.site.example/tutorial.html");
            }
            catch (Exception e){
                String url = "http://www.site.example/tutorial.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }


        } else if (id == R.id.nav_about) {

            try{
                new FinestWebView.Builder(this).show("http://www.site.example");
            }
            catch (Exception e){
                String url = "http://www.site.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }



        } else if (id == R.id.nav_share) {
            String msg1="Hi there. I am using this amazing app that has helped me share my talent with the world. I think you should try it out. Check it out: ";
            String msg2="Hi there. I just found a way to fame and fortune with this awesome app, try it out: ";
            String msg3="I am auditioning for TV shows from my smartphone, check this awesome app to do the same. Check it out: ";
            String msg4="I have taken my first step to being Famous, you too can join me. Check it out: ";
            String msg5="You will see me soon on TV, here is how am going to make it. Check it out: ";
            String tentlink="https://link.example/share";

            // Each message gets the share link appended. nextInt(5) returns 0 to 4, so for example
            // an index of 3 picks the fourth message.
            String[] message = new String[] {msg1+tentlink,msg2+tentlink,msg3+tentlink,msg4+tentlink,msg5+tentlink};
            Random rand = new Random();
            int idx = rand.nextInt(message.length);
            String messageBody = message[idx];

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Audition TV");
            i.putExtra(Intent.EXTRA_TEXT, messageBody);
            // The chooser lets the user pick the sharing app every time, even if a default is set.
            startActivity(Intent.createChooser(i, "Share via"));



        } else if (id == R.id.nav_logout) {
            signout();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closed after every item, and true is returned so the tapped item shows as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handed to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity because it implements PermissionCallbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**** Marshmallow Permission Processor ****/
    private void initMarshmallowSecurityProcess(){

        // Camera, microphone, storage, phone state and accounts are requested together as one
        // group.
        String[] perms = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.GET_ACCOUNTS,
                                Manifest.permission.READ_PHONE_STATE};


        // A request is made only when at least one permission in the list is missing. The
        // explanation string is shown as the rationale, and PERM_REQ identifies the answer.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.explanationWhyAllThesePermissionsNeeded),
                    PERM_REQ, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Both dialogs below are non-cancelable, so the user must choose a button. Approve asks again;
     * Decline opens a second dialog where Yes finishes the activity and No asks again. The loop
     * ends only with a grant or a confirmed decline.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        new MaterialDialog.Builder(this)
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
                        new MaterialDialog.Builder(AuditionTV.this)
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
                                })
                                .show();
                    }
                })
                .show();
    }

    /**** Marshmallow Permission Processor END ****/

    public void signout() {
        // With a Facebook token, this resets the session flags, writes the literal "null" into
        // email and fbid, and logs out of Facebook. Without a token, getToken throws, and the
        // catch resets only the flags. Both paths open login in a new task and finish this
        // activity.
        try {
            if (AccessToken.getCurrentAccessToken().getToken() != null) {
                FacebookSdk.sdkInitialize(getApplicationContext());
                PrefSingleton.getInstance().writePreference("EULA","false");
                PrefSingleton.getInstance().writePreference("registration","1");
                PrefSingleton.getInstance().writePreference("manualLoginSession","0");
                // Sets registrationProcessing to "done", the value onCreate's first check compares
                // against.
                PrefSingleton.getInstance().writePreference("registrationProcessing","done");
                PrefSingleton.getInstance().writePreference("email","null");
                PrefSingleton.getInstance().writePreference("fbid","null");
                LoginManager.getInstance().logOut();
                Intent i = new Intent(getApplicationContext(), login.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            PrefSingleton.getInstance().writePreference("EULA","false");
            PrefSingleton.getInstance().writePreference("registration","1");
            PrefSingleton.getInstance().writePreference("manualLoginSession","0");
            PrefSingleton.getInstance().writePreference("registrationProcessing","done");
            Intent i = new Intent(this, login.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
    }

    /**
     * Runs the same section check as onCreate on every resume. getIntent still returns the launch
     * intent, so a my-profile launch jumps back to page 2 each time the activity returns to the
     * foreground.
     */
    @Override
    public void onResume(){

        try {
            if (this.getIntent().getExtras().getString("section").equals("myprofile")) {
                HIDE_MENU=false;
                if (HIDE_MENU) {
                    invalidateOptionsMenu();
                } else {
                    invalidateOptionsMenu();
                }
                // redirectHome "true" makes back from page 2 relaunch home, not leave the app.
                PrefSingleton.getInstance().writePreference("redirectHome", "true");
                CurrentTab = 2;
                TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
                tabhost.getTabAt(2).select();
            }
            else{
                PrefSingleton.getInstance().writePreference("redirectHome", "false");
            }
        }

        catch ( Exception e){
            // Launches with no extras or no "section" end up here and reset the redirect.
            PrefSingleton.getInstance().writePreference("redirectHome", "false");

        }
        // super.onResume is called after the page switch rather than first.
        super.onResume();
    }

    @Override
    public void onPause(){

        super.onPause();
    }

    /**
     * Stores the chosen category for the Form page, then selects page 1. CurrentTab is not changed
     * here.
     */
    @Override
    public void clickEventType(String str) {
            PrefSingleton.getInstance().writePreference("redirectHome", "false");
            PrefSingleton.getInstance().writePreference("selectedCategory",str);
            TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
            tabhost.getTabAt(1).select();
        // we just want to go to the Form screen

    }

    @Override
    public void TCAgreed(Boolean accepted) {
        // Only an accepted agreement continues. If "recorded" is "false", the camera opens
        // directly. Any other value, including null, first deletes the old input and compressed
        // files and picks new file names.
        if (accepted){

            if ("false".equals(PrefSingleton.getInstance().readPreference("recorded"))){
                // if user marks to rerecord, and not already recorded.

                reRecord = true;
                Intent in = new Intent(this, camera.class);
                startActivity(in);


            }
            else {
                // we have to first delete the "input" and "compressed" file
                try {
                    // new File(null) throws NullPointerException when the path preference is
                    // unset. The catch logs it, and the camera still opens below.
                    File file = new File(PrefSingleton.getInstance().readPreference("inputFile"));

                    file.delete();

                    File file2 = new File(PrefSingleton.getInstance().readPreference("outputFile"));

                    file2.delete();

                    // recorded is set back to "false" and new names are generated under external
                    // storage, so the next recording does not reuse the deleted paths.
                    PrefSingleton.getInstance().writePreference("recorded", "false");
                    // we over-write the input file name
                    PrefSingleton.getInstance().writePreference("inputFile", Environment.getExternalStorageDirectory() + Config.generateFileName());
                    // we over-write the output file name
                    PrefSingleton.getInstance().writePreference("outputFile", Environment.getExternalStorageDirectory() + Config.generateCompressedFileName());
                } catch (NullPointerException e) {
                    Log.d("NPEX", e.toString());
                }
                Intent in = new Intent(this, camera.class);
                startActivity(in);
            }
        }
    }

    /**
     * Records the page index and shows the home action. It does not change the page.
     */
    @Override
    public void currentTabB(Integer tab) {
        CurrentTab = tab;
        HIDE_MENU=false;
        if (HIDE_MENU) {
            invalidateOptionsMenu();
        } else {
            invalidateOptionsMenu();
        }

    }

    /**
     * Same as currentTabB: stores the index and shows the home action without switching pages.
     */
    @Override
    public void currentTabC(Integer tab) {
        CurrentTab = tab;
        HIDE_MENU=false;
        if (HIDE_MENU) {
            invalidateOptionsMenu();
        } else {
            invalidateOptionsMenu();
        }

    }

    /**
     * Stores the index, shows the home action and selects that same tab. An index outside 0 to 6
     * makes getTabAt return null.
     */
    @Override
    public void currentTabD(Integer tab) {
        CurrentTab = tab;
        HIDE_MENU=false;
        if (HIDE_MENU) {
            invalidateOptionsMenu();
        } else {
            invalidateOptionsMenu();
        }
        TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
        tabhost.getTabAt(tab).select();
    }

    /**
     * CurrentTab takes the given value, but the page shown is always 4. With tab=4 the two agree;
     * any other value leaves CurrentTab out of step with the page.
     */
    @Override
    public void currentTabE(Integer tab) {
        CurrentTab = tab;
        HIDE_MENU=false;
        if (HIDE_MENU) {
            invalidateOptionsMenu();
        } else {
            invalidateOptionsMenu();
        }
        TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
        tabhost.getTabAt(4).select();
    }

    /**
     * Stores the given index but always selects page 5.
     */
    @Override
    public void currentTabF(Integer tab) {
        CurrentTab = tab;
        HIDE_MENU=false;
        if (HIDE_MENU) {
            invalidateOptionsMenu();
        } else {
            invalidateOptionsMenu();
        }
        TabLayout tabhost = (TabLayout) findViewById(R.id.tabs);
        tabhost.getTabAt(5).select();
    }


    /**
     * Shows a blocking progress dialog, downloads a profile picture in the background, then puts
     * it into the drawer header's picture view.
     */
    private void setDisplayPic(){
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            ProgressDialog progressDialog;
            Bitmap mIcon1;
            private Context mcontext;
            private ImageView imageViewHolder;
            private URL img_value = null;
            private String serverResponse;

            public SendPostReqAsyncTask(Context context) {
                this.mcontext = context;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // we iitialize the holder here
                imageViewHolder = (ImageView) hView.findViewById(R.id.profilePicture);
                // we just show progress dialog
                progressDialog = new ProgressDialog(mcontext, 0);
                progressDialog.setIndeterminate(true);
                progressDialog.setTitle("Profiler");
                progressDialog.setMessage("Please wait while we set your profile....");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();


            }

            @Override
            protected String doInBackground(String... params) {
                // gets the profile pic from facebook
                try {
                    // A fixed Graph picture address. Errors are swallowed, and decodeStream
                    // returns null for data it cannot decode, so mIcon1 may stay null.
                    img_value = new URL("https://graph.facebook.com/1000000001/picture?type=large");
                    mIcon1 = BitmapFactory.decodeStream(img_value.openConnection().getInputStream());
                } catch (MalformedURLException e) {
                } catch (IOException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // stop the progressbar

                progressDialog.dismiss();
                // A null bitmap clears the picture view rather than failing.
                imageViewHolder.setImageBitmap(mIcon1);

            }
        }

        final SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask(this);
        sendPostReqAsyncTask.execute();
    }

    /*** getScreenState ***/
    private void getScreenState() {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            private Context mcontext;
            private String serverResponse;
            private String URL = "https://backend.example/api/getScreenState";
            private HashMap<String, String> map = new HashMap<>();

            public SendPostReqAsyncTask(Context context) {
                this.mcontext = context;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();


                // if user is logged in, one of the below entries is non-null.
                try {
                    // Same key selection as the token task: a non-"null" fbid first, then a
                    // non-"null" email. There is no device-id fallback here.
                    if (PrefSingleton.getInstance().readPreference("fbid") != null && !PrefSingleton.getInstance().readPreference("fbid").equals("null")) {

                        Log.e("B", "1.4");
                        Log.e("fbid_is", PrefSingleton.getInstance().readPreference("fbid"));
                        map.put("imei", PrefSingleton.getInstance().readPreference("fbid"));
                    } else {
                        Log.e("B", "1.1");
                        if (PrefSingleton.getInstance().readPreference("email") != null && !PrefSingleton.getInstance().readPreference("email").equals("null")) {
                            Log.e("B", "1.3");
                            Log.e("uname_is", PrefSingleton.getInstance().readPreference("email"));
                            map.put("imei", PrefSingleton.getInstance().readPreference("email"));
                        } else {
                            Log.e("B", "1.2");
                        }
                    }
                } catch (Exception e) {
                    try {
                        if (PrefSingleton.getInstance().readPreference("email") != null && !PrefSingleton.getInstance().readPreference("email").equals("null")) {
                            Log.e("B", "2.2");
                            Log.e("uname_is", PrefSingleton.getInstance().readPreference("email"));
                            map.put("imei", PrefSingleton.getInstance().readPreference("email"));
                        } else {
                            Log.e("B", "2.1");

                        }
                    } catch (Exception e2) {
                        Log.e("B", "3");
                        Log.e("uname_is", PrefSingleton.getInstance().readPreference("email"));
                        map.put("imei", PrefSingleton.getInstance().readPreference("email"));
                    }
                }

                Integer vnvc=12;
                String vn="2.1";
                // Joins the two values into one field, for example "2.1" and 12 give "2.1:12".
                String both=vn+":"+Integer.toString(vnvc);
                map.put("vnvc",both);
            }

            @Override
            protected String doInBackground(String... params) {
                // Posted on a background thread. The reply is kept for onPostExecute.
                serverResponse = Methods.performPostCall(URL, map);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                Log.e("screenState", "--------------------------------" + serverResponse);
                try {
                    // The reply must be JSON holding "data", "uid" and "cx". A missing field
                    // throws JSONException, which skips all storing and redirects.
                    JSONObject jObject = new JSONObject(serverResponse);
                    String aJsonString = jObject.getString("data");
                    Log.e("JSON-data", aJsonString);
                    // The last character of the screen code gives the login type: "2.1F" ends in
                    // "F", so manual becomes "false". "3M" or any other ending gives "true". Both
                    // cases store uid under "imei".
                    if ("F".equals(aJsonString.substring(aJsonString.length() - 1))) {
                        // if its true, it means its done facebook login
                        PrefSingleton.getInstance().writePreference("manual","false");
                        PrefSingleton.getInstance().writePreference("imei",jObject.getString("uid"));
                    } else {
                        // otherwise, it means its done manual login
                        PrefSingleton.getInstance().writePreference("manual","true");
                        PrefSingleton.getInstance().writePreference("imei",jObject.getString("uid"));
                    }
                    // Stored before the checks below, so onCreate's resume branch can read the
                    // same code on a later launch.
                    PrefSingleton.getInstance().writePreference("screen",aJsonString);
                    // The "cx" value is handed to Config unchanged.
                    Config.upload_cx(jObject.getString("cx"));

                    // These checks repeat onCreate's resume branch with the fresh code. The checks
                    // are independent ifs, but at most one matches because the code holds a single
                    // value.
                    if (PrefSingleton.getInstance().readPreference("screen").equals("2.1F")) {
                        Intent i = new Intent(getApplicationContext(), otp_registration.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname",PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei",PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if (PrefSingleton.getInstance().readPreference("screen").equals("2.2F")) {
                        Intent i = new Intent(getApplicationContext(), otp_auth.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname",PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei",PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if (PrefSingleton.getInstance().readPreference("screen").equals("3F")) {
                        Intent i = new Intent(getApplicationContext(), uas.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname",PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei",PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if (PrefSingleton.getInstance().readPreference("screen").equals("2.1M")) {
                        Intent i = new Intent(getApplicationContext(), otp_registration.class);
                        i.putExtra("manual", true);
                        i.putExtra("name",PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("email",PrefSingleton.getInstance().readPreference("email"));
                        i.putExtra("pwd",PrefSingleton.getInstance().readPreference("pwd"));
                        i.putExtra("imei",PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if (PrefSingleton.getInstance().readPreference("screen").equals("2.2M")) {
                        Intent i = new Intent(getApplicationContext(), otp_auth.class);
                        i.putExtra("manual", true);
                        i.putExtra("name",PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("email",PrefSingleton.getInstance().readPreference("email"));
                        i.putExtra("pwd",PrefSingleton.getInstance().readPreference("pwd"));
                        i.putExtra("number",PrefSingleton.getInstance().readPreference("number"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    if (PrefSingleton.getInstance().readPreference("screen").equals("3M")) {
                        Intent i = new Intent(getApplicationContext(), uas.class);
                        i.putExtra("manual", true);
                        i.putExtra("name",PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("email",PrefSingleton.getInstance().readPreference("email"));
                        i.putExtra("pwd",PrefSingleton.getInstance().readPreference("pwd"));
                        i.putExtra("imei",PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    // matches needs the whole string to fit, so only "4F" or "5F" qualify. "4F"
                    // opens FOI and "5F" opens formConfig, both with the Facebook extras.
                    if (PrefSingleton.getInstance().readPreference("screen").matches("[45]F")) {
                        Intent i = new Intent(getApplicationContext(), PrefSingleton.getInstance().readPreference("screen").startsWith("4") ? FOI.class : formConfig.class);
                        i.putExtra("manual", false);
                        i.putExtra("fbid", PrefSingleton.getInstance().readPreference("fbid"));
                        i.putExtra("fbuname",PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("imei",PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    // The manual version: "4M" opens FOI and "5M" opens formConfig, with name,
                    // email, pwd and imei.
                    if (PrefSingleton.getInstance().readPreference("screen").matches("[45]M")) {
                        Intent i = new Intent(getApplicationContext(), PrefSingleton.getInstance().readPreference("screen").startsWith("4") ? FOI.class : formConfig.class);
                        i.putExtra("manual", true);
                        i.putExtra("name",PrefSingleton.getInstance().readPreference("name"));
                        i.putExtra("email",PrefSingleton.getInstance().readPreference("email"));
                        i.putExtra("pwd",PrefSingleton.getInstance().readPreference("pwd"));
                        i.putExtra("imei",PrefSingleton.getInstance().readPreference("imei"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }

                } catch (JSONException jex) {
                }
            }

        }

        final SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask(this);
        // Started from onCreate before the pager is set up. Any redirect happens when the reply
        // arrives, not during onCreate.
        sendPostReqAsyncTask.execute();
    }


    /******* getScreenState ENDS ********/

}
