// Stand-in for PRDownloader's Error, which no registry serves: tells that a download failed.
package com.downloader;

public class Error {
}
