// Stand-in for the maker's app updater library (ir.lanveto.lib.app_updater), written for this app.
package ir.lanveto.lib.app_updater;

/**
 * Why AppVerUpdater could not check or download.
 */
public enum UpdateErrors {
    NETWORK_NOT_AVAILABLE,
    ERROR_CHECKING_UPDATES,
    ERROR_DOWNLOADING_UPDATES
}
