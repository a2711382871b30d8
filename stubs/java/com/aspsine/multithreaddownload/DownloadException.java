// Stand-in for the MultiThreadDownload library (com.aspsine.multithreaddownload), written for this app.
package com.aspsine.multithreaddownload;

/**
 * Why a download failed: an HTTP error or an I/O error while reading or writing.
 */
public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
