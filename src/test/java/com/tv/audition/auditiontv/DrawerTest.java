/*
 * Tests home's navigation drawer menu and its back-button rules, on AuditionTV activities that
 * signedInHome builds after writing an email user's session preferences. select fires a menu item
 * through the NavigationView's menu, and settle and back run the looper and the drawer's scroll
 * step so that open and closed states can be asserted. The tests check which activity each item
 * starts and with which intent and flags, the preferences that logout and back write, and which
 * tab back lands on, with assertTab comparing home's CurrentTab against the pager position.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.GridView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.thefinestartist.finestwebview.FinestWebViewActivity;
import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Activities.login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The navigation drawer, and back from tab to tab. */
public class DrawerTest extends AppTestCase {

    /**
     * assertHomeRestarted masks the intent's flags with these three, so extra flags on the restart
     * intent are allowed.
     */
    private static final int HOME_FLAGS = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Test
    public void drawerOpensHomeProfilePagesShareAndLogsOut() {
        AuditionTV home = signedInHome().get();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Home from the drawer restarts AuditionTV instead of switching tabs, and the drawer ends
        // up closed.
        select(home, R.id.nav_home);
        assertHomeRestarted(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        select(home, R.id.nav_myprofile);
        // My profile moves to tab 2 and sets redirectHome to "true".
        assertEquals(2, (int) home.CurrentTab);
        assertEquals("true", prefs().readPreference("redirectHome"));

        int[] pages = {R.id.nav_tandc, R.id.nav_pp, R.id.nav_panel, R.id.nav_tutorial, R.id.nav_about};
        String[] urls = {"http://site.example/terms-condition.html", "http://site.example/privacypolicy.html",
                "http://www.site.example/team.html", "http://www.site.example/tutorial.html", "http://www.site.example"};
        // urls[i] is the page expected for pages[i], so both arrays must keep the same length and
        // order.
        for (int i = 0; i < pages.length; i++) {
            select(home, pages[i]);
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the page its own item started.
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(FinestWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
        }

        select(home, R.id.nav_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT, and only the end of its
        // text is checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://link.example/share"));

        select(home, R.id.nav_logout);
        Intent out = shadowOf(home).getNextStartedActivity();
        assertEquals(login.class.getName(), out.getComponent().getClassName());
        // Exact equality here, unlike the mask in assertHomeRestarted: login must carry these two
        // flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, out.getFlags());
        assertTrue(home.isFinishing());
        assertEquals("0", prefs().readPreference("manualLoginSession"));
        assertEquals("1", prefs().readPreference("registration"));
        // Building login from the logout intent must start no further activity.
        Robolectric.buildActivity(login.class, out).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void facebookUserLogoutForgetsTheAccount() {
        // The fbid is stored before home is built and the access token is set after it, so logout
        // meets both.
        prefs().writePreference("fbid", "fb" + deviceId);
        AuditionTV home = signedInHome().get();
        // The token's user id equals the stored fbid, and the remaining nulls leave its optional
        // fields unset.
        AccessToken.setCurrentAccessToken(new AccessToken("token" + deviceId, FacebookSdk.getApplicationId(),
                "fb" + deviceId, null, null, null, null, null, null));
        select(home, R.id.nav_logout);
        assertEquals(login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(AccessToken.getCurrentAccessToken());
        // Logout stores the string "null" for fbid and email, not an absent value.
        assertEquals("null", prefs().readPreference("fbid"));
        assertEquals("null", prefs().readPreference("email"));
        assertEquals("0", prefs().readPreference("manualLoginSession"));
    }

    @Test
    public void backGoesFromTabToTabAsTheRulesSay() {
        AuditionTV home = signedInHome().get();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it and the activity keeps running.
        back(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());

        GridView categories = (GridView) home.findViewById(R.id.dashboard_grid);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        assertTab(1, home);
        back(home);
        assertTab(0, home);

        select(home, R.id.nav_myprofile);
        // Each pair is {icon on the profile grid, tab it opens}, and back from each such tab must
        // return to profile tab 2.
        int[][] iconToTab = {{0, 3}, {1, 5}, {2, 6}};
        for (int[] it : iconToTab) {
            GridView grid = (GridView) home.findViewById(R.id.dashboard_grid2);
            grid.performItemClick(grid.getChildAt(it[0]), it[0], 0);
            assertTab(it[1], home);
            back(home);
            assertTab(2, home);
        }
        // Back from the profile tab restarts home, sets redirectHome to "false" and finishes this
        // activity.
        back(home);
        assertHomeRestarted(home);
        assertEquals("false", prefs().readPreference("redirectHome"));
        assertTrue(home.isFinishing());

        // A new home is built because the previous one is finishing.
        AuditionTV second = signedInHome().get();
        select(second, R.id.nav_pending);
        // read back from storage after a restart: an equal string, not the literal the app wrote
        // (an equal value written over it would leave the literal in place)
        prefs().writePreference("redirectHome", null);
        // Written after select, so this value replaces whatever selecting Pending stored.
        prefs().writePreference("redirectHome", new String("true"));
        back(second);
        assertHomeRestarted(second);
        assertTrue(second.isFinishing());

        // back on Pending after leaving the app and coming back (onResume resets redirectHome)
        ActivityController<AuditionTV> resumed = signedInHome();
        select(resumed.get(), R.id.nav_pending);
        // Once the resume has reset redirectHome, back keeps Pending (tab 3) and does not finish.
        resumed.pause().resume();
        back(resumed.get());
        assertTab(3, resumed.get());
        assertFalse(resumed.get().isFinishing());

        AuditionTV third = signedInHome().get();
        // On tab 0 with no redirect, back finishes the activity and starts nothing.
        back(third);
        assertNull(shadowOf(third).getNextStartedActivity());
        assertTrue(third.isFinishing());
    }

    private ActivityController<AuditionTV> signedInHome() {
        // The email embeds deviceId, in the same way as the other tests' users.
        prefs().writePreference("manualLoginSession", "1");
        prefs().writePreference("manual", "true");
        prefs().writePreference("email", "d" + deviceId + "@mail.example");
        return Robolectric.buildActivity(AuditionTV.class).setup();
    }

    private static void select(AuditionTV home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle(home);
    }

    /** Lets the drawer's slide finish: nothing draws frames here, so its scroll step is run by hand. */
    private static void settle(AuditionTV home) {
        // One second of posted and timed work runs first, then one drawer scroll step, then
        // whatever that step posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.drawer_layout).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(AuditionTV home) {
        home.onBackPressed();
        settle(home);
    }

    private static void assertTab(int tab, AuditionTV home) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, (int) home.CurrentTab);
        // CurrentTab and the pager must agree, so a tab change that moves only one of them fails
        // here.
        assertEquals(tab, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    private static void assertHomeRestarted(AuditionTV home) {
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(AuditionTV.class.getName(), again.getComponent().getClassName());
        assertEquals(HOME_FLAGS, again.getFlags() & HOME_FLAGS);
    }
}
