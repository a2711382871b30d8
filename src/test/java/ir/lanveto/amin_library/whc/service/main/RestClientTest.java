package ir.lanveto.amin_library.whc.service.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.service.model.Page;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        Configuration.getInstance().setUserToken("expired");

        AtomicReference<GeneralWebResult<Page>> home = new AtomicReference<>();
        new GetHomeTask().executeWithoutProgress(new MyServiceSyncCallback<GeneralWebResult<Page>>() {
            @Override
            public void onResponseRequest(GeneralWebResult<Page> data) {
                home.set(data);
            }
        });
        Host.await(() -> home.get() != null);

        assertFalse(home.get().getAllData().isEmpty());
        assertNotEquals("expired", Configuration.getInstance().getUserToken());
    }
}
