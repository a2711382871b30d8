/*
 * Tests the REST client against a stub server while a user is logged in. It sets a stale token by
 * hand and checks that it is renewed and the request retried. It also checks that tasks started
 * with progress but no callback still finish. Results that arrive asynchronously are waited for
 * with Host.await.
 */
package ir.lanveto.amin_library.whc.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.os.AsyncTask;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.content.GetBookTask;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.model.Page;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void aTokenTheServerDoesNotKnowIsRenewedWithTheStoredCredentialsAndTheRequestRetried() throws Exception {
        Host.logIn();
        // The token is overwritten after logIn, so the stored credentials stay valid and only the
        // token is stale.
        Configuration.getInstance().setUserToken("expired");

        // Carries the callback's result to the test thread; null means no answer has arrived yet.
        AtomicReference<GeneralWebResult<Page>> home = new AtomicReference<>();
        new GetHomeTask().executeWithoutProgress(new MyServiceSyncCallback<GeneralWebResult<Page>>() {
            @Override
            public void onResponseRequest(GeneralWebResult<Page> data) {
                home.set(data);
            }
        });
        Host.await(() -> home.get() != null);

        // Non-empty page data shows that the retried request succeeded, and the changed token
        // shows that the renewed token was stored.
        assertFalse(home.get().getAllData().isEmpty());
        assertNotEquals("expired", Configuration.getInstance().getUserToken());
    }

    /** The stub server has no get-modified route: a known token gets 404, a stale one 401. */
    @Test
    public void aStaleTokenAloneOrBesideAnEmptyParameterIsReplacedOnRetry() throws Exception {
        Host.logIn();
        // The loop resets the token on each pass, because the first pass's renewal would otherwise
        // leave a valid token for the second. A 404 on each pass means the stale token was
        // replaced before the final attempt.
        for (String date : new String[] {null, ""}) {
            Configuration.getInstance().setUserToken("expired");
            assertEquals(404, RestClient.getIService().getModify(date).execute().code());
        }
    }

    @Test
    public void tasksStartedWithoutACallbackEndQuietly() throws Exception {
        Host.logIn();
        // The progress variants need a real activity, and an empty string is passed as the
        // progress text.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GetHomeTask home = new GetHomeTask();
        GetBookTask book = new GetBookTask(activity, LibraryType.All, 1);
        home.executeWithProgress(activity, "");
        book.executeWithProgress(activity, "");
        // Waits until both tasks report FINISHED. Neither task was given a callback, so this only
        // shows that they ended without hanging.
        Host.await(() -> home.getStatus() == AsyncTask.Status.FINISHED && book.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(AsyncTask.Status.FINISHED, home.getStatus());
        assertEquals(AsyncTask.Status.FINISHED, book.getStatus());
    }
}
