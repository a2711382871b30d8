/*
 * Shows the works of a single book. onCreate reads the book id, name, digital number, library type
 * and library format from the intent extras, sets the title and back button, and then puts an
 * AsarFragment built from those values into R.id.frame. initData must run first, because initViews
 * and initFragment both read the fields it fills.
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

public class ArticleBookActivity extends BaseActivity {

    private FrameLayout frame;
    private String bookDigitalNumber;
    /**
     * These defaults stay in place when the intent carries no type or format extra.
     */
    private LibraryType libraryType = LibraryType.All;
    private LibraryFormat libraryFormat = LibraryFormat.All;
    private String bookName;
    private String bookID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is hidden because the layout draws its own title bar with a back button.
        if (getActionBar() != null)
            getActionBar().hide();

        initData();
        initViews();
        initFragment();
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The enums are passed to the fragment as ints through toInt, and getLibraryTypeById and
        // getLibraryFormatById map them back on the way in.
        ft.replace(R.id.frame, AsarFragment.newInstanceByBookId(bookID, bookDigitalNumber,
                libraryType.toInt(), libraryFormat.toInt()));
        ft.commit();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(Constant.ARTICLE_ID)) {
            // The id arrives as a long and is kept as a String, for example 42L becomes "42". If
            // the key is missing, bookID stays null.
            bookID = String.valueOf(bundle.getLong(Constant.ARTICLE_ID));
        }

        if (bundle != null && bundle.containsKey(Constant.ARTICLE_NAME)) {
            bookName = bundle.getString(Constant.ARTICLE_NAME);
        }

        if (bundle != null && bundle.containsKey(Constant.ARTICLE_DIGITAL_NUMBER)) {
            bookDigitalNumber = bundle.getString(Constant.ARTICLE_DIGITAL_NUMBER);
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

        ((TvTitle) findViewById(R.id.txtTitle)).setText(bookName);
        ((LinearLayout) findViewById(R.id.lnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This toolbar layout without search is also used by the category and writer screens.
        return R.layout.activity_book_toolbar_without_search;
    }
}
