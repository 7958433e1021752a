/*
 * Registers a user with the backend up to a given step, then checks what AuditionTV does with the
 * screen-state reply. For an unfinished step, home opens that step's activity with the user's
 * identity in extras, on a cleared new task, and saves the step code in screen. For a finished
 * user, or one whose lookup fails, home stays and starts nothing. A step code is the step number
 * plus F or M for the kind of sign-up, so a Facebook user stopped before OTP gets 2.2F.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Activities.FOI;
import com.tv.audition.auditiontv.Activities.formConfig;
import com.tv.audition.auditiontv.Activities.otp_auth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** On start, home asks the server which step the user is on. */
public class ScreenStateSyncTest extends SignedInTestCase {

    @Test
    public void unfinishedStepOnTheServerIsReopened() {
        // Stopping before 2.2 leaves the OTP unverified, so the backend's first unfinished step is
        // 2.2F.
        signIn(true, "2.2");
        Robolectric.buildActivity(AuditionTV.class).setup();

        Intent step = nextStarted();
        assertEquals(otp_auth.class.getName(), step.getComponent().getClassName());
        assertFalse(step.getBooleanExtra("manual", true));
        assertEquals("fb" + deviceId, step.getStringExtra("fbid"));
        assertEquals(deviceId, step.getStringExtra("imei"));
        // The flags must match exactly: the step replaces home's task instead of stacking on top
        // of it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, step.getFlags());
        assertEquals("2.2F", prefs().readPreference("screen"));
    }

    @Test
    public void interestsAndFinalFormStepsAreReopenedForEitherKindOfUser() {
        signIn(true, "4");
        Robolectric.buildActivity(AuditionTV.class).setup();
        Intent step = nextStarted();
        assertEquals(FOI.class.getName(), step.getComponent().getClassName());
        assertFalse(step.getBooleanExtra("manual", true));
        assertEquals("fb" + deviceId, step.getStringExtra("fbid"));
        assertEquals("Fay", step.getStringExtra("fbuname"));

        // Posts step 4 directly, as a finished interests screen would, so the user now stops
        // before step 5.
        post("https://auditiontv.example/api/register", "manual", "false", "imei", deviceId, "screen", "4F", "FOIData", "Singing");
        Robolectric.buildActivity(AuditionTV.class).setup();
        assertEquals(formConfig.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("5F", prefs().readPreference("screen"));

        // an email user of another device at the same step
        deviceId += "7";
        // The earlier Facebook id is overwritten with the text null, which the backend reads as no
        // value.
        prefs().writePreference("fbid", "null");
        signIn(false, "5");
        // Written after signIn because signIn does not store pwd, and formConfig is expected to
        // receive it as an extra.
        prefs().writePreference("pwd", "secret");
        Robolectric.buildActivity(AuditionTV.class).setup();
        step = nextStarted();
        assertEquals(formConfig.class.getName(), step.getComponent().getClassName());
        assertTrue(step.getBooleanExtra("manual", false));
        assertEquals(email, step.getStringExtra("email"));
        assertEquals("secret", step.getStringExtra("pwd"));
        assertEquals(deviceId, step.getStringExtra("imei"));
    }

    @Test
    public void finishedOrUnknownUserStays() {
        // With done, register posts every step, so the backend answers AuditionTV and home has
        // nothing to reopen.
        signIn(false, "done");
        AuditionTV home = startAndAwaitReplies();
        assertEquals("AuditionTV", prefs().readPreference("screen"));
        assertEquals("true", prefs().readPreference("manual"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(home.isFinishing());

        // a user the server does not know: its error reply changes nothing
        prefs().writePreference("email", "nobody" + deviceId + "@mail.example");
        home = startAndAwaitReplies();
        assertEquals("AuditionTV", prefs().readPreference("screen"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    /** Starts home and waits for the push-token reply, which comes after the screen-state one. */
    private AuditionTV startAndAwaitReplies() {
        // Counting the existing entries first makes the wait stop on this start's reply, not on
        // one left from an earlier start in the same test.
        final int replies = ShadowLog.getLogsForTag("TokenRegistration").size();
        AuditionTV home = Robolectric.buildActivity(AuditionTV.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowLog.getLogsForTag("TokenRegistration").size() > replies;
            }
        });
        return home;
    }
}
