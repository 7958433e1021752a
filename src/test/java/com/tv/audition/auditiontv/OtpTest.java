/*
 * Brings an email user to otp_auth as the home screen does at step 2.2M, then submits codes. A
 * wrong code gives a retry toast and starts nothing. Resend gives its own toast and sets otp_stat.
 * The code from BackendServer.lastOtp opens uas for the email user and saves screen "3M". Once the
 * number is verified, any later submit goes on to uas, even with a wrong code.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.tv.audition.auditiontv.Activities.otp_auth;
import com.tv.audition.auditiontv.Activities.uas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The OTP screen checks the code and resends it. */
public class OtpTest extends SignedInTestCase {

    @Test
    public void wrongCodeAsksAgainResendAnswersAndRightCodeOpensProfileDetails() {
        otp_auth activity = startAtOtpStep();

        verify(activity, "0000");
        // The answer is asynchronous, so the test polls for the retry toast.
        waitUntil(() -> "OTP entered was wrong, Please retry!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        activity.findViewById(R.id.otp_reauth_btn).performClick();
        waitUntil(() -> "OTP Resent".equals(ShadowToast.getTextOfLatestToast()));
        // otp_stat is true after the resend has been answered.
        assertTrue(activity.otp_stat);

        // The code the test backend last issued for this number, which after the resend is the new
        // one.
        verify(activity, BackendServer.lastOtp(number));
        Intent next = nextStarted();
        assertEquals(uas.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("manual", false));
        assertEquals("u" + deviceId + "@mail.example", next.getStringExtra("email"));
        assertEquals("3M", prefs().readPreference("screen"));
    }

    @Test
    public void numberAlreadyVerifiedGoesOnToProfileDetails() {
        otp_auth activity = startAtOtpStep();
        verify(activity, BackendServer.lastOtp(number));
        // Takes the first started uas off the queue, so the next nextStarted returns the second
        // one.
        nextStarted();

        // a second tap finds the number verified: the server answers AA
        verify(activity, "0000");
        Intent next = nextStarted();
        assertEquals(uas.class.getName(), next.getComponent().getClassName());
        assertEquals(deviceId, next.getStringExtra("imei"));
    }

    /**
     * Types the code and taps verify; the tests wait or read the started activities afterwards.
     */
    private void verify(otp_auth activity, String code) {
        ((EditText) activity.findViewById(R.id.otp_auth_txt)).setText(code);
        activity.findViewById(R.id.otp_auth_btn).performClick();
    }

    /** Signs up by email and sends the number as the app does, then opens otp_auth as AuditionTV does at 2.2M. */
    private otp_auth startAtOtpStep() {
        register(false, "2.2");

        prefs().writePreference("manual", "true");
        prefs().writePreference("number", number);
        prefs().writePreference("screen", "2.2M");
        // The extras carry the email user's sign-up details for otp_auth, including the number it
        // verifies.
        Intent in = new Intent(app, otp_auth.class);
        in.putExtra("manual", true);
        in.putExtra("name", "Asha");
        in.putExtra("email", email);
        in.putExtra("pwd", "secret");
        in.putExtra("number", number);
        return Robolectric.buildActivity(otp_auth.class, in).setup().get();
    }
}
