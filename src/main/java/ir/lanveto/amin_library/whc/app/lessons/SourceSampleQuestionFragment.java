/*
 * Shows a paged list of sample-question source books for one lesson, fetched from BookDatabase 20
 * at a time. onCreateView binds a SourceAdapter to the shared bookList, attaches a scroll listener
 * and starts the first GetData load. Further loads are started by onLoadMore, which moves offset
 * forward one page before each query. GetData queries in the background, then on the main thread
 * hides the progress bar and passes the batch to refreshDisplay, which appends it and shows the
 * error text if the list is still empty.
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

public class SourceSampleQuestionFragment extends Fragment {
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
     * Rows requested per query. Combined with offset, the first load covers offset 0 and each
     * further page adds 20: 20, 40, 60.
     */
    private final int limit = 20;
    private int offset = 0;

    public static SourceSampleQuestionFragment newInstance(int lessonId, String lessonName) {
        SourceSampleQuestionFragment fragment = new SourceSampleQuestionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LESSON_ID, lessonId);
        args.putString(ARG_LESSON_NAME, lessonName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sample_question_source, container, false);
        mContext = getActivity();
        // The arguments must have been set by newInstance; without a stored value the id becomes 0
        // and the name becomes empty.
        lessonId = this.getArguments().getInt(ARG_LESSON_ID, 0);
        lessonName = this.getArguments().getString(ARG_LESSON_NAME, "");

        pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
        txtError = (TextViewEx) view.findViewById(R.id.txtError);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_sample_question);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The increment happens before execute, so the new task's query uses the advanced
                // offset rather than repeating the previous page.
                offset += limit;
                pbLoading.setVisibility(View.VISIBLE);
                new GetData().execute();
            }
        });

        // The adapter and refreshDisplay share one list object, so appending to bookList and
        // notifying the adapter is enough to show new rows.
        adapter = new SourceAdapter(mContext, bookList, lessonName);
        recyclerView.setAdapter(adapter);

        pbLoading.setVisibility(View.VISIBLE);
        new GetData().execute();

        return view;
    }

    private void refreshDisplay(List<Book> list) {
        // Only a non-empty batch is appended. A null or empty result, such as a page past the last
        // row, changes nothing.
        if (list != null && list.size() > 0) {
            bookList.addAll(list);
            adapter.notifyDataSetChanged();
        }

        // The error text is shown only while no rows have been loaded at all, and it stays visible
        // once shown.
        if (bookList == null || bookList.size() < 1) {
            txtError.setVisibility(View.VISIBLE);
        }
    }

    private class GetData extends AsyncTask<String, Void, List<Book>> {
        @Override
        protected List<Book> doInBackground(String... strings) {
            // Runs on a background thread, filtering by the SourceSampleQuestion type id and
            // reading the current lessonId, limit and offset.
            return new BookDatabase(mContext).getLessonSources(lessonId, Book.SourceType.SourceSampleQuestion.getTypeId(), limit, offset);
        }

        @Override
        protected void onPostExecute(List<Book> list) {
            // The main thread receives the result here, so the spinner is hidden before the rows
            // are added.
            pbLoading.setVisibility(View.GONE);
            refreshDisplay(list);
        }
    }
}
