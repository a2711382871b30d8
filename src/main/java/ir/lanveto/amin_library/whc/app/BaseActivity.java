/*
 * Base activity for the app's screens. Each subclass supplies its layout through getLayoutId, and
 * onCreate sets it, hides the support action bar and starts an app-update check. Countly analytics
 * sessions follow the activity's start and stop. Every inflated context is wrapped by ViewPump.
 */
package ir.lanveto.amin_library.whc.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.lanveto.amin_library.R;
import ir.lanveto.lib.app_updater.AppVerUpdater;
import ir.lanveto.lib.app_updater.UpdateErrors;
import ir.lanveto.lib.app_updater.callback.Callback;

import ly.count.android.sdk.Countly;

public abstract class BaseActivity extends AppCompatActivity {

    private Context mContext;
    private AppVerUpdater appVerUpdaterMain;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        mContext = this;

        initCheckUpdate();
    }

    /**
     * Public entry to the update check, so subclasses can call it again or override it.
     */
    public void initCheckUpdate() {
        checkUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The updater exists only after checkUpdate has run, hence the null check before
        // forwarding the stop.
        Countly.sharedInstance().onStop();
        if (appVerUpdaterMain != null) {
            appVerUpdaterMain.onStop(this);
        }
    }

    private void checkUpdate() {

        // Clicking the updater's notification opens MainActivity. FLAG_IMMUTABLE gives the
        // explicit mutability flag that newer Android versions demand for a PendingIntent.
        PendingIntent notificationIntent = PendingIntent.getActivity(this, 0,
                new Intent(mContext, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);

        // The package name is fixed, not read from the context. All callbacks are empty, so
        // results and failures of the check have no effect in this class.
        appVerUpdaterMain = new AppVerUpdater()
                .setAppPakageName(this, "ir.lanveto.amin_library")
                .setFolderName(getResources().getString(R.string.app_folder_name))
                .setShowNotUpdated(false)
                .setViewNotes(true)
                .setAlertDialogCancelable(true)
                .setCallback(new Callback() {
                    @Override
                    public void onUpdateChecked(boolean updateAvailable) {

                    }

                    @Override
                    public void onFailure(UpdateErrors errors) {
                    }

                    @Override
                    public void onDownloadSuccess() {

                    }
                })
                .build(this,
                        200,
                        true,
                        600000L,
                        R.mipmap.ic_launcher,
                        notificationIntent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
