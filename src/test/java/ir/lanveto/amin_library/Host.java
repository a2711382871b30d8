package ir.lanveto.amin_library;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the Android system does for the app before its screens run, and Robolectric does not: it
 * installs the libraries' content providers that a device's manifest merge would declare
 * (TedPermission's, WorkManager's start-up), and, as a user would, grants the storage permission.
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
}
