/*
 * One process-wide wrapper around the default SharedPreferences, holding String values only.
 * Initialize must run before any read or write, because mMyPreferences stays null until then; the
 * activities call it in onCreate.
 */
package com.tv.audition.auditiontv.GlobalSharedPref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefSingleton {

    private static PrefSingleton mInstance;
    private SharedPreferences mMyPreferences;

    private PrefSingleton() {
    }

    public static synchronized PrefSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new PrefSingleton();
        }
        return mInstance;
    }

    public void Initialize(Context ctxt) {
        // Taking the application context means the preferences are not tied to the activity that
        // called Initialize.
        mMyPreferences = PreferenceManager.getDefaultSharedPreferences(ctxt.getApplicationContext());
    }

    public void writePreference(String key, String value) {
        // apply writes to disk asynchronously, but a read straight after already sees the new
        // value.
        mMyPreferences.edit().putString(key, value).apply();
    }

    // null for a key never written
    public String readPreference(String key) {
        return mMyPreferences.getString(key, null);
    }
}
