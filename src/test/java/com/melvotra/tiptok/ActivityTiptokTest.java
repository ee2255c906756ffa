/*
 * Drives ActivityTiptok under Robolectric against the lookup stub and the download stub. Each case
 * launches MainActivity, which starts the clipboard service, copies text, and then builds
 * ActivityTiptok, so the screen opens with that text on the clipboard. Lookup, download and crop
 * finish off the main thread and post back, so waitFor keeps idling the main looper until the
 * expected state appears.
 */
package com.melvotra.tiptok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import com.melvotra.tiptok.Utils.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

public class ActivityTiptokTest extends AppRobolectricTest {
    /**
     * Copying after launch lets the already-running service see the change. Building the screen
     * afterwards makes it read the clipboard as it opens.
     */
    static ActivityTiptok openWithClipboard(String text) {
        launch(new Intent(Intent.ACTION_MAIN));
        copy(text);
        return Robolectric.buildActivity(ActivityTiptok.class).setup().get();
    }

    @Test
    public void shortLinkOnTheClipboardIsLookedUpAndEnablesTheDownload() throws Exception {
        // The lookup stub splits a link on "/", and Java drops the trailing empty part, so this
        // link names the clip ZMclip1.
        ActivityTiptok activity = openWithClipboard("https://vm.tiktok.com/ZMclip1/");
        assertEquals("https://vm.tiktok.com/ZMclip1/", activity.ed_link.getText().toString());
        waitFor(() -> activity.btndownload.isEnabled());
        // For a clip the stub holds, its answer is an address on localhost rather than a message.
        assertTrue(activity.Response.startsWith("https://localhost:"));
    }

    @Test
    public void answerThatIsNoAddressLeavesTheDownloadDisabled() throws Exception {
        // The stub has no ZMmissing clip, so it answers a plain "No video found" message. Waiting
        // for Response to be set proves the lookup finished before the button is checked.
        ActivityTiptok activity = openWithClipboard("https://vm.tiktok.com/ZMmissing/");
        waitFor(() -> activity.Response != null);
        assertFalse(activity.btndownload.isEnabled());
    }

    @Test
    public void otherClipboardTextLeavesTheFieldEmpty() {
        ActivityTiptok activity = openWithClipboard("just some words");
        // Text that is not a link leaves the field empty.
        assertEquals("", activity.ed_link.getText().toString());
    }

    @Test
    public void downloadCropsIntoNumberedFilesAndPlaysThem() throws Exception {
        ActivityTiptok activity = openWithClipboard("https://vm.tiktok.com/ZMclip1/");
        waitFor(() -> activity.btndownload.isEnabled());
        // Two rounds expect tik_video_0 and then tik_video_1, so each download must take the next
        // number from the stored counter.
        for (int n = 0; n < 2; n++) {
            if (n == 1) {
                // The second download runs on a Wi-Fi-only device, which has no mobile network.
                ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Removing the mobile entry checks that the online test accepts Wi-Fi alone and
                // copes with no mobile network info.
                shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
                shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            }
            activity.btndownload.performClick();
            waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
            assertEquals("Downlnload Completed", activity.txtprogress.getText().toString());
            File video = new File(Environment.getExternalStorageDirectory(), "TikTokVideos/tik_video_" + n + ".mp4");
            // Runs the ffprobe tool on the host, which must be on its PATH, to print the saved
            // video's stream height. The crop must leave 300.
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=height", "-of", "csv=p=0", video.getPath()).start();
            try (InputStream in = probe.getInputStream()) {
                assertEquals("300", new String(in.readAllBytes()).trim());
            }
            // follow checks that the last screen started is the player, and then that it plays the
            // file just written.
            VideoView player = follow(TiktokVideoFullscreen.class).videoView;
            assertEquals(video.getPath(), shadowOf(player).getVideoPath());
            assertTrue(player.isPlaying());
        }
    }

    @Test
    public void failedDownloadOrCropStopsTheSpinnerAndSaysSo() throws Exception {
        ActivityTiptok activity = openWithClipboard("https://vm.tiktok.com/ZMclip1/");
        waitFor(() -> activity.btndownload.isEnabled());
        // An address that is gone, then one that answers text instead of a video.
        String[][] cases = {{"clips/ZMgone.mp4", "Download failed"}, {"lookup?url=ZMgone", "Crop failed"}};
        // ZMgone.mp4 gets a 404 from the stub, and the download stub reports an error.
        // lookup?url=ZMgone answers 200 with the text "No video found for ZMgone", which downloads
        // but cannot be cropped.
        for (String[] answer : cases) {
            // Setting Response directly skips the lookup, so the click downloads whatever address
            // is set.
            activity.Response = App.BaseUrlFromJNI() + answer[0];
            activity.btndownload.performClick();
            waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
            assertEquals(answer[1], activity.txtprogress.getText().toString());
        }
    }

    @Test
    public void downloadWithoutNetworkWarnsAndDownloadsNothing() throws Exception {
        ActivityTiptok activity = openWithClipboard("https://vm.tiktok.com/ZMclip1/");
        waitFor(() -> activity.btndownload.isEnabled());
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both network types are disconnected, so the check fails before anything starts.
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        activity.btndownload.performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // The counter is still 0, so no file number was used.
        assertEquals(0, Preference.getvideoname(activity));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Android/data/ss.mp4").exists());
    }

    @Test
    public void downloadFileQueuesTheAddressWithTheDownloadManager() {
        // Any clipboard text works here, because downloadFile gets the address directly.
        ActivityTiptok activity = openWithClipboard("just some words");
        activity.downloadFile("https://localhost:8443/clips/ZMclip1.mp4");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow keeps queued requests in order, and this test queues only one.
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://localhost:8443/clips/ZMclip1.mp4", shadowOf(request).getUri().toString());
        // Only the folder is checked, so the file name inside TikTokVideos is free.
        assertTrue(shadowOf(request).getDestination().getPath().startsWith(new File(Environment.getExternalStorageDirectory(), "TikTokVideos").getPath()));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
