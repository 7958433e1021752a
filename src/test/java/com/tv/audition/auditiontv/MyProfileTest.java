/*
 * Opens AuditionTV as a signed-in email user and picks My Profile in the navigation drawer, which
 * must land on tab 2, the hub. The hub's dashboard_grid2 grid sends its first three icons to tabs
 * 3, 5 and 6. The fourth icon only shows a "coming soon" toast, and the share button opens a
 * chooser around a plain-text send. profileHub builds a new activity on each call, since a click
 * moves the pager off the hub. The profile-view test saves details in the preferences and checks
 * that tab 3 shows each one in its own TextView.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.tv.audition.auditiontv.Activities.AuditionTV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The my profile hub (tab 2) and the profile view (tab 3). */
public class MyProfileTest extends AppTestCase {

    @Test
    public void hubGridOpensProfileNotificationsAndShortlistsMentorsToastsShareChooses() {
        AuditionTV home = profileHub();
        GridView grid = (GridView) home.findViewById(R.id.dashboard_grid2);
        // Position 1 must be the notifications icon, which shows that the grid's children are laid
        // out in adapter order.
        assertEquals("Notification", ((TextView) grid.getChildAt(1).findViewById(R.id.dashboard_icon_text)).getText());
        // Pairs of grid position and the tab it must open: 0 opens the profile view on tab 3, 1
        // opens notifications on tab 5, and 2 opens shortlists on tab 6.
        int[][] iconToTab = {{0, 3}, {1, 5}, {2, 6}};
        for (int[] it : iconToTab) {
            // A fresh hub for each icon, because a click leaves the pager on another tab.
            AuditionTV hub = profileHub();
            click((GridView) hub.findViewById(R.id.dashboard_grid2), it[0]);
            assertEquals(it[1], (int) hub.CurrentTab);
            assertEquals(it[1], ((ViewPager) hub.findViewById(R.id.viewpager)).getCurrentItem());
        }

        // The first grid is still on the hub, so position 3 can be clicked there; it only toasts,
        // and CurrentTab stays 2.
        click(grid, 3);
        assertEquals("Feature coming soon", ShadowToast.getTextOfLatestToast());
        assertEquals(2, (int) home.CurrentTab);

        home.findViewById(R.id.shareApp).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Audition TV", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://share.example/app"));
    }

    @Test
    public void profileViewShowsTheSavedDetails() {
        // Each row holds a preference key, the value saved under it, and the id name of the
        // TextView that must show that value.
        String[][] saved = {{"name", "Asha Rao", "uuname"}, {"email", "p" + deviceId + "@mail.example", "uuemail"},
                {"gender", "female", "uugndr"}, {"state", "Kerala", "uust"}, {"city", "Kochi", "uucty"},
                {"pincode", "682001", "uupn"}, {"country", "India", "uucntry"}, {"mobile", "9876543210", "uumno"}};
        for (String[] s : saved) {
            prefs().writePreference(s[0], s[1]);
        }
        AuditionTV home = profileHub();
        click((GridView) home.findViewById(R.id.dashboard_grid2), 0);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        for (String[] s : saved) {
            // getIdentifier looks up the id by its name at run time; it returns 0 for an unknown
            // name, and findViewById then finds no view.
            int id = app.getResources().getIdentifier(s[2], "id", app.getPackageName());
            assertEquals(s[1], ((TextView) home.findViewById(id)).getText().toString());
        }
    }

    /** A signed-in user's home, then the drawer's My Profile. */
    private AuditionTV profileHub() {
        prefs().writePreference("manualLoginSession", "1");
        prefs().writePreference("manual", "true");
        // Keeps an email a test saved before this call, which the profile-view test relies on, and
        // only fills one in when none is set.
        if (prefs().readPreference("email") == null) {
            prefs().writePreference("email", "p" + deviceId + "@mail.example");
        }
        AuditionTV home = Robolectric.buildActivity(AuditionTV.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_myprofile, 0);
        // Idling runs the drawer's selection handler before CurrentTab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, (int) home.CurrentTab);
        return home;
    }

    private static void click(GridView grid, int position) {
        // The item is clicked through the child view at that position, so the grid must already be
        // laid out for getChildAt to return it.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
