/*
 * Feeds a list of Book entries into a RecyclerView. Each row is an adapter_asar layout whose
 * BookItemView receives the book together with the display type, search text, library type and
 * format that this adapter holds. The setters swap the list, search text or format in place. Rows
 * already on screen keep their old content until the RecyclerView binds them again.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.model.ShowArticleType;
import ir.lanveto.amin_library.whc.view.BookItemView;

import java.util.List;

public class AsarAdapter extends RecyclerView.Adapter<AsarAdapter.MyViewHolder> {

    List<Book> bookList;
    public Context context;
    private ShowArticleType showArticleType;
    private String searchText;
    private LibraryType libraryType;
    private LibraryFormat libraryFormat;

    /**
     * This only replaces the field. The new text shows up in rows as they are bound again.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setLibraryFormat(LibraryFormat libraryFormat) {
        this.libraryFormat = libraryFormat;
    }

    /**
     * The list is replaced, not merged, and getItemCount reads its size directly, so it must not
     * be null.
     */
    public void setBooks(List<Book> bookList) {
        this.bookList = bookList;
    }

    public AsarAdapter(Context context, List<Book> bookList, ShowArticleType showArticleType, String searchText
            , LibraryType libraryType, LibraryFormat libraryFormat) {
        this.context = context;
        this.bookList = bookList;
        this.showArticleType = showArticleType;
        this.searchText = searchText;
        this.libraryType = libraryType;
        this.libraryFormat = libraryFormat;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.adapter_asar, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Book book = bookList.get(position);
        // Every row gets the same display type, search text, library type and format. Only the
        // book differs from row to row.
        holder.bookItemView.setData(context, book, showArticleType, searchText, libraryType, libraryFormat);
    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        BookItemView bookItemView;

        public MyViewHolder(View view) {
            super(view);
            // The BookItemView is looked up once per holder, so binding avoids a lookup each time;
            // adapter_asar must contain asarItemListView.
            bookItemView = (BookItemView) view.findViewById(R.id.asarItemListView);
        }
    }
}
