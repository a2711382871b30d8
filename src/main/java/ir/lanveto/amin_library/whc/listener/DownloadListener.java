/*
 * Callbacks for a download's lifecycle: start, connect with the total size, byte progress, then
 * fail, cancel or the completed file.
 */
package ir.lanveto.amin_library.whc.listener;

import java.io.File;

public interface DownloadListener {

    void onDownloadStart();

    void onDownloadProgress(long readedBytes , long totalBytes);

    void onDownloadConnect(long totalBytes);

    void onDownloadFail();

    void onDownloadCancel();

    void onDownloadComplete(File file);

}
