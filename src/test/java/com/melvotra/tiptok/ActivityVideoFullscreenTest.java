package com.melvotra.tiptok;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.melvotra.tiptok.Fragments.VideosFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class ActivityVideoFullscreenTest extends AppRobolectricTest {
    static final byte[] VIDEO = "status video bytes".getBytes();
    final File status = new File(Environment.getExternalStorageDirectory(), Const.WA_PATH + "/status1.mp4");

    /** Lists the statuses folder from the app's start and taps its one video. */
    ActivityVideoFullscreen openStatus() throws Exception {
        status.getParentFile().mkdirs();
        Files.write(status.toPath(), VIDEO);
        MainActivity main = launch(new Intent(Intent.ACTION_MAIN));
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.videos_container).getView();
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
        activity.imgdownload.performClick();
        assertEquals("Video saved!", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("status1.mp4"), Preference.readList(activity, Const.DOWNLOADED_LIST));
        activity.imgdownload.performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
        File[] copies = new File(Environment.getExternalStorageDirectory(), "TikTokVideos").listFiles();
        assertEquals(1, copies.length);
        assertArrayEquals(VIDEO, Files.readAllBytes(copies[0].toPath()));
    }

    @Test
    public void sharingAStatusSendsItThroughAChooser() throws Exception {
        ActivityVideoFullscreen activity = openStatus();
        activity.imgshare.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(status.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
