/*
 * Checks the drawer and links of the MenuActivity screens (the dashboard, the library screen and
 * the lessons screen) after Host has set up and logged in. The click helper taps a view, then
 * steps the main looper and the drawer's scroller frame by frame, so opening and closing finish
 * before isDrawerOpen is read. The tests cover the nav button's toggle, its Back role on a
 * lesson's source page, sharing the app, and the two website links with and without a network.
 */
package ir.lanveto.amin_library.whc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.app.lessons.TalabehLessonsActivity;
import ir.lanveto.amin_library.whc.content.DataChange;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.database.model.Lesson;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.logIn();
    }

    /** Clicks, then runs the frames in which a device draws the drawer's slide (the host draws none). */
    private static void click(MenuActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Forty frames of 16 ms each give the slide 640 ms. computeScroll moves the drawer one
        // step per frame, since no frames are drawn here.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getDrawerLayout().computeScroll();
        }
    }

    private static DashboardActivity dashboard() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Clears whatever the dashboard started while being set up, so the next started activity
        // read is the one a tap caused.
        shadowOf(dashboard).clearNextStartedActivities();
        return dashboard;
    }

    @Test
    public void lnNavTogglesTheDrawerOrGoesBackAndTxtVersionShowsTheVersion() {
        for (Class<? extends MenuActivity> screen : List.of(DashboardActivity.class, MainActivity.class, TalabehLessonsActivity.class)) {
            MenuActivity activity = Robolectric.buildActivity(screen).setup().get();
            // Each of the three screens shows the same version text.
            assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.txtVersion)).getText().toString());
            click(activity, R.id.lnNav);
            assertTrue(screen.getName(), activity.isDrawerOpen());
            click(activity, R.id.lnNav);
            assertFalse(screen.getName(), activity.isDrawerOpen());
        }

        // A lesson's source page (what a tap on a selected lesson posts) tags lnNav as Back.
        TalabehLessonsActivity lessons = Robolectric.buildActivity(TalabehLessonsActivity.class).setup().get();
        Lesson lesson = new Lesson();
        lesson.setId(2);
        lesson.setTitle("Logic 1");
        // Posting the event with EDIT, then idling the looper so it is delivered, opens the source
        // page. The lesson's title replaces the screen title.
        EventBus.getDefault().post(new Events.LessonSourceEvent(lesson, DataChange.EDIT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, lessons.findViewById(R.id.lnNav).getTag());
        assertEquals("Logic 1", ((TextView) lessons.findViewById(R.id.txtTitle)).getText().toString());

        click(lessons, R.id.lnNav);
        // On the source page, lnNav removes the source fragment and resets its tag, without
        // opening the drawer or finishing the activity.
        assertNull(lessons.getSupportFragmentManager().findFragmentByTag("SOURCE_FRAGMENT"));
        assertEquals(Boolean.FALSE, lessons.findViewById(R.id.lnNav).getTag());
        assertFalse(lessons.isDrawerOpen());
        assertFalse(lessons.isFinishing());
    }

    @Test
    public void menuShareAppOffersTheShareTextThroughTheChooser() {
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.lnNav);
        // The drawer is opened first, as a user would, and must be closed again after the menu
        // tap.
        click(dashboard, R.id.menuShareApp);

        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(dashboard.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dashboard.isDrawerOpen());
    }

    @Test
    public void websitesOpenInACustomTabWhenOnlineAndToastOtherwise() {
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.lnWhc);
        Intent tab = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://lanveto.ir", tab.getDataString());
        // The session extra marks the view intent as a custom tab launch.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        click(dashboard, R.id.lnLogo);
        assertEquals("https://aminlib.lanveto.ir", shadowOf(dashboard).getNextStartedActivity().getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the link starts nothing and only shows the connectivity toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(dashboard, R.id.lnWhc);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertEquals(dashboard.getString(R.string.internet_check_alert), ShadowToast.getTextOfLatestToast());
    }
}
