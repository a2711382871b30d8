package ir.lanveto.amin_library.whc.content;

import android.content.Context;

import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTaskOffline;

import java.util.List;

/**
 * Reads one page of favourite books, filtered by type and format, from the local BookDatabase in
 * doInBackground.
 */
public class GetLikeTask extends CommonAsyncTaskOffline<List<Book>> {

    private LibraryType libraryType;
    private LibraryFormat libraryFormat;
    private int offset;
    private int limit;
    private BookDatabase db;

    public GetLikeTask(LibraryType libraryType, LibraryFormat libraryFormat, Context context, int offset, int limit) {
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
            // offset and limit are passed to getFavBooks unchanged. For example, offset 0 with
            // limit 10 asks for the first ten favourites.
            return db.getFavBooks(libraryType, libraryFormat, offset, limit);
        } catch (Exception e){
            // Any database exception returns null, not an empty list.
            return null;
        }
    }

}
