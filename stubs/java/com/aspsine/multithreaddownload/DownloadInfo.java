// Stand-in for the MultiThreadDownload library (com.aspsine.multithreaddownload), written for this app.
package com.aspsine.multithreaddownload;

/**
 * The state of one download as DownloadManager last saw it.
 */
public class DownloadInfo {

    volatile long finished;
    volatile long length = -1;

    public long getFinished() {
        return finished;
    }

    /** -1 while the size is unknown. */
    public long getLength() {
        return length;
    }

    public int getProgress() {
        return length > 0 ? (int) (finished * 100 / length) : 0;
    }
}
