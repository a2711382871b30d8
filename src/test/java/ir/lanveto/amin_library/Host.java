package ir.lanveto.amin_library;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import android.os.Looper;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.service.domain.Login;
import ir.lanveto.amin_library.whc.service.domain.LoginRes;
import ir.lanveto.amin_library.whc.service.main.RestClient;
import ir.lanveto.amin_library.whc.util.PrefManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the Android system does for the app before its screens run, and Robolectric does not: it
 * installs the libraries' content providers that a device's manifest merge would declare
 * (TedPermission's, WorkManager's start-up), and, as a user would, grants the storage permission
 * and logs in.
 */
public final class Host {

    private Host() {
    }

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TedPermissionProvider.class, app.getPackageName() + ".tedpermissionprovider");
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        return app;
    }

    /** A user who logged in as LoginActivity does it: token and credentials of the stub server's user. */
    public static void logIn() throws Exception {
        Login login = new Login();
        login.setUsername("user");
        login.setPassword("pass");
        LoginRes res = RestClient.getIService().login(login).execute().body();
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).setLoginRes(res);
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).setUserToken(res.getToken());
        Configuration.getInstance().setUserUserame("user");
        Configuration.getInstance().setUserPassword("pass");
    }

    /** Runs the main looper (and so the app's callbacks from its background work) until the condition holds, 10 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
