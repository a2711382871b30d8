/*
 * Exercises the dashboard's home feed and its controls against the stub server, with a logged-in
 * user. The feed test waits for six rows and checks their view types and the twelve stored home
 * items. It then follows the first banner's image load and its link. Other tests bind each row
 * type twice through DashboardAdapter to catch click listeners kept from an earlier item, and keep
 * stored rows when there is no network. Further tests show the change log only once, and check
 * that search opens SearchBookActivity and that back leaves only when pressed twice within two
 * seconds.
 */
package ir.lanveto.amin_library.whc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.app.lessons.TalabehLessonsActivity;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Home;
import ir.lanveto.amin_library.whc.database.model.HomeBannerFull;
import ir.lanveto.amin_library.whc.database.model.HomeBannerHalf;
import ir.lanveto.amin_library.whc.database.model.HomeBannerQuarter;
import ir.lanveto.amin_library.whc.database.model.HomeBannerThird;
import ir.lanveto.amin_library.whc.database.model.HomeList1;
import ir.lanveto.amin_library.whc.database.model.LibraryType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * The application from Host.setUp, held as a Context for the database, system services and
     * strings.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        Host.logIn();
    }

    @Test
    public void homeFeedFillsFromTheServerWithItsFiveRowTypesAndTheirImages() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().visible().get();
        RecyclerView rows = dashboard.findViewById(R.id.recyclerView);

        // The adapter fills from background work, so the row count is awaited before view types
        // are read.
        Host.await(() -> rows.getAdapter().getItemCount() == 6);
        int[] types = new int[6];
        for (int i = 0; i < 6; i++) {
            types[i] = rows.getAdapter().getItemViewType(i);
        }
        // View types in feed order: one row each of types 1 to 4, then two rows of type 5.
        assertEquals("[1, 2, 3, 4, 5, 5]", java.util.Arrays.toString(types));
        // Twelve home items are stored in the database behind the six rows.
        assertEquals(12, new BookDatabase(app).getHome(0, 100).size());

        View banner = rows.getChildAt(0);
        assertEquals("Seminary lessons", ((TextView) banner.findViewById(R.id.txtHeader)).getText().toString());
        ImageView image = banner.findViewById(R.id.imgBanner);
        // Glide cross-fades a fetched image in, and sets one from its memory cache as it is.
        Host.await(() -> image.getDrawable() instanceof TransitionDrawable || image.getDrawable() instanceof BitmapDrawable);
        // A cross-fade is a TransitionDrawable of two layers; layer 1 is the new image, and a
        // cached image is a plain BitmapDrawable.
        Drawable loaded = image.getDrawable() instanceof TransitionDrawable ? ((TransitionDrawable) image.getDrawable()).getDrawable(1) : image.getDrawable();
        // 200 is the width of the banner image the stub server serves, so the bitmap came from the
        // server.
        assertEquals(200, ((BitmapDrawable) loaded).getBitmap().getWidth());

        // J08 starts here: a tap on the banner follows its SourceOffer:// link.
        banner.findViewById(R.id.viewClick).performClick();
        assertEquals(TalabehLessonsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowBoundAgainWithoutLinksKeepsNoTapOfTheRowBefore() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView rows = dashboard.findViewById(R.id.recyclerView);
        Home linked = new Home();
        linked.setLink("SourceOffer://");
        Home plain = new Home();
        // Each row type appears as a linked item followed by a plain one, so items i and i+1 share
        // a view type.
        List<Object> items = new ArrayList<>(List.of(new HomeBannerFull(linked), new HomeBannerFull(plain),
                new HomeBannerHalf(linked, linked), new HomeBannerHalf(plain, plain),
                new HomeBannerThird(linked, linked, linked), new HomeBannerThird(plain, plain, plain),
                new HomeBannerQuarter(linked, linked, linked, linked), new HomeBannerQuarter(plain, plain, plain, plain),
                new HomeList1(linked, null), new HomeList1(plain, null)));
        DashboardAdapter adapter = new DashboardAdapter(dashboard, items);
        List<String> stale = new ArrayList<>();
        // Steps by two, giving one holder per row type; binding the plain item into a holder that
        // showed the linked item mimics a recycled view.
        for (int i = 0; i < items.size(); i += 2) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            adapter.bindViewHolder(holder, i + 1);
            // A view that still has a click listener after the plain item was bound kept it from
            // the linked item; ids missing from a row type give null and are skipped.
            for (int id : new int[]{R.id.viewClick, R.id.imgBanner1, R.id.imgBanner2, R.id.imgBanner3, R.id.imgBanner4}) {
                View tapped = holder.itemView.findViewById(id);
                if (tapped != null && tapped.hasOnClickListeners())
                    stale.add(items.get(i).getClass().getSimpleName() + " " + dashboard.getResources().getResourceEntryName(id));
            }
        }
        // An empty list; otherwise each entry names the row type and the view that kept its
        // listener.
        assertEquals(List.of(), stale);
    }

    @Test
    public void offlineTheStoredRowsStay() {
        Home stored = new Home();
        stored.setTitle("Stored row");
        // A single stored row of type 5, which the dashboard shows as one row.
        stored.setViewType(5);
        new BookDatabase(app).insertHomed(stored);
        // A null active network makes the app see no connection, so no server answer replaces the
        // stored rows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().visible().get();
        // One second of main-looper time for any load the dashboard starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView rows = dashboard.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Stored row", ((TextView) rows.getChildAt(0).findViewById(R.id.txt1)).getText().toString());
        // Still exactly one stored row: an offline start leaves the table as it was.
        assertEquals(1, new BookDatabase(app).getHome(0, 100).size());
    }

    @Test
    public void changeLogShowsOnceAfterAnUpdateAndOkClosesIt() {
        // The first dashboard start shows ChangeLogDialog, which is picked out of every shown
        // dialog by its type.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        ChangeLogDialog changeLog = (ChangeLogDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ChangeLogDialog).findFirst().get();
        assertTrue(changeLog.isShowing());
        WebView page = changeLog.findViewById(R.id.web_view);
        // The dialog's WebView gets its page through loadDataWithBaseURL, and the checked text is
        // a line of the change log.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Search books by title"));

        changeLog.findViewById(R.id.btnOk).performClick();
        assertFalse(changeLog.isShowing());
        // Ok clears Configuration's flag, which the second dashboard start reads.
        assertFalse(Configuration.getInstance().isNeedShowChangeLogDialog());
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // Still one ChangeLogDialog in total: the second start shows none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ChangeLogDialog).count());
    }

    @Test
    public void searchOpensTheBookSearchWithTheTextAndBackTwiceWithinTwoSecondsLeaves() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        EditText search = dashboard.findViewById(R.id.edtSearch);
        search.setText("Quran");
        dashboard.findViewById(R.id.imgSearch).performClick();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SearchBookActivity.class.getName(), opened.getComponent().getClassName());
        // The search text goes under "param_search", and the library type is All.
        assertEquals("Quran", opened.getStringExtra("param_search"));
        assertEquals(LibraryType.All.toInt(), opened.getIntExtra(Constant.ARTICLE_LIBRARY_TYPE, -1));
        // The keyboard's search action starts the same screen as the search icon.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(SearchBookActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // The host's clock starts near 0, a device's wall clock far past the 2 s window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // First press: the dashboard shows the back_pressed toast and stays open.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        assertEquals(app.getString(R.string.back_pressed), ShadowToast.getTextOfLatestToast());
        // Taken 2.5 s after the first press, so it falls outside the window and counts as a first
        // press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        // Taken 1.5 s after the previous press, so it falls within two seconds and this back
        // finishes the dashboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }
}
