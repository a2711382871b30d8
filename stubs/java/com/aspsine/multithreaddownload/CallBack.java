// Stand-in for the MultiThreadDownload library (com.aspsine.multithreaddownload), written for this app.
package com.aspsine.multithreaddownload;

/**
 * Progress of one download. DownloadManager calls every method on the main thread.
 */
public interface CallBack {

    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
