/*
 * Exercises the library screen, MainActivity, with its tab strip and pager, over the seeded
 * database plus rows some tests insert with raw SQL. The static helpers are shared by the tests:
 * start opens the screen for a library type and waits for the books page to load, tab taps a tab
 * and waits for its fragment's view, and titles and text read what a page shows. Fragments create
 * their views only as the pager reaches them, so page can return null until a tab has been shown,
 * and loaded treats that as not loaded.
 */
package ir.lanveto.amin_library.whc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.CategoryItem;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    /** MainActivity as UiCommons.ShowMainActivity starts it (type 0: All, as a start without extras). */
    static MainActivity start(int type) throws Exception {
        // Format 0 is passed with every type. The wait needs both the books page's progress bar
        // gone and its source count filled before the activity is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Constant.ARTICLE_LIBRARY_TYPE, type).putExtra(Constant.ARTICLE_LIBRARY_FORMAT, 0);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.await(() -> loaded(page(a, AsarFragment.class)) && text(page(a, AsarFragment.class), R.id.count_of_sources).length() > 0);
        return a;
    }

    /**
     * Returns the view of the first fragment of the given class that has one, or null when no such
     * view exists yet.
     */
    static View page(MainActivity a, Class<? extends Fragment> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (page.isInstance(f) && f.getView() != null)
                return f.getView();
        return null;
    }

    static boolean loaded(View page) {
        // A page counts as loaded once its pbLoading view exists and is GONE; a page without that
        // view never counts.
        return page != null && page.findViewById(R.id.pbLoading) != null && page.findViewById(R.id.pbLoading).getVisibility() == View.GONE;
    }

    /** Taps the tab strip's tab and returns that page's fragment view. */
    static View tab(MainActivity a, int position, Class<? extends Fragment> page) throws Exception {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
        // The strip's tab views are the children of its first child. After the click the wait
        // lasts until the target page is loaded, and the pager must then stand on that tab.
        Host.await(() -> loaded(page(a, page)));
        assertEquals(position, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        return page(a, page);
    }

    static List<String> titles(View page) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's bookList, so every loaded book counts, not only the rows currently
        // laid out.
        for (Book book : ((AsarAdapter) ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter()).bookList)
            titles.add(book.getBookName());
        return titles;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void libraryOpensOnItsLastTabAndSearchesThatLibrary() throws Exception {
        MainActivity a = start(1);
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(4, strip.getChildCount());
        assertEquals("Categories", ((TextView) strip.getChildAt(2)).getText());
        assertEquals(3, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Ghaemiyeh library", text(a.getWindow().getDecorView(), R.id.txtTitle));

        a.findViewById(R.id.lnSearch).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchBookActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra(Constant.ARTICLE_LIBRARY_TYPE, -1));
        assertEquals("", search.getStringExtra("param_search"));

        // All libraries: no category tab, so the books tab is the third.
        MainActivity all = start(0);
        assertEquals(3, ((ViewGroup) ((ViewGroup) all.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
        // tab waits for that page, and 11 books are listed across all libraries.
        assertEquals(11, titles(tab(all, 2, AsarFragment.class)).size());
    }

    @Test
    public void booksComeTwentyAtATimeAndTheSpinnerFiltersByFormat() throws Exception {
        BookDatabase db = new BookDatabase(RuntimeEnvironment.getApplication());
        // Inserts twenty-five extra books in library 1, ids 100 to 124, all with format 36. The
        // count of 33 asserted below includes them.
        for (int i = 0; i < 25; i++)
            db.getWritableDatabase().execSQL("insert into book (id, name, volume, format, is_parent, library_id)"
                    + " values (?, ?, 1, 36, 1, 1)", new Object[]{100 + i, "Thesis " + (100 + i)});
        MainActivity a = start(1);
        View page = tab(a, 3, AsarFragment.class);
        assertEquals("33", text(page, R.id.count_of_sources));
        assertEquals(20, titles(page).size());

        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Scrolling to position 19, the last row of the first page, makes the page load more, and
        // the list then holds 30.
        list.scrollToPosition(19);
        Host.await(() -> titles(page).size() == 30);
        assertEquals(30, titles(page).size());

        ((Spinner) page.findViewById(R.id.spnType)).setSelection(2); // "Article" in library_format_ghaemiyeh
        // The wait needs both the filtered one-book list and the progress bar gone, and the source
        // count follows the filter.
        Host.await(() -> titles(page).size() == 1 && loaded(page));
        assertEquals(List.of("The Early Calendar"), titles(page));
        assertEquals("1", text(page, R.id.count_of_sources));
    }

    @Test
    public void aCategoryGroupOpensToItsSubjectsAndASubjectOpensItsBooks() throws Exception {
        MainActivity a = start(1);
        ExpandableListView list = tab(a, 2, CategoryFragment.class).findViewById(R.id.listData);
        // Group rows sit at the top of the list. Once the first group is tapped, its children are
        // laid out beneath it, starting with an all-subcategories row.
        assertEquals("Books (3)", text(list.getChildAt(0), R.id.count));
        list.getChildAt(0).performClick();
        Host.await(() -> list.getChildCount() > 3);
        assertEquals("(All subcategories)", text(list.getChildAt(1), R.id.name));
        assertEquals("( 2 )", text(list.getChildAt(2), R.id.count));
        list.getChildAt(2).performClick();

        // Tapping that child opens the category's books, with the two subject names passed as
        // extras.
        Intent books = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleByCategoryActivity.class.getName(), books.getComponent().getClassName());
        assertEquals("History", books.getStringExtra(Constant.ARTICLE_CATEGORY_SUBJECT0));
        assertEquals("Biography", books.getStringExtra(Constant.ARTICLE_CATEGORY_SUBJECT1));

        // A footer group bound to a recycled group view keeps none of that group's title or tap.
        CategoryItem footer = new CategoryItem();
        footer.setFooter(true);
        // Builds a fresh adapter over the first real group and the footer. The view made for group
        // 0 is passed as the convert view for position 1.
        AdapterExpandableList groups = new AdapterExpandableList(a, List.of((CategoryItem)
                list.getExpandableListAdapter().getGroup(0), footer), LibraryType.Ghaemiyeh, LibraryFormat.All);
        View recycled = groups.getGroupView(1, false, groups.getGroupView(0, false, null, list), list);
        assertEquals("", text(recycled, R.id.name));
        assertFalse(recycled.hasOnClickListeners());
    }

    @Test
    public void tabsLoadOnceWhenShownAgainAndKeepTheirLibraryWhenRecreated() throws Exception {
        BookDatabase db = new BookDatabase(RuntimeEnvironment.getApplication());
        // Book 9 and the 25 theses, ids 100 to 124, are marked both favourite and PDF in
        // other_specs.
        db.getWritableDatabase().execSQL("insert into other_specs (bookId, isFav, isPdf) values (9, 1, 1)"); // Howzeh
        for (int i = 0; i < 25; i++) {
            db.getWritableDatabase().execSQL("insert into book (id, name, volume, format, is_parent, library_id)"
                    + " values (?, ?, 1, 31, 1, 1)", new Object[]{100 + i, "Thesis " + (100 + i)});
            db.getWritableDatabase().execSQL("insert into other_specs (bookId, isFav, isPdf) values (?, 1, 1)", new Object[]{100 + i});
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Constant.ARTICLE_LIBRARY_TYPE, 1)).setup();
        // Only the first 20 liked books are listed. Visiting the books tab and returning gives the
        // same list, neither reloaded nor grown.
        List<String> likes = titles(tab(main.get(), 0, LikeFragment.class));
        assertEquals(20, likes.size());
        tab(main.get(), 3, AsarFragment.class);
        assertEquals(likes, titles(tab(main.get(), 0, LikeFragment.class)));
        List<String> library = titles(tab(main.get(), 1, LibraryFragment.class));
        // The My Library tab here lists exactly the books on the likes tab.
        assertEquals(likes, library);

        main.recreate(); // as after a rotation
        // Each page of the recreated activity must show the same lists as before.
        assertEquals(likes, titles(tab(main.get(), 0, LikeFragment.class)));
        assertEquals(library, titles(tab(main.get(), 1, LibraryFragment.class)));
        ExpandableListView categories = tab(main.get(), 2, CategoryFragment.class).findViewById(R.id.listData);
        assertEquals(3, categories.getExpandableListAdapter().getGroupCount()); // History, Quran Studies, the theses' none
    }

    @Test
    public void likesTabListsTheLikedBooksOfItsLibrary() throws Exception {
        // Book 2 is liked. It appears under all libraries but not under library type 2, whose
        // likes tab shows its lnError view instead.
        new BookDatabase(RuntimeEnvironment.getApplication()).insertBookFav(2, true);
        View likes = tab(start(0), 0, LikeFragment.class);
        assertEquals(List.of("Lives of the Companions"), titles(likes));
        assertEquals(View.GONE, likes.findViewById(R.id.lnError).getVisibility());

        View howzeh = tab(start(2), 0, LikeFragment.class);
        assertEquals(List.of(), titles(howzeh));
        assertEquals(View.VISIBLE, howzeh.findViewById(R.id.lnError).getVisibility());
    }

    @Test
    public void myLibraryTabFollowsACompletedDownload() throws Exception {
        // Before any download, the My Library tab is empty and shows txtError.
        View library = tab(start(0), 1, LibraryFragment.class);
        assertEquals(List.of(), titles(library));
        assertEquals(View.VISIBLE, library.findViewById(R.id.txtError).getVisibility());

        ShowBookActivity book = ShowBookActivityTest.start(1L, null);
        // Tapping book 1's PDF download item starts its download. The library view obtained above
        // then lists the book without another tab tap.
        book.findViewById(R.id.downloadPdf).findViewById(R.id.lnRootDownloadItemView).performClick();
        Host.await(() -> titles(library).size() == 1);
        assertEquals(List.of("Stories of the Prophets"), titles(library));
        assertEquals(View.GONE, library.findViewById(R.id.txtError).getVisibility());

        // A newly opened library 1 screen also lists the downloaded book.
        assertEquals(List.of("Stories of the Prophets"), titles(tab(start(1), 1, LibraryFragment.class)));
    }
}
