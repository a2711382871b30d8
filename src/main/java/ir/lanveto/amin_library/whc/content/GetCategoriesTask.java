/*
 * Reads the main category list for a library type from the local BookDatabase in doInBackground.
 * On failure it logs the message and returns null.
 */
package ir.lanveto.amin_library.whc.content;

import android.content.Context;
import android.util.Log;

import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.CategoryItem;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTaskOffline;

import java.util.List;

public class GetCategoriesTask extends CommonAsyncTaskOffline<List<CategoryItem>> {

    private LibraryType libraryType;
    private LibraryFormat libraryFormat;
    private BookDatabase db;

    public GetCategoriesTask(LibraryType libraryType, LibraryFormat libraryFormat, Context context) {
        this.libraryType = libraryType;
        this.libraryFormat = libraryFormat;

        if (db == null)
            db = new BookDatabase(context);
    }

    @Override
    protected List<CategoryItem> doInBackground(Void... params) {
        try {
            // Only libraryType is passed to the query, so the stored libraryFormat does not change
            // the result.
            return db.getMainCategoryList(libraryType);
        } catch (Exception e){
            // Logged under the tag "lll" with the exception message. The caller receives only
            // null.
            Log.e("lll","GetCategoriesTask Exception : "+e.getMessage());
            return null;
        }
    }


}
