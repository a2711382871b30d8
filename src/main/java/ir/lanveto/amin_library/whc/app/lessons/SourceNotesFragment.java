/*
 * Shows a paged list of source-notes books for one lesson, loaded from BookDatabase in blocks of
 * 20. onCreateView sets up a RecyclerView whose SourceAdapter is bound to the shared bookList and
 * starts the first GetData load. Each later load comes from the scroll listener's onLoadMore,
 * which first advances offset. Each GetData runs its query in the background, then on the main
 * thread hides the spinner and appends the results through refreshDisplay.
 */
package ir.lanveto.amin_library.whc.app.lessons;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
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

public class SourceNotesFragment extends Fragment {
    private static String ARG_LESSON_ID = "lesson_id";
    private static String ARG_LESSON_NAME = "lesson_name";

    private List<Book> bookList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextViewEx txtError;
    private SourceAdapter adapter;
    private Context mContext;
    private ProgressBar pbLoading;
    private int lessonId;
    private String lessonName;
    /**
     * Page size for each query. offset grows by this amount for every extra page, so successive
     * loads ask for offsets 0, 20, 40 and so on.
     */
    private final int limit = 20;
    private int offset = 0;

    public static SourceNotesFragment newInstance(int lessonId, String lessonName) {
        SourceNotesFragment fragment = new SourceNotesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LESSON_ID, lessonId);
        args.putString(ARG_LESSON_NAME, lessonName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes_source, container, false);
        mContext = getActivity();
        // Requires the arguments set by newInstance; absent values default to id 0 and an empty
        // name.
        lessonId = this.getArguments().getInt(ARG_LESSON_ID, 0);
        lessonName = this.getArguments().getString(ARG_LESSON_NAME, "");

        pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
        txtError = (TextViewEx) view.findViewById(R.id.txtError);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_notes);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // offset is raised before the task starts, so the background query reads the new
                // value. The first scroll-triggered load therefore asks for offset 20.
                offset += limit;
                pbLoading.setVisibility(View.VISIBLE);
                new GetData().execute();
            }
        });

        // The adapter holds the same bookList instance that refreshDisplay appends to, so
        // notifyDataSetChanged picks up new rows without a new list being passed in.
        adapter = new SourceAdapter(mContext, bookList, lessonName);
        recyclerView.setAdapter(adapter);

        pbLoading.setVisibility(View.VISIBLE);
        new GetData().execute();

        return view;
    }

    private void refreshDisplay(List<Book> list) {
        // A null or empty batch leaves the list and adapter untouched, so a load past the end of
        // the data adds nothing.
        if (list != null && list.size() > 0) {
            bookList.addAll(list);
            adapter.notifyDataSetChanged();
        }

        // The error text appears only when nothing at all has been loaded, and nothing here hides
        // it again.
        if (bookList == null || bookList.size() < 1) {
            txtError.setVisibility(View.VISIBLE);
        }
    }

    private class GetData extends AsyncTask<String, Void, List<Book>> {
        @Override
        protected List<Book> doInBackground(String... strings) {
            // Runs off the main thread and asks for rows of the SourceNotes type id, reading
            // lessonId, limit and offset as they are when the task runs.
            return new BookDatabase(mContext).getLessonSources(lessonId, Book.SourceType.SourceNotes.getTypeId(), limit, offset);
        }

        @Override
        protected void onPostExecute(List<Book> list) {
            // Runs on the main thread after the query, so it can change views.
            pbLoading.setVisibility(View.GONE);
            refreshDisplay(list);
        }
    }


}
