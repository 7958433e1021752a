/*
 * Follows a recording from the home screen to playback. Once the terms are agreed, camera asks the
 * device's camera app for a video, to be written to inputFile through a FileProvider address. On a
 * successful result, camera copies the video to outputFile, stores one atv_pending row, sets
 * recorded to true, starts videoPlayer on the copy and finishes. On a cancelled result it finishes
 * with nothing started or stored. Because startCamera sets recorded back to false each time, a
 * second recording in the same test goes down the same path and replaces the pending row.
 */
package com.tv.audition.auditiontv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.VideoView;

import com.activeandroid.query.Select;
import com.tv.audition.auditiontv.Activities.AuditionTV;
import com.tv.audition.auditiontv.Activities.camera;
import com.tv.audition.auditiontv.Activities.videoPlayer;
import com.tv.audition.auditiontv.Database.atv_pending;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The camera activity records through the device's camera app, keeps a pending copy and videoPlayer plays it. */
public class RecordTest extends AppTestCase {

    /**
     * Fixed bytes written as the recording, so the copy at outputFile can be compared with them
     * byte for byte.
     */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    /** FileProvider keeps its roots per JVM, but each test here has its own external storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private and static, so it is reached by reflection; without clearing it, a
        // root cached by an earlier test could still point at that test's storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void recordingIsCopiedKeptAsPendingAndPlayed() throws Exception {
        camera cam = startCamera();
        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // camera picks both names and keeps them in prefs, and the output name is the input name
        // with _compressed before .mp4, so .../VID_x.mp4 becomes .../VID_x_compressed.mp4.
        String input = prefs().readPreference("inputFile"), output = prefs().readPreference("outputFile");
        assertTrue(input.startsWith(Environment.getExternalStorageDirectory() + "/AuditionTV/VID_"));
        assertEquals(input.replace(".mp4", "_compressed.mp4"), output);

        // the camera app writes the recording to the file behind the address it was given
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", new File(input)),
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Plays the camera app's part, and it has to happen before the result is delivered because
        // the copy is made on RESULT_OK.
        Files.write(new File(input).toPath(), VIDEO);
        shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, null);

        Intent next = nextStarted();
        assertEquals(videoPlayer.class.getName(), next.getComponent().getClassName());
        assertTrue(cam.isFinishing());
        // The output file must hold exactly the bytes written to the input file.
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(output).toPath()));
        assertEquals("true", prefs().readPreference("recorded"));
        List<atv_pending> rows = new Select().from(atv_pending.class).execute();
        assertEquals(1, rows.size());
        assertEquals(input, rows.get(0).uncvh);
        assertEquals(output, rows.get(0).cvh);
        assertEquals(new File(output).getName(), rows.get(0).fileName);

        // videoPlayer is built from the intent camera started, so the path it plays can only come
        // from that intent, and START shows that playback began rather than only being prepared.
        videoPlayer player = Robolectric.buildActivity(videoPlayer.class, next).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.playRecording));
        assertEquals(output, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // a new application's recording replaces the pending one
        cam = startCamera();
        capture = nextStarted();
        // The first round's input path is written again, which works because camera keeps an
        // inputFile already in prefs, as cancelledRecordingKeepsNothing also checks.
        Files.write(new File(input).toPath(), new byte[] {7});
        shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, null);
        // Takes the videoPlayer start off the queue, since the checks that follow are on the
        // stored row and the output file.
        nextStarted();
        // Still one row, so the new recording replaced the pending one rather than adding a
        // second.
        assertEquals(1, new Select().from(atv_pending.class).execute().size());
        assertArrayEquals(new byte[] {7}, Files.readAllBytes(new File(output).toPath()));
    }

    @Test
    public void cancelledRecordingKeepsNothing() {
        // Names preset in prefs must survive camera's start, because it keeps an existing
        // inputFile instead of making a new one.
        String input = Environment.getExternalStorageDirectory() + "/AuditionTV/VID_1.mp4";
        prefs().writePreference("inputFile", input);
        prefs().writePreference("outputFile", input.replace(".mp4", "_compressed.mp4"));
        camera cam = startCamera();
        Intent capture = nextStarted();
        assertEquals(input, prefs().readPreference("inputFile"));

        shadowOf(cam).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // Idling lets anything camera posts after the cancel run before the test asserts that
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cam.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("false", prefs().readPreference("recorded"));
        assertEquals(0, new Select().from(atv_pending.class).execute().size());
    }

    /** After a valid form (recorded "false"), home hears the terms were accepted and opens camera. */
    private camera startCamera() {
        prefs().writePreference("recorded", "false");
        AuditionTV home = Robolectric.buildActivity(AuditionTV.class).setup().get();
        // Calls TCAgreed(true) directly instead of going through any on-screen control.
        home.TCAgreed(true);
        Intent start = nextStarted();
        assertEquals(camera.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(camera.class, start).setup().get();
    }
}
