/*
 * Plays one entry of VideosFragment.list full screen, chosen by the position extra, and lets the
 * user save a copy of it or share it. Saving checks the downloaded-names list stored through
 * Preference, copies the file under a fresh numbered name in the output folder, then adds the
 * entry's name to Const.downloadedlist and stores that list again. Sharing sends the file through
 * a FileProvider URI. Playback and both actions index the static list with the same position, so
 * that entry must still exist while the activity is open.
 */
package com.melvotra.tiptok;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.melvotra.tiptok.Fragments.VideosFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class ActivityVideoFullscreen extends AppCompatActivity implements View.OnClickListener {
    ArrayList<String> arrayList;
    DownloadManager downloadManager;
    ImageView imgdownload;
    ImageView imgshare;
    MediaController mediaController;
    int position;
    ArrayList<String> readablelist;
    VideoView videoView;

    Activity activity = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_fullscreen);
        // Defaults to 0 when the extra is missing. A position outside the list makes the get calls
        // below throw.
        this.position = getIntent().getIntExtra(Const.VIDEO_POSITION, 0);
        bindControls();
        this.videoView.setVideoPath(VideosFragment.list.get(this.position).getaPath());
        this.videoView.start();
        this.arrayList = new ArrayList<>();
        this.readablelist = new ArrayList<>();
        this.mediaController = new MediaController(this);
        this.mediaController.setAnchorView(this.videoView);
        // Playback is started before the controller is attached, so the controls only become
        // available once it is set.
        this.videoView.setMediaController(this.mediaController);
    }

    public void bindControls() {
        this.videoView = findViewById(R.id.pagervideoview);
        this.imgshare = findViewById(R.id.imgshare);
        this.imgdownload = findViewById(R.id.imgdownload);
        this.downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        this.imgshare.setOnClickListener(this);
        this.imgdownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgdownload:
                // Returns null when no list has been stored yet. In that case the duplicate check
                // is skipped and the code falls through to the plain copy below.
                this.readablelist = Preference.readList(activity, Const.DOWNLOADED_LIST);
                if (this.readablelist != null) {
                    // The stored list outlives the in-memory copy, which starts empty in each run.
                    Const.downloadedlist = this.readablelist;
                    // Duplicates are found by the entry's name, not its path.
                    if (this.readablelist.contains(VideosFragment.list.get(this.position).getaName())) {
                        Toast.makeText(getApplicationContext(), "Already Downloaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        createFile(VideosFragment.list.get(this.position).getaName(), new File(VideosFragment.list.get(this.position).getaPath()));
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error during video saving", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // With no stored list there is nothing to check against, so the file is copied
                // directly.
                try {
                    createFile(VideosFragment.list.get(this.position).getaName(), new File(VideosFragment.list.get(this.position).getaPath()));
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error during video saving", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.imgshare:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                // Receiving apps read the file through this app's FileProvider.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(VideosFragment.list.get(this.position).getaPath())));
                // Lets the receiving app read the content URI without holding storage permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "Share Image"));
                return;
            default:
                return;
        }
    }

    /**
     * Copies the file into the output folder under wat_video_N.mp4, where N starts at a random
     * number from 0 to 99 and counts up past the names already there.
     */
    public void createFile(String name, File file) throws IOException {
        boolean saved = false;
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TikTokVideos/";
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            // mkdir creates only the last folder, and its result is ignored. If the folder is
            // still missing, opening the output stream throws an IOException, which reaches the
            // caller's error toast.
            dir.mkdir();
        }
        // For example, a start of 37 with wat_video_37.mp4 and wat_video_38.mp4 already present
        // gives wat_video_39.mp4.
        int n = new Random().nextInt(100);
        while (new File(dir.getAbsolutePath(), "wat_video_" + n + ".mp4").exists()) {
            n++;
        }
        String fileName = "wat_video_" + n + ".mp4";
        File target = new File(dir.getAbsolutePath(), fileName);
        // Both streams are closed even if the copy throws, and the IOException goes to onClick.
        try (InputStream inputStream = new FileInputStream(file); OutputStream outputStream = new FileOutputStream(target)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                // read returns -1 at end of file. It returns 0 only for an empty buffer, so
                // stopping at any value of 0 or less ends the copy.
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        }
        try {
            // The copy has already created the target, so createNewFile just returns false and
            // does not throw. saved therefore becomes true once the copy has finished.
            target.createNewFile();
            saved = true;
            Const.downloadedlist.add(name);
            Preference.writeList(activity, Const.downloadedlist, Const.DOWNLOADED_LIST);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (saved) {
            Toast.makeText(getApplicationContext(), "Video saved!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Error during video saving", Toast.LENGTH_LONG).show();
        }
    }
}
