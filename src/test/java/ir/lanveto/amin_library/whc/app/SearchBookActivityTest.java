/*
 * Drives SearchBookActivity under Robolectric. Each test starts from the activity opened with an
 * empty query and library type 1, as the main screen opens it. search() types a query, presses
 * either the toolbar search button or a button in the latest dialog, and waits for the loading bar
 * to disappear before anything is read. options() opens the search-settings dialog. The tests
 * cover the short-query toast, the result count and match label, the chosen fields persisting
 * between dialogs, the liked and my-library scopes built from rows written straight into
 * BookDatabase, and a SearchBooksTask run with no screen involved.
 */
package ir.lanveto.amin_library.whc.app;

import static ir.lanveto.amin_library.whc.app.MainActivityTest.text;
import static ir.lanveto.amin_library.whc.app.MainActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.content.SearchBooksTask;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.DownloadItem;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.MyServiceSyncCallback;
import ir.lanveto.amin_library.whc.widget.ChoiceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchBookActivityTest {

    /**
     * Replaced in aPassedSearchRunsInThePassedLibrary by an activity built from that test's own
     * intent.
     */
    private SearchBookActivity a;

    @Before
    public void setUp() {
        Host.setUp();
        // As MainActivity's lnSearch starts it for the Ghaemiyeh library: an empty query.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBookActivity.class)
                .putExtra("param_search", "").putExtra("param_search_title", "Ghaemiyeh library")
                .putExtra(Constant.ARTICLE_LIBRARY_TYPE, 1);
        a = Robolectric.buildActivity(SearchBookActivity.class, intent).setup().get();
    }

    /**
     * Any button other than imgSearch is looked up in the most recently shown dialog, so the
     * options dialog must already be open. The toast is reset first so an older toast cannot
     * satisfy a later assertion, and waiting for pbLoading to be GONE means the results are bound
     * before the caller reads them.
     */
    private void search(String text, int button) throws Exception {
        ((EditText) a.findViewById(R.id.etTitle)).setText(text);
        ShadowToast.reset();
        (button == R.id.imgSearch ? a.findViewById(button) : ShadowDialog.getLatestDialog().findViewById(button)).performClick();
        Host.await(() -> a.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
    }

    /**
     * Returns the latest dialog, which relies on the settings click showing its dialog at once.
     */
    private Dialog options() {
        a.findViewById(R.id.lnSearchSetting).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchFindsTheLibrarysBooksAndRefusesOneLetter() throws Exception {
        // A single letter is refused with a toast instead of a search.
        search("K", R.id.imgSearch);
        assertEquals("Type at least two letters to search", ShadowToast.getTextOfLatestToast());

        search("Karimi", R.id.imgSearch);
        View page = a.getWindow().getDecorView();
        assertEquals("Results: 3", text(page, R.id.txtCountData));
        assertEquals(List.of("Stories of the Prophets", "Lives of the Companions", "Recitation of the Quran"), titles(page));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The first row matched on the author field, which the options test shows is ticked by
        // default.
        assertEquals("Found in: Author", text(list.getChildAt(0), R.id.tvSearchResult));

        list.getChildAt(0).findViewById(R.id.rootView).performClick();
        Intent book = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowBookActivity.class.getName(), book.getComponent().getClassName());
        // The query is passed on to ShowBookActivity, which uses it to highlight the term.
        assertEquals("Karimi", book.getStringExtra(Constant.ARTICLE_SEARCH));
    }

    @Test
    public void aPassedSearchRunsInThePassedLibrary() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBookActivity.class)
                .putExtra("param_search", "Karimi").putExtra(Constant.ARTICLE_LIBRARY_TYPE, 1);
        a = Robolectric.buildActivity(SearchBookActivity.class, intent).setup().get();
        // No button is pressed here: the query passed in the intent runs on start, so the test
        // only waits for loading to end.
        Host.await(() -> a.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        assertEquals("Results: 3", text(a.getWindow().getDecorView(), R.id.txtCountData)); // not the Seminary library's logic book
    }

    @Test
    public void optionsChooseTheFieldsAndPersist() throws Exception {
        Dialog dialog = options();
        assertTrue(((ChoiceView) dialog.findViewById(R.id.chkWriter)).isChecked());
        // The toast below expects no field to be ticked, so each click here unticks a field that
        // started ticked.
        for (int field : new int[]{R.id.chkTitle, R.id.chkCategory, R.id.chkWriter, R.id.chkAbstract})
            dialog.findViewById(field).performClick();
        dialog.findViewById(R.id.imgOk).performClick();
        assertEquals("Tick at least one field to search in", ShadowToast.getTextOfLatestToast());
        // An empty field set is refused and the dialog stays open for correction.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.chkTitle).performClick();
        // Only the title field is now ticked. Pressing OK closes the dialog and keeps the settings
        // even though this query is refused with the toast.
        search("Ka", R.id.imgOk);
        assertEquals("Type at least two letters to search", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        search("Karimi", R.id.imgSearch);
        // The author matched before, but with only the title searched no book matches, so the
        // count is 0 and the error panel shows.
        assertEquals("Results: 0", text(a.getWindow().getDecorView(), R.id.txtCountData));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lnError).getVisibility());
        // A newly opened dialog still has the writer unticked, so the choice persisted.
        assertFalse(((ChoiceView) options().findViewById(R.id.chkWriter)).isChecked());
    }

    @Test
    public void theScopeKeepsOnlyLikedOrMyLibraryBooks() throws Exception {
        // Book 2 is liked and book 3 is given a PDF download; each scope button should keep
        // exactly one of the three earlier results.
        BookDatabase db = new BookDatabase(a);
        db.insertBookFav(2, true);
        DownloadItem pdf = new DownloadItem();
        pdf.setBookID(3);
        pdf.setPdf(1);
        db.insertDownload(pdf);

        options().findViewById(R.id.rbLike).performClick();
        search("Karimi", R.id.imgOk);
        assertEquals(List.of("Lives of the Companions"), titles(a.getWindow().getDecorView()));

        options().findViewById(R.id.rbLibrary).performClick();
        search("Karimi", R.id.imgOk);
        // The my-library scope keeps the book with the downloaded PDF, not the liked one.
        assertEquals(List.of("Recitation of the Quran"), titles(a.getWindow().getDecorView()));
    }

    @Test
    public void aSearchKeepsToItsFormat() throws Exception {
        List<String> found = new ArrayList<>();
        // The task runs directly with no screen. Results arrive in the callback, and the wait ends
        // once at least one title has been added.
        new SearchBooksTask(a, LibraryType.All, LibraryFormat.Jozveh, "Jurisprudence", 0, Integer.MAX_VALUE)
                .executeWithoutProgress(new MyServiceSyncCallback<List<Book>>() {
                    @Override
                    public void onResponseRequest(List<Book> books) {
                        for (Book book : books)
                            found.add(book.getBookName());
                    }
                });
        Host.await(() -> !found.isEmpty());
        assertEquals(List.of("Lecture Notes on Jurisprudence"), found);
    }
}
