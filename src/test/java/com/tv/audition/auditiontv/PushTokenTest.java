/*
 * Checks how the push token is registered with the backend. A stored fbaseToken for a user the
 * backend knows is accepted, and home then marks firebaseTokenRegistered. When Firebase yields no
 * token, the service stores nothing and home's attempt is refused. The outcome comes from the
 * first TokenRegistration log entry.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Notification.ATVFirebaseInstanceIDService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;

/** A refreshed Firebase token is stored as fbaseToken; home registers it with the server. */
public class PushTokenTest extends SignedInTestCase {

    @Test
    public void homeRegistersTheStoredTokenOfAKnownUser() {
        // Stopping before 2.1 still posts the sign-up, so the backend already has a user with this
        // imei.
        signIn(false, "2.1");
        prefs().writePreference("fbaseToken", "token-" + deviceId);

        Robolectric.buildActivity(AuditionTV.class).setup();

        assertEquals("Success", registrationOutcome());
        assertEquals("true", prefs().readPreference("firebaseTokenRegistered"));
    }

    @Test
    public void withoutPlayServicesNoTokenIsStoredAndTheServerRefusesTheEmptyOne() {
        signIn(false, "2.1");
        // Firebase must be initialized before FirebaseInstanceId.getInstance is used, and here its
        // token is expected to stay null.
        FirebaseApp.initializeApp(app);

        Robolectric.buildService(ATVFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertNull(FirebaseInstanceId.getInstance().getToken());
        assertNull(prefs().readPreference("fbaseToken"));

        Robolectric.buildActivity(AuditionTV.class).setup();
        assertEquals("Failed", registrationOutcome());
    }

    /** What the app logged on the server's reply to the token registration. */
    private static String registrationOutcome() {
        // The reply arrives asynchronously, so this polls until the tag has an entry before
        // reading it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("TokenRegistration").isEmpty();
            }
        });
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TokenRegistration");
        return logs.get(0).msg;
    }
}
