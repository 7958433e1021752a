/*
 * Opens the wizard, clicks Next and checks the uas intent it starts, for an email user and then a
 * Facebook user, both set up only through preferences. For the email user, the extras carry email,
 * pwd and imei. For the Facebook user, they carry fbid, and the stored name comes back as fbuname.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tv.audition.auditiontv.Activities.uas;
import com.tv.audition.auditiontv.Activities.wizard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The wizard's Next opens the profile details screen for the user whose registration is under way. */
public class WizardTest extends AppTestCase {

    @Test
    public void nextOpensProfileDetails() {
        prefs().writePreference("manual", "true");
        prefs().writePreference("name", "Asha");
        prefs().writePreference("email", "a@mail.example");
        prefs().writePreference("pwd", "secret");
        prefs().writePreference("imei", deviceId);
        Intent next = clickNext();
        assertTrue(next.getBooleanExtra("manual", false));
        assertEquals("a@mail.example", next.getStringExtra("email"));
        assertEquals("secret", next.getStringExtra("pwd"));
        assertEquals(deviceId, next.getStringExtra("imei"));
        Robolectric.buildActivity(uas.class, next).setup();
        // Setting uas up from that intent must raise no alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Only manual is changed and fbid added, so the name written earlier is still expected
        // back as fbuname.
        prefs().writePreference("manual", "false");
        prefs().writePreference("fbid", "fb" + deviceId);
        next = clickNext();
        assertFalse(next.getBooleanExtra("manual", true));
        assertEquals("fb" + deviceId, next.getStringExtra("fbid"));
        assertEquals("Asha", next.getStringExtra("fbuname"));
    }

    private Intent clickNext() {
        // A new wizard on each call, so it reads the preferences as they stand at that moment.
        wizard activity = Robolectric.buildActivity(wizard.class).setup().get();
        activity.findViewById(R.id.wizardNext).performClick();
        Intent next = nextStarted();
        assertEquals(uas.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
