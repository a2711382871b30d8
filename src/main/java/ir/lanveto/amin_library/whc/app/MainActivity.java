/*
 * Hosts the main screen: a ViewPager of tabs built by MainPagerAdapter for the library type and
 * format passed in the intent, a title for that type, and a search button. Extras are read before
 * the views and adapter are made, since both use them.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.widget.PagerSlidingTabStrip;
import ir.lanveto.amin_library.whc.widget.TvTitle;

public class MainActivity extends MenuActivity {
    private LinearLayout lnSearch;

    private BookDatabase db;
    private Context mContext;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MainPagerAdapter adapter;
    /**
     * Each stays zero when the intent lacks the matching extra, since int fields start at zero.
     */
    private int libraryType, libraryFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (getActionBar() != null)
            getActionBar().hide();

        initIntent();
        initViews();

        adapter = new MainPagerAdapter(getSupportFragmentManager(), getBaseContext(), libraryType, libraryFormat);

        pager.setAdapter(adapter);
        // Opens on the last page; with three pages, getCount() - 1 selects index 2.
        pager.setCurrentItem(adapter.getCount() - 1);

        tabs.setTextColor(getResources().getColor(R.color.tab_text_color));
        tabs.setTypeface(MyApplication.typeFace, Typeface.NORMAL);
        // The strip is bound after the pager has its adapter, so it can build its tabs from the
        // adapter's pages.
        tabs.setViewPager(pager);
    }

    private void initIntent() {
        Bundle data = getIntent().getExtras();
        if (data != null && data.containsKey(Constant.ARTICLE_LIBRARY_TYPE)) {
            libraryType = data.getInt(Constant.ARTICLE_LIBRARY_TYPE);
        }

        if (data != null && data.containsKey(Constant.ARTICLE_LIBRARY_FORMAT)) {
            libraryFormat = data.getInt(Constant.ARTICLE_LIBRARY_FORMAT);
        }
    }

    private void initViews() {
        this.db = new BookDatabase(mContext);

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);

        lnSearch = findViewById(R.id.lnSearch);
        lnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens search for the current type with an empty query and the type's title.
                UiCommons.ShowSearchActivity(mContext, libraryType, "", LibraryType.getTitle(mContext, libraryType));
            }
        });

        TvTitle txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(LibraryType.getTitle(mContext, libraryType));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_root;
    }
}
