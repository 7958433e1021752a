/*
 * Tests the FOI screen for picking fields of interest. startFieldsOfInterest can first register an
 * email user up to step "4", then seeds the preferences and extras that login restores at 4M and
 * builds FOI, while pick ticks a row's check box and returns that row's field id. The tests check
 * the posted picks and the start of formConfig, the toast when nothing is ticked, the server error
 * for an unregistered device, and that a Facebook user at this step who signs in again through
 * login is sent to FOI and nowhere else.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tv.audition.auditiontv.Activities.FOI;
import com.tv.audition.auditiontv.Activities.formConfig;
import com.tv.audition.auditiontv.Activities.login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Picking fields of interest. */
public class FieldsOfInterestTest extends SignedInTestCase {

    @Test
    public void twoPickedInterestsArePostedAndOpenTheFinalForm() {
        FOI activity = startFieldsOfInterest(true);
        // Ids are joined in row order with a comma, as FOIData must hold them: ids "3" and "7"
        // would give "3,7".
        String picked = pick(activity, 0) + "," + pick(activity, 1);
        activity.findViewById(R.id.btnShow).performClick();

        Intent next = nextStarted();
        assertEquals(formConfig.class.getName(), next.getComponent().getClassName());
        assertEquals(picked, prefs().readPreference("FOIData"));
        // After the post, the screen state moves on to "5M".
        assertEquals("5M", prefs().readPreference("screen"));
    }

    @Test
    public void noneSelectedAsksForOneAndAnUnknownUserGetsAnError() {
        FOI activity = startFieldsOfInterest(false);
        // With no box ticked only the toast appears, and nothing is posted.
        activity.findViewById(R.id.btnShow).performClick();
        assertEquals("Please select a field of interest(s) to proceed further.", ShadowToast.getTextOfLatestToast());

        pick(activity, 0);
        activity.findViewById(R.id.btnShow).performClick();
        // waitUntil polls because the alert appears only once the server has answered.
        waitUntil(() -> "Error: 0x01. Looks like something went wrong, please try again in a while."
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void facebookUserAtThisStepWhoSignsInAgainGetsItAlone() {
        // Unlike the register(false, "4") in startFieldsOfInterest, the first argument here is
        // true, so this user is a Facebook user.
        register(true, "4");
        login activity = Robolectric.buildActivity(login.class).setup().get();
        prefs().writePreference("registration", "0");
        prefs().writePreference("fbid", "fb" + deviceId);
        prefs().writePreference("name", "Fay");
        activity.runThisPart(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent step = nextStarted();
        assertEquals(FOI.class.getName(), step.getComponent().getClassName());
        assertEquals("fb" + deviceId, step.getStringExtra("fbid"));
        assertEquals("4F", prefs().readPreference("screen"));
        // FOI is the only activity started; registration stays "0" and the screen becomes "4F".
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("0", prefs().readPreference("registration"));
    }

    /** Ticks the row's check box and returns its field id. */
    private static String pick(FOI activity, int row) {
        View item = ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getChildAt(row);
        item.findViewById(R.id.chkSelected).performClick();
        // The id is read from the same row whose box was just ticked.
        return ((TextView) item.findViewById(R.id.tvFieldId)).getText().toString();
    }

    /**
     * Registers an email user through the profile step as the app posts it (or, when not
     * registered, leaves the device unknown), then opens FOI as login resumes at 4M after a restart.
     */
    private FOI startFieldsOfInterest(boolean registered) {
        String email = "u" + deviceId + "@mail.example";
        if (registered) {
            register(false, "4");
        }
        // read back from storage after a restart: an equal string, not the literal the app wrote
        prefs().writePreference("manual", new String("true"));
        // "4M" is the screen state at which login resumes an email user on FOI.
        prefs().writePreference("screen", "4M");
        prefs().writePreference("imei", deviceId);
        // The extras mirror what login hands FOI for an email user, and imei matches the stored
        // one.
        Intent in = new Intent(app, FOI.class);
        in.putExtra("manual", true);
        in.putExtra("name", "Asha");
        in.putExtra("email", email);
        in.putExtra("pwd", "secret");
        in.putExtra("imei", deviceId);
        return Robolectric.buildActivity(FOI.class, in).setup().get();
    }
}
