/*
 * Starts AuthenticatorActivity under Robolectric with intents that carry its ARG_ extras. One test
 * registers an account of the app's type in the shadow AccountManager and then asks to add a new
 * one; the activity must finish with RESULT_CANCELED. The other test passes ARG_ACCOUNT_NAME and
 * expects it in the username field.
 */
package ir.lanveto.amin_library.whc.service.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import ir.lanveto.amin_library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorActivityTest {

    @Test
    public void addingASecondAccountOfTheAppsTypeIsCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getActivityInfo throws NameNotFoundException unless the activity is declared in the
        // manifest, which is why the test declares throws Exception.
        app.getPackageManager().getActivityInfo(new ComponentName(app, AuthenticatorActivity.class), 0);
        // The type is read from resources, so the registered account and the intent use the same
        // string.
        String type = app.getString(R.string.authenticator_account_type);
        // The shadow adds the account directly, without going through the authenticator.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", type));

        Intent intent = new Intent(app, AuthenticatorActivity.class)
                .putExtra(AuthenticatorActivity.ARG_ACCOUNT_TYPE, type)
                .putExtra(AuthenticatorActivity.ARG_IS_ADDING_NEW_ACCOUNT, true);
        // setup() runs the activity through creation to resume, so the duplicate check has already
        // run when get() returns.
        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theAccountNameIsShownAsTheUsername() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AuthenticatorActivity.class)
                .putExtra(AuthenticatorActivity.ARG_ACCOUNT_TYPE, app.getString(R.string.authenticator_account_type))
                .putExtra(AuthenticatorActivity.ARG_ACCOUNT_NAME, "user");
        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();

        // The name must be copied into the edtUsernameLogin field.
        assertEquals("user", ((EditText) activity.findViewById(R.id.edtUsernameLogin)).getText().toString());
    }
}
