/*
 * Login screen run by the Android account framework through AccountAuthenticatorActivity. On
 * creation it shows the login layout and fills the username from the ARG_ACCOUNT_NAME extra. When
 * accounts of the ARG_ACCOUNT_TYPE type already exist and ARG_IS_ADDING_NEW_ACCOUNT is true, it
 * hands back an empty result and closes itself, so no further account of that type is added
 * through this screen.
 */
package ir.lanveto.amin_library.whc.service.authenticator;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import ir.lanveto.amin_library.R;

public class AuthenticatorActivity extends AccountAuthenticatorActivity {

    /**
     * Intent extra keys read in onCreate; the launching intent must use these exact strings.
     */
    public final static String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";

    public final static String ARG_AUTH_TYPE = "AUTH_TYPE";

    public final static String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";

    public final static String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";

    public static final String PARAM_USER_ID = "USER_ID";
    public static final String PARAM_USER_PASS = "USER_PASS";

    public static final String KEY_ERROR_MESSAGE = "ERR_MSG";

    private boolean mDoubleBackToExitPressedOnce;
    private boolean mReceiverForUpdateBroadCast;

    private Account account;

    private Toast mExitToast;

    private AccountManager mAccountManager;

    private EditText mUsername;
    private EditText mPassword;

    /**
     * No super call is made here, so the back key does nothing and cannot dismiss the screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        setContentView(R.layout.activity_login);
        mUsername = findViewById(R.id.edtUsernameLogin);
        mAccountManager = AccountManager.get(getBaseContext());

        String username = getIntent().getStringExtra(ARG_ACCOUNT_NAME);
        if (username != null) {
            mUsername.setText(username);
        }

        String accountType = getIntent().getStringExtra(ARG_ACCOUNT_TYPE);
        if (mAccountManager.getAccountsByType(accountType).length > 0) {
            if (getIntent().getBooleanExtra(ARG_IS_ADDING_NEW_ACCOUNT, false)) {
                // An empty bundle is set as the authenticator result so that finish sends the
                // framework's pending response an onResult instead of a canceled error.
                Bundle result = new Bundle();
                Intent resultIntent = new Intent();
                resultIntent.putExtras(result);
                // need to call this for the system to think we are returning an account
                setAccountAuthenticatorResult(resultIntent.getExtras());
                // RESULT_CANCELED is what a caller that started this activity for a result
                // receives, with the same empty extras.
                setResult(RESULT_CANCELED, resultIntent);
                // finish the Authenticator Activity as there is already an Account
                finish();
                // Returning skips any setup added after this block once finish has been requested.
                return;
            }
        }
    }

    public void submit() {

    }

    private void finishLogin(Intent intent) {

    }
}
