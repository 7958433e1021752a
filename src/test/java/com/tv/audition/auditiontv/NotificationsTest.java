/*
 * Stores push rows through ActiveAndroid: two of the type under test and one of the other type. It
 * then opens AuditionTV with redirectTo set, as a tapped push message would, and expects the
 * matching tab. The list must hold only that type, newest first. A tap opens FinestWebViewActivity
 * on the row's link. A long press offers Delete, which removes the row from the list and the table
 * and leaves the other type alone. Notifications and shortlists share the helper, which takes the
 * type, the other type, the tab and the list id.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.thefinestartist.finestwebview.FinestWebViewActivity;
import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Models.auditvClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The notifications (tab 5) and shortlists (tab 6) lists of stored push rows. */
public class NotificationsTest extends AppTestCase {

    @Test
    public void notificationsListNewestFirstOpenLinksAndDeleteRows() {
        listOpensLinksAndDeletes("notif", "shortlist", 5, R.id.notiflistView);
    }

    @Test
    public void shortlistsListNewestFirstOpenLinksAndDeleteRows() {
        listOpensLinksAndDeletes("shortlist", "notif", 6, R.id.shortlistView);
    }

    /** Opened as a tapped push message opens it (redirectTo), with a row of the other type stored too. */
    private void listOpensLinksAndDeletes(String type, String otherType, int tab, int listId) {
        // The database must be initialised before any row is saved.
        ActiveAndroid.initialize(app);
        // "Old" is saved before "New", so newest first puts "New" at position 0; the other-type
        // row saved between them must not appear.
        store(type, "Old", "http://site.example/old");
        store(otherType, "Other", "http://site.example/other");
        store(type, "New", "http://site.example/new");
        prefs().writePreference("manualLoginSession", "1");
        prefs().writePreference("manual", "true");
        prefs().writePreference("email", "n" + deviceId + "@mail.example");
        // redirectTo names the push type, and the home screen opens on the tab for that type.
        prefs().writePreference("redirectTo", type);
        AuditionTV home = Robolectric.buildActivity(AuditionTV.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(tab, (int) home.CurrentTab);

        ListView list = (ListView) home.findViewById(listId);
        assertEquals("New", title(list, 0));
        assertEquals("Old", title(list, 1));
        // A count of 2 shows that the other-type row is left out.
        assertEquals(2, list.getCount());
        assertEquals(2, new auditvClass().getTotalNotifications(type));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The url extra is the row's pushExtraURI, so the link a tap opens comes from that field.
        assertEquals("http://site.example/new", page.getStringExtra("url"));

        // Long-pressing position 1 targets the older row.
        list.getChildAt(1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", menu.getListView().getAdapter().getItem(0).toString());
        // Item 0 is Delete, as checked just above.
        shadowOf(menu).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        assertEquals("New", title(list, 0));
        assertEquals(1, new auditvClass().getAll(type).size());
        assertEquals("New", new auditvClass().getAll(type).get(0).pushTitle);
        // Deleting one type's row leaves the other type's row in the table.
        assertEquals(1, new auditvClass().getAll(otherType).size());
    }

    private static String title(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.text_view)).getText().toString();
    }

    private static void store(String type, String title, String link) {
        auditvClass row = new auditvClass();
        // pushCat holds the type that the lists and getAll filter on.
        row.pushCat = type;
        row.pushTitle = title;
        row.pushMessage = title + " message";
        row.pushImgURI = "http://site.example/img.png";
        row.pushExtraURI = link;
        row.save();
    }
}
