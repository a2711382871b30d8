package ir.lanveto.amin_library.whc.util;

import android.content.Context;
import android.content.SharedPreferences;

import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.service.domain.LoginRes;

/**
 * Login state as the start and login screens store it. It is the SharedPreferences file and keys
 * of Configuration, which holds the token, so RestClient reads the token stored here.
 */
public class PrefManager {

    private final SharedPreferences preferences;

    private PrefManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(Configuration.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    public boolean isLogin() {
        return Configuration.getInstance().isLogin();
    }

    public void setLoginRes(LoginRes loginRes) {
        preferences.edit()
                .putString(Configuration.KEY_USER_TOKEN, loginRes.getToken())
                .putString(Configuration.KEY_USER_LANGUAGE, loginRes.getLang())
                .putLong(Configuration.KEY_USER_ID, loginRes.getUserId())
                .apply();
    }

    public void setUserToken(String token) {
        Configuration.getInstance().setUserToken(token);
    }
}
