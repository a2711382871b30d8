/*
 * Base screen for activities with a right-side navigation drawer. A subclass supplies the layout
 * through getLayoutId, and onCreate inflates it, hides the action bar and wires the drawer's views
 * to one shared click listener. The layout must contain the drawer and every id looked up in
 * initViews, or findViewById returns null and the calls on it fail. Menu items close the drawer
 * after a short delay and hand off to UiCommons helpers that share text, show screens or open web
 * pages. The back key closes an open drawer before falling back to normal navigation.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.util.UiUtils;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class MenuActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    /**
     * Set to this activity in initViews and again in onResume. The click handlers pass it to the
     * UiCommons helpers.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutId());

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        initViews();
    }

    private void initViews() {
        mContext = this;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        TextViewEx txtVersion = (TextViewEx) findViewById(R.id.txtVersion);
        // When the version name is null or empty, the label keeps its layout text. Otherwise it
        // shows the app_ver_prefix string, a space, then the name.
        if (UiUtils.getAppVersionName() != null &&
                !UiUtils.getAppVersionName().equals(""))
            txtVersion.setText(getResources().getString(R.string.app_ver_prefix) + " " +
                    UiUtils.getAppVersionName());

        findViewById(R.id.lnNav).setOnClickListener(mOnClickListener);
        findViewById(R.id.menuAboutSoftware).setOnClickListener(mOnClickListener);
        findViewById(R.id.menuMessage).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnBottom).setOnClickListener(mOnClickListener);
        findViewById(R.id.menuShareApp).setOnClickListener(mOnClickListener);
        findViewById(R.id.menu_call_us).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnWhc).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnLogo).setOnClickListener(mOnClickListener);
    }

    /**
     * Toggles the right-side drawer: it closes it when open and opens it
     * otherwise. The 100 ms delay posts the change after the current click has been handled.
     */
    private void toggleDrawer() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        }, 100);
    }

    /**
     * Copies the installed APK from the app's sourceDir into an ExtractedApk folder under the
     * external cache, then offers it through a share chooser as a file Uri. If the folder or the
     * target file can't be created, it returns without sharing. An IOException during the copy is
     * printed and nothing is shared.
     */
    private void shareApplication() {
        ApplicationInfo app = getApplicationContext().getApplicationInfo();
        String filePath = app.sourceDir;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");

        File originalApk = new File(filePath);
        try {
            //Make new directory in new location
            File tempFile = new File(getExternalCacheDir() + "/ExtractedApk");
            //If directory doesn't exists create new
            if (!tempFile.isDirectory())
                if (!tempFile.mkdirs())
                    return;
            //Get application's name and convert to lowercase
            String appLabel = getString(app.labelRes).replace(" ", "").toLowerCase();
            // The file name is the app label with spaces removed and lowercased, so a label "My
            // App" gives myapp.apk. A later call reuses the same file and overwrites it, because
            // FileOutputStream truncates it.
            tempFile = new File(tempFile.getPath() + "/" + appLabel + ".apk");
            //If file doesn't exists create new
            if (!tempFile.exists()) {
                if (!tempFile.createNewFile()) {
                    return;
                }
            }
            //Copy file to new location
            InputStream in = new FileInputStream(originalApk);
            OutputStream out = new FileOutputStream(tempFile);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the len
            // bytes actually read, so the last partial chunk isn't padded.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            System.out.println("File copied.");

            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
            startActivity(Intent.createChooser(intent, "Share app via"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the right edge only, the same side that toggleDrawer and onBackPressed use.
     */
    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
    }

    /**
     * Each menu case calls toggleDrawer before its action. The drawer is open when one of its
     * items is tapped, so this closes it about 100 ms later while the action starts at once.
     * lnBottom is registered but has no case here, so a click on it does nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.menuShareApp:
                    MenuActivity.this.toggleDrawer();

                    UiCommons.shareText(mContext, getString(R.string.share_app_text));
                    break;

                case R.id.menuAboutSoftware:
                    MenuActivity.this.toggleDrawer();
                    UiCommons.ShowAboutSoftwar(mContext);
                    break;

                case R.id.menuMessage:
                    MenuActivity.this.toggleDrawer();

                    UiCommons.ShowMessageActivity(mContext);
                    break;

                case R.id.lnNav:
                    LinearLayout lnNav = (LinearLayout) findViewById(R.id.lnNav);
                    // A Boolean true tag on lnNav makes the nav button act as back, closing the
                    // drawer or leaving the screen. A null or false tag makes it toggle the drawer
                    // instead.
                    if (lnNav.getTag() != null && (Boolean) lnNav.getTag()) {
                        onBackPressed();
                    } else {
                        MenuActivity.this.toggleDrawer();
                    }
                    break;

                case R.id.menu_call_us:
                    MenuActivity.this.toggleDrawer();

                    UiCommons.ShowTellUs(mContext);
                    break;

                case R.id.lnWhc:
                    MenuActivity.this.toggleDrawer();
                    UiCommons.openUrlWithCustomTabsIntent(mContext, "https://lanveto.ir");
                    break;

                case R.id.lnLogo:
                    MenuActivity.this.toggleDrawer();
                    UiCommons.openUrlWithCustomTabsIntent(mContext, "https://aminlib.lanveto.ir");
                    break;
            }
        }
    };
}
