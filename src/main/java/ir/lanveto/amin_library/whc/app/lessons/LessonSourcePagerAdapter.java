/*
 * Supplies the tabs of one lesson's sources: a sample-question, a notes and a book fragment, each
 * built with the same lesson id and name. A view event is recorded for each tab fragment as it is
 * created.
 */
package ir.lanveto.amin_library.whc.app.lessons;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.util.UiCommons;

public class LessonSourcePagerAdapter extends FragmentPagerAdapter {

    /**
     * Tab titles come from the string-array resource; its length is the page count, so getItem
     * receives positions 0 to length minus one.
     */
    private final String[] TITLES;
    private Context mContext;
    private int lessonId;
    private String lessonName;
    private PagerAdapter mPagerAdapter;

    public LessonSourcePagerAdapter(FragmentManager fm, Context context, int lessonId, String lessonName) {
        super(fm);
        mContext = context;
        TITLES = mContext.getResources().getStringArray(R.array.tabs_lessons_source_names);
        this.lessonId = lessonId;
        this.lessonName = lessonName;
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
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
        // so recordView runs when a fragment is created, not on every tab switch.
        switch (position) {
            case 0:
                UiCommons.recordView(mContext, R.string.frg_title_like_fragment);
                return SourceSampleQuestionFragment.newInstance(lessonId,lessonName);
            case 1:
            UiCommons.recordView(mContext, R.string.frg_title_library_fragment);
            return SourceNotesFragment.newInstance(lessonId, lessonName);

            case 2:
                UiCommons.recordView(mContext, R.string.frg_title_category_fragment);
                return SourceBookFragment.newInstance(lessonId, lessonName);
            // Positions beyond 2 get a book fragment created without arguments.
            default:
                return new SourceBookFragment();

        }

    }
}
