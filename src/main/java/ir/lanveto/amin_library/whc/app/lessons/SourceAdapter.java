/*
 * Binds a list of books to rows inflated from adapter_source; each row's SourceView gets the
 * context, its book and the lesson name shared by all rows.
 */
package ir.lanveto.amin_library.whc.app.lessons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.view.SourceView;

import java.util.List;

public class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.MyViewHolder> {

    public Context context;
    /**
     * Kept by reference: the owning fragment appends to this same list and calls
     * notifyDataSetChanged, so the row count follows it.
     */
    private List<Book> bookList;
    private String lessonName;

    public SourceAdapter(Context context, List<Book> books, String lessonName) {
        this.context = context;
        bookList=books;
        this.lessonName=lessonName;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for layout parameters but not attached, because
        // RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_source, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Book book = bookList.get(position);
        holder.sourceView.setData(context, book,lessonName);

    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SourceView sourceView;

        public MyViewHolder(View view) {
            super(view);
            // The SourceView is looked up once per holder, so binding does not search the view
            // tree again.
            sourceView = (SourceView) view.findViewById(R.id.sourceView);
        }
    }
}
