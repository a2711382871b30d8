package ir.lanveto.amin_library.whc.app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.service.domain.Login;

import java.util.ArrayList;

/**
 * Reads the accounts of this app's type from the system AccountManager.
 */
public class AccountsHelper {

    /**
     * One Login per stored account (name and password), or null when there is none.
     */
    public static ArrayList<Login> getAccounts(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.authenticator_account_type));
        if (accounts.length == 0) {
            return null;
        }
        ArrayList<Login> logins = new ArrayList<>();
        for (Account account : accounts) {
            Login login = new Login();
            login.setUsername(account.name);
            login.setPassword(accountManager.getPassword(account));
            logins.add(login);
        }
        return logins;
    }
}
