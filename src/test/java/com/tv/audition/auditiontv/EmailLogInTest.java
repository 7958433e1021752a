package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Activities.LoginActivity;
import com.tv.audition.auditiontv.Activities.login;
import com.tv.audition.auditiontv.Config.Config;
import com.tv.audition.auditiontv.Methods.Methods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/** Job 4: email log-in checks the password with the server and goes home. */
public class EmailLogInTest extends AppTestCase {

    @Test
    public void rightPasswordGoesHome() {
        String email = registered("s3cret");
        logIn(openLogin(), email, "s3cret");

        Intent next = nextStarted();
        assertEquals(AuditionTV.class.getName(), next.getComponent().getClassName());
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
        logIn(activity, "", "s3cret");
        assertNotNull(((EditText) activity.findViewById(R.id.loginEmail)).getError());
        logIn(activity, email, "");
        assertNotNull(((EditText) activity.findViewById(R.id.loginPassword)).getError());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        logIn(activity, email, "S3cret");
        assertEquals("The email or password is incorrect, please try again.", alertMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(prefs().readPreference("manualLoginSession"));
    }

    /** A user who signed up on another device, through the post SignupActivity makes. */
    private String registered(String pwd) {
        HashMap<String, String> form = new HashMap<>();
        String email = "meera" + deviceId + "@mail.example";
        form.put("manual", "true");
        form.put("name", "Meera");
        form.put("email", email);
        form.put("pwd", pwd);
        form.put("imei", "other" + deviceId);
        form.put("vName", "2.1");
        form.put("vCode", "12");
        form.put("screen", "0M");
        assertEquals("working", Methods.performPostCall(Config.API_REGISTER, form));
        return email;
    }

    /** Opens the log-in screen the way login's btn_manual_signup does. */
    private LoginActivity openLogin() {
        login start = Robolectric.buildActivity(login.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        start.findViewById(R.id.btn_manual_signup).performClick();
        return Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
    }

    private static void logIn(LoginActivity activity, String email, String pwd) {
        ((EditText) activity.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(pwd);
        activity.findViewById(R.id.loginButton).performClick();
    }

    /** The message of the alert the app shows once the server has answered (not its progress dialog). */
    private static String alertMessage() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
