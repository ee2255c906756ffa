/*
 * Runs in the foreground to watch the clipboard, and publishes its ClipboardManager through a
 * static field that ActivityTiptok reads to prefill a link. Each start initializes PRDownloader
 * and FFmpeg, registers the clip listener and posts a foreground notification. onDestroy
 * unregisters the listener and nulls the static field, so that field is set only between a start
 * and destroy. On each clip change the listener posts a download notification, then logs text that
 * has the short-link prefix and shows any other text in a toast.
 */
package com.melvotra.tiptok;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.downloader.PRDownloader;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.bravobit.ffmpeg.FFmpeg;

public class ClipboardMonitorService extends Service {
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    public static final String CHANNEL_ID1 = "ServiceChannel";
    private static final String FILENAME = "clipboard-history.txt";
    private static final String TAG = "ClipboardManager";
    public static ClipboardManager mClipboardManager;
    /**
     * Set true on each start and false in onDestroy, which is the same span in which
     * mClipboardManager is non-null.
     */
    public static boolean serviceRunning = false;
    Context context;
    FFmpeg ffmpeg;
    private File mHistoryFile;
    private RequestQueue mRequestQueue;
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    private String siteURL = "https://downloadtiktokvideos.com/?url=";
    private String downloadURL = "https://downloadtiktokvideos.com/down.php?token=";
    private String VideoName = "none";

    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start call re-registers the listener. The request queue is made at the first one. The
     * intent is read without a null check.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        PRDownloader.initialize(getApplicationContext());
        this.ffmpeg = FFmpeg.getInstance(getApplicationContext());
        if (FFmpeg.getInstance(this).isSupported()) {
            Log.d("supported", "y");
        } else {
            Log.d("supportedd", "N");
        }
        if (this.mRequestQueue == null) {
            this.mRequestQueue = Volley.newRequestQueue(this);
        }
        serviceRunning = true;
        this.mHistoryFile = new File(getExternalFilesDir(null), FILENAME);
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.addPrimaryClipChangedListener(this.mOnPrimaryClipChangedListener);
        createNotificationChannel();
        // The channel is created first because Android 8 and later require the channel to exist
        // before a notification can be posted on it. The notification text comes from the intent's
        // "inputExtra" string.
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle("Foreground Service").setContentText(intent.getStringExtra("inputExtra")).setSmallIcon(R.mipmap.ic_download).build());
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    public void onDestroy() {
        super.onDestroy();
        serviceRunning = false;
        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(this.mOnPrimaryClipChangedListener);
        }
        // With the field null again, ActivityTiptok skips its clipboard prefill.
        mClipboardManager = null;
        stopForeground(true);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not add a second channel, so calling
            // this on every start does no harm.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            Log.d("ClipboardManager", "onPrimaryClipChanged");
            mClipboardManager.getPrimaryClip();
            // Posted on every clip change, before the text is checked, including for cleared or
            // non-link content.
            new NotificationHelper(getApplicationContext()).createNotificationfordownload("Download", "get the tiktok Video");
            // A cleared clipboard has no text.
            CharSequence clip = mClipboardManager.getText();
            if (clip == null) {
                return;
            }
            String text = clip.toString().trim();
            if (text.startsWith("https://vm.tiktok.com/")) {
                Log.d("UrlResponce", "" + text);
            } else {
                // Any non-link clipboard text is echoed back in a toast.
                Toast.makeText(context, "" + text, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
