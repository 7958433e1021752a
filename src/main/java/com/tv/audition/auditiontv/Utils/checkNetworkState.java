/*
 * Stores the context given to its constructor and declares no other members.
 */
package com.tv.audition.auditiontv.Utils;

import android.content.Context;

public class checkNetworkState {

    private Context _context;

    public checkNetworkState(Context context) {
        this._context = context;
    }
}
