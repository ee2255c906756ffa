package com.melvotra.tiptok;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvotra.tiptok.Fragments.VideosFragment;

import java.io.File;

/**
 * Launcher: starts the clipboard service, makes sure the output folder exists, lists the status
 * videos and opens the download screen, at once when a text was shared into the app.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Text shared into the app. ActivityTiptok compares it with "" and resets it to "".
     */
    public static String presharedtext = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent serviceIntent = new Intent(this, ClipboardMonitorService.class);
        serviceIntent.putExtra("inputExtra", "Watching the clipboard for video links");
        // From Android 8 on, the service has to call startForeground soon after this start, or the
        // system stops it.
        ContextCompat.startForegroundService(this, serviceIntent);
        // The crop writes into this folder and ffmpeg does not create it.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TikTokVideos/");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // The answer comes back later and onCreate does not wait for it, so on a first start the
        // list may still show nothing.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS}, 1);
        // After a rotation the fragment manager restores the fragment itself, and a second replace
        // would build it again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.videos_container, new VideosFragment()).commit();
        }
        findViewById(R.id.open_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ActivityTiptok.class));
            }
        });
        Intent intent = getIntent();
        // The action and the type must both match; any other intent only shows the list.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
            presharedtext = intent.getStringExtra(Intent.EXTRA_TEXT);
            // The download screen opens on top of the list, so going back returns to the list.
            startActivity(new Intent(this, ActivityTiptok.class));
        }
    }
}
