/*
 * Shows a tabbed pager of source lists for one lesson. newInstance packs the lesson id and name
 * into the fragment arguments, and onCreateView reads them back. It then tells a
 * TalabehLessonsActivity host to switch to its source page and builds a LessonSourcePagerAdapter
 * from the same id and name. The tab strip is styled and bound to the pager once the adapter is
 * set.
 */
package ir.lanveto.amin_library.whc.app.lessons;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.widget.PagerSlidingTabStrip;

public class SourceFragment extends Fragment {
    /**
     * These keys are used both by newInstance and by onCreateView, so both must use the same
     * strings for the values to round-trip.
     */
    private static String ARG_LESSON_ID = "lesson_id";
    private static String ARG_LESSON_NAME = "lesson_name";

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private LessonSourcePagerAdapter adapter;

    private String lessonName;
    private int lessonId;

    public static SourceFragment newInstance(int lessonId, String lessonName) {
        SourceFragment fragment = new SourceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LESSON_ID, lessonId);
        args.putString(ARG_LESSON_NAME, lessonName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_source, container, false);

        // getArguments() must be non-null, which holds when the fragment is made through
        // newInstance. A missing id falls back to 0 and a missing name to an empty string.
        lessonId = getArguments().getInt(ARG_LESSON_ID, 0);
        lessonName = getArguments().getString(ARG_LESSON_NAME, "");

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        pager = (ViewPager) view.findViewById(R.id.pager);

        // Only a TalabehLessonsActivity host is notified; any other host skips the call.
        if (getActivity() != null && getActivity() instanceof TalabehLessonsActivity) {
            ((TalabehLessonsActivity) getActivity()).switchToSourcePage(true, lessonName);
        }

        adapter = new LessonSourcePagerAdapter(getChildFragmentManager(), getActivity(), lessonId, lessonName);
        pager.setAdapter(adapter);

        // The pager opens on index 2, the adapter's third page, rather than on the first.
        pager.setCurrentItem(2);

        tabs.setTextColor(getResources().getColor(R.color.tab_not_selected_color));
        tabs.setTextSelectedColor(getResources().getColor(R.color.tab_selected_color));
        tabs.setTypeface(MyApplication.typeFace, Typeface.NORMAL);
        tabs.setViewPager(pager);

        return view;
    }
}
