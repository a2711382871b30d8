/*
 * Shows a splash screen with the app version and handles storage or media access before moving on.
 * On API 23 and above it asks for access through TedPermission, and once access is granted (or
 * straight away on older releases) it creates the download folder and schedules the home screen
 * after 3000 ms. Analytics sessions are started and stopped with the activity, and pressing back
 * ends the whole process.
 */
package ir.lanveto.amin_library.whc.app.intro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.app.account.AccountsHelper;
import ir.lanveto.amin_library.whc.service.content.LoginTask;
import ir.lanveto.amin_library.whc.service.domain.ErrorsList;
import ir.lanveto.amin_library.whc.service.domain.Login;
import ir.lanveto.amin_library.whc.service.domain.LoginRes;
import ir.lanveto.amin_library.whc.service.domain.ToastTime;
import ir.lanveto.amin_library.whc.service.domain.ToastType;
import ir.lanveto.amin_library.whc.service.main.ErrorTypeLogin;
import ir.lanveto.amin_library.whc.service.main.GradeErrorList;
import ir.lanveto.amin_library.whc.service.main.MyServiceSyncCallback;
import ir.lanveto.amin_library.whc.service.main.SimpleErrorList;
import ir.lanveto.amin_library.whc.util.NetworkUtils;
import ir.lanveto.amin_library.whc.util.PrefManager;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.util.UiUtils;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ly.count.android.sdk.Countly;

public class SplashActivity extends Activity {
    private final Handler HANDLER1 = new Handler();
    private final Handler HANDLER2 = new Handler();
    /**
     * Only the home navigation is posted on this handler, so onDestroy can clear everything on it
     * with a null token without touching the other two.
     */
    private final Handler HANDLER3 = new Handler();
    private ImageView imgCenter;
    private Animation animLogo;
    private Animation animBtn;
    private Login mLogin;
    private Context mContext;
    private LinearLayout lnError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        mContext = this;
        animLogo = AnimationUtils.loadAnimation(this, R.anim.ahqa_rail_up);
        animBtn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);

        lnError = (LinearLayout) findViewById(R.id.lnError);
        imgCenter = (ImageView) findViewById(R.id.imgCenter);
        TextViewEx txtVersion = (TextViewEx) findViewById(R.id.txtVersion);
        // The version label is filled only when the version name is neither null nor empty, and
        // otherwise the layout's own text stays.
        if (UiUtils.getAppVersionName() != null && !UiUtils.getAppVersionName().equals("")) {
            String version = getResources().getString(R.string.app_ver_prefix) + " " + UiUtils.getAppVersionName();
            txtVersion.setText(version);
        }

        // Below API 23, permissions are granted at install time, so the grant path runs directly
        // with no prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionStorage();
        } else {
            getStoragePermissionDone();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ComponentCaller caller) {
        super.onActivityResult(requestCode, resultCode, data, caller);
        checkPermissionStorage();
    }

    private void checkPermissionStorage() {
        List<String> permissionList = new ArrayList<>();
        // From Android 13, WRITE_EXTERNAL_STORAGE no longer grants media access, so the three
        // granular media permissions are requested instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        TedPermission.create()
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        getStoragePermissionDone();
                    }

                    @Override
                    public void onPermissionDenied(java.util.List<String> deniedPermissions) {
                        // A denial only shows a toast and schedules no navigation, so the splash
                        // stays until a later check succeeds.
                        UiCommons.showToast(mContext, ToastType.Error, R.string.denied_storage_message, ToastTime.Short);
                    }
                })
                .setRationaleTitle(R.string.rationale_title)
                .setRationaleMessage(R.string.rationale_message)
                .setRationaleConfirmText(R.string.rationale_confirm_text)
                .setDeniedMessage(getResources().getString(R.string.denied_storage_message))
                .setDeniedCloseButtonText(R.string.ok)
                .setGotoSettingButtonText(R.string.go_to_setting_button_text)
                .setGotoSettingButton(true)
                .setPermissions(permissionList.toArray(new String[0]))
                .check();

    }

    private void getStoragePermissionDone() {
        // The folder is created only after access is granted, and before the home screen is
        // scheduled.
        UiCommons.createDownloadFolder(mContext);
        initActivity();
    }

    @Override
    public void onStop() {
        super.onStop();
        // This is paired with the Countly onStart call in onStart, so each visible period of the
        // splash counts as an analytics session.
        Countly.sharedInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated splash posts its own navigation, so this one's must not open home as well.
        HANDLER3.removeCallbacksAndMessages(null);
    }

    private void initActivity() {
        HANDLER1.postDelayed(new Runnable() {
            public void run() {
            }
        }, 1000);

        HANDLER2.postDelayed(new Runnable() {
            public void run() {
            }
        }, 1000);

        // Every call posts its own 3000 ms navigation; onDestroy cancels those still pending.
        HANDLER3.postDelayed(new Runnable() {
            public void run() {
                // The Handler was created with no Looper argument during construction on the main
                // thread, so this navigation runs on the UI thread.
                UiCommons.handleGoToHomeActivity(SplashActivity.this);
            }
        }, 3000);
    }

    private void initBooks(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();

        if (files == null || files.length <= 0) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                isEpubFile(files[i].getName());
            } else {
                initBooks(files[i].getPath());
            }
        }
    }

    private boolean isEpubFile(String name) {
        final String[] parts = name.split("\\.");
        if (parts[parts.length - 1].equals("epub")) {
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart(this);
    }

    @Override
    public void onBackPressed() {
        // Killing the process also stops the pending home navigation, which finish() alone would
        // leave running.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void showAccountPicker() {
        UiCommons.createDownloadFolder(mContext);

        final ArrayList<Login> logins = AccountsHelper.getAccounts(mContext);
        if (logins == null || logins.size() <= 0) {
            initActivity();
            return;
        }
        String[] username = new String[logins.size()];
        for (int index = 0; index < logins.size(); index++) {
            username[index] = logins.get(index).getUsername();
        }
        if (username.length > 1) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.pic_account_dialog))
                    .setAdapter(new ArrayAdapter<>(mContext, R.layout.simple_list_item, username), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mLogin = logins.get(which);
                            login(mLogin);
                        }
                    })
                    .create()
                    .show();
        } else {
            mLogin = logins.get(0);
            login(mLogin);
        }
    }

    private void login(Login login) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            new LoginTask(login).executeWithoutProgress(new MyServiceSyncCallback<LoginRes>() {
                @Override
                public void onResponseRequest(final LoginRes data) {
                    if (data != null) {
                        PrefManager.getInstance(mContext).setLoginRes(data);
                        PrefManager.getInstance(mContext).setUserToken(data.getToken());
                        initActivity();
                    }
                }

                @Override
                public void onFailureRequest(Throwable t) {
                    super.onFailureRequest(t);
                    goToLogin();
                }

                @Override
                public void onErrorRequest(List<SimpleErrorList> data) {
                    super.onErrorRequest(data);
                    goToLogin();
                }

                @Override
                public void onErrorRequest(ErrorTypeLogin data) {
                    super.onErrorRequest(data);
                    goToLogin();
                }

                @Override
                public void onErrorRequest(List<ErrorsList> data, boolean showSingleItem) {
                    super.onErrorRequest(data, showSingleItem);
                    goToLogin();
                }

                @Override
                public void onErrorRequest(List<GradeErrorList> data, int gradeError) {
                    super.onErrorRequest(data, gradeError);
                    goToLogin();
                }
            });
        } else {
            initActivity();
        }
    }

    private void showErrorRefresh() {
        lnError.setVisibility(View.VISIBLE);
        lnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnError.setVisibility(View.GONE);
                login(mLogin);
            }
        });
    }

    private void goToLogin() {
        if (Configuration.getInstance().isNeedShowHelp()) {
            UiCommons.handleGoToHomeActivity(SplashActivity.this);
        } else {
            UiCommons.ShowLoginActivity(SplashActivity.this);
        }
    }

    private void getListBook() {
    }
}
