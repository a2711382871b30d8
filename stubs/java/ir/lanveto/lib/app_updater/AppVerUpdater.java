// Stand-in for the maker's app updater library (ir.lanveto.lib.app_updater), written for this app.
package ir.lanveto.lib.app_updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.pm.PackageInfoCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import ir.lanveto.lib.app_updater.callback.Callback;

/**
 * Asks the library server (system property "library.url") for the newest version of a package,
 * compares it with the installed versionCode and offers a newer one in a dialog. Yes downloads
 * the APK into the named folder and shows a notification. Callbacks arrive on the main thread.
 */
public class AppVerUpdater {

    private static final String PREFS = "app_updater";
    private static final String KEY_LAST_CHECK = "last_check";
    private static final String CHANNEL_ID = "app_updater";
    private static final int NOTIFICATION_ID = 0x41505055;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String packageName;
    private String folderName = "";
    private boolean showNotUpdated;
    private boolean viewNotes;
    private boolean alertDialogCancelable = true;
    private Callback callback;
    private Runnable pendingCheck;
    private AlertDialog dialog;
    private volatile boolean stopped;

    public AppVerUpdater setAppPakageName(Context context, String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * The folder, under the app's external files folder (or its files folder), for the APK.
     */
    public AppVerUpdater setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    /**
     * Whether to tell the user when the installed version is the newest.
     */
    public AppVerUpdater setShowNotUpdated(boolean showNotUpdated) {
        this.showNotUpdated = showNotUpdated;
        return this;
    }

    /**
     * Whether the dialog tells which version is offered.
     */
    public AppVerUpdater setViewNotes(boolean viewNotes) {
        this.viewNotes = viewNotes;
        return this;
    }

    public AppVerUpdater setAlertDialogCancelable(boolean alertDialogCancelable) {
        this.alertDialogCancelable = alertDialogCancelable;
        return this;
    }

    public AppVerUpdater setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    // build(activity, 200, true, 600000L, ...): check 200 ms after build, checking is on, and at most one check per 600000 ms (10 minutes) across all screens.
    public AppVerUpdater build(Activity activity, int delayMillis, boolean checkEnabled, long intervalMillis,
                               int notificationIcon, PendingIntent notificationIntent) {
        if (!checkEnabled) {
            return this;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.contains(KEY_LAST_CHECK)) {
            long since = System.currentTimeMillis() - prefs.getLong(KEY_LAST_CHECK, 0);
            if (since >= 0 && since < intervalMillis) {
                return this;
            }
        }
        pendingCheck = () -> check(activity, notificationIcon, notificationIntent);
        handler.postDelayed(pendingCheck, delayMillis);
        return this;
    }

    /**
     * Cancels a check that has not finished and closes the dialog. A download the user accepted
     * goes on.
     */
    public void onStop(Context context) {
        stopped = true;
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void check(Activity activity, int notificationIcon, PendingIntent notificationIntent) {
        String baseUrl = System.getProperty("library.url");
        if (baseUrl == null) {
            failure(UpdateErrors.ERROR_CHECKING_UPDATES);
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            failure(UpdateErrors.NETWORK_NOT_AVAILABLE);
            return;
        }
        Context appContext = activity.getApplicationContext();
        new Thread(() -> {
            try {
                long installed = PackageInfoCompat.getLongVersionCode(
                        appContext.getPackageManager().getPackageInfo(packageName, 0));
                String url = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                        + "v1/base_information/app-versions/get-last?package=" + URLEncoder.encode(packageName, "UTF-8");
                JSONArray data = new JSONObject(get(url)).getJSONArray("data");
                JSONObject latest = data.length() == 0 ? null : data.getJSONObject(0);
                boolean available = latest != null && Long.parseLong(latest.getString("version").trim()) > installed;
                handler.post(() -> {
                    if (stopped) {
                        return;
                    }
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putLong(KEY_LAST_CHECK, System.currentTimeMillis()).apply();
                    if (callback != null) {
                        callback.onUpdateChecked(available);
                    }
                    if (available) {
                        offer(activity, latest.optString("version"), latest.optString("url"), notificationIcon, notificationIntent);
                    } else if (showNotUpdated) {
                        Toast.makeText(activity, "The app is up to date.", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                failure(UpdateErrors.ERROR_CHECKING_UPDATES);
            }
        }).start();
    }

    private void offer(Activity activity, String version, String apkUrl, int notificationIcon, PendingIntent notificationIntent) {
        if (activity.isFinishing()) {
            return;
        }
        Context appContext = activity.getApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setCancelable(alertDialogCancelable)
                .setPositiveButton(android.R.string.ok, (d, which) -> download(appContext, version, apkUrl, notificationIcon, notificationIntent))
                .setNegativeButton(android.R.string.cancel, null);
        if (viewNotes) {
            builder.setMessage("Version " + version + " is ready to download.");
        }
        dialog = builder.show();
    }

    private void download(Context context, String version, String apkUrl, int notificationIcon, PendingIntent notificationIntent) {
        new Thread(() -> {
            File root = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
            File folder = new File(root, folderName);
            File apk = new File(folder, packageName + "-" + version + ".apk");
            try {
                folder.mkdirs();
                HttpURLConnection connection = open(apkUrl);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    copy(in, out);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                apk.delete();
                handler.post(() -> {
                    if (callback != null) {
                        callback.onFailure(UpdateErrors.ERROR_DOWNLOADING_UPDATES);
                    }
                });
                return;
            }
            handler.post(() -> {
                if (callback != null) {
                    callback.onDownloadSuccess();
                }
                notifyDownloaded(context, apk, notificationIcon, notificationIntent);
            });
        }).start();
    }

    private void notifyDownloaded(Context context, File apk, int icon, PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "App updates",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle("Update downloaded")
                .setContentText(apk.getName())
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build());
    }

    private void failure(UpdateErrors error) {
        handler.post(() -> {
            if (!stopped && callback != null) {
                callback.onFailure(error);
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
