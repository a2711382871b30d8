/*
 * Puts one link into an HTML body, clicks its first ClickableSpan and reads the next activity the
 * host activity started. This shows which screen and which extra each link scheme leads to. It
 * also shows that web links open a custom tab only when online.
 */
package ir.lanveto.amin_library.whc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.app.ArticleBookActivity;
import ir.lanveto.amin_library.whc.app.ArticleByCategoryActivity;
import ir.lanveto.amin_library.whc.app.ArticleByWriterActivity;
import ir.lanveto.amin_library.whc.app.MainActivity;
import ir.lanveto.amin_library.whc.app.ShowBookActivity;
import ir.lanveto.amin_library.whc.app.lessons.TalabehLessonsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Links in a message body (an {@code <a>} made clickable by UiCommons.htmlToSpanned) go through routeLink. */
@RunWith(RobolectricTestRunner.class)
public class RouteLinkTest {

    /**
     * A plain Activity, rebuilt before each test, that hosts the clicks and records the activities
     * they start.
     */
    private Activity activity;

    @Before
    public void setUp() {
        Host.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The link is put into href unescaped, so a quote in it would break the markup. Index [0]
     * throws if no clickable span was made. getNextStartedActivity returns null when the click
     * started nothing, which the offline check relies on.
     */
    private Intent click(String link) {
        Spanned body = UiCommons.htmlToSpanned("<p>See <a href=\"" + link + "\">this</a></p>");
        body.getSpans(0, body.length(), ClickableSpan.class)[0].onClick(new TextView(activity));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachSchemeOpensItsScreen() {
        // Each row holds the link, the expected activity, the extra key and the expected value,
        // and a null key skips the extra check. assertEquals compares with equals, so the value's
        // boxed type matters: 3L must be a Long, 31 an Integer and "1004" a String. "%20" must
        // reach the extra decoded as a space.
        Object[][] table = {
                {"book://1/3", ShowBookActivity.class, Constant.ARTICLE_ID, 3L},
                {"writer://1/Hasan%20Karimi", ArticleByWriterActivity.class, Constant.ARTICLE_WRITER_NAME, "Hasan Karimi"},
                // the first path segment is subject1, the second subject0
                {"category://1/Biography/History", ArticleByCategoryActivity.class, Constant.ARTICLE_CATEGORY_SUBJECT0, "History"},
                {"category://1/Biography/History", ArticleByCategoryActivity.class, Constant.ARTICLE_CATEGORY_SUBJECT1, "Biography"},
                {"digital://1/1004", ArticleBookActivity.class, Constant.ARTICLE_DIGITAL_NUMBER, "1004"},
                {"library://2/31", MainActivity.class, Constant.ARTICLE_LIBRARY_FORMAT, 31},
                {"SourceOffer://", TalabehLessonsActivity.class, null, null},
        };
        for (Object[] row : table) {
            Intent opened = click((String) row[0]);
            // The link itself is the failure message, so a failed assertion names the row.
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
            if (row[2] != null) {
                assertEquals((String) row[0], row[3], opened.getExtras().get((String) row[2]));
            }
        }
    }

    @Test
    public void webLinksOpenACustomTabOnlyOnlineAndOtherSchemesFallBackToTheBrowser() {
        Intent tab = click("web://https://aminlib.lanveto.ir");
        assertEquals("https://aminlib.lanveto.ir", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // A link with no scheme the app knows falls back to a plain ACTION_VIEW intent with no
        // custom-tab session.
        Intent plain = click("https://aminlib.lanveto.ir/help");
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertFalse(plain.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // With no active network a web link starts nothing and shows the internet-check toast
        // instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(click("web://https://aminlib.lanveto.ir"));
        assertEquals(activity.getString(R.string.internet_check_alert), ShadowToast.getTextOfLatestToast());
    }
}
