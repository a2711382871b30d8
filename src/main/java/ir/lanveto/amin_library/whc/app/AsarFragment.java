/*
 * Shows a paged list of books from the local book database, filtered by library type and format
 * and, depending on the arguments, by category subjects, writer name or parent book digital
 * number. A factory method packs the filter into the arguments, and handleArgument reads it back
 * in onCreateView to choose the show mode. The format spinner's selection starts each load, and
 * the same mode and filters drive both the count query and GetBooksTask. Later pages are appended
 * to one shared list as the user scrolls, and any article event restarts the list from the first
 * page.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.content.GetBooksTask;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.MyServiceSyncCallback;
import ir.lanveto.amin_library.whc.service.model.ShowArticleType;
import ir.lanveto.amin_library.whc.util.EndlessScrollListener;
import ir.lanveto.amin_library.whc.util.MySpinnerAdapter;
import ir.lanveto.amin_library.whc.util.UiUtils;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AsarFragment extends Fragment {

    private View rootView;
    private Context mContext;
    private RecyclerView recyclerView;
    private AsarAdapter asarAdapter;
    private TextViewEx sourcesCount;
    private TextViewEx txtError;
    private ProgressBar pbLoading;
    /**
     * The adapter is built with this same list instance, so clearing it or adding to it and then
     * calling notifyDataSetChanged is how the rows change.
     */
    private List<Book> articleList = new ArrayList<>();
    /**
     * ALL stays the mode unless an argument flag is set; it selects both the count query and the
     * query GetBooksTask runs.
     */
    private ShowArticleType mShowArticleType = ShowArticleType.ALL;
    private BookDatabase db;
    /**
     * Page size for each GetBooksTask call, so pages start at offsets 0, 20, 40 and so on.
     */
    private final int limit = 20;
    private int offset = 0;
    private int categoryId;
    private String writerName;
    private String bookID;
    private String bookDigitalNumber;
    private boolean isCategoryId;
    private String categorySubject0;
    private String categorySubject1;
    private boolean isWriterId;
    private boolean isBookID;
    private LibraryType libraryType;
    private LibraryFormat libraryFormat;
    private Spinner spnType;
    /**
     * True only between onCreateView and the first spinner selection, so that first selection
     * loads data even when it matches the current format.
     */
    private boolean isFirstExecute = false;

    /**
     * Type and format start as All, and handleArgument replaces them only when the arguments carry
     * them; newInstanceByCategoryId sets neither, so that mode always queries All and All.
     */
    public AsarFragment() {
        libraryType = LibraryType.All;
        libraryFormat = LibraryFormat.All;
    }

    /**
     * Sets only type and format and no mode flag, so the fragment shows mode ALL.
     */
    public static AsarFragment newByTypeAndFormat(int type, int format) {
        AsarFragment fragment = new AsarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.ARTICLE_LIBRARY_TYPE, type);
        bundle.putInt(Constant.ARTICLE_LIBRARY_FORMAT, format);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AsarFragment newInstanceByCategoryId(int categoryId) {
        AsarFragment fragment = new AsarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.ARTICLE_CATEGORY_ID, categoryId);
        bundle.putBoolean(Constant.IS_ARTICLE_CATEGORY, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Subject strings are later passed to the count and book queries; a subject0 equal to the
     * sub_category_null string is sent to them as null.
     */
    public static AsarFragment newInstanceByCategorySubjects(String categorySubject0, String categorySubject1, int libraryType, int libraryFormat) {
        AsarFragment fragment = new AsarFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constant.ARTICLE_CATEGORY_SUBJECT0, categorySubject0);
        bundle.putString(Constant.ARTICLE_CATEGORY_SUBJECT1, categorySubject1);
        bundle.putBoolean(Constant.IS_ARTICLE_CATEGORY, true);
        bundle.putInt(Constant.ARTICLE_LIBRARY_TYPE, libraryType);
        bundle.putInt(Constant.ARTICLE_LIBRARY_FORMAT, libraryFormat);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AsarFragment newInstanceByWriterId(String writerName, int libraryType, int libraryFormat) {
        AsarFragment fragment = new AsarFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constant.ARTICLE_WRITER_NAME, writerName);
        bundle.putBoolean(Constant.IS_ARTICLE_WRITER, true);
        bundle.putInt(Constant.ARTICLE_LIBRARY_TYPE, libraryType);
        bundle.putInt(Constant.ARTICLE_LIBRARY_FORMAT, libraryFormat);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both IDs are stored, but the count and the book queries filter by the digital number.
     */
    public static AsarFragment newInstanceByBookId(String bookId, String bookDigitalNumber, int libraryType, int libraryFormat) {
        AsarFragment fragment = new AsarFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constant.ARTICLE_ID, bookId);
        bundle.putString(Constant.ARTICLE_DIGITAL_NUMBER, bookDigitalNumber);
        bundle.putInt(Constant.ARTICLE_LIBRARY_TYPE, libraryType);
        bundle.putInt(Constant.ARTICLE_LIBRARY_FORMAT, libraryFormat);
        bundle.putBoolean(Constant.IS_ARTICLE_ID, true);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.asar_fragment, container, false);
        mContext = getContext();

        // Registered here, before onStart runs, so the isRegistered check in onStart skips a
        // second registration on first start.
        EventBus.getDefault().register(mArticleEventHandler);
        // The database object is created once per fragment instance and reused if the view is
        // created again.
        if (db == null)
            db = new BookDatabase(mContext);

        // No load starts here; the first one comes when the spinner reports its initial selection,
        // which this flag lets through.
        isFirstExecute = true;
        handleArgument();
        initViews();
        return rootView;
    }

    private void initViews() {
        sourcesCount = rootView.findViewById(R.id.count_of_sources);
        pbLoading = rootView.findViewById(R.id.pbLoading);
        txtError = rootView.findViewById(R.id.txtError);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        if (isCategoryId)
            asarAdapter = new AsarAdapter(mContext, articleList, mShowArticleType, null, libraryType, libraryFormat);
        else if (isWriterId)
            asarAdapter = new AsarAdapter(mContext, articleList, mShowArticleType, null, libraryType, libraryFormat);
        else if (isBookID)
            asarAdapter = new AsarAdapter(mContext, articleList, mShowArticleType, null, libraryType, libraryFormat);
        else
            asarAdapter = new AsarAdapter(mContext, articleList, mShowArticleType, null, libraryType, libraryFormat);

        recyclerView.setAdapter(asarAdapter);

        // Each load-more advances the offset by one page before fetching; for example, the third
        // page requests offset 40 with limit 20.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                offset += limit;
                GetData();
            }
        });

        spnType = rootView.findViewById(R.id.spnType);
        initSpinnerType();
    }

    private void initSourcesCount() {
        // Posting runs the count query on the main thread once the view's queue reaches it. The
        // query is chosen by the same mode as the book list, so the number matches the filter
        // being shown.
        sourcesCount.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int count;
                    if (mShowArticleType == ShowArticleType.BY_CATEGORY) {
                        count = db.getCategoryBooksCount(libraryType, libraryFormat, getCategorySubject0(), categorySubject1);
                    } else if (mShowArticleType == ShowArticleType.BY_WRIITER) {
                        count = db.getPersonBooksCount(libraryType, libraryFormat, writerName);
                    } else if (mShowArticleType == ShowArticleType.BY_BOOKID) {
                        count = db.getBooksFromParentCount(libraryType, libraryFormat, bookDigitalNumber);
                    } else
                        count = db.getBooksCount(libraryType, libraryFormat);

                    // In book-ID mode the shown number is one less than the query returns; for
                    // example, a result of 5 is displayed as 4.
                    if (mShowArticleType == ShowArticleType.BY_BOOKID)
                        count--;

                    sourcesCount.setText(UiUtils.formatNumber(count));
                } catch (Exception e) {
                    // Any failure of the count query blanks the number and leaves the list
                    // untouched.
                    sourcesCount.setText("");
                }
            }
        });
    }

    /**
     * A subject equal to the sub_category_null resource string is turned into null, so the queries
     * drop that subject; any other value, including null, is passed through as it is.
     */
    private String getCategorySubject0() {
        String result = this.categorySubject0;
        if (result != null && result.equals(mContext.getResources().getString(R.string.sub_category_null)))
            return null;
        else return result;
    }

    /**
     * The spinner titles come from the array that matches the library type, and each title is
     * mapped back to a LibraryFormat when it is selected.
     */
    private void initSpinnerType() {
        List<String> spinnerList = new ArrayList<>();
        if (libraryType == LibraryType.Ghaemiyeh)
            spinnerList = Arrays.asList(getResources().getStringArray(R.array.library_format_ghaemiyeh));
        else if (libraryType == LibraryType.Shamele)
            spinnerList = Arrays.asList(getResources().getStringArray(R.array.library_format_shamele));
        else
            spinnerList = Arrays.asList(getResources().getStringArray(R.array.library_format));

        final MySpinnerAdapter adapter = new MySpinnerAdapter(mContext, R.layout.sppiner_item, spinnerList);
        spnType.setAdapter(adapter);

        spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);

                LibraryFormat libraryFormatByTitle = LibraryFormat.getLibraryFormatByTitle(mContext, name);
                // Reselecting the current format after the first load does nothing, so the list
                // and its scroll position are kept.
                if (libraryFormatByTitle == libraryFormat && !isFirstExecute)
                    return;

                // The format changes before initSourcesCount and initData run, so both the count
                // and the reload use the new format.
                offset = 0;
                articleList.clear();
                isFirstExecute = false;
                libraryFormat = libraryFormatByTitle;

                initSourcesCount();
                initData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            // Only a format whose id is above zero is preselected by matching its title against
            // the spinner entries; otherwise the spinner keeps its first entry, and that entry's
            // title sets the format on the first selection.
            if (libraryFormat != null && libraryFormat.toInt() > 0) {
                for (int i = 0; i < spinnerList.size(); i++)
                    if (LibraryFormat.getTitle(mContext, libraryFormat).equals(spinnerList.get(i)))
                        spnType.setSelection(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleArgument() {
        // Each key is optional and read on its own. The three mode flags are checked in the order
        // category, writer, book ID, and the last true one sets the mode, so a bundle with both
        // the category and book-ID flags shows BY_BOOKID.
        if (getArguments() != null && getArguments().containsKey(Constant.ARTICLE_LIBRARY_TYPE)) {
            int type = getArguments().getInt(Constant.ARTICLE_LIBRARY_TYPE, 0);
            libraryType = LibraryType.getLibraryTypeById(type);
        }

        if (getArguments() != null && getArguments().containsKey(Constant.ARTICLE_LIBRARY_FORMAT)) {
            int format = getArguments().getInt(Constant.ARTICLE_LIBRARY_FORMAT, 0);
            libraryFormat = LibraryFormat.getLibraryFormatById(format);
        }

        if (getArguments() != null && getArguments().containsKey(Constant.ARTICLE_CATEGORY_ID)) {
            categoryId = getArguments().getInt(Constant.ARTICLE_CATEGORY_ID, 0);
        }

        if (getArguments() != null && getArguments().containsKey(Constant.ARTICLE_CATEGORY_SUBJECT0)) {
            categorySubject0 = getArguments().getString(Constant.ARTICLE_CATEGORY_SUBJECT0, "");
        }

        if (getArguments() != null && getArguments().containsKey(Constant.ARTICLE_CATEGORY_SUBJECT1)) {
            categorySubject1 = getArguments().getString(Constant.ARTICLE_CATEGORY_SUBJECT1, "");
        }

        // The assignment stores the flag; the mode changes only when the stored value is true.
        if (getArguments() != null && getArguments().containsKey(Constant.IS_ARTICLE_CATEGORY))
            if (isCategoryId = getArguments().getBoolean(Constant.IS_ARTICLE_CATEGORY, false))
                mShowArticleType = ShowArticleType.BY_CATEGORY;

        if (getArguments() != null && getArguments().containsKey(Constant.ARTICLE_WRITER_NAME))
            writerName = getArguments().getString(Constant.ARTICLE_WRITER_NAME);

        if (getArguments() != null && getArguments().containsKey(Constant.IS_ARTICLE_WRITER))
            if (isWriterId = getArguments().getBoolean(Constant.IS_ARTICLE_WRITER, false))
                mShowArticleType = ShowArticleType.BY_WRIITER;

        if (getArguments() != null && getArguments().containsKey(Constant.ARTICLE_ID)) {
            bookID = getArguments().getString(Constant.ARTICLE_ID);
        }

        if (getArguments() != null && getArguments().containsKey(Constant.ARTICLE_DIGITAL_NUMBER)) {
            bookDigitalNumber = getArguments().getString(Constant.ARTICLE_DIGITAL_NUMBER);
        }

        if (getArguments() != null && getArguments().containsKey(Constant.IS_ARTICLE_ID))
            if (isBookID = getArguments().getBoolean(Constant.IS_ARTICLE_ID, false))
                mShowArticleType = ShowArticleType.BY_BOOKID;
    }

    /**
     * Greenrobot EventBus finds the public onEvent method by reflection, which is why it is marked
     * unused. ADD, EDIT and REMOVE all reload the first page with the current filters, and any
     * other change is ignored.
     */
    private Object mArticleEventHandler = new Object() {
        @SuppressWarnings("unused")
        public void onEvent(Events.ArticleEvent event) {
            switch (event.getChange()) {
                case ADD:
                    initData();
                    break;
                case EDIT:
                    initData();
                    break;
                case REMOVE:
                    initData();
                    break;
            }
        }
    };

    private void initData() {
        // Each load starts again from the first page, so an event's reload doesn't append the
        // pages already shown.
        offset = 0;
        articleList.clear();
        // The adapter receives the format before the rows are replaced, so the rows are drawn with
        // the format they were queried with.
        asarAdapter.setLibraryFormat(libraryFormat);
        GetData();
    }

    private void GetData() {
        setVisibleProgress(true);
        // Passes every filter along with the current offset and limit; the mode decides which of
        // them the task uses.
        new GetBooksTask(mContext, mShowArticleType, getCategorySubject0(), categorySubject1, writerName, bookDigitalNumber, libraryType, libraryFormat, offset, limit).executeWithoutProgress(new MyServiceSyncCallback<List<Book>>() {
            @Override
            public void onResponseRequest(List<Book> books) {
                setVisibleProgress(false);
                // New books are appended rather than replacing the list, which is how scrolled
                // pages accumulate; initData clears the list first when a fresh start is needed.
                articleList.addAll(books);
                asarAdapter.notifyDataSetChanged();

                checkShowError();
            }
        });
    }

    /**
     * Run after each page arrives; the error text shows only when the whole list is empty, for
     * example when the first page returns no books.
     */
    private void checkShowError() {
        if (articleList.size() > 0)
            txtError.setVisibility(View.GONE);
        else
            txtError.setVisibility(View.VISIBLE);
    }

    private void setVisibleProgress(boolean show) {
        pbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering in onStop stops events from triggering reloads while the fragment is not
        // visible.
        EventBus.getDefault().unregister(mArticleEventHandler);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A restart without a new view registers again what onStop unregistered.
        if (!EventBus.getDefault().isRegistered(mArticleEventHandler))
            EventBus.getDefault().register(mArticleEventHandler);
    }
}
