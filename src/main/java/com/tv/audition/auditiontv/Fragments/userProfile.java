/*
 * Shows the user's stored profile: when the view is created, each of eight text views is filled
 * from the shared preference with the matching key. Nothing is written back, so the screen shows
 * the preferences as they were at the last onCreateView.
 */
package com.tv.audition.auditiontv.Fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.R;

public class userProfile extends Fragment {

    public View rootView;
    public TextView name;
    public TextView email;
    public TextView gender;
    public TextView state;
    public TextView city;
    public TextView pincode;
    public TextView country;
    public TextView number;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * handle device rotation
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host activity to follow the device sensor's orientation instead of a fixed one.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }


    /**
     * onCreateView method takes care of inflating te xml layout for this fragment, handling reference
     * initiation of different componentTypes in layout. Also used to read from shared prefs
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.user_profile, container, false);

        // Fields and preference keys pair by name, except that the number view is filled from the
        // key "mobile".
        name = (TextView) rootView.findViewById(R.id.uuname);
        gender = (TextView) rootView.findViewById(R.id.uugndr);
        email = (TextView) rootView.findViewById(R.id.uuemail);
        state = (TextView) rootView.findViewById(R.id.uust);
        city = (TextView) rootView.findViewById(R.id.uucty);
        pincode = (TextView) rootView.findViewById(R.id.uupn);
        country = (TextView) rootView.findViewById(R.id.uucntry);
        number = (TextView) rootView.findViewById(R.id.uumno);

        // Values are read again on every onCreateView, so preference changes appear the next time
        // the view is built.
        name.setText(PrefSingleton.getInstance().readPreference("name"));
        email.setText(PrefSingleton.getInstance().readPreference("email"));
        gender.setText(PrefSingleton.getInstance().readPreference("gender"));
        state.setText(PrefSingleton.getInstance().readPreference("state"));
        city.setText(PrefSingleton.getInstance().readPreference("city"));
        pincode.setText(PrefSingleton.getInstance().readPreference("pincode"));
        country.setText(PrefSingleton.getInstance().readPreference("country"));
        number.setText(PrefSingleton.getInstance().readPreference("mobile"));
        return rootView;
    }
}
