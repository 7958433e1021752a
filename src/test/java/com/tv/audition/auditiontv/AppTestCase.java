/*
 * Base for Robolectric tests that drive the real screens against BackendServer. For each test,
 * setUpDevice starts the server, grants permissions, gives the TelephonyManager a fresh device ID
 * and initialises PrefSingleton. The helpers turn the asynchronous screens into blocking steps:
 * waitUntil idles the main looper so onPostExecute callbacks run, nextStarted and alertMessage
 * build on it, and post calls Methods.performPostCall directly.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

/** Starts the backend stand-in and gives each test a device with the permissions login asks for. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Being static, the counter keeps rising across all tests in the run, so each device ID stays
     * distinct even when the clock values repeat.
     */
    private static final AtomicInteger devices = new AtomicInteger();

    protected Application app;
    protected String deviceId;

    @Before
    public void setUpDevice() {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        // This is string concatenation, not addition: nanoTime 123456789012345 leaves remainder
        // 789012345, and the first device gets "357890123451".
        deviceId = "35" + System.nanoTime() % 1000000000L + devices.incrementAndGet();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        // This is the same call the activities make, so preferences are usable before any screen
        // is created.
        PrefSingleton.getInstance().Initialize(app);
    }

    protected static PrefSingleton prefs() {
        return PrefSingleton.getInstance();
    }

    /** Runs the main looper until the condition holds: replies from the backend arrive on other threads. */
    protected static void waitUntil(Callable<Boolean> condition) {
        // The deadline equals the 15000 ms connect and read timeouts used by performPostCall.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs pending main-thread work, such as onPostExecute, before each check;
                // otherwise a result posted from a background thread would never be handled.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The 20 ms pause lets the background task progress between checks.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition fails the test at once instead of being retried.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Waits for the next activity started from the app and returns its intent. */
    protected Intent nextStarted() {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each call yields the
                // next started activity.
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The message of the alert the app shows once the server has answered (not its progress dialog). */
    protected static String alertMessage() {
        // ProgressDialog is an AlertDialog subclass, so this check skips the wait dialog shown
        // while the request runs.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Posts the form (name, value, ...) as the app does and returns the reply. */
    protected static String post(String url, String... kv) {
        HashMap<String, String> map = new HashMap<>();
        // Arguments come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return Methods.performPostCall(url, map);
    }
}
