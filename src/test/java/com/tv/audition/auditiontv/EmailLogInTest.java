/*
 * Tests the email log-in screen end to end. registered creates a user by posting a sign-up
 * straight to the server, openLogin reaches LoginActivity through the launcher's login screen and
 * the intent its button starts, and logIn types credentials and presses the button. The checks
 * cover the home intent and session preferences on success, and on failure the field errors, the
 * alert text, that nothing is started and that no session preference is written.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Activities.LoginActivity;
import com.tv.audition.auditiontv.Activities.login;
import com.tv.audition.auditiontv.Config.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Email log-in checks the password with the server and goes home. */
public class EmailLogInTest extends AppTestCase {

    @Test
    public void rightPasswordGoesHome() {
        // The user exists only on the server, so nothing stored locally marks this device as
        // signed up.
        String email = registered("s3cret");
        logIn(openLogin(), email, "s3cret");

        Intent next = nextStarted();
        assertEquals(AuditionTV.class.getName(), next.getComponent().getClassName());
        // Home must start as a new task that clears the back stack, with no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("true", prefs().readPreference("manual"));
        assertEquals("1", prefs().readPreference("manualLoginSession"));
        assertEquals("1", prefs().readPreference("registration"));
        assertEquals("done", prefs().readPreference("registrationProcessing"));
        assertEquals(email, prefs().readPreference("email"));
    }

    @Test
    public void blankOrWrongCredentialsAreRefused() {
        String email = registered("s3cret");
        LoginActivity activity = openLogin();
        // A blank email marks loginEmail and a blank password marks loginPassword, and neither
        // reaches the server, so no alert follows.
        logIn(activity, "", "s3cret");
        assertNotNull(((EditText) activity.findViewById(R.id.loginEmail)).getError());
        logIn(activity, email, "");
        assertNotNull(((EditText) activity.findViewById(R.id.loginPassword)).getError());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Only the case of one letter differs from the registered password, so this is refused as
        // a wrong password.
        logIn(activity, email, "S3cret");
        assertEquals("The email or password is incorrect, please try again.", alertMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A refused log-in leaves the session preference unwritten (null), not "0".
        assertNull(prefs().readPreference("manualLoginSession"));
    }

    /** A user who signed up on another device, through the post SignupActivity makes. */
    private String registered(String pwd) {
        String email = "meera" + deviceId + "@mail.example";
        // The arguments after the path are key, value pairs; the imei names another device, and
        // the server must answer "working".
        assertEquals("working", post(Config.API_REGISTER, "manual", "true", "name", "Meera", "email", email, "pwd", pwd,
                "imei", "other" + deviceId, "vName", "2.1", "vCode", "12", "screen", "0M"));
        return email;
    }

    /** Opens the log-in screen the way login's btn_manual_signup does. */
    private LoginActivity openLogin() {
        // The app's launcher intent starts login as it would be started from the home screen.
        login start = Robolectric.buildActivity(login.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        start.findViewById(R.id.btn_manual_signup).performClick();
        // LoginActivity is built from the exact intent that login's button started, so it receives
        // the extras the app sends.
        return Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
    }

    private static void logIn(LoginActivity activity, String email, String pwd) {
        ((EditText) activity.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(pwd);
        activity.findViewById(R.id.loginButton).performClick();
    }
}
