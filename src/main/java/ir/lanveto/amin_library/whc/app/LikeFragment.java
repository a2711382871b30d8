/*
 * Shows the user's liked books as a paged list that grows as the user scrolls, built like the
 * library list but fed by GetLikeTask and by like events. onCreateView restores the library type
 * from the arguments, registers the EventBus handler and starts the first load. Each load-more
 * advances offset by limit and appends the next page to the list the adapter shares. Adds and
 * removes posted as ArticleLikeEvent, such as from LikeMenuDialog, update that list without a new
 * request.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.content.GetLikeTask;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.MyServiceSyncCallback;
import ir.lanveto.amin_library.whc.service.model.ShowArticleType;
import ir.lanveto.amin_library.whc.util.EndlessScrollListener;
import ir.lanveto.amin_library.whc.util.UiCommons;

import java.util.ArrayList;
import java.util.List;

public class LikeFragment extends Fragment {

    private View rootView;
    private Context mContext;
    private AsarAdapter mAdapter;
    /**
     * Shared by reference with the adapter; GetData appends to it, and the event handlers swap it
     * and pass the new one through setBooks.
     */
    private List<Book> articleList = new ArrayList<>();
    private ArrayList<Long> articleListID = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar pbLoading;
    private LinearLayout lnError;
    private final int limit = 20;
    private int offset = 0;
    private LibraryType libraryType;
    private LibraryFormat libraryFormat;

    /**
     * The system recreates the fragment with this constructor and the arguments the other one set.
     */
    public LikeFragment() {
        this(LibraryType.All, LibraryFormat.All);
    }

    public LikeFragment(LibraryType libraryType, LibraryFormat libraryFormat) {
        this.libraryFormat = LibraryFormat.All;
        this.libraryType = libraryType;
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.ARTICLE_LIBRARY_TYPE, libraryType.toInt());
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.like_fragment, container, false);
        mContext = getActivity();
        // The type comes back from its int id, the value the constructor put in the arguments with
        // toInt().
        libraryType = LibraryType.getLibraryTypeById(requireArguments().getInt(Constant.ARTICLE_LIBRARY_TYPE));

        // Registration lasts until onDestroy, past any view teardown, so the check stops a second
        // registration when the view is rebuilt.
        if (!EventBus.getDefault().isRegistered(mArticleEventHandler))
            EventBus.getDefault().register(mArticleEventHandler);

        lnError = rootView.findViewById(R.id.lnError);
        pbLoading = rootView.findViewById(R.id.pbLoading);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Offset grows before the call, so with a limit of 20 the first scroll-triggered
                // request asks for offset 20.
                offset += limit;
                GetData();
            }
        });

        initData();
        return rootView;
    }

    private void initData() {
        // The view is new but the fields outlive it, so the list loads again from its first page.
        offset = 0;
        articleList.clear();
        // A new adapter is built for each view over the cleared list.
        mAdapter = new AsarAdapter(mContext, articleList, ShowArticleType.ALL, null, libraryType, libraryFormat);
        recyclerView.setAdapter(mAdapter);
        GetData();
    }

    public void GetData() {
        // The bar is shown here and hidden in the callback, since executeWithoutProgress shows no
        // dialog of its own.
        setVisibleProgress(true);

        new GetLikeTask(libraryType, libraryFormat, mContext, offset, limit).executeWithoutProgress(new MyServiceSyncCallback<List<Book>>() {
            @Override
            public void onResponseRequest(List<Book> response) {
                setVisibleProgress(false);
                if (response != null && response.size() > 0) {
                    articleList.addAll(response);
                }
                // The refresh runs even for an empty or null result, so the empty-state view
                // appears when the first page brings no likes.
                initNotifyDataSetChanged();
            }
        });
    }

    private void initNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        if (articleList.size() == 0)
            lnError.setVisibility(View.VISIBLE);
        else
            lnError.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(mArticleEventHandler))
            EventBus.getDefault().unregister(mArticleEventHandler);
    }

    /**
     * EventBus calls the public onEvent method by name for each ArticleLikeEvent; ADD merges the
     * book through addBookToList and REMOVE goes to initRemove.
     */
    private Object mArticleEventHandler = new Object() {
        public void onEvent(final Events.ArticleLikeEvent event) {
            switch (event.getChange()) {
                case ADD:
                    articleList = UiCommons.addBookToList(event.getArticle(), articleList);
                    mAdapter.setBooks(articleList);
                    initNotifyDataSetChanged();
                    break;
                case REMOVE:
                    initRemove(event.getArticle());
                    break;
            }
        }
    };

    private void initRemove(Book article) {
        // The list returned by removeBookFromList becomes the shared list and is passed to the
        // adapter, so later appends in GetData land in the list the adapter shows.
        articleList = UiCommons.removeBookFromList(article, articleList);
        mAdapter.setBooks(articleList);
        initNotifyDataSetChanged();
    }

    private void setVisibleProgress(boolean visible) {
        pbLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
