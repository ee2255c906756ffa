/*
 * Checks how the clipboard service reacts to changes. Copying a link posts notification 2, titled
 * "Download", which opens ActivityTiptok and shows no toast. Other text is shown in a toast, and
 * clearing the clipboard adds no toast.
 */
package com.melvotra.tiptok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ClipboardMonitorServiceTest extends AppRobolectricTest {
    @Test
    public void clipboardChangePostsTheDownloadNotificationAndToastsOtherText() {
        launch(new Intent(Intent.ACTION_MAIN));
        copy("https://vm.tiktok.com/ZMclip1/");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // 2 is the id NotificationHelper posts under.
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals("Download", shadowOf(notification).getContentTitle());
        assertEquals(ActivityTiptok.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Robolectric resets toasts between tests, so null means the link caused none.
        assertNull(ShadowToast.getTextOfLatestToast());
        copy("just some words");
        assertEquals("just some words", ShadowToast.getTextOfLatestToast());
        ClipboardMonitorService.mClipboardManager.clearPrimaryClip();
        // The latest toast is still the earlier one, so the cleared clip caused no new toast.
        assertEquals("just some words", ShadowToast.getTextOfLatestToast());
    }
}
