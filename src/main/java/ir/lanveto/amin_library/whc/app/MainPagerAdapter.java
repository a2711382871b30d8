/*
 * Supplies the main screen's tabbed pages. The tab titles come from one of two string arrays,
 * chosen by the library type. Each position maps to a like, library, category or list fragment,
 * and every one is built with the same type and format. When the type is All, the category page is
 * left out, so the list fragment moves from position 3 to position 2. Each time a page is created,
 * a view is also recorded through UiCommons.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.util.UiCommons;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length is the page count, so the chosen array needs as many entries as getItem has
     * positions for that type: three for All, four otherwise.
     */
    private final String[] TITLES;
    private Context mContext;

    private LibraryType libraryType;
    private LibraryFormat libraryFormat;

    MainPagerAdapter(@NonNull FragmentManager fm, Context context, int libraryType, int libraryFormat) {
        super(fm);
        mContext = context;
        this.libraryType = LibraryType.getLibraryTypeById(libraryType);
        this.libraryFormat = LibraryFormat.getLibraryFormatById(libraryFormat);

        // Here libraryType is the int constructor parameter, which shadows the field, so this
        // check compares raw ids. getItem makes the same choice through the enum field.
        if (libraryType == LibraryType.All.toInt()) {
            TITLES = mContext.getResources().getStringArray(R.array.tabs_names_without_subject);
        } else {
            TITLES = mContext.getResources().getStringArray(R.array.tabs_names_all);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {

        if (libraryType.equals(LibraryType.All)) {
            if (position == 0) {
                UiCommons.recordView(mContext, R.string.frg_title_like_fragment);
                return new LikeFragment(libraryType, libraryFormat);
            } else if (position == 1) {
                UiCommons.recordView(mContext, R.string.frg_title_library_fragment);
                return new LibraryFragment(libraryType, libraryFormat);
            } else if (position == 2) {
                UiCommons.recordView(mContext, R.string.frg_title_asar_list_fragment);
                return AsarFragment.newByTypeAndFormat(libraryType.toInt(), libraryFormat.toInt());
            }
        } else {
            if (position == 0) {
                UiCommons.recordView(mContext, R.string.frg_title_like_fragment);
                return new LikeFragment(libraryType, libraryFormat);
            } else if (position == 1) {
                UiCommons.recordView(mContext, R.string.frg_title_library_fragment);
                return new LibraryFragment(libraryType, libraryFormat);
            } else if (position == 2) {
                UiCommons.recordView(mContext, R.string.frg_title_category_fragment);
                return new CategoryFragment(libraryType, libraryFormat);
            } else if (position == 3) {
                UiCommons.recordView(mContext, R.string.frg_title_asar_list_fragment);
                return AsarFragment.newByTypeAndFormat(libraryType.toInt(), libraryFormat.toInt());
            }
        }

        // Any position not matched above, such as 3 when the type is All, gets a plain
        // AsarFragment built with no type or format.
        return new AsarFragment();
    }
}
