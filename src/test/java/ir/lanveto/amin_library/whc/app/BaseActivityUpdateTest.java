/*
 * Checks the update check that the app's screens run, with CallUsActivity as the screen. Shortly
 * after start, the check asks the stub server for its newest version. It offers a newer one in a
 * dialog, downloads the APK and posts a notification, and it notes an answered check in the
 * "app_updater" preferences. Each test steps the main looper past the 200 ms delay with checkTime,
 * then waits with Host.await for the background answer. A stop before the delay must cancel the
 * check. A last test checks that Countly stays initialised when two screens start and stop in
 * overlapping order.
 */
package ir.lanveto.amin_library.whc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.whc.app.intro.SplashActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import ly.count.android.sdk.Countly;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityUpdateTest {

    /**
     * The application from Host.setUp, used for its preferences, package manager, notification
     * service and files.
     */
    private Application app;

    @Before
    public void setUp() {
        app = Host.setUp();
    }

    /** Where the updater notes its last answered check (it asks again only after 10 minutes). */
    private SharedPreferences updaterPrefs() {
        return app.getSharedPreferences("app_updater", Context.MODE_PRIVATE);
    }

    /** The screen checks 200 ms after its start. */
    private static void checkTime() {
        // idleFor moves the looper's clock, so work posted with a delay of up to 200 ms runs now;
        // the server's answer arrives later, hence Host.await after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedDownloadedAndNotified() throws Exception {
        Robolectric.buildActivity(CallUsActivity.class).setup();
        checkTime();
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The stub server offers version 2, which the dialog's message names.
        assertEquals("Version 2 is ready to download.", shadowOf(dialog).getMessage().toString());

        // Accepting starts the download, after which exactly one notification must appear.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // The APK is saved in the app's external files folder, named from the package name and the
        // offered version.
        File apk = new File(app.getExternalFilesDir(null), "AminLibrary/ir.lanveto.amin_library-2.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void withNoNewerVersionNothingShows() throws Exception {
        // The installed app is already the server's newest version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        // With the installed version code equal to the server's, the check gets its answer but has
        // nothing to offer.
        Robolectric.buildActivity(CallUsActivity.class).setup();
        checkTime();
        // The last_check key proves an answer arrived, so the missing dialog means "nothing newer"
        // rather than "no reply yet".
        Host.await(() -> updaterPrefs().contains("last_check"));
        assertTrue(updaterPrefs().contains("last_check"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onStopStopsTheCheck() throws Exception {
        // Paused and stopped before the 200 ms delay runs out.
        Robolectric.buildActivity(CallUsActivity.class).setup().pause().stop();
        checkTime();
        // A condition that never holds makes Host.await run all 500 rounds of about 20 ms, time in
        // which a check that was not cancelled would have answered.
        Host.await(() -> false);
        assertFalse(updaterPrefs().contains("last_check"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void countlyIsInitialisedForTheScreensThatStartAndStopIt() {
        // Splash is started first and stopped last, so CallUs stops while the splash screen is
        // still started.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<CallUsActivity> screen = Robolectric.buildActivity(CallUsActivity.class).setup();
        screen.pause().stop();
        splash.pause().stop();
        assertTrue(Countly.sharedInstance().isInitialized());
    }
}
