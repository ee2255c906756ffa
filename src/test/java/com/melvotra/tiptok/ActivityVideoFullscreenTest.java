/*
 * Runs a status file from the statuses folder through VideosFragment into ActivityVideoFullscreen
 * and checks playing, saving and sharing. Each case writes one small file, launches MainActivity,
 * taps row 0 and follows the player screen it starts. The save case also seeds the saved-names
 * list and fills wat_video_0 to wat_video_99, so the copy is expected at wat_video_100.
 */
package com.melvotra.tiptok;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.ListView;

import com.melvotra.tiptok.Fragments.VideosFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ActivityVideoFullscreenTest extends AppRobolectricTest {
    /**
     * These bytes are not a playable video. The tests compare only paths, names, sizes and copied
     * bytes.
     */
    static final byte[] VIDEO = "status video bytes".getBytes();
    final File status = new File(Environment.getExternalStorageDirectory(), Const.WA_PATH + "/status1.mp4");

    /** Lists the statuses folder from the app's start and taps its one video. */
    ActivityVideoFullscreen openStatus() throws Exception {
        // The statuses folder does not exist in Robolectric's storage until it is made here.
        status.getParentFile().mkdirs();
        Files.write(status.toPath(), VIDEO);
        MainActivity main = launch(new Intent(Intent.ACTION_MAIN));
        // onCreateView returns the ListView itself, so the fragment's view is the list.
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.videos_container).getView();
        // A null view and id are enough to run the listener at position 0, the only file.
        list.performItemClick(null, 0, 0);
        return follow(ActivityVideoFullscreen.class);
    }

    @Test
    public void statusVideosAreListedAndATapPlaysOne() throws Exception {
        ActivityVideoFullscreen activity = openStatus();
        assertEquals("status1.mp4", VideosFragment.list.get(0).getaName());
        assertEquals(status.getPath(), shadowOf(activity.videoView).getVideoPath());
    }

    @Test
    public void savingAStatusCopiesItOnceAndRecordsItsName() throws Exception {
        ActivityVideoFullscreen activity = openStatus();
        // An earlier run saved a status, and all the names that the random number draws are taken.
        Preference.writeList(activity, new ArrayList<>(Collections.singletonList("earlier.mp4")), Const.DOWNLOADED_LIST);
        File folder = new File(Environment.getExternalStorageDirectory(), "TikTokVideos");
        for (int n = 0; n < 100; n++) {
            Files.write(new File(folder, "wat_video_" + n + ".mp4").toPath(), new byte[1]);
        }
        activity.imgdownload.performClick();
        assertEquals("Video saved!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("earlier.mp4", "status1.mp4"), Preference.readList(activity, Const.DOWNLOADED_LIST));
        // The second tap is recognized through the recorded name, so nothing is copied again.
        activity.imgdownload.performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
        // 101 is the 100 placeholders plus one copy, so the second tap wrote nothing.
        assertEquals(101, folder.list().length);
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(folder, "wat_video_100.mp4").toPath()));
    }

    @Test
    public void sharingAStatusSendsItThroughAChooser() throws Exception {
        ActivityVideoFullscreen activity = openStatus();
        activity.imgshare.performClick();
        // The chooser wraps the real SEND intent under EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A receiving app finds the status file behind the stream's content address.
        try (Cursor file = activity.getContentResolver().query(send.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("status1.mp4", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // VIDEO is "status video bytes", which is 18 bytes, so the provider has to report the
            // file's real size.
            assertEquals(VIDEO.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
