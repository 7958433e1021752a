/*
 * Drives the final registration form, formConfig, under Robolectric. startFinalForm writes the
 * preferences the form reads at setup, registers the user first when asked, and builds the
 * activity. fill answers the three shared text fields, the four shared spinners and any interest
 * spinners given, then idles the looper so a submit click sees the choices. One test checks that
 * the interests "singer,fashionmodel" show only their own fields and that a full submit opens
 * AuditionTV, starts UpdateServices and saves registration "1". The other checks the per-field
 * errors of a blank submit and the error toast when the server refuses a filled form.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrania.UpdateServices;
import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Activities.formConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The final form shows the fields of the chosen interests, checks them and finishes registration. */
public class FinalFormTest extends SignedInTestCase {

    /**
     * Free-text answers every interest shares: fill writes the same text into all three, and a
     * blank submit must mark each one.
     */
    private static final int[] TEXTS = {R.id.wrsa, R.id.qsa, R.id.yra};
    /**
     * Spinners shared by all interests: fill moves each to position 1, while a blank submit leaves
     * them where setup put them and they must show an error.
     */
    private static final int[] SPINNERS = {R.id.age, R.id.cat, R.id.exp, R.id.train};

    @Test
    public void filledFormForTheChosenInterestsIsPostedAndOpensHomeWithConversion() {
        formConfig activity = startFinalForm(true, "singer,fashionmodel");
        // For "singer,fashionmodel" the singing and modelling groups show, and the groups of the
        // other interests are GONE.
        for (int id : new int[]{R.id.singingGen, R.id.lang, R.id.vs, R.id.height}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.dancingGen, R.id.standupGen, R.id.chlngShwGen, R.id.speclTalntGen}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        // Only the singing and modelling spinners are added to the shared ones; lang and height
        // are cast to Spinner by fill, so they are picked, not typed.
        fill(activity, R.id.singingGen, R.id.lang, R.id.height);
        // vs is the one modelling field that is free text, so it is set directly; it must be
        // filled before submit.
        activity.vs.setText("34-28-34");
        activity.findViewById(R.id.frm_submit).performClick();

        Intent home = nextStarted();
        assertEquals(AuditionTV.class.getName(), home.getComponent().getClassName());
        // The conversion service is started next to home, so both intents are checked.
        assertEquals(UpdateServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("1", prefs().readPreference("registration"));
        assertEquals("AuditionTV", prefs().readPreference("screen"));
    }

    @Test
    public void blankFormMarksItsFieldsAndARefusedFormShowsTheErrorToast() {
        // Not registered, so the server has no record of this user, which is what makes the later
        // filled submit fail.
        formConfig activity = startFinalForm(false, "dancer");
        activity.findViewById(R.id.frm_submit).performClick();
        for (int id : TEXTS) {
            assertNotNull(((EditText) activity.findViewById(id)).getError());
        }
        // For "dancer", dancingGen is the only interest spinner; the error is set on the TextView
        // the spinner shows for its current selection.
        for (int id : new int[]{R.id.age, R.id.cat, R.id.exp, R.id.train, R.id.dancingGen}) {
            assertNotNull(((TextView) ((Spinner) activity.findViewById(id)).getSelectedView()).getError());
        }
        // vs belongs to the modelling group, which is hidden for a dancer, so it gets no error,
        // and the blank submit leaves query null.
        assertNull(activity.vs.getError());
        assertNull(activity.query);

        // a filled form the server refuses (the user is unknown there)
        fill(activity, R.id.dancingGen);
        activity.findViewById(R.id.frm_submit).performClick();
        // The refusal comes back asynchronously, so the test polls until this exact toast text is
        // the latest one.
        waitUntil(() -> "Error submitting form, check internet or make sure you have filled the form completely."
                .equals(ShadowToast.getTextOfLatestToast()));
        // A refused submit starts no activity, so the form stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void fill(formConfig activity, int... spinners) {
        for (int id : TEXTS) {
            ((EditText) activity.findViewById(id)).setText("Some answer");
        }
        for (int[] ids : new int[][]{SPINNERS, spinners}) {
            for (int id : ids) {
                ((Spinner) activity.findViewById(id)).setSelection(1);
            }
        }
        // Idling the main looper runs the spinners' selection callbacks before the caller clicks
        // submit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers an email user through the interests step as the app posts it (unless not registered), then opens formConfig as FOI does. */
    private formConfig startFinalForm(boolean registered, String foiData) {
        // The address is built from deviceId, the same way OtpTest expects the email it receives.
        String email = "u" + deviceId + "@mail.example";
        if (registered) {
            // Only the refused-form test skips this step, so the server has no such user when it
            // submits.
            register(false, "5");
        }
        // manual "true" marks an email user; FOIData holds the comma-separated interests that
        // choose which field groups formConfig shows.
        prefs().writePreference("manual", "true");
        prefs().writePreference("screen", "5M");
        prefs().writePreference("name", "Asha");
        prefs().writePreference("email", email);
        prefs().writePreference("imei", deviceId);
        prefs().writePreference("FOIData", foiData);
        return Robolectric.buildActivity(formConfig.class).setup().get();
    }
}
