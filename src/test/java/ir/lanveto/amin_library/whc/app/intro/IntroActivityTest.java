/*
 * Walks IntroActivity's slides by finding visible views by type and text instead of by id. The
 * pager holds three slides. Pressing the next arrow twice and then the done text clears the
 * need-help flag, opens LoginActivity and finishes the intro. Skip, with a user already logged in,
 * also clears the flag and opens DashboardActivity. find() searches the view tree depth first.
 */
package ir.lanveto.amin_library.whc.app.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.app.DashboardActivity;
import ir.lanveto.amin_library.whc.app.account.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void doneOnTheThirdSlideClearsTheHelpAndGoesToLogIn() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View root = intro.getWindow().getDecorView();
        // With null text, find matches the first visible ViewPager.
        assertEquals(3, ((ViewPager) find(root, ViewPager.class, null)).getAdapter().getCount());

        find(root, TextView.class, "\u203A").performClick();
        find(root, TextView.class, "\u203A").performClick();
        find(root, TextView.class, intro.getString(R.string.intro_done_text)).performClick();

        assertFalse(Configuration.getInstance().isNeedShowHelp());
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipTakesALoggedInUserHome() throws Exception {
        Host.logIn();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        find(intro.getWindow().getDecorView(), TextView.class, intro.getString(R.string.intro_skip_text)).performClick();

        assertFalse(Configuration.getInstance().isNeedShowHelp());
        assertEquals(DashboardActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first shown view of the given type (and text, when given) under view. */
    private static View find(View view, Class<? extends View> type, String text) {
        // A view that is not VISIBLE cannot match itself, but its children are still searched. A
        // text filter casts the view to TextView, so it may only be given with a TextView type;
        // contentEquals compares against any CharSequence, styled text included.
        if (view.getVisibility() == View.VISIBLE && type.isInstance(view)
                && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing under view matches.
        return null;
    }
}
