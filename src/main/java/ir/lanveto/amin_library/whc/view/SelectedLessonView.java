/*
 * Draws one lesson as a row, styled either for the main page, where the lesson can be removed, or
 * for the picking list, where the background shows whether it is selected. setData fills the title
 * and the section-and-field line and then applies the style. Removal is not done here but posted
 * as a SelectionLessonEvent tagged REMOVE on the default EventBus.
 */
package ir.lanveto.amin_library.whc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.content.DataChange;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.database.model.Lesson;

public class SelectedLessonView extends FrameLayout {

    // instance variables
    private TextView lessonTitle;
    private TextView lessonDetail;
    private boolean isMainPage;
    private ImageView deleteLesson;
    private ImageView bookIc;
    private LinearLayout mainLayout;
    private Context mContext;
    private Lesson mLesson;
    private ImageView imgViewSource;

    // constructors
    public SelectedLessonView(Context context) {
        this(context, null);
        mContext = context;
    }

    public SelectedLessonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedLessonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        inflate(context, R.layout.selected_lesson_view, this);
        // Full width and content height, so it fits as a RecyclerView item.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        lessonTitle = (TextView) findViewById(R.id.selected_lesson_name);
        lessonDetail = (TextView) findViewById(R.id.selected_lesson_detail);
        deleteLesson = (ImageView) findViewById(R.id.selected_lesson_delete);
        bookIc = (ImageView) findViewById(R.id.book_ic_lesson);
        mainLayout = (LinearLayout) findViewById(R.id.main_selected_lesson_layout);
        imgViewSource = (ImageView) findViewById(R.id.imgViewSource);
    }

    public void setData(final Lesson lesson, boolean mainPage) {
        lessonTitle.setText(lesson.getTitle());
        // Reads as the section name, a dash, the localized word for field, then the field title.
        lessonDetail.setText(( lesson.getSectionName() + " - " + mContext.getString(R.string.field) + " " + lesson.getFieldTitle()));

        isMainPage = mainPage;
        setLessonBackground(lesson);


        // Only main-page rows get a delete action; in the picking list the delete icon is hidden.
        if (isMainPage) {
            deleteLesson.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Events.SelectionLessonEvent(lesson, DataChange.REMOVE));
                }
            });
        }
    }

    /**
     * Relies on isMainPage from the latest setData, so setData must run first when the mode
     * changes. The main page uses selector drawables and shows the source icon.
     */
    public void setLessonBackground(Lesson lesson) {
        mLesson = lesson;
        if (isMainPage) {
            imgViewSource.setVisibility(VISIBLE);
            deleteLesson.setImageResource(R.drawable.ic_cross_selector);
            mainLayout.setBackgroundResource(R.drawable.lesson_selector);
            bookIc.setImageResource(R.drawable.ic_lesson_selector);
            deleteLesson.setBackgroundResource(R.drawable.ic_delete_background_selector);

        } else {
            imgViewSource.setVisibility(GONE);
            deleteLesson.setVisibility(GONE);
            // isSelected() is an int flag: 1 means selected and gives a blue row with white detail
            // text; any other value gives a gray row.
            if (mLesson.isSelected() == 1) {
                mainLayout.setBackgroundResource(R.drawable.rounded_rect_blue);
                lessonDetail.setTextColor(mContext.getResources().getColor(R.color.white));
                deleteLesson.setImageResource(R.mipmap.ic_minus);
                bookIc.setImageResource(R.mipmap.ic_lesson_dark);

            } else {
                mainLayout.setBackgroundResource(R.drawable.rounded_rect_gray);
                lessonDetail.setTextColor(mContext.getResources().getColor(R.color.gray_500));
                deleteLesson.setImageResource(R.mipmap.ic_plus);
                bookIc.setImageResource(R.mipmap.ic_lesson_light);
            }
        }
    }
}
