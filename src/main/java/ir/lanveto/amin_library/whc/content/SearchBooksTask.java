/*
 * Runs a text search over the local BookDatabase for one page of books, filtered by library type
 * and format.
 */
package ir.lanveto.amin_library.whc.content;

import android.content.Context;

import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTaskOffline;

import java.util.ArrayList;
import java.util.List;

public class SearchBooksTask extends CommonAsyncTaskOffline<List<Book>> {

    private LibraryType libraryType;
    private LibraryFormat format;
    private String searchText;
    private int offset;
    private int limit;
    private Context mContext;
    private BookDatabase db;

    public SearchBooksTask(Context context, LibraryType libraryType,LibraryFormat format, String searchText, int offset, int limit) {
        this.mContext = context;
        this.libraryType = libraryType;
        this.format = format;
        this.offset = offset;
        this.limit = limit;
        this.searchText = searchText;

        if (db == null) {
            db = new BookDatabase(context);
        }
    }

    @Override
    protected List<Book> doInBackground(Void... params) {
        try {
            // searchText, offset and limit go to the query unchanged. For example, offset 10 with
            // limit 10 asks for the second page of ten matches.
            return db.getAllArticleBySearchOption(libraryType, format, searchText, offset, limit);
        } catch (Exception e) {
            // On failure this task returns an empty list, not null as the other local list tasks
            // here do, so callers see "no results" instead of an error.
            return new ArrayList<>();
        }
    }
}
