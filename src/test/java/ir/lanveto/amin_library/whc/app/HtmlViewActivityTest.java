package ir.lanveto.amin_library.whc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HtmlViewActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.logIn();
    }

    @Test
    public void aboutSoftwareShowsItsPageAndRoutesItsLinks() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Setup may start activities of its own, and clearing them leaves the menu tap's intent as
        // the next one read.
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.menuAboutSoftware).performClick();
        // Idling the main looper runs whatever the click posted, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent about = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(HtmlViewActivity.class.getName(), about.getComponent().getClassName());

        HtmlViewActivity activity = Robolectric.buildActivity(HtmlViewActivity.class, about).setup().get();
        assertEquals(activity.getString(R.string.drawer_menu5), ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertEquals("text/html", page.mimeType);
        assertTrue(page.data.startsWith("<html>") && page.data.contains("<a href=\"app://email\">"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://url_it"));
        assertEquals("http://www.site-one.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://url_pooyesh"));
        assertEquals("http://www.site-two.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://email"));
        // The email link starts a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("info@mail.example", mail.getData().getSchemeSpecificPart());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.library.example/"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.library.example/", web.getDataString());

        activity.findViewById(R.id.lnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
