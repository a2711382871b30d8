/*
 * Checks the app's start-up in a fresh Robolectric application. The book catalogue is already in
 * BookDatabase on the first start, with PDF links built on IService.BASE_URL. Running
 * Application.onCreate a second time keeps a row the user added, and BASE_URL points at a loopback
 * address.
 */
package ir.lanveto.amin_library.whc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.BookFilesType;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.IService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void theCatalogueIsThereOnTheFirstStartAndAnotherStartKeepsTheUsersRows() {
        BookDatabase db = new BookDatabase(RuntimeEnvironment.getApplication());
        // The test inserts no books, so book 1 of the Ghaemiyeh library can only come from the
        // catalogue put in place at start-up.
        Book book = db.getBook(LibraryType.Ghaemiyeh, 1);
        assertTrue(book.getBookFile(BookFilesType.Pdf).getLink().startsWith(IService.BASE_URL + "v1/file/files/get-by-hash?hash="));
        // A user's row, which the second start must leave in place.
        db.insertBookFav(1, true);
        db.close();

        // A second start of the same application over the same database files, as when the app is
        // launched again.
        RuntimeEnvironment.getApplication().onCreate();

        assertTrue(new BookDatabase(RuntimeEnvironment.getApplication()).BookIsFav(1));
        // Only the first 16 characters are compared, so any port or path after the loopback host
        // still passes.
        assertEquals("http://127.0.0.1", IService.BASE_URL.substring(0, 16));
    }
}
