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
import com.tv.audition.auditiontv.Config.Config;
import com.tv.audition.auditiontv.Methods.Methods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;

/** Job 9: the final form shows the fields of the chosen interests, checks them and finishes registration. */
public class FinalFormTest extends AppTestCase {

    private static final int[] TEXTS = {R.id.wrsa, R.id.qsa, R.id.yra};
    private static final int[] SPINNERS = {R.id.age, R.id.cat, R.id.exp, R.id.train};

    @Test
    public void filledFormForTheChosenInterestsIsPostedAndOpensHomeWithConversion() {
        formConfig activity = startFinalForm(true, "singer,fashionmodel");
        for (int id : new int[]{R.id.singingGen, R.id.lang, R.id.vs, R.id.height}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.dancingGen, R.id.standupGen, R.id.chlngShwGen, R.id.speclTalntGen}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        fill(activity, R.id.singingGen, R.id.lang, R.id.height);
        activity.vs.setText("34-28-34");
        activity.findViewById(R.id.frm_submit).performClick();

        Intent home = nextStarted();
        assertEquals(AuditionTV.class.getName(), home.getComponent().getClassName());
        assertEquals(UpdateServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("1", prefs().readPreference("registration"));
        assertEquals("AuditionTV", prefs().readPreference("screen"));
    }

    @Test
    public void blankFormMarksItsFieldsAndARefusedFormShowsTheErrorToast() {
        formConfig activity = startFinalForm(false, "dancer");
        activity.findViewById(R.id.frm_submit).performClick();
        for (int id : TEXTS) {
            assertNotNull(((EditText) activity.findViewById(id)).getError());
        }
        for (int id : new int[]{R.id.age, R.id.cat, R.id.exp, R.id.train, R.id.dancingGen}) {
            assertNotNull(((TextView) ((Spinner) activity.findViewById(id)).getSelectedView()).getError());
        }
        assertNull(activity.vs.getError());
        assertNull(activity.query);

        // a filled form the server refuses (the user is unknown there)
        fill(activity, R.id.dancingGen);
        activity.findViewById(R.id.frm_submit).performClick();
        waitUntil(() -> "Error submitting form, check internet or make sure you have filled the form completely."
                .equals(ShadowToast.getTextOfLatestToast()));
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers an email user through the interests step as the app posts it (unless not registered), then opens formConfig as FOI does. */
    private formConfig startFinalForm(boolean registered, String foiData) {
        String email = "u" + deviceId + "@mail.example", number = "9" + deviceId.substring(deviceId.length() - 9);
        if (registered) {
            assertEquals("working", post(Config.API_REGISTER, "manual", "true", "name", "Asha", "email", email,
                    "pwd", "secret", "imei", deviceId, "screen", "0M"));
            assertEquals("OTP_Sent", post(Config.API_REGISTER, "manual", "true", "numbr", number, "imei", deviceId, "screen", "2.1M"));
            assertEquals("OK", post(Config.API_REGISTER, "manual", "true", "imei", deviceId, "screen", "2.2M",
                    "otp", BackendServer.lastOtp(number)));
            assertEquals("working", post("https://api-host.example/api/register", "manual", "true", "imei", deviceId,
                    "gender", "Female", "dob", "15/06/1990", "email", email, "country", "India", "city", "Mumbai",
                    "state", "Maharashtra", "pincode", "400001", "screen", "3M"));
            assertEquals("OK", post("https://auditiontv.example/api/register", "manual", "true", "imei", deviceId,
                    "FOIData", foiData, "screen", "4M"));
        }
        prefs().writePreference("manual", "true");
        prefs().writePreference("screen", "5M");
        prefs().writePreference("name", "Asha");
        prefs().writePreference("email", email);
        prefs().writePreference("imei", deviceId);
        prefs().writePreference("FOIData", foiData);
        return Robolectric.buildActivity(formConfig.class).setup().get();
    }

    private static String post(String url, String... fields) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        return Methods.performPostCall(url, map);
    }
}
