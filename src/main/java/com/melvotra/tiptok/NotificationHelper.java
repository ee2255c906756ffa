/*
 * Posts a single auto-cancelling notification whose tap starts ActivityTiptok. On Android 8 and
 * later it first creates the CHANNEL_ID1 channel, and creating an existing channel again does not
 * reset it. Every call uses id 2, so a newer notification replaces the one already shown.
 */
package com.melvotra.tiptok;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the notification that opens the download screen.
 */
public class NotificationHelper {
    /**
     * ClipboardMonitorServiceTest reads the notification back under this id.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 2;
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void createNotificationfordownload(String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(ClipboardMonitorService.CHANNEL_ID1, "Download Channel", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, ActivityTiptok.class);
        // A PendingIntent starts the activity from outside any existing activity, which requires
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and UPDATE_CURRENT, repeated calls reuse one PendingIntent.
        // IMMUTABLE is required for apps that target Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(DOWNLOAD_NOTIFICATION_ID, new NotificationCompat.Builder(context, ClipboardMonitorService.CHANNEL_ID1).setContentTitle(title).setContentText(message).setSmallIcon(R.mipmap.ic_download).setContentIntent(pendingIntent).setAutoCancel(true).build());
    }
}
