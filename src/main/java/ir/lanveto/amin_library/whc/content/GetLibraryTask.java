/*
 * Reads one page of the user's own library books, filtered by type and format, from the local
 * BookDatabase in doInBackground.
 */
package ir.lanveto.amin_library.whc.content;

import android.content.Context;

import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTaskOffline;

import java.util.List;

public class GetLibraryTask extends CommonAsyncTaskOffline<List<Book>> {

    private LibraryType libraryType;
    private LibraryFormat libraryFormat;
    private int offset;
    private int limit;
    private BookDatabase db;

    public GetLibraryTask(LibraryType libraryType, LibraryFormat libraryFormat, Context context, int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.libraryType = libraryType;
        this.libraryFormat = libraryFormat;

        if (db == null)
            db = new BookDatabase(context);
    }


    @Override
    protected List<Book> doInBackground(Void... params) {
        try {
            // offset and limit go to getMyLibBooks unchanged. For example, offset 20 with limit 10
            // asks for the third page of ten.
            return db.getMyLibBooks(libraryType, libraryFormat, offset, limit);
        } catch (Exception e){
            // Any database exception returns null, not an empty list.
            return null;
        }

    }
}
