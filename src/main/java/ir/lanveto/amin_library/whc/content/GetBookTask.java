/*
 * Loads one book, by library type and id, from the local BookDatabase in doInBackground.
 */
package ir.lanveto.amin_library.whc.content;

import android.content.Context;

import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTaskOffline;

public class GetBookTask extends CommonAsyncTaskOffline<Book> {

    private BookDatabase db;
    private long bookId;
    private LibraryType libraryType;

    public GetBookTask(Context context, LibraryType libraryType, long bookId) {
        this.libraryType = libraryType;
        this.bookId = bookId;

        // db is first assigned here, so the database object is created once per task.
        if (db == null)
            db = new BookDatabase(context);
    }



    @Override
    protected Book doInBackground(Void... params) {
        try {
            return db.getBook(libraryType, bookId);
        } catch (Exception e){
            // Any database exception becomes a null result. The caller sees a failure only as
            // null.
            return null;
        }
    }

}
