/*
 * Checks where SplashActivity sends the user once the storage permission is settled. The splash
 * first starts TedPermissionActivity; each test builds that activity from the started intent so
 * the permission flow really runs, then moves the main looper clock past the splash's delay. A
 * first start goes to the intro. When the help is marked as seen, a logged-in user goes to the
 * dashboard and the private download folder exists, and anyone else goes to login. Denied
 * permissions show a toast and nothing further is started.
 */
package ir.lanveto.amin_library.whc.app.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.gun0912.tedpermission.TedPermissionActivity;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.app.DashboardActivity;
import ir.lanveto.amin_library.whc.app.account.LoginActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void firstStartGoesToTheIntroAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first started activity is the permission request, not the next screen.
        Intent permission = shadowOf(splash).getNextStartedActivity();
        Robolectric.buildActivity(com.gun0912.tedpermission.TedPermissionActivity.class, permission).setup();

        // 2900 ms is just under three seconds, so nothing may start yet; the next 200 ms crosses
        // it at 3100 ms in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(IntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheIntroALoggedInUserGoesHomeAndCreatesTheDownloadFolder() throws Exception {
        // With the help marked as seen, the splash skips the intro.
        Configuration.getInstance().setIsNeedShowHelp(false);
        Host.logIn();
        assertEquals(DashboardActivity.class.getName(), startGranted().getComponent().getClassName());
        assertTrue(new File(MyApplication.DIR_PRIVATE).isDirectory());
    }

    @Test
    public void afterTheIntroAUserNotLoggedInGoesToLogIn() {
        Configuration.getInstance().setIsNeedShowHelp(false);
        assertEquals(LoginActivity.class.getName(), startGranted().getComponent().getClassName());
    }

    @Test
    public void deniedStorageShowsTheToastAndStays() {
        // Denying the three media-read permissions, which are the storage permissions on recent
        // SDKs, makes the permission request fail.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent permission = shadowOf(splash).getNextStartedActivity();
        TedPermissionActivity ted = Robolectric.buildActivity(TedPermissionActivity.class, permission).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED, given once for each of the three requested
        // permissions.
        ted.onRequestPermissionsResult(TedPermissionActivity.REQ_CODE_PERMISSION_REQUEST,
                permission.getStringArrayExtra(TedPermissionActivity.EXTRA_PERMISSIONS), new int[]{-1, -1, -1});
        Dialog denied = ShadowDialog.getLatestDialog();
        ((AlertDialog) denied).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Four seconds is past the delay, so any navigation would already have happened by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(splash.getString(R.string.denied_storage_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Starts the splash with the storage permission granted and returns what it opens 3 s later. */
    private static Intent startGranted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Robolectric.buildActivity(TedPermissionActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // 3100 ms is past the three-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        return shadowOf(splash).getNextStartedActivity();
    }
}
