/*
 * Lists the works in one category. onCreate reads up to two subject strings, the category id and
 * title, and the library type and format from the intent extras. It then builds the title bar text
 * from the subjects and puts an AsarFragment filtered by those subjects into R.id.frame. initData
 * has to run before initViews and initFragment, which read its fields. Missing extras leave the
 * subjects null and the type and format at All.
 */
package ir.lanveto.amin_library.whc.app;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.widget.TvTitle;

import org.apache.commons.lang3.StringUtils;

public class ArticleByCategoryActivity extends BaseActivity {

    private FrameLayout frame;
    private String categorySubject0;
    private String categorySubject1;
    private int categoryId;
    private String categoryTitle;
    private LibraryType libraryType = LibraryType.All;
    private LibraryFormat libraryFormat = LibraryFormat.All;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null)
            getActionBar().hide();

        // The order matters, because both the title text and the fragment arguments come from the
        // fields that initData fills.
        initData();
        initViews();
        initFragment();
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The fragment filters by the subject strings alone. Neither categoryId nor categoryTitle
        // is passed to it.
        ft.replace(R.id.frame, AsarFragment.newInstanceByCategorySubjects(categorySubject0,
                categorySubject1, libraryType.toInt(), libraryFormat.toInt()));
        ft.commit();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(Constant.ARTICLE_CATEGORY_ID)) {
            // If the key is missing, categoryId keeps the int default of 0.
            categoryId = bundle.getInt(Constant.ARTICLE_CATEGORY_ID);
        }

        if (bundle != null && bundle.containsKey(Constant.ARTICLE_CATEGORY_SUBJECT0)) {
            categorySubject0 = bundle.getString(Constant.ARTICLE_CATEGORY_SUBJECT0);
        }

        if (bundle != null && bundle.containsKey(Constant.ARTICLE_CATEGORY_SUBJECT1)) {
            categorySubject1 = bundle.getString(Constant.ARTICLE_CATEGORY_SUBJECT1);
        }

        if (bundle != null && bundle.containsKey(Constant.ARTICLE_CATEGORY_TITLE)) {
            categoryTitle = bundle.getString(Constant.ARTICLE_CATEGORY_TITLE);
        }

        if (bundle != null && bundle.containsKey(Constant.ARTICLE_LIBRARY_TYPE)) {
            libraryType = LibraryType.getLibraryTypeById(bundle.getInt(Constant.ARTICLE_LIBRARY_TYPE, 0));
        }

        if (bundle != null && bundle.containsKey(Constant.ARTICLE_LIBRARY_FORMAT)) {
            libraryFormat = LibraryFormat.getLibraryFormatById(bundle.getInt(Constant.ARTICLE_LIBRARY_FORMAT
                    , 0));
        }
    }

    private void initViews() {
        frame = (FrameLayout) findViewById(R.id.frame);

        TvTitle tvTitle = (TvTitle) findViewById(R.id.txtTitle);
        String title;
        // StringUtils.isEmpty treats both null and "" as empty. For example, "A" and "B" give "A
        // :: B", only "A" gives "A", and neither gives "", which leaves the category_title text
        // followed by a single space.
        if (!StringUtils.isEmpty(categorySubject0) && !StringUtils.isEmpty(categorySubject1))
            title = categorySubject0 + " :: " + categorySubject1;
        else if (!StringUtils.isEmpty(categorySubject0)) {
            title = categorySubject0;
        } else if (!StringUtils.isEmpty(categorySubject1)) {
            title = categorySubject1;
        } else
            title = "";
        // The resource label always comes first, with the subject part after a space.
        tvTitle.setText(getResources().getString(R.string.category_title) + " " + title);

        ((LinearLayout) findViewById(R.id.lnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_toolbar_without_search;
    }
}
