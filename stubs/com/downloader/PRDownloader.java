// Stand-in for PRDownloader, which no registry serves: the entry point that makes download requests.
package com.downloader;

import android.content.Context;

public class PRDownloader {
    /**
     * Empty here, unlike PRDownloader, which sets up its shared state.
     */
    public static void initialize(Context context) {
    }

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
