/*
 * Keeps the app's settings and login state in one private SharedPreferences file through a single
 * shared instance. Every getter reads one key and returns a fixed default when the key is absent.
 * Every setter edits that one key and applies it, so a later read in the same process sees the new
 * value at once. Calls need MyApplication's static context, which MyApplication.onCreate sets
 * first.
 */
package ir.lanveto.amin_library.whc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.util.UiUtils;

import java.io.File;
import java.util.Date;

/**
 * App settings and login state, kept in one SharedPreferences file. PrefManager writes the login
 * state to the same file under the same keys, so both always agree.
 */
public class Configuration {

    /**
     * Public so other classes can open the same file by name.
     */
    public static final String PREF_NAME = "configuration";
    /**
     * These three keys are public so code outside this class can read or write the same entries.
     */
    public static final String KEY_USER_TOKEN = "user_token";
    public static final String KEY_USER_LANGUAGE = "user_language";
    public static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_USERNAME = "user_username";
    private static final String KEY_USER_PASSWORD = "user_password";
    private static final String KEY_SEARCH_TITLE = "option_search_title";
    private static final String KEY_SEARCH_CATEGORY = "option_search_category";
    private static final String KEY_SEARCH_AUTHOR = "option_search_author";
    private static final String KEY_SEARCH_ABSTRACT = "option_search_abstract";
    private static final String KEY_SEARCH_RB_ALL = "option_search_rb_all";
    private static final String KEY_SEARCH_RB_LIBRARY = "option_search_rb_library";
    private static final String KEY_SEARCH_RB_LIKE = "option_search_rb_like";
    private static final String KEY_NEED_SHOW_HELP = "need_show_help";
    private static final String KEY_CHANGE_LOG_VERSION = "change_log_version";
    private static final String KEY_HAVE_LESSONS = "have_lessons";
    private static final String KEY_HAVE_SECTIONS = "have_sections";
    private static final String KEY_HAVE_FIELDS = "have_fields";
    private static final String KEY_CREATE_SHORTCUT = "create_shortcut";
    private static final String KEY_LAST_CONNECTED_TIME = "last_connected_to_net_time";

    /**
     * Created eagerly when the class loads; it holds no fields of its own, so one instance serves
     * all callers.
     */
    private static final Configuration instance = new Configuration();

    private Configuration() {
    }

    public static Configuration getInstance() {
        return instance;
    }

    /**
     * Looked up on each use (Android caches it), so it always belongs to the current application.
     */
    private SharedPreferences preferences() {
        // MODE_PRIVATE keeps the file readable only by this app.
        return MyApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private boolean get(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    private void put(String key, boolean value) {
        // apply updates the in-memory copy right away and writes to disk in the background,
        // without reporting a failed write.
        preferences().edit().putBoolean(key, value).apply();
    }

    private void put(String key, String value) {
        // Android treats putString with a null value as removing the key, so setting null brings
        // back the getter's default.
        preferences().edit().putString(key, value).apply();
    }

    //region Login
    /**
     * Logged in exactly while a token is stored.
     */
    public boolean isLogin() {
        String token = getUserToken();
        // An empty string counts as logged out, the same as an absent key, so storing null or ""
        // logs the user out.
        return token != null && !token.equals("");
    }

    public String getUserToken() {
        return preferences().getString(KEY_USER_TOKEN, null);
    }

    public void setUserToken(String token) {
        put(KEY_USER_TOKEN, token);
    }

    public String getUserUserame() {
        return preferences().getString(KEY_USER_USERNAME, null);
    }

    public void setUserUserame(String username) {
        put(KEY_USER_USERNAME, username);
    }

    public String getUserPassword() {
        return preferences().getString(KEY_USER_PASSWORD, null);
    }

    public void setUserPassword(String password) {
        put(KEY_USER_PASSWORD, password);
    }
    //endregion

    //region Search options; until the user changes them every field is searched, in all books
    public boolean isOptionSearchTitle() {
        // The four field options default to true.
        return get(KEY_SEARCH_TITLE, true);
    }

    public void setIsOptionSearchTitle(boolean value) {
        put(KEY_SEARCH_TITLE, value);
    }

    public boolean isOptionSearchCategory() {
        return get(KEY_SEARCH_CATEGORY, true);
    }

    public void setIsOptionSearchCategory(boolean value) {
        put(KEY_SEARCH_CATEGORY, value);
    }

    public boolean isOptionSearchAuthor() {
        return get(KEY_SEARCH_AUTHOR, true);
    }

    public void setIsOptionSearchAuthor(boolean value) {
        put(KEY_SEARCH_AUTHOR, value);
    }

    public boolean isOptionSearchAbstract() {
        return get(KEY_SEARCH_ABSTRACT, true);
    }

    public void setIsOptionSearchAbstract(boolean value) {
        put(KEY_SEARCH_ABSTRACT, value);
    }

    public boolean isOptionSearchRbAll() {
        // The three Rb options act as one choice: All defaults to true, Library and Like to false.
        // Nothing here keeps exactly one of them true, so callers set all three.
        return get(KEY_SEARCH_RB_ALL, true);
    }

    public void setIsOptionSearchRbAll(boolean value) {
        put(KEY_SEARCH_RB_ALL, value);
    }

    public boolean isOptionSearchRbLibrary() {
        return get(KEY_SEARCH_RB_LIBRARY, false);
    }

    public void setIsOptionSearchRbLibrary(boolean value) {
        put(KEY_SEARCH_RB_LIBRARY, value);
    }

    public boolean isOptionSearchRbLike() {
        return get(KEY_SEARCH_RB_LIKE, false);
    }

    public void setIsOptionSearchRbLike(boolean value) {
        put(KEY_SEARCH_RB_LIKE, value);
    }
    //endregion

    /**
     * True until the intro has been shown once.
     */
    public boolean isNeedShowHelp() {
        return get(KEY_NEED_SHOW_HELP, true);
    }

    public void setIsNeedShowHelp(boolean value) {
        put(KEY_NEED_SHOW_HELP, value);
    }

    /**
     * True while the change log has not been shown for the installed version, so it shows again
     * after each update.
     */
    public boolean isNeedShowChangeLogDialog() {
        // An absent key reads as null, and equals(null) is false, so a fresh install shows the
        // log. Example: stored "1.2" with "1.3" installed gives true, and stored "1.3" gives
        // false. String.valueOf turns a null version name into the text "null", which is then
        // compared like any other name.
        return !String.valueOf(UiUtils.getAppVersionName()).equals(preferences().getString(KEY_CHANGE_LOG_VERSION, null));
    }

    public void setIsNeedShowChangeLogDialog(boolean value) {
        // True removes the key, so the next check is true; false stores the installed version
        // name, which silences the log until that name changes.
        put(KEY_CHANGE_LOG_VERSION, value ? null : String.valueOf(UiUtils.getAppVersionName()));
    }

    //region Lesson data stored from the server
    public boolean isHaveLessons() {
        // These flags default to false, so each data set counts as missing until its setter
        // records it.
        return get(KEY_HAVE_LESSONS, false);
    }

    public void setHaveLessons(boolean value) {
        put(KEY_HAVE_LESSONS, value);
    }

    public boolean isHaveSections() {
        return get(KEY_HAVE_SECTIONS, false);
    }

    public void setHaveSections(boolean value) {
        put(KEY_HAVE_SECTIONS, value);
    }

    public boolean isHaveFields() {
        return get(KEY_HAVE_FIELDS, false);
    }

    public void setHaveFields(boolean value) {
        put(KEY_HAVE_FIELDS, value);
    }
    //endregion

    public boolean isCreateShortcut() {
        return get(KEY_CREATE_SHORTCUT, false);
    }

    public void setIsCreateShortcut(boolean value) {
        put(KEY_CREATE_SHORTCUT, value);
    }

    public void setLastConnectedToNetTime(Date date) {
        // Stores the date as milliseconds since the epoch; a null date throws.
        preferences().edit().putLong(KEY_LAST_CONNECTED_TIME, date.getTime()).apply();
    }

    /**
     * The app's folder in the shared Downloads folder, created when missing. Public files are
     * saved here.
     */
    public File getDirPublic() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                MyApplication.getContext().getString(R.string.app_folder_name));
        // mkdirs does nothing when the folder already exists, so it is safe to call on every use.
        dir.mkdirs();
        return dir;
    }
}
