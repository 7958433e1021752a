/*
 * Checks the uas profile-details screen. startProfileDetails registers the user up to a verified
 * number and opens uas as an email or Facebook user. fill enters a valid gender, date, email,
 * state, city and pin code, and select idles after each spinner change. The happy paths open
 * AuditionTV, and BackendServer.lastPost shows what was posted to /api/register. The check test
 * fixes one field per click, so each error appears by itself. Server refusals, an age under 13 and
 * an unknown device, show dialogs and start nothing.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrania.UpdateServices;
import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Activities.uas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import backend.BackendServer;

/** The profile details screen checks the form, posts it and goes home. */
public class ProfileDetailsTest extends SignedInTestCase {

    @Test
    public void filledProfileIsAcceptedAndOpensHomeWithConversion() {
        uas activity = startProfileDetails(true);
        fill(activity, "15", "06", "1990");
        // next is the submit button.
        activity.next.performClick();

        Intent home = nextStarted();
        assertEquals(AuditionTV.class.getName(), home.getComponent().getClassName());
        // The conversion service starts together with home, and both the registration and the
        // manual session flags become "1".
        assertEquals(UpdateServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("1", prefs().readPreference("registration"));
        assertEquals("1", prefs().readPreference("manualLoginSession"));
    }

    @Test
    public void facebookUserBornOnThe31stIsAcceptedWithTheNameAsEdited() throws Exception {
        // A Facebook user gets no password from earlier steps, so the test types a matching pair
        // here; the name is changed to check the edited value is posted.
        uas activity = startProfileDetails(false);
        fill(activity, "31", "01", "1990");
        activity.txt.setText("Asha Rao");
        activity.input_password.setText("abc123");
        activity.input_passwordAgain.setText("abc123");
        activity.next.performClick();

        assertEquals(AuditionTV.class.getName(), nextStarted().getComponent().getClassName());
        // The fields of the last POST to /api/register: the date is joined as dd/MM/yyyy, so 31,
        // 01 and 1990 become 31/01/1990.
        Map<String, String> sent = BackendServer.lastPost("/api/register");
        assertEquals("31/01/1990", sent.get("dob"));
        assertEquals("Asha Rao", sent.get("name"));
    }

    @Test
    public void checksStopNoGenderBadDateStateCityBlankFieldsAndPasswords() {
        uas activity = startProfileDetails(false);
        // Nothing is filled and no gender is checked, which gives a toast, not a field error.
        activity.next.performClick();
        assertEquals("Some error occurred. Please try again.", ShadowToast.getTextOfLatestToast());

        // Month 13 fails the date check and shows the "valid details" dialog.
        fill(activity, "15", "13", "1990");
        activity.next.performClick();
        assertEquals("Please enter valid details.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // With a valid month, state position 0 is the next failure, marked on the state spinner's
        // selected view.
        activity.mm.setText("06");
        select(activity, R.id.state, 0);
        activity.next.performClick();
        assertNotNull(((TextView) ((Spinner) activity.findViewById(R.id.state)).getSelectedView()).getError());

        // A real state is restored, and city position 0 is tested the same way.
        select(activity, R.id.state, 1);
        select(activity, R.id.city, 0);
        activity.next.performClick();
        assertNotNull(((TextView) ((Spinner) activity.findViewById(R.id.city)).getSelectedView()).getError());

        select(activity, R.id.city, 1);
        ((EditText) activity.findViewById(R.id.pcode)).setText("");
        activity.next.performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.pcode)).getError());

        ((EditText) activity.findViewById(R.id.pcode)).setText("400001");
        // An eleven-character password is refused on the first password field.
        activity.input_password.setText("abcdefghijk");
        activity.input_passwordAgain.setText("abcdefghijk");
        activity.next.performClick();
        assertNotNull(activity.input_password.getError());

        // A pair of different passwords is refused on the confirmation field.
        activity.input_password.setText("abc123");
        activity.input_passwordAgain.setText("abc124");
        activity.next.performClick();
        assertNotNull(activity.input_passwordAgain.getError());
        // Idling first makes sure no start was left pending behind the refusals.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serverRefusalsShowDialogs() {
        uas activity = startProfileDetails(true);
        // A birth year ten years back gives an age of 9 or 10, below the 13 the server requires.
        fill(activity, "01", "01", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 10));
        activity.next.performClick();
        waitUntil(() -> dialogSays("Really sorry but you must be 13 or above to use this app."));

        // a device the server does not know
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("35000" + deviceId);
        activity.yyyy.setText("1990");
        activity.next.performClick();
        waitUntil(() -> dialogSays("Error 0x01. Looks like something went wrong, please try again in a while."));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static boolean dialogSays(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null until some dialog has been shown; String.valueOf turns the CharSequence message
        // into text that equals can compare.
        return dialog != null && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    private void fill(uas activity, String dd, String mm, String yyyy) {
        ((RadioButton) activity.findViewById(R.id.radioFemale)).setChecked(true);
        activity.dd.setText(dd);
        activity.mm.setText(mm);
        activity.yyyy.setText(yyyy);
        ((EditText) activity.findViewById(R.id.email)).setText("u" + deviceId + "@mail.example");
        select(activity, R.id.state, 16);
        select(activity, R.id.city, 1);
        ((EditText) activity.findViewById(R.id.pcode)).setText("400001");
    }

    private static void select(uas activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Idling runs the spinner's selection callback before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Registers the user up to a verified number as the app's earlier steps post it, then opens uas as otp_auth does. */
    private uas startProfileDetails(boolean manual) {
        // The first argument is true for a Facebook user; "3" is the step the server is left at.
        register(!manual, "3");

        prefs().writePreference("manual", String.valueOf(manual));
        prefs().writePreference("imei", deviceId);
        prefs().writePreference("name", "Asha");
        prefs().writePreference("number", number);
        prefs().writePreference("country", "India");
        // The saved screen matches the user type, as in LaunchTest and PhoneNumberTest.
        prefs().writePreference("screen", manual ? "3M" : "3F");
        Intent in = new Intent(app, uas.class);
        in.putExtra("manual", manual);
        in.putExtra("imei", deviceId);
        // An email user carries name, email and password as extras; a Facebook user carries
        // fbuname and fbid instead.
        if (manual) {
            prefs().writePreference("email", email);
            in.putExtra("name", "Asha");
            in.putExtra("email", email);
            in.putExtra("pwd", "secret");
        } else {
            prefs().writePreference("fbid", "fb" + deviceId);
            in.putExtra("fbuname", "Asha");
            in.putExtra("fbid", "fb" + deviceId);
        }
        return Robolectric.buildActivity(uas.class, in).setup().get();
    }
}
