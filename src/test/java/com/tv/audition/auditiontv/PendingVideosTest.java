/*
 * Saves pending-recording rows through ActiveAndroid, opens a signed-in home, and picks Pending in
 * the drawer. That must show tab 4 and set redirectHome "true", with the rows' file names listed
 * newest first. The activity is then stopped, a third row is saved, and the activity is restarted;
 * the new row must lead the list.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Database.atv_pending;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The drawer's Pending opens tab 4, the recordings not uploaded yet, newest first. */
public class PendingVideosTest extends AppTestCase {

    @Test
    public void drawerPendingListsSavedRecordingsNewestFirst() {
        // The database must be initialised before record saves a row.
        ActiveAndroid.initialize(app);
        // ATV_1 is saved first, so newest first puts ATV_2 on top.
        record("ATV_1.mp4");
        record("ATV_2.mp4");
        ActivityController<AuditionTV> controller = signedInHome();
        AuditionTV home = controller.get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_pending, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, (int) home.CurrentTab);
        assertEquals(4, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("true", prefs().readPreference("redirectHome"));
        ListView list = (ListView) home.findViewById(R.id.pendingList);
        assertEquals(2, list.getCount());
        // List items are the file names themselves, so they compare equal to plain strings.
        assertEquals("ATV_2.mp4", list.getItemAtPosition(0));
        assertEquals("ATV_1.mp4", list.getItemAtPosition(1));

        // a recording made while the app was away shows up on return
        controller.pause().stop();
        record("ATV_3.mp4");
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The view is looked up again after the restart instead of reusing the old reference.
        list = (ListView) home.findViewById(R.id.pendingList);
        assertEquals(3, list.getCount());
        assertEquals("ATV_3.mp4", list.getItemAtPosition(0));
    }

    /** The row camera saves after a recording is compressed. */
    private static void record(String fileName) {
        atv_pending row = new atv_pending();
        // uncvh holds the raw file path, cvh the compressed one, and fileName is the text the list
        // shows.
        row.uncvh = "/sdcard/AuditionTV/raw_" + fileName;
        row.cvh = "/sdcard/AuditionTV/" + fileName;
        row.fileName = fileName;
        row.save();
    }

    private ActivityController<AuditionTV> signedInHome() {
        prefs().writePreference("manualLoginSession", "1");
        prefs().writePreference("manual", "true");
        prefs().writePreference("email", "v" + deviceId + "@mail.example");
        return Robolectric.buildActivity(AuditionTV.class).setup();
    }
}
