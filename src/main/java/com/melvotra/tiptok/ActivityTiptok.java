package com.melvotra.tiptok;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.melvotra.tiptok.Utils.App;

import java.io.File;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class ActivityTiptok extends AppCompatActivity {
    public static VideoView videoView;
    Activity activity;
    Button btndownload;
    public EditText ed_link;
    FFmpeg ffmpeg;
    private RequestQueue mRequestQueue;
    private Preference preference;
    ProgressBar progressBar;
    /**
     * Body of the last lookup reply, which the click handler passes to PRDownloader as the
     * download URL. It stays null until a reply arrives.
     */
    String Response;
    TextView txtprogress;
    /**
     * The fields declared below have no initializers, so these assignments are the values each
     * instance starts with.
     */
    public ActivityTiptok() {
        this.activity = this;
        this.siteURL = "https://downloadtiktokvideos.com/?url=";
        this.downloadURL = "https://downloadtiktokvideos.com/down.php?token=";
        // Stays "none" until the first click sets a numbered name, so downloadFile called before
        // that would save to none.mp4.
        this.VideoName = "none";
        this.textToPaste = "";
    }

    private String siteURL;
    private String downloadURL;
    private String VideoName;
    /**
     * The link picked in onCreate, from shared text first and the clipboard second.
     */
    public String textToPaste;


    /**
     * Returns true if either mobile or Wi-Fi reports CONNECTED. Otherwise it shows its own short
     * toast and returns false, so the click handler's else branch adds a second, longer toast.
     */
    public static boolean checkInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device lacks, which is why both
        // results are null-checked below.
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean connected = (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
        if (connected) {
            return true;
        }
        Toast.makeText(context, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_tiptok);
        // Kept in a field because the download-complete callback uses it to run the crop.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());


        // The result is only logged; the crop is attempted either way.
        if (FFmpeg.getInstance(ActivityTiptok.this).isSupported()) {
            Log.d("supported", "y");
        } else {
            Log.d("supportedd", "N");
        }
        progressBar = findViewById(R.id.progress_circular);
        progressBar.setVisibility(View.GONE);
        btndownload = findViewById(R.id.download);
        txtprogress = findViewById(R.id.txtprogress);
        ed_link = findViewById(R.id.edt_link);
        // Owned by this activity and stopped in onDestroy.
        mRequestQueue = Volley.newRequestQueue(this);

        // The static manager is non-null only between the service's start and destroy. When the
        // service is not running, the prefill and lookup are skipped, and presharedtext is not
        // cleared.
        if (ClipboardMonitorService.mClipboardManager != null) {
            // Shared text takes precedence over the clipboard: the clipboard is read only when no
            // shared text is set.
            if (ClipboardMonitorService.mClipboardManager.hasPrimaryClip() || MainActivity.presharedtext != "") {
                if (MainActivity.presharedtext == "") {
                    textToPaste = ClipboardMonitorService.mClipboardManager.getText().toString().trim();
                } else {
                    textToPaste = MainActivity.presharedtext;

                }
                if (!TextUtils.isEmpty(textToPaste)) {
                    // Only links with this short-link prefix fill the field and send a lookup. Any
                    // other text leaves the field empty and sends no request.
                    if (textToPaste.startsWith("https://vm.tiktok.com/")) {
                        ed_link.setText(textToPaste);
                        try {
                            // The raw link is appended to the base and request path without
                            // encoding.
                            String url = App.BaseUrlFromJNI() + App.TipTokReq() + textToPaste;
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d("VolleyResponse...:", ":" + response);
                                            Response = response;
                                            if (Response.startsWith("https://")) {
                                                btndownload.setEnabled(true);


                                            } else {
                                                btndownload.setEnabled(false);

                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Errors are only logged, so the button keeps whatever state
                                    // it had.
                                    System.out.println("VolleyError...:" + error);
                                    Log.d("VolleyError", "" + error);
                                }

                            });
                            // Volley grows the timeout by itself times the multiplier, which
                            // defaults to 1, after each failure. The four attempts therefore wait
                            // 150 s, 300 s, 600 s and 1200 s before the error listener runs.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    150000,
                                    3,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                            ));
                            mRequestQueue.add(stringRequest);
                        } catch (Exception e) {
                            Log.d("Exception", "" + e.getMessage());
                        }

                    }
                }
            }
            // Clearing the shared text makes a later creation of this activity fall back to the
            // clipboard.
            MainActivity.presharedtext = "";

        }
        btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityTiptok.checkInternet(activity)) {
                    progressBar.setVisibility(View.VISIBLE);
                    // One download at a time: VideoName and ss.mp4 are shared until the crop ends.
                    btndownload.setEnabled(false);
                    // The counter is advanced before the download starts, so a failed run still
                    // uses up its number. For example, a stored 4 gives tik_video_4.mp4 and stores
                    // 5.
                    int videoNumber = Preference.getvideoname(activity);
                    VideoName = "tik_video_" + videoNumber + ".mp4";
                    Preference.savevideoname(activity, videoNumber + 1);
                    // Every run writes to the same temporary name, overwriting the previous
                    // download.
                    PRDownloader.download(Response, Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/", "ss.mp4")
                            .build()
                            .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                @Override
                                public void onStartOrResume() {

                                }
                            })
                            .setOnPauseListener(new OnPauseListener() {
                                @Override
                                public void onPause() {

                                }
                            })
                            .setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            })
                            .setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress f) {
                                    System.out.println("f-=-=-=-=-=-" + f.toString());
                                    // This is integer percent, so 512000 of 2048000 bytes shows
                                    // 25%. totalBytes must be non-zero here for the division.
                                    long current = (f.currentBytes * 100) / f.totalBytes;
                                    txtprogress.setText(current + "%");
                                }
                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // Crop a twelfth off the top and bottom of the frame into the output file
                                    String[] cmds = new String[]{"-i", Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Android/data/"+ "ss.mp4", "-filter:v", "crop=in_w:in_h-in_h/6:0:in_h/12", "-c:a", "copy", "-preset", "ultrafast", "-y", Environment.getExternalStorageDirectory().getAbsolutePath() + "/TikTokVideos/" +VideoName};
                                    // For a frame 1920 pixels high, the crop above keeps 1600 rows
                                    // starting at row 160. Audio is copied without re-encoding,
                                    // and -y lets the command overwrite an existing output file
                                    // with the same name.
                                    Log.d("Processfilename", Environment.getExternalStorageDirectory().getAbsolutePath() + "/TikTokVideos/" + VideoName);
                                    ffmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {
                                        @Override
                                        public void onProgress(String s) {
                                            Log.d("progress", "" + s);

                                        }

                                        @Override
                                        public void onFailure(String s) {
                                            // Restores the controls so another attempt can start.
                                            // The temporary download is left in place.
                                            Log.d("onFailure", "" + s);
                                            progressBar.setVisibility(View.GONE);
                                            btndownload.setEnabled(true);
                                            txtprogress.setText("Crop failed");
                                        }

                                        @Override
                                        public void onSuccess(String s) {
                                            Log.d("onSuccess", "" + s);
                                            // The cropped file is opened by passing its absolute
                                            // path under the "uri" extra.
                                            txtprogress.setText("Downlnload Completed");
                                            progressBar.setVisibility(View.GONE);
                                            btndownload.setEnabled(true);
                                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TikTokVideos/" + VideoName);
                                            Intent intent = new Intent(activity, TiktokVideoFullscreen.class);
                                            intent.putExtra("uri", "" + file.getAbsolutePath());
                                            startActivity(intent);

                                        }

                                        @Override
                                        public void onFinish() {
                                        }

                                        @Override
                                        public void onStart() {
                                        }
                                    });

                                }

                                @Override
                                public void onError(com.downloader.Error error) {
                                    // Same reset as a failed crop, with its own message.
                                    progressBar.setVisibility(View.GONE);
                                    btndownload.setEnabled(true);
                                    txtprogress.setText("Download failed");
                                }
                            });
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads created in onCreate, so a pending lookup reply is not
        // delivered after the activity is gone.
        mRequestQueue.stop();
    }

    /**
     * Queues the download through the system DownloadManager instead. The target is VideoName,
     * with ".mp4" appended unless the click handler has set a name that ends in it.
     */
    public void downloadFile(String url) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TikTokVideos/";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(VideoName);
        request.setVisibleInDownloadsUi(false);

        // HONEYCOMB is API 11, so this branch runs on every device at or above that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }

        // For example, VideoName "tik_video_4.mp4" is kept as it is, while "none" becomes none.mp4
        // in the output folder.
        request.setDestinationUri(Uri.fromFile(new File(path + (VideoName.endsWith(".mp4") ? VideoName : VideoName + ".mp4"))));
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is dropped, and the "saved" toast appears as soon as the
        // request is queued, not when the download finishes.
        downloadManager.enqueue(request);
        Toast.makeText(this, "saved", Toast.LENGTH_SHORT).show();
    }


}
