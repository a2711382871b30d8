/*
 * Shows the main and secondary book sources of one lesson, one page at a time. newInstance stores
 * the lesson id and name as arguments, and onCreateView reads them. onCreateView then sets up the
 * list with an empty SourceAdapter over bookList and starts the first GetData load. Each load
 * queries the database in the background for up to limit rows from offset, and refreshDisplay
 * appends them. Scrolling near the end advances offset and starts the next load.
 */
package ir.lanveto.amin_library.whc.app.lessons;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.util.EndlessScrollListener;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

import java.util.ArrayList;
import java.util.List;

public class SourceBookFragment extends Fragment {
    private Context mContext;
    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    private static String ARG_LESSON_ID = "lesson_id";
    private static String ARG_LESSON_NAME = "lesson_name";
    private ProgressBar pbLoading ;
    private TextViewEx txtError;
    private RecyclerView recyclerView;
    private SourceAdapter adapter;
    private List<Book> bookList=new ArrayList<>();
    private int lessonId;
    private String lessonName;
    /**
     * Page size; offset grows by this much per scroll-triggered load, so pages start at 0, 20, 40
     * and so on.
     */
    private final int limit = 20;
    private int  offset = 0 ;

    public SourceBookFragment() {
    }

    public static SourceBookFragment newInstance(int lessonId, String lessonName) {
        SourceBookFragment sourceBookFragment = new SourceBookFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LESSON_ID, lessonId);
        args.putString(ARG_LESSON_NAME, lessonName);
        sourceBookFragment.setArguments(args);
        return sourceBookFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_source, container, false);
        mContext = getActivity();

        // Missing arguments fall back to lesson id 0 and an empty name.
        lessonId = getArguments().getInt(ARG_LESSON_ID, 0);
        lessonName = getArguments().getString(ARG_LESSON_NAME, "");

        pbLoading = (ProgressBar) rootView.findViewById(R.id.pbLoading);
        txtError = (TextViewEx)rootView.findViewById(R.id.txtError);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_books);
        // create a empty adapter and add it to the recycler view
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // offset is increased before the task starts, and the task reads the field when it
                // runs, so the second page queries limit 20 at offset 20.
                offset += limit;
                pbLoading.setVisibility(View.VISIBLE);
                new GetData().execute();
            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);

        // The adapter shares bookList, so later appends show up after notifyDataSetChanged without
        // creating a new adapter.
        adapter = new SourceAdapter(mContext,bookList, lessonName);
        recyclerView.setAdapter(adapter);

        pbLoading.setVisibility(View.VISIBLE);
        // The first load runs with offset 0.
        new GetData().execute();
        return rootView;
    }

    /**
     * Runs the query off the UI thread and hands the list to refreshDisplay on the UI thread.
     */
    private class GetData extends AsyncTask<String, Void, List<Book>> {

        @Override
        protected List<Book> doInBackground(String... strings) {
            // A new database helper is created for each load, inside doInBackground.
            BookDatabase db = new BookDatabase(mContext);
            // Requests both the main and the secondary source types in one query.
            return db.getLessonSources(lessonId,Book.SourceType.SourceMain.getTypeId(),Book.SourceType.SourceSecondary.getTypeId(), limit,offset);
        }

        @Override
        protected void onPostExecute(List<Book> bookList) {
            pbLoading.setVisibility(View.GONE);
            refreshDisplay(bookList);
        }
    }

    private void refreshDisplay(List<Book> books_list){
        // Only a non-empty page is appended, so a null or empty result leaves the list unchanged.
        if(books_list != null && books_list.size() >0){
            bookList.addAll(books_list);
            adapter.notifyDataSetChanged();
        }

        // The error text appears when nothing has loaded in total; the check uses the accumulated
        // list, not the latest page.
        if(bookList == null || bookList.size() <1 )
            txtError.setVisibility(View.VISIBLE);
    }
}
