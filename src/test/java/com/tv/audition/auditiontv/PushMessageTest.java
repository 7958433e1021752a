/*
 * Drives the Firebase messaging service with built RemoteMessages and checks what the app does
 * with each. With no activity set up, a notification titled with the message is posted, and its
 * content intent starts AuditionTV, which moves its pager and lists the title. With AuditionTV set
 * up first, nothing is posted, but the message is still stored under its type. Each title carries
 * deviceId, so the title being checked belongs to this test.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Models.auditvClass;
import com.tv.audition.auditiontv.Notification.ATVFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** A push message is stored; in the background it is notified and its tap opens its tab. */
public class PushMessageTest extends AppTestCase {

    @Test
    public void messageInTheBackgroundIsNotifiedAndItsTapOpensItsTab() throws Exception {
        signedIn();
        String title = "Call-back " + deviceId;
        receive("notif", title);

        // Looks up the notification posted under id 0, so this check holds only if the service
        // notifies with that id.
        Notification shown = shadowOf(notificationManager()).getNotification(0);
        assertEquals(title, shadowOf(shown).getContentTitle());
        // Fires the pending intent as a tap would, and the activity it starts is read back as the
        // next started intent.
        shown.contentIntent.send();
        Intent open = nextStarted();
        assertEquals(AuditionTV.class.getName(), open.getComponent().getClassName());

        // The activity is built from the tapped intent so that its extras reach it, and idling the
        // main looper lets posted work run before the pager and list are read.
        AuditionTV home = Robolectric.buildActivity(AuditionTV.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager must have moved to item 5 rather than staying on its first page.
        assertEquals(5, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        ListView list = (ListView) home.findViewById(R.id.notiflistView);
        assertEquals(title, ((TextView) list.getChildAt(0).findViewById(R.id.text_view)).getText().toString());
    }

    @Test
    public void messageWhileTheAppIsInFrontIsStoredButNotNotified() {
        signedIn();
        // Setting AuditionTV up before the message arrives is what puts the app in front for this
        // case.
        Robolectric.buildActivity(AuditionTV.class).setup();
        String title = "Shortlisted " + deviceId;
        receive("shortlist", title);

        assertNull(shadowOf(notificationManager()).getNotification(0));
        // Rows of this type are read back and only the last one is checked, so any earlier rows of
        // the type do not matter.
        List<auditvClass> rows = new auditvClass().getAll("shortlist");
        assertEquals(title, rows.get(rows.size() - 1).pushTitle);
    }

    /**
     * Writes the same login preferences that SignedInTestCase.signIn writes for an email user,
     * minus name and imei, and posts nothing to the backend.
     */
    private void signedIn() {
        prefs().writePreference("manual", "true");
        prefs().writePreference("manualLoginSession", "1");
        prefs().writePreference("registration", "1");
        prefs().writePreference("registrationProcessing", "done");
        prefs().writePreference("email", deviceId + "@mail.example");
    }

    /**
     * Creates the real service and hands it one message, whose data fields other than type and
     * title are the same in both tests.
     */
    private static void receive(String type, String title) {
        ATVFirebaseMessagingService service = Robolectric.buildService(ATVFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com")
                .addData("type", type).addData("title", title).addData("message", "Open the link")
                .addData("img", "http://media-portal.example/img/none.png")
                .addData("dataURI", "http://media-portal.example/news").addData("openAuditionTV", "true").build());
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
