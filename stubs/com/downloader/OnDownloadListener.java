// Stand-in for PRDownloader's listener of the same name, which no registry serves.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
