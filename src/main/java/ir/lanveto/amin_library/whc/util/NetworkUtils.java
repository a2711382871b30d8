package ir.lanveto.amin_library.whc.util;

import android.content.Context;

public class NetworkUtils {

    /**
     * Same check as UiCommons.isNetworkAvailable: some network is active.
     */
    public static boolean isNetworkAvailable(Context context) {
        return UiCommons.isNetworkAvailable(context);
    }
}
