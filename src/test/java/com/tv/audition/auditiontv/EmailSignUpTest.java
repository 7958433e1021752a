/*
 * Tests SignupActivity. openSignup starts it from login's sign-up button, and signUp fills the
 * name, email and password fields and presses the button. Each test checks what follows: the
 * otp_registration intent and the stored preferences after a new sign-up, an alert and no started
 * activity when the email is already registered, and a field error with no alert and nothing
 * started when a field is blank.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.tv.audition.auditiontv.Activities.SignupActivity;
import com.tv.audition.auditiontv.Activities.login;
import com.tv.audition.auditiontv.Activities.otp_registration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Email sign-up registers the user (screen 0M) and opens the phone step. */
public class EmailSignUpTest extends AppTestCase {

    @Test
    public void signUpRegistersTheUserAndOpensThePhoneStep() {
        String email = "asha" + deviceId + "@mail.example";
        signUp(openSignup(), "Asha Rao", email, "s3cret");

        Intent next = nextStarted();
        assertEquals(otp_registration.class.getName(), next.getComponent().getClassName());
        // The extras carry the entered values to the phone step, with the device id as imei.
        assertTrue(next.getBooleanExtra("manual", false));
        assertEquals("Asha Rao", next.getStringExtra("name"));
        assertEquals(email, next.getStringExtra("email"));
        assertEquals("s3cret", next.getStringExtra("pwd"));
        assertEquals(deviceId, next.getStringExtra("imei"));
        assertEquals("true", prefs().readPreference("manual"));
        // Registration stays "0" and screen becomes "2M", which is the state left for the phone
        // step.
        assertEquals("0", prefs().readPreference("registration"));
        assertEquals("2M", prefs().readPreference("screen"));
        assertEquals(email, prefs().readPreference("email"));
        assertEquals(deviceId, prefs().readPreference("imei"));
    }

    @Test
    public void secondSignUpWithTheSameEmailIsToldItIsRegistered() {
        String email = "ravi" + deviceId + "@mail.example";
        signUp(openSignup(), "Ravi", email, "one");
        // The first sign-up's intent is consumed so that the later null check sees only the second
        // attempt.
        nextStarted();
        // someone signs up with that email again on a fresh install of another device
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId + "9");
        signUp(openSignup(), "Ravi K", email, "two");

        assertEquals("This email is already registered, please log in.", alertMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void blankFieldIsMarkedAndNothingIsSent() {
        // Each case leaves one field blank, and marked[i] is the field expected to show the error;
        // a single space counts as a blank name.
        String[][] cases = {{" ", "a@mail.example", "pw"}, {"Asha", "", "pw"}, {"Asha", "a@mail.example", ""}};
        int[] marked = {R.id.signupName, R.id.signupEmail, R.id.signupPassword};
        for (int i = 0; i < cases.length; i++) {
            // A new activity for each case, so one case's errors cannot satisfy the next case's
            // check.
            SignupActivity activity = openSignup();
            signUp(activity, cases[i][0], cases[i][1], cases[i][2]);
            assertNotNull(((EditText) activity.findViewById(marked[i])).getError());
        }
        // Across all three cases no alert appeared and nothing was started.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opens the sign-up screen the way login's btn_signup does. */
    private SignupActivity openSignup() {
        login start = Robolectric.buildActivity(login.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        start.findViewById(R.id.btn_signup).performClick();
        // SignupActivity is built from the intent that login's button started.
        return Robolectric.buildActivity(SignupActivity.class, nextStarted()).setup().get();
    }

    private static void signUp(SignupActivity activity, String name, String email, String pwd) {
        ((EditText) activity.findViewById(R.id.signupName)).setText(name);
        ((EditText) activity.findViewById(R.id.signupEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.signupPassword)).setText(pwd);
        activity.findViewById(R.id.signupButton).performClick();
    }
}
