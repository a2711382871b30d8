/*
 * Reads one page of books whose parent is a given book from the local BookDatabase, covering every
 * format.
 */
package ir.lanveto.amin_library.whc.content;

import android.content.Context;

import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTaskOffline;

import java.util.List;

public class GetMultipleBooksTask extends CommonAsyncTaskOffline<List<Book>> {

    private int offset;
    private int limit;
    private BookDatabase db;
    private Book mBook;

    public GetMultipleBooksTask(Context context, Book book, int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.mBook = book;

        if (db == null)
            db = new BookDatabase(context);
    }


    @Override
    protected List<Book> doInBackground(Void... params) {
        try {
            // Uses the given book's own library type and digital number as the parent key, with
            // LibraryFormat.All. A null book throws here and the catch returns null.
            return db.getBooksFromParent(mBook.getLibraryType(), LibraryFormat.All, mBook.getDigitalNumber(), offset, limit);
        } catch (Exception e){
            return null;
        }
    }

}
