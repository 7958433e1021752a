// Stand-in for the Crashlytics crash reporter: logs uncaught exceptions, then hands them on to
// the handler that was installed before it.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static boolean installed;

    @Override
    protected void onStart(Context context) {
        synchronized (Crashlytics.class) {
            if (installed) {
                return;
            }
            installed = true;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // This stub only writes the crash to Logcat; Crashlytics itself records it and
                // sends a report to its service.
                Log.e("Crashlytics", "Uncaught exception in thread " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
