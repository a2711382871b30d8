/*
 * Loads one page of books from the local BookDatabase, choosing the query by ShowArticleType, and
 * records analytics events through UiCommons for the list shown. offset and limit are passed to
 * each query as given, so paging is the caller's job.
 */
package ir.lanveto.amin_library.whc.content;

import android.content.Context;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTaskOffline;
import ir.lanveto.amin_library.whc.service.model.ShowArticleType;
import ir.lanveto.amin_library.whc.util.UiCommons;

import java.util.ArrayList;
import java.util.List;

public class GetBooksTask extends CommonAsyncTaskOffline<List<Book>> {

    private LibraryType libraryType;
    private LibraryFormat format;
    private int offset;
    private int limit;
    private String writerName;
    private String bookDigitalNumber;
    private String categorySubject0;
    private String categorySubject1;
    private ShowArticleType type;
    private Context mContext;
    private BookDatabase db;

    /**
     * Only the fields that the chosen type reads matter. For example, BY_WRIITER uses writerName
     * and ignores both category subjects and bookDigitalNumber.
     */
    public GetBooksTask(Context context, ShowArticleType type, String categorySubject0, String categorySubject1, String writerName, String bookDigitalNumber, LibraryType libraryType, LibraryFormat format, int offset, int limit) {
        this.mContext = context;
        this.type = type;
        this.writerName = writerName;
        this.bookDigitalNumber = bookDigitalNumber;
        this.categorySubject0 = categorySubject0;
        this.categorySubject1 = categorySubject1;
        this.libraryType = libraryType;
        this.format = format;
        this.offset = offset;
        this.limit = limit;

        if (db == null)
            db = new BookDatabase(context);
    }

    @Override
    protected List<Book> doInBackground(Void... params) {
        try {
            List<Book> books = new ArrayList<>();
            // Each branch queries first and records events after. If the query throws, no event is
            // recorded for that call.
            if (type == ShowArticleType.BY_CATEGORY) {
                books = db.getCategoryBooks(libraryType, format, categorySubject0, categorySubject1, offset, limit);

                UiCommons.recordEventCountly(mContext,R.string.countly_event_book_list_category);
                // The second event name joins the item string and both subjects with " - ". For
                // example, subjects "A" and "B" give "<item string> - A - B".
                UiCommons.recordEventCountly(mContext,mContext.getResources().getString(R.string.countly_event_book_list_category_item)+" - "+categorySubject0+" - "+categorySubject1);

            } else if (type == ShowArticleType.BY_WRIITER) {
                books = db.getPersonBooks(libraryType, format, writerName, offset, limit);
                UiCommons.recordEventCountly(mContext,R.string.countly_event_book_list_writer);
                UiCommons.recordEventCountly(mContext,mContext.getResources().getString(R.string.countly_event_book_list_writer_item)+" - "+writerName);
            } else if (type == ShowArticleType.BY_BOOKID) {
                // bookDigitalNumber must parse as a long. A null or non-numeric value throws
                // NumberFormatException, which the catch below turns into null.
                books = db.getBooksFromParent(libraryType, format, Long.parseLong(bookDigitalNumber), offset, limit);
                // Records the same event key as the writer branch, with no per-item event.
                UiCommons.recordEventCountly(mContext,R.string.countly_event_book_list_writer);
            } else {
                //ALL
                books = db.getBooks(libraryType, format, offset, limit, "");
                // Any type other than the three above takes this branch, including a null type.
                // The query is passed an empty string as its last argument.
                UiCommons.recordEventCountly(mContext,R.string.countly_event_book_list_all);
            }
            return books;
        } catch (Exception e){
            // Any failure, from the query or from recording an event, returns null instead of a
            // partial list.
            return null;
        }
    }

}
