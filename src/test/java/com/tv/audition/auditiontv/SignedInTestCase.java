/*
 * Gives tests a user the backend already knows, by posting the registration forms in order, and
 * then writing the preferences a login leaves for that user. register derives number and email
 * from deviceId and tags every post with a screen code. signIn calls register and then writes the
 * prefs. Both depend on deviceId, so they must run after it is set, and again after it changes.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;

import com.tv.audition.auditiontv.Activities.otp_auth;
import com.tv.audition.auditiontv.Activities.otp_registration;
import com.tv.audition.auditiontv.Config.Config;

import backend.BackendServer;

/** A user of this device that the backend knows, registered up to a step, or signed in as the app leaves them. */
abstract class SignedInTestCase extends AppTestCase {

    /**
     * Set by register and null until it has run.
     */
    protected String email, number;

    /**
     * Makes the app's registration posts for this device in order (sign-up, 2.1 phone, 2.2 OTP,
     * 3 profile, 4 interests, 5 final form), stopping before step stopAt ("done": all of them).
     */
    protected void register(boolean facebook, String stopAt) {
        // k ends every screen code with F or M, and manual is the negation of facebook as text.
        String k = facebook ? "F" : "M", manual = String.valueOf(!facebook);
        // deviceId must have at least 8 characters or substring throws; a deviceId ending 12345678
        // gives 9812345678.
        number = "98" + deviceId.substring(deviceId.length() - 8);
        email = "u" + deviceId + "@mail.example";
        if (facebook) {
            assertEquals("working", post("http://backend.example/api/register", "manual", manual, "fbUserID", "fb" + deviceId,
                    "fbUserName", "Fay", "imei", deviceId, "vName", "2.1", "vCode", "12", "screen", "0F"));
        } else {
            assertEquals("working", post(Config.API_REGISTER, "manual", manual, "name", "Max", "email", email, "pwd", "secret",
                    "imei", deviceId, "vName", "2.1", "vCode", "12", "screen", "0M"));
        }
        // Each row holds the step, URL, expected reply and then name/value pairs; hosts differ,
        // but the backend picks its answer by path alone.
        String[][] steps = {
                {"2.1", otp_registration.URL, "OTP_Sent", "numbr", number},
                {"2.2", otp_auth.URL, "OK", "otp", null},
                {"3", "https://api-host.example/api/register", "working", "gender", "Male", "dob", "01/01/1990", "email", email,
                        "country", "India", "city", "Mumbai", "state", "Maharashtra", "pincode", "400001"},
                {"4", "https://auditiontv.example/api/register", "OK", "FOIData", "Singing"},
                {"5", "https://registration.example/api/register", "OK", "mode", "dtrx", "type", "man", "name", "Max", "email", email}};
        for (String[] step : steps) {
            // Steps before stopAt are posted and stopAt itself is not, so a value matching no
            // step, such as done, posts all five.
            if (step[0].equals(stopAt)) {
                break;
            }
            // Six common entries plus step.length - 3 pair entries gives step.length + 3; the
            // five-entry 2.1 row gives eight fields.
            String[] fields = new String[step.length + 3];
            System.arraycopy(new String[] {"manual", manual, "imei", deviceId, "screen", step[0] + k}, 0, fields, 0, 6);
            System.arraycopy(step, 3, fields, 6, step.length - 3);
            if (step[0].equals("2.2")) {
                // In the 2.2 row the otp value is null, and index 7 is the slot right after otp,
                // filled with the last code the backend sent to this number.
                fields[7] = BackendServer.lastOtp(number);
            }
            // The URL serves as the assertion message, so a failing step names itself.
            assertEquals(step[1], step[2], post(step[1], fields));
        }
    }

    /** register, then writes the prefs login (Facebook) or LoginActivity (email) leaves. */
    protected void signIn(boolean facebook, String stopAt) {
        register(facebook, stopAt);
        if (facebook) {
            write("fbid", "fb" + deviceId, "name", "Fay", "manual", "false", "imei", deviceId);
        } else {
            write("name", "Max", "imei", deviceId, "manual", "true", "manualLoginSession", "1", "registration", "1",
                    "registrationProcessing", "done", "email", email);
        }
    }

    /**
     * Takes alternating keys and values, and an odd count throws at kv[i + 1].
     */
    private static void write(String... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            prefs().writePreference(kv[i], kv[i + 1]);
        }
    }
}
