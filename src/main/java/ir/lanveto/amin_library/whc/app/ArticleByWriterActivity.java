/*
 * Lists the works of one writer. The writer name and the library type and format are read from the
 * intent extras, and the name is shown after the writer_title label. An AsarFragment filtered by
 * that name is then placed into R.id.frame. The onCreate order matters because initViews and
 * initFragment use the fields that initData sets.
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

public class ArticleByWriterActivity extends BaseActivity {

    private FrameLayout frame;
    private String writerName;
    /**
     * These defaults apply when the intent carries no type or format extra.
     */
    private LibraryType libraryType = LibraryType.All;
    private LibraryFormat libraryFormat = LibraryFormat.All;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null)
            getActionBar().hide();

        initData();
        initViews();
        initFragment();
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Only the writer name is passed to the fragment, so it is the only filter besides the
        // library type and format.
        ft.replace(R.id.frame, AsarFragment.newInstanceByWriterId(writerName,
                libraryType.toInt(), libraryFormat.toInt()));
        ft.commit();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey(Constant.ARTICLE_WRITER_NAME)) {
            // If the key is missing, writerName stays null, and the string concatenation in
            // initViews then shows the text "null" in the title.
            writerName = bundle.getString(Constant.ARTICLE_WRITER_NAME);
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
        ((TvTitle) findViewById(R.id.txtTitle))
                .setText(getResources().getString(R.string.writer_title) + " " + writerName);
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
