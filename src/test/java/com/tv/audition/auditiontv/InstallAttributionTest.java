/*
 * Checks install attribution. installedFrom sends the Play install-referrer broadcast to the app's
 * own package, and the receiver stores the value in the "mobiads" preferences. finishProfile then
 * completes the uas profile step so that the app opens home and starts UpdateServices. Robolectric
 * does not run started services, so the tests build the service themselves from the captured
 * intent. A referrer with a dash ends with "credited" set true. One without a dash is never
 * reported: the service stops itself, and none of its log lines starts with "success".
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.renrania.UpdateServices;
import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Activities.uas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** The install referrer is stored; a finished registration reports the conversion. */
public class InstallAttributionTest extends SignedInTestCase {

    @Test
    public void finishedRegistrationReportsTheReferrerAndIsCredited() {
        // The raw referrer is stored under REFVALUE before any registration happens.
        installedFrom("summer-42");
        assertEquals("summer-42", attribution().getString("REFVALUE", null));

        Intent conversion = finishProfile();
        assertEquals(UpdateServices.class.getName(), conversion.getComponent().getClassName());

        // The service is created from the intent the app started and given one start command; the
        // report is asynchronous, so the test polls the credited flag.
        Robolectric.buildService(UpdateServices.class, conversion).create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return attribution().getBoolean("credited", false);
            }
        });
    }

    @Test
    public void referrerWithoutDashIsNotReported() {
        installedFrom("organic");
        // startCommand(0, 1) delivers the captured intent once, with no flags and start id 1.
        final UpdateServices service = Robolectric.buildService(UpdateServices.class, finishProfile())
                .create().startCommand(0, 1).get();
        // Waiting for stopSelf makes sure the service has finished before the negative checks, so
        // a late success cannot slip past them.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        assertFalse(attribution().getBoolean("credited", false));
        // No line logged under the service's tag may start with "success".
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("RENRANIA-UpdateServices")) {
            assertFalse(log.msg, log.msg.startsWith("success"));
        }
    }

    private void installedFrom(String referrer) {
        // setPackage limits the broadcast to this app, so only its receiver gets the referrer
        // extra.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        // Idling lets the receiver run before the stored value is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Completes the profile step of an e-mail sign-up; returns the service the app then starts. */
    private Intent finishProfile() {
        register(false, "2.1");
        prefs().writePreference("manual", "true");

        // The extras follow what uas reads for an email user: the manual flag, name, email,
        // password and imei.
        Intent start = new Intent(app, uas.class).putExtra("manual", true).putExtra("name", "Referred User")
                .putExtra("email", email).putExtra("pwd", "secret1").putExtra("imei", deviceId);
        uas profile = Robolectric.buildActivity(uas.class, start).setup().get();
        ((RadioButton) profile.findViewById(R.id.radioFemale)).setChecked(true);
        ((EditText) profile.findViewById(R.id.dd)).setText("05");
        ((EditText) profile.findViewById(R.id.mm)).setText("11");
        ((EditText) profile.findViewById(R.id.yyyy)).setText("1998");
        ((Spinner) profile.findViewById(R.id.state)).setSelection(1);
        ((Spinner) profile.findViewById(R.id.city)).setSelection(1);
        ((EditText) profile.findViewById(R.id.pcode)).setText("110001");
        // Idling runs the state and city spinners' selection callbacks before next is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.nxt).performClick();

        // Home opens first; the service started next to it is the conversion intent handed back to
        // the test.
        assertEquals(AuditionTV.class.getName(), nextStarted().getComponent().getClassName());
        Intent service = shadowOf(app).getNextStartedService();
        assertTrue(service != null);
        return service;
    }

    /**
     * The app's attribution store, holding REFVALUE and the credited flag.
     */
    private SharedPreferences attribution() {
        return app.getSharedPreferences("mobiads", Context.MODE_PRIVATE);
    }
}
