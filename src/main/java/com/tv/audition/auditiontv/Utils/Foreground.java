/*
 * Tracks whether any of the app's activities is resumed by counting lifecycle callbacks:
 * onActivityResumed adds one, onActivityPaused removes one, and isBackground is true when the
 * count is zero. init must run with the Application before get is used, or get throws
 * IllegalStateException.
 */
package com.tv.audition.auditiontv.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;
    private Application application;
    private int resumed = 0;

    public static synchronized Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
        }
        // registers once per Application object (a single one on a device)
        if (instance.application != application) {
            instance.application = application;
            // The count restarts at zero for a new Application, since resumes seen through the old
            // registration no longer apply.
            instance.resumed = 0;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised, call init() first");
        }
        return instance;
    }

    public boolean isBackground() {
        return resumed == 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The floor at zero keeps the count from going negative when a pause arrives whose resume
        // was never counted, e.g. for an activity resumed before init ran.
        if (resumed > 0) {
            resumed--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
