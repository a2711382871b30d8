// Stand-in for the maker's app updater library (ir.lanveto.lib.app_updater), written for this app.
package ir.lanveto.lib.app_updater.callback;

import ir.lanveto.lib.app_updater.UpdateErrors;

/**
 * Told on the main thread how the check and the download went.
 */
public interface Callback {

    void onUpdateChecked(boolean updateAvailable);

    void onFailure(UpdateErrors errors);

    void onDownloadSuccess();
}
