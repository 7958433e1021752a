package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tv.audition.auditiontv.Activities.FOI;
import com.tv.audition.auditiontv.Activities.formConfig;
import com.tv.audition.auditiontv.Config.Config;
import com.tv.audition.auditiontv.Methods.Methods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;

/** Job 8: picking fields of interest. */
public class FieldsOfInterestTest extends AppTestCase {

    @Test
    public void twoPickedInterestsArePostedAndOpenTheFinalForm() {
        FOI activity = startFieldsOfInterest(true);
        String picked = pick(activity, 0) + "," + pick(activity, 1);
        activity.findViewById(R.id.btnShow).performClick();

        Intent next = nextStarted();
        assertEquals(formConfig.class.getName(), next.getComponent().getClassName());
        assertEquals(picked, prefs().readPreference("FOIData"));
        assertEquals("5M", prefs().readPreference("screen"));
    }

    @Test
    public void noneSelectedAsksForOneAndAnUnknownUserGetsAnError() {
        FOI activity = startFieldsOfInterest(false);
        activity.findViewById(R.id.btnShow).performClick();
        assertEquals("Please select a field of interest(s) to proceed further.", ShadowToast.getTextOfLatestToast());

        pick(activity, 0);
        activity.findViewById(R.id.btnShow).performClick();
        waitUntil(() -> "Error: 0x01. Looks like something went wrong, please try again in a while."
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Ticks the row's check box and returns its field id. */
    private static String pick(FOI activity, int row) {
        View item = ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getChildAt(row);
        item.findViewById(R.id.chkSelected).performClick();
        return ((TextView) item.findViewById(R.id.tvFieldId)).getText().toString();
    }

    /**
     * Registers an email user through the profile step as the app posts it (or, when not
     * registered, leaves the device unknown), then opens FOI as login resumes at 4M after a restart.
     */
    private FOI startFieldsOfInterest(boolean registered) {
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
        }
        // read back from storage after a restart: an equal string, not the literal the app wrote
        prefs().writePreference("manual", new String("true"));
        prefs().writePreference("screen", "4M");
        prefs().writePreference("imei", deviceId);
        Intent in = new Intent(app, FOI.class);
        in.putExtra("manual", true);
        in.putExtra("name", "Asha");
        in.putExtra("email", email);
        in.putExtra("pwd", "secret");
        in.putExtra("imei", deviceId);
        return Robolectric.buildActivity(FOI.class, in).setup().get();
    }

    private static String post(String url, String... fields) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        return Methods.performPostCall(url, map);
    }
}
