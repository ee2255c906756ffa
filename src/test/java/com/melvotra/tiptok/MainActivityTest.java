/*
 * Checks MainActivity's start: the foreground service and its notification, the clipboard manager,
 * the TikTokVideos folder, the VideosFragment, and the button that opens ActivityTiptok. Shared
 * text opens ActivityTiptok, fills its field over newer clipboard text, and is then reset to "".
 */
package com.melvotra.tiptok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.melvotra.tiptok.Fragments.VideosFragment;

import org.junit.Test;

import java.io.File;

public class MainActivityTest extends AppRobolectricTest {
    @Test
    public void startRunsTheServiceMakesTheFolderAndShowsTheStatusVideos() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        // launch also ran the service from the intent MainActivity sent, so its foreground
        // notification exists.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNotNull(ClipboardMonitorService.mClipboardManager);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TikTokVideos").isDirectory());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.videos_container) instanceof VideosFragment);
        activity.findViewById(R.id.open_download).performClick();
        follow(ActivityTiptok.class);
    }

    @Test
    public void sharedLinkOpensTheDownloadScreenWinsOverTheClipboardAndIsCleared() {
        launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://vm.tiktok.com/ZMclip1/"));
        assertEquals("https://vm.tiktok.com/ZMclip1/", MainActivity.presharedtext);
        // Copying after the share checks that the shared text wins over a newer clipboard entry.
        copy("some other text");
        ActivityTiptok tiptok = follow(ActivityTiptok.class);
        assertEquals("https://vm.tiktok.com/ZMclip1/", tiptok.ed_link.getText().toString());
        assertEquals("", MainActivity.presharedtext);
        // Clearing the clip means the second share's field can only come from the shared text. It
        // also shows that sharing works again after the reset.
        ClipboardMonitorService.mClipboardManager.clearPrimaryClip();
        launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://vm.tiktok.com/ZMclip1/"));
        assertEquals("https://vm.tiktok.com/ZMclip1/", follow(ActivityTiptok.class).ed_link.getText().toString());
    }
}
