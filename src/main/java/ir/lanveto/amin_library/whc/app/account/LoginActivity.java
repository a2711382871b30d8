package ir.lanveto.amin_library.whc.app.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.app.BaseActivity;
import ir.lanveto.amin_library.whc.service.content.LoginTask;
import ir.lanveto.amin_library.whc.service.domain.Login;
import ir.lanveto.amin_library.whc.service.domain.LoginRes;
import ir.lanveto.amin_library.whc.service.main.MyServiceSyncCallback;
import ir.lanveto.amin_library.whc.util.PrefManager;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.widget.ButtonEx;
import ir.lanveto.amin_library.whc.widget.EditTextEx;

/**
 * Login screen. The entered username and password go to the server; on success the token and the
 * credentials are stored and home opens. Server errors are shown as toasts by
 * MyServiceSyncCallback and the screen stays.
 */
public class LoginActivity extends BaseActivity {

    private Context mContext;
    private EditTextEx edtUsername;
    private EditTextEx edtPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null)
            getActionBar().hide();
        mContext = this;

        edtUsername = (EditTextEx) findViewById(R.id.edtUsernameLogin);
        edtPassword = (EditTextEx) findViewById(R.id.edtPasswordLogin);
        ((ButtonEx) findViewById(R.id.btnSubmitLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(edtUsername.getText().toString(), edtPassword.getText().toString());
            }
        });
    }

    private void login(final String username, final String password) {
        Login login = new Login();
        login.setUsername(username);
        login.setPassword(password);
        new LoginTask(login).executeWithProgress(mContext, R.string.waiting, new MyServiceSyncCallback<LoginRes>() {
            @Override
            public void onResponseRequest(LoginRes data) {
                if (data != null) {
                    // Stored as SplashActivity stores an account login; the credentials let
                    // RestClient log in again when the token expires.
                    PrefManager.getInstance(mContext).setLoginRes(data);
                    PrefManager.getInstance(mContext).setUserToken(data.getToken());
                    Configuration.getInstance().setUserUserame(username);
                    Configuration.getInstance().setUserPassword(password);
                    UiCommons.ShowHomeActivity(LoginActivity.this);
                }
            }
        });
    }
}
