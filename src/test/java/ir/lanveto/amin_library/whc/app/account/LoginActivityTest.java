/*
 * Submits the login form to the server at IService.BASE_URL and checks both outcomes. A right
 * password must open DashboardActivity, mark the user as logged in and store the username,
 * password and token, and that token must then be accepted on a real request. A wrong password
 * must show the server's message as a toast, start nothing and leave the user logged out. submit()
 * fills the two fields and presses the button, and each test then waits because the reply arrives
 * asynchronously.
 */
package ir.lanveto.amin_library.whc.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.app.DashboardActivity;
import ir.lanveto.amin_library.whc.service.main.IService;
import ir.lanveto.amin_library.whc.util.PrefManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        Host.setUp();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void rightPasswordStoresTheTokenAndCredentialsAndOpensHome() throws Exception {
        submit("user", "pass");
        // peek leaves the started intent queued, so the next line can still take it.
        Host.await(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefManager.getInstance(login).isLogin());
        assertEquals("user", Configuration.getInstance().getUserUserame());
        assertEquals("pass", Configuration.getInstance().getUserPassword());
        // The stored token is one the server issued.
        HttpURLConnection pages = (HttpURLConnection) new URL(IService.BASE_URL
                + "v1/base_information/pages/get-by-params?access-token=" + Configuration.getInstance().getUserToken()).openConnection();
        // A 200 answer to the token-protected request shows that the server accepts the stored
        // token.
        assertEquals(200, pages.getResponseCode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        submit("user", "wrong");
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Incorrect username or password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(Configuration.getInstance().isLogin());
    }

    private void submit(String username, String password) {
        ((EditText) login.findViewById(R.id.edtUsernameLogin)).setText(username);
        ((EditText) login.findViewById(R.id.edtPasswordLogin)).setText(password);
        login.findViewById(R.id.btnSubmitLogin).performClick();
    }
}
