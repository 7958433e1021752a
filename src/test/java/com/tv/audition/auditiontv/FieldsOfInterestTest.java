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
            HashMap<String, String> map = new HashMap<>();
            map.put("manual", "true");
            map.put("name", "Asha");
            map.put("email", email);
            map.put("pwd", "secret");
            map.put("imei", deviceId);
            map.put("screen", "0M");
            assertEquals("working", Methods.performPostCall(Config.API_REGISTER, map));
            map.clear();
            map.put("manual", "true");
            map.put("numbr", number);
            map.put("imei", deviceId);
            map.put("screen", "2.1M");
            assertEquals("OTP_Sent", Methods.performPostCall(Config.API_REGISTER, map));
            map.put("screen", "2.2M");
            map.put("otp", BackendServer.lastOtp(number));
            assertEquals("OK", Methods.performPostCall(Config.API_REGISTER, map));
            map.clear();
            map.put("manual", "true");
            map.put("imei", deviceId);
            map.put("gender", "Female");
            map.put("dob", "15/06/1990");
            map.put("email", email);
            map.put("country", "India");
            map.put("city", "Mumbai");
            map.put("state", "Maharashtra");
            map.put("pincode", "400001");
            map.put("screen", "3M");
            assertEquals("working", Methods.performPostCall(Config.API_REGISTER, map));
        }
        // read back from storage after a restart: an equal string, not the literal the app wrote
        prefs().writePreference("manual", new String("true"));
        prefs().writePreference("registration", "0");
        prefs().writePreference("screen", "4M");
        prefs().writePreference("name", "Asha");
        prefs().writePreference("email", email);
        prefs().writePreference("pwd", "secret");
        prefs().writePreference("imei", deviceId);
        Intent in = new Intent(app, FOI.class);
        in.putExtra("manual", true);
        in.putExtra("name", "Asha");
        in.putExtra("email", email);
        in.putExtra("pwd", "secret");
        in.putExtra("imei", deviceId);
        return Robolectric.buildActivity(FOI.class, in).setup().get();
    }
}
