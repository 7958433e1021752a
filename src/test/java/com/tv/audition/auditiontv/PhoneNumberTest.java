/*
 * Drives otp_registration, the phone step. afterEmailSignUp fills SignupActivity and builds the
 * phone step from the intent it starts. The Facebook path writes registration preferences and
 * calls login.runThisPart directly. enter types a number and taps send. A ten-digit number opens
 * uas with the user's details, saves the number and screen ("3M" or "3F"), and gets an OTP issued.
 * Malformed numbers are refused with an alert and no OTP. A device unknown to the server is
 * refused with an alert, and the step stays usable. Without phone-state permission the number
 * still goes through.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.tv.audition.auditiontv.Activities.SignupActivity;
import com.tv.audition.auditiontv.Activities.login;
import com.tv.audition.auditiontv.Activities.otp_registration;
import com.tv.audition.auditiontv.Activities.uas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;

import backend.BackendServer;

/**
 * The phone step posts a 10-digit number (2.1M/2.1F) and opens the profile step (uas). The OTP
 * itself is checked later: home's screen sync opens otp_auth while the server still says 2.2.
 */
public class PhoneNumberTest extends AppTestCase {

    @Test
    public void emailUsersNumberIsSentAndTheProfileStepOpens() {
        String email = "asha" + deviceId + "@mail.example";
        otp_registration activity = afterEmailSignUp(email);
        // Ten characters: "98" plus the last 8 of deviceId, so an id ending 12345678 gives
        // 9812345678. The 97 and 96 prefixes in the other tests keep each test's number distinct,
        // so lastOtp sees only its own code.
        String number = "98" + deviceId.substring(deviceId.length() - 8);
        enter(activity, number);

        Intent next = nextStarted();
        assertEquals(uas.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("manual", false));
        assertEquals(number, next.getStringExtra("number"));
        assertEquals("Asha Rao", next.getStringExtra("name"));
        assertEquals(email, next.getStringExtra("email"));
        assertEquals("s3cret", next.getStringExtra("pwd"));
        // justOtp is false on this path, and the default of true would fail if the extra were
        // missing.
        assertFalse(next.getBooleanExtra("justOtp", true));
        assertEquals("3M", prefs().readPreference("screen"));
        assertEquals(number, prefs().readPreference("number"));
        // A non-null lastOtp shows the server issued a code for this number.
        assertNotNull(BackendServer.lastOtp(number));
    }

    @Test
    public void facebookUsersNumberIsSentAndTheProfileStepOpens() {
        login start = Robolectric.buildActivity(login.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        prefs().writePreference("registration", "0");
        prefs().writePreference("fbid", "fb" + deviceId);
        prefs().writePreference("name", "Ravi");
        prefs().writePreference("manual", "false");
        start.runThisPart(start);
        // Advances the main looper's clock by five seconds, so work runThisPart posted with a
        // delay runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        otp_registration activity = Robolectric.buildActivity(otp_registration.class, nextStarted()).setup().get();
        String number = "97" + deviceId.substring(deviceId.length() - 8);
        enter(activity, number);

        Intent next = nextStarted();
        assertEquals(uas.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("manual", true));
        assertEquals("fb" + deviceId, next.getStringExtra("fbid"));
        assertEquals("Ravi", next.getStringExtra("fbuname"));
        assertEquals("3F", prefs().readPreference("screen"));
        assertNotNull(BackendServer.lastOtp(number));
    }

    @Test
    public void numberThatIsNotTenDigitsIsRefused() {
        otp_registration activity = afterEmailSignUp("kiran" + deviceId + "@mail.example");
        // Nine digits, eleven digits, a letter o in place of a zero, and empty: each must get the
        // same alert and no OTP.
        for (String number : new String[]{"987654321", "98765432101", "98765o4321", ""}) {
            // Reset so the latest dialog belongs to this attempt.
            ShadowAlertDialog.reset();
            enter(activity, number);
            assertEquals("Please enter 10 digit valid mobile number",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertNull(BackendServer.lastOtp(number));
        }
        // Idling first makes sure no start was left pending behind the refusals.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedNumberKeepsThePhoneStepAndAMissingDeviceIdIsNoBar() {
        otp_registration activity = afterEmailSignUp("mina" + deviceId + "@mail.example");
        String number = "96" + deviceId.substring(deviceId.length() - 8);

        // a device the server does not know: refused, and the step stays for another try
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // A device id the server does not know, built from deviceId with a fixed prefix.
        phone.setDeviceId("35000" + deviceId);
        // A fresh phone step from the same intent, set up after the device id changed.
        otp_registration refused = Robolectric.buildActivity(otp_registration.class, activity.getIntent()).setup().get();
        // Two attempts show that a refusal leaves the step usable for another try.
        for (int attempt = 0; attempt < 2; attempt++) {
            enter(refused, number);
            assertEquals("Looks like something went wrong, please try again in a while.", alertMessage());
            ShadowAlertDialog.reset();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // no device id to read: the number goes out with the one sign-up passed along
        phone.setReadPhoneStatePermission(false);
        enter(Robolectric.buildActivity(otp_registration.class, activity.getIntent()).setup().get(), number);
        assertEquals(uas.class.getName(), nextStarted().getComponent().getClassName());
        assertNotNull(BackendServer.lastOtp(number));
    }

    /** The phone step as SignupActivity opens it. */
    private otp_registration afterEmailSignUp(String email) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.signupName)).setText("Asha Rao");
        ((EditText) signup.findViewById(R.id.signupEmail)).setText(email);
        ((EditText) signup.findViewById(R.id.signupPassword)).setText("s3cret");
        signup.findViewById(R.id.signupButton).performClick();
        // The phone step is built from the intent SignupActivity started, so it gets the extras
        // sign-up passes along.
        return Robolectric.buildActivity(otp_registration.class, nextStarted()).setup().get();
    }

    private static void enter(otp_registration activity, String number) {
        ((EditText) activity.findViewById(R.id.phno_reg_text)).setText(number);
        activity.findViewById(R.id.otp_reg_btn).performClick();
    }
}
