/*
 * Shows the category tree for one library type and format in an expandable list. Type and format
 * travel as integer IDs in the arguments and are turned back into enums in onCreateView.
 * Categories are fetched once by GetCategoriesTask and kept in categoryList, so a view created
 * again for the same fragment instance reuses them without a new fetch. Each display builds a
 * fresh AdapterExpandableList carrying the type and format.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.content.GetCategoriesTask;
import ir.lanveto.amin_library.whc.database.model.CategoryItem;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.MyServiceSyncCallback;

import java.util.List;

public class CategoryFragment extends Fragment {

    private Context context;
    private View rootView;
    private ProgressBar pbLoading;
    private ExpandableListView listViewData;
    /**
     * Stays null until the first fetch answers; from then on, initData uses this list as a cache.
     */
    private List<CategoryItem> categoryList;
    private LibraryType libraryType = LibraryType.All;
    private LibraryFormat libraryFormat = LibraryFormat.All;

    /**
     * The system recreates the fragment with this constructor and the arguments the other one set.
     */
    public CategoryFragment() {
        this(LibraryType.All, LibraryFormat.All);
    }

    /**
     * Type and format are given here and kept in the arguments, so they outlive recreation.
     */
    public CategoryFragment(LibraryType libraryType, LibraryFormat libraryFormat) {
        this.libraryType = libraryType;
        this.libraryFormat = libraryFormat;
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.ARTICLE_LIBRARY_TYPE, libraryType.toInt());
        bundle.putInt(Constant.ARTICLE_LIBRARY_FORMAT, libraryFormat.toInt());
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category_fragment, container, false);
        context = getActivity();
        // Both constructors always set arguments, so requireArguments finds them here, including
        // after the system recreates the fragment through the no-argument constructor.
        libraryType = LibraryType.getLibraryTypeById(requireArguments().getInt(Constant.ARTICLE_LIBRARY_TYPE));
        libraryFormat = LibraryFormat.getLibraryFormatById(requireArguments().getInt(Constant.ARTICLE_LIBRARY_FORMAT));

        initViews();
        initData();
        return rootView;
    }

    private void initViews() {
        pbLoading = rootView.findViewById(R.id.pbLoading);
        listViewData = rootView.findViewById(R.id.listData);

        // With null indicators no expand or collapse arrow is drawn, and the transparent child
        // divider with zero height leaves no line between rows.
        listViewData.setGroupIndicator(null);
        listViewData.setChildIndicator(null);

        listViewData.setChildDivider(getResources().getDrawable(R.color.transparent));
        listViewData.setDividerHeight(0);

        // Both listeners are empty, so expanding or collapsing only changes what the list shows.
        listViewData.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        listViewData.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        listViewData.setNestedScrollingEnabled(true);
    }

    private void initData() {
        // Only the first view of this instance fetches; a later onCreateView takes the else branch
        // and shows the cached categories straight away.
        if (categoryList == null) {
            setVisibleProgress(true);
            new GetCategoriesTask(libraryType, libraryFormat, context).executeWithoutProgress(new MyServiceSyncCallback<List<CategoryItem>>() {
                @Override
                public void onResponseRequest(List<CategoryItem> categories) {
                    setVisibleProgress(false);
                    categoryList = categories;
                    refreshDisplay();
                }
            });
        } else
            refreshDisplay();
    }

    private void refreshDisplay() {
        // Hides the spinner in the cached path too, where no fetch turned it off.
        setVisibleProgress(false);
        // A new adapter is made on each display instead of changing the old one; it is given the
        // type and format read from the arguments.
        AdapterExpandableList myAdapter = new AdapterExpandableList(context, categoryList,libraryType,libraryFormat);
        listViewData.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
    }

    private void setVisibleProgress(boolean show) {
        pbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
