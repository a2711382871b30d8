/*
 * Runs BookDatabase's query methods under Robolectric and compares what they return by display
 * name. Each test gets a new BookDatabase built on the Robolectric application after Host.setUp().
 * Some tests add rows or a whole table through the writable database before querying. Together
 * they cover search that ignores the Arabic and Persian forms of a letter, the order of the
 * subcategory list, filtering by person and by digital number, and the Configuration switches that
 * pick which fields a search looks in.
 */
package ir.lanveto.amin_library.whc.database;

import static org.junit.Assert.assertEquals;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.CategoryItem;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseQueryTest {

    /**
     * Rebuilt in setUp before every test, so no test reuses another test's BookDatabase instance.
     */
    private BookDatabase db;

    @Before
    public void setUp() {
        Host.setUp();
        db = new BookDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Turns results into an ordered list of names so one assertEquals checks both the content and
     * the order. Any item that is not a Book is cast to CategoryItem, so a list of any other type
     * throws ClassCastException. An empty list gives an empty list.
     */
    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items)
            names.add(item instanceof Book ? ((Book) item).getBookName() : ((CategoryItem) item).getCatName());
        return names;
    }

    @Test
    public void searchFindsPersianLettersTypedInTheirArabicForms() {
        // Title with Persian kaf, author with Persian yeh; the query types them as Arabic kaf and yeh.
        db.getWritableDatabase().execSQL("insert into book (id, name, author, volume, format, is_parent, library_id)"
                + " values (50, ?, ?, 1, 31, 1, 2)", new Object[]{"\u06a9\u062a\u0627\u0628", "\u0639\u0644\u06cc"});
        // The first search finds the title. The second finds the row through its author field,
        // even with the search narrowed to LibraryType.Howzeh, so the inserted row with library_id
        // 2 must count as part of that library.
        assertEquals(List.of("\u06a9\u062a\u0627\u0628"),
                names(db.getAllArticleBySearchOption(LibraryType.All, LibraryFormat.All, "\u0643\u062a\u0627\u0628", 0, 20)));
        assertEquals(List.of("\u06a9\u062a\u0627\u0628"),
                names(db.getAllArticleBySearchOption(LibraryType.Howzeh, LibraryFormat.All, "\u0639\u0644\u064a", 0, 20)));
    }

    @Test
    public void categoriesPutAllFirstAndBooksWithoutSubcategoryLast() {
        // The synthetic entries frame the real subcategory, with "(All subcategories)" first and
        // "(No subcategory)" last.
        assertEquals(List.of("(All subcategories)", "Biography", "(No subcategory)"),
                names(db.getMainCategoryList(LibraryType.Ghaemiyeh).get(0).getChild())); // History's

        // Passing the label "(No subcategory)" as the subcategory picks the History books that
        // have none, and the list and its count must agree on one book.
        assertEquals(List.of("The Early Calendar"),
                names(db.getCategoryBooks(LibraryType.Ghaemiyeh, LibraryFormat.All, "History", "(No subcategory)", 0, 20)));
        assertEquals(1, db.getCategoryBooksCount(LibraryType.Ghaemiyeh, LibraryFormat.All, "History", "(No subcategory)"));
    }

    @Test
    public void personAndDigitalNumberListsKeepToTheirOwnBooks() {
        // The test creates the join table itself, linking book 1 to person 7 and book 13 to person
        // 8. Asking for person 7 must therefore return book 1's title alone.
        db.getWritableDatabase().execSQL("create table BookPersonType (bookId INTEGER, person_id INTEGER, type_id INTEGER)");
        db.getWritableDatabase().execSQL("insert into BookPersonType values (1, 7, 1), (13, 8, 1)");
        assertEquals(List.of("Stories of the Prophets"), names(db.getPersonBooks(LibraryType.All, LibraryFormat.All, 7, 0, 20)));

        // Exactly four books must carry the digital number "1004".
        assertEquals(4, db.getBooksFromParent(LibraryType.All, LibraryFormat.All, "1004", 0, 0, 20).size());
    }

    @Test
    public void aSearchWithEveryFieldSwitchedOffFindsNothing() {
        // Configuration is a singleton, so these four switches are shared state that
        // getAllArticleBySearchOption reads. With every field off, both an all-library search and
        // a one-library search must match nothing instead of everything.
        Configuration.getInstance().setIsOptionSearchTitle(false);
        Configuration.getInstance().setIsOptionSearchCategory(false);
        Configuration.getInstance().setIsOptionSearchAuthor(false);
        Configuration.getInstance().setIsOptionSearchAbstract(false);
        assertEquals(0, db.getAllArticleBySearchOption(LibraryType.All, LibraryFormat.All, "Karimi", 0, 20).size());
        assertEquals(0, db.getAllArticleBySearchOption(LibraryType.Ghaemiyeh, LibraryFormat.All, "Karimi", 0, 20).size());
    }
}
