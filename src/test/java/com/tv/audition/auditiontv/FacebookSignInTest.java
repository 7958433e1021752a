/*
 * Tests what login does once Facebook has handed back a user. signIn builds login from the
 * launcher intent, stores the fields that Facebook's answer fills, calls runThisPart and idles the
 * looper through the five-second wait before the post. The tests check that a new user goes to
 * otp_registration, that a user the server already knows goes home with the server's screen state
 * stored, and that a refused post shows an error alert and starts nothing.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Activities.login;
import com.tv.audition.auditiontv.Activities.otp_registration;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Facebook sign-in registers the user (screen 0F) and opens the phone step, or routes a known user. */
public class FacebookSignInTest extends AppTestCase {

    @Test
    public void newFacebookUserIsRegisteredAndAskedForTheirNumber() {
        signIn("fb" + deviceId);

        Intent next = nextStarted();
        assertEquals(otp_registration.class.getName(), next.getComponent().getClassName());
        // The default is true, so a missing extra would fail this check.
        assertFalse(next.getBooleanExtra("manual", true));
        assertEquals("fb" + deviceId, next.getStringExtra("fbid"));
        assertEquals("Asha Rao", next.getStringExtra("fbuname"));
        assertEquals(deviceId, next.getStringExtra("imei"));
        assertEquals("0", prefs().readPreference("registration"));
        assertEquals("2F", prefs().readPreference("screen"));
        assertEquals("false", prefs().readPreference("manual"));
    }

    @Test
    public void knownFacebookUserIsRoutedByTheServersScreenState() {
        String fbid = "fb" + deviceId;
        signIn(fbid);
        // The first sign-in's intent is discarded so that the second sign-in's intent is the next
        // one.
        nextStarted();
        // the same Facebook account signs in again on a fresh install of another device
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        String otherDevice = deviceId + "9";
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(otherDevice);
        signIn(fbid);

        // 1UE -> getScreenState: the number step (2.1F) is not done; home's own sync reopens it
        assertEquals(AuditionTV.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("2.1F", prefs().readPreference("screen"));
        // The stored imei follows the device now signing in, not the one that registered.
        assertEquals(otherDevice, prefs().readPreference("imei"));
        assertEquals("false", prefs().readPreference("manual"));
        assertEquals("1", prefs().readPreference("registration"));
    }

    @Test
    public void refusedRegistrationShowsAnErrorAndOpensNothing() {
        // no device id to send: the server answers notworking0
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        signIn("fb" + deviceId);

        // The alert must show exactly the server's error text.
        assertEquals("Error:15EF Looks like something went wrong, please try again in a while.", alertMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** What login's Facebook callback does with the Graph answer, then the 5 s wait before the post. */
    private void signIn(String fbid) {
        login activity = Robolectric.buildActivity(login.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // These are written after login is built, so its own startup cannot replace them before
        // runThisPart runs.
        prefs().writePreference("registration", "0");
        prefs().writePreference("fbid", fbid);
        prefs().writePreference("name", "Asha Rao");
        prefs().writePreference("gender", "female");
        prefs().writePreference("manual", "false");
        activity.runThisPart(activity);
        // Idling five seconds runs the delayed post, and any shorter idle would leave it unsent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
