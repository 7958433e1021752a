/*
 * Launches the login activity from the package's launch intent and checks where it routes, with
 * the route chosen only by preferences. With nothing saved it stays put and shows its Facebook,
 * manual sign-up and sign-up controls. registration "0" with screen "3F" resumes uas for a
 * Facebook user, while manualLoginSession "1" goes to AuditionTV. registration "1" with no session
 * and no token starts nothing. printVisibleTexts dumps the first screen's visible text to stdout.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Activities.login;
import com.tv.audition.auditiontv.Activities.uas;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher opens login, which resumes a saved step or goes home. Run alone, the first test prints what the first screen shows (README). */
public class LaunchTest extends AppTestCase {

    @Test
    public void launcherOpensLoginWithItsThreeSignInControls() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so any routing done in those callbacks has
        // happened before the checks.
        login activity = Robolectric.buildActivity(login.class, launch).setup().get();

        assertNotNull((LoginButton) activity.findViewById(R.id.login_button));
        assertNotNull((Button) activity.findViewById(R.id.btn_manual_signup));
        assertNotNull((TextView) activity.findViewById(R.id.btn_signup));
        // Walks the whole window from the decor view, so text from every visible layout is
        // printed.
        printVisibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void savedRegistrationStepReopensWithTheSavedDetails() {
        prefs().writePreference("registration", "0");
        // Screen "3F" is the Facebook user's profile step; the saved fbid, name and imei must
        // reach uas as extras, with the name sent as fbuname.
        prefs().writePreference("screen", "3F");
        prefs().writePreference("fbid", "fb" + deviceId);
        prefs().writePreference("name", "Asha Rao");
        prefs().writePreference("imei", deviceId);
        launch();

        Intent next = nextStarted();
        assertEquals(uas.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("manual", true));
        assertEquals("fb" + deviceId, next.getStringExtra("fbid"));
        assertEquals("Asha Rao", next.getStringExtra("fbuname"));
        assertEquals(deviceId, next.getStringExtra("imei"));
        // Flags are compared for equality, so exactly NEW_TASK and CLEAR_TASK must be set, which
        // clears the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void signedInEmailUserGoesHome() {
        prefs().writePreference("manualLoginSession", "1");
        launch();

        assertEquals(AuditionTV.class.getName(), nextStarted().getComponent().getClassName());
        // The session preference alone is enough to mark the user as manual.
        assertEquals("true", prefs().readPreference("manual"));
    }

    @Test
    public void registeredUserWithoutATokenOrSessionStaysOnLogin() {
        prefs().writePreference("registration", "1");
        prefs().writePreference("manualLoginSession", "0");
        launch();

        // Null here means login started no other activity and stays on screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void launch() {
        // No activity is returned: each test reads the intents login starts instead.
        Robolectric.buildActivity(login.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    private static void printVisibleTexts(View view) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[screen] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printVisibleTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
