// Stand-in for the FolioReader EPUB reader library (com.folioreader), written for this app.
package com.folioreader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.folioreader.Config;

public class AppUtil {

    private static final String PREFS = "folioreader";
    private static final String KEY_DIRECTION = "config_allowed_direction";

    /**
     * The config FolioReader.setConfig saved, or null when none was saved.
     */
    public static Config getSavedConfig(Context context) {
        String direction = prefs(context).getString(KEY_DIRECTION, null);
        if (direction == null) {
            return null;
        }
        return new Config().setAllowedDirection(Config.AllowedDirection.valueOf(direction));
    }

    public static void saveConfig(Context context, Config config) {
        prefs(context).edit().putString(KEY_DIRECTION, config.getAllowedDirection().name()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
