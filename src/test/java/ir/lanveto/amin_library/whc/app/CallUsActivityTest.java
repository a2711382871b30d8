/*
 * Walks from the dashboard menu to the contact screen and checks each contact row. The email row
 * opens a chooser around a mailto SENDTO intent. Each of the other rows opens its web address with
 * ACTION_VIEW. Setup logs in as the stub server's user before the dashboard is built.
 */
package ir.lanveto.amin_library.whc.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallUsActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.logIn();
    }

    @Test
    public void eachRowSendsTheMailOrOpensItsAddress() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Drops whatever the dashboard started during setup, so the next started activity is the
        // one the menu tap asks for.
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.menu_call_us).performClick();
        // Runs any work the tap posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent callUs = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CallUsActivity.class.getName(), callUs.getComponent().getClassName());

        // Built from the caught intent, as the system would start it.
        CallUsActivity activity = Robolectric.buildActivity(CallUsActivity.class, callUs).setup().get();
        assertEquals(activity.getString(R.string.drawer_menu_call_us), ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        activity.findViewById(R.id.lnEmail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The typed getParcelableExtra overload needs API 33 or later in the runner's SDK.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("info@mail.example", mail.getData().getSchemeSpecificPart());

        // Rows and addresses are paired by index. Each click must start exactly one VIEW intent,
        // because getNextStartedActivity takes started intents one at a time in order.
        int[] rows = {R.id.lnBale, R.id.lnEita, R.id.lnKowsarnet, R.id.lnWeb, R.id.lnKowsarblog};
        String[] addresses = {"https://bale.example/amin_library", "https://eitaa.example/amin_library",
                "https://www.kowsarnet.example/", "https://www.library.example/", "https://blog.kowsarnet.example/"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(addresses[i], web.getDataString());
        }
    }
}
