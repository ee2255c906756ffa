// Stand-in for PRDownloader's listener of the same name, which no registry serves.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
