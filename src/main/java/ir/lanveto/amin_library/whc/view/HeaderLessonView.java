/*
 * Header for a lesson-picking list: two spinners choose a section and a study field, and each
 * choice reloads matching lessons from BookDatabase into the shared SelectedLessonAdapter. The
 * adapter must be supplied through setData or setDialogAdapter before any spinner selection,
 * because the loaders call it directly. A section change reloads the field list and then the
 * lessons; a field change reloads only the lessons, filtered by the section already chosen.
 * Results and clears are announced as SelectionLessonEvent posts on the default EventBus, and a
 * bar shows how many lessons are selected.
 */
package ir.lanveto.amin_library.whc.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.app.SpinnerAdapter;
import ir.lanveto.amin_library.whc.app.lessons.SelectedLessonAdapter;
import ir.lanveto.amin_library.whc.content.DataChange;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Lesson;
import ir.lanveto.amin_library.whc.service.domain.Field;
import ir.lanveto.amin_library.whc.service.domain.GeneralType;
import ir.lanveto.amin_library.whc.widget.EditTextEx;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

import java.util.ArrayList;
import java.util.List;

public class HeaderLessonView extends FrameLayout implements View.OnClickListener {

    // instance variables
    private int stuff;
    private TextView lessonTitle;
    private TextView lessonDetail;
    private boolean isMainPage;
    private ImageView deleteLesson;
    private ImageView bookIc;
    private LinearLayout mainLayout;
    private List<Lesson> dialoglessonList = new ArrayList<>();
    private LinearLayout selectedLessonLayout;
    private Context mContext;
    private BookDatabase db;
    private ImageView cancelSelection;
    private Spinner sectionSpinner;
    private Spinner studyFieldSpinner;
    private SpinnerAdapter<GeneralType> sectionAdapter;
    private SpinnerAdapter<Field> fieldAdapter;
    private List<GeneralType> sections = new ArrayList<>();
    private GeneralType section;
    List<Field> fields = new ArrayList<>();
    private Field field;
    private SelectedLessonAdapter dialogAdapter;
    private TextViewEx lessonsListTitle;
    private EditTextEx searchView;
    private TextViewEx selectedLessonsCount;

    public HeaderLessonView(Context context) {
        this(context, null);
        mContext = context;
    }

    public HeaderLessonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderLessonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.header_lesson_view, this);
        // Sized as a full-width, content-height RecyclerView item so it can sit inside a
        // RecyclerView.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        db = new BookDatabase(context);
        lessonTitle = (TextView) findViewById(R.id.selected_lesson_name);
        lessonDetail = (TextView) findViewById(R.id.selected_lesson_detail);
        deleteLesson = (ImageView) findViewById(R.id.selected_lesson_delete);
        bookIc = (ImageView) findViewById(R.id.book_ic_lesson);
        mainLayout = (LinearLayout) findViewById(R.id.main_selected_lesson_layout);
        cancelSelection = (ImageView) findViewById(R.id.cancel_selected_lessons);
        cancelSelection.setOnClickListener(this);

        sectionSpinner = (Spinner) findViewById(R.id.sections_spinner);
        studyFieldSpinner = (Spinner) findViewById(R.id.study_fields_spinner);
        sectionAdapter = new SpinnerAdapter<>(context);
        sectionSpinner.setAdapter(sectionAdapter);
        sectionSpinner.setOnItemSelectedListener(mSpinnerItemSelectedListener);
        fieldAdapter = new SpinnerAdapter<>(context);
        studyFieldSpinner.setAdapter(fieldAdapter);
        studyFieldSpinner.setOnItemSelectedListener(mSpinnerItemSelectedListener);

        selectedLessonLayout = (LinearLayout) findViewById(R.id.selected_lesson_layout);
        // The selected-count bar stays hidden until setCount shows it.
        selectedLessonLayout.setVisibility(GONE);
        // Tapping the count bar clears the selection just like the cancel icon; both go through
        // onClick.
        selectedLessonLayout.setOnClickListener(this);


        lessonsListTitle = (TextViewEx) findViewById(R.id.lessons_list_title);
        selectedLessonsCount = (TextViewEx) findViewById(R.id.selected_lesson_count);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {

        // don't forget to call through to super!
        super.onDetachedFromWindow();
    }

    /**
     * Only the first call, while sections is empty, pulls the sections, search box and field list
     * from the adapter and fills the section spinner; later calls just turn the adapter's current
     * section and field into spinner positions. Setting a position can fire the selection
     * listener, which reloads fields and lessons.
     */
    public void setData(SelectedLessonAdapter adapter) {
        if (sections == null || sections.size() == 0) {

            if (dialogAdapter == null) {
                dialogAdapter = adapter;
            }

            sections = dialogAdapter.getSections();
            searchView = dialogAdapter.getSearchView();

            // Requires at least one section. An empty GeneralType goes in front unless the first
            // entry already has id -1, so the front slot is not added twice.
            if (sections.get(0).getId() != -1)
                sections.add(0, new GeneralType());

            fields = dialogAdapter.getFields();

            sectionAdapter.setItems(sections);
        }

        section = dialogAdapter.getSection();
        field = dialogAdapter.getField();

        sectionSpinner.setSelection(getSectionIndex());

        studyFieldSpinner.setSelection(getFieldIndex());

        sectionAdapter.notifyDataSetChanged();
    }


    /**
     * Finds the current section by equals in the list; null maps to 0, the no-filter slot.
     */
    private int getSectionIndex() {
        if (section != null)
            return sections.indexOf(section);
        return 0;
    }

    /**
     * Same mapping for the current field against the current field list.
     */
    private int getFieldIndex() {
        if (field != null)
            return fields.indexOf(field);
        return 0;
    }

    // Position 0 of each spinner is the empty "no filter" entry
    private AdapterView.OnItemSelectedListener mSpinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Both spinners share this listener, so the source spinner decides which filter
            // changes.
            if (parent == sectionSpinner) {

                if (position == 0)
                    section = null;
                else
                    section = sectionAdapter.getItem(position);

                if (dialogAdapter != null) {
                    dialogAdapter.setSection(section);
                }
                // A new section changes which fields apply, so fields are reloaded, and that
                // reload also reloads the lessons.
                loadStudyFields(section);
            } else if (parent == studyFieldSpinner) {

                if (position == 0)
                    field = null;
                else
                    field = fieldAdapter.getItem(position);

                if (dialogAdapter != null) {
                    dialogAdapter.setField(field);
                }

                // Uses the section already chosen, so both filters apply together.
                loadLessons(section, field);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onClick(View v) {
        // Clears every selection in the database, then in the adapter. The selected count is kept
        // on the first lesson of the adapter's list, so it is reset to 0 there and shown; with no
        // lessons listed the count bar is hidden instead.
        if (v.getId() == R.id.cancel_selected_lessons || v.getId() == R.id.selected_lesson_layout) {
            List<Lesson> refreshLessons = db.deselectLessons("");
            dialogAdapter.setDeselect();
            if (dialogAdapter.getSelectedLessons() != null && dialogAdapter.getSelectedLessons().size() > 0) {
                dialogAdapter.getSelectedLessons().get(0).setCountSelectedLessons(0);
                dialogAdapter.notifyDataSetChanged();
                setCount(dialogAdapter.getSelectedLessons().get(0).getCountSelectedLessons());
            } else {
                selectedLessonLayout.setVisibility(GONE);
            }

            // Listeners get the lessons returned by the deselect call, tagged REMOVE.
            EventBus.getDefault().post(new Events.SelectionLessonEvent(refreshLessons, DataChange.REMOVE));
        }
    }

    /**
     * Wraps the parent state in a Bundle under "superState" next to the "stuff" value;
     * onRestoreInstanceState must read the same keys.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code that allows parent classes to save state
        Parcelable superState = super.onSaveInstanceState();

        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", superState);
        //end

        bundle.putInt("stuff", stuff);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        //begin boilerplate code so parent classes can restore state
        if (!(state instanceof Bundle)) {
            // A state that is not such a Bundle is handed straight to the parent.
            super.onRestoreInstanceState(state);
            return;
        }

        Bundle bundle = (Bundle) state;

        Parcelable superState = bundle.getParcelable("superState");
        super.onRestoreInstanceState(superState);
        // end

        stuff = bundle.getInt("stuff");
    }

    /**
     * Pads the count with a space on each side, e.g. 3 becomes " 3 ", and makes the count bar
     * visible.
     */
    public void setCount(int count) {
        selectedLessonsCount.setText(" " + count + " ");
        selectedLessonLayout.setVisibility(View.VISIBLE);
        selectedLessonsCount.invalidate();
    }

    /**
     * Keeps the first adapter given; later calls here, and setData, never replace it.
     */
    public void setDialogAdapter(SelectedLessonAdapter dialogAdapter) {
        if (this.dialogAdapter == null)
            this.dialogAdapter = dialogAdapter;
    }

    /**
     * Empties the shown lessons first, then loads the fields for the section, or all fields when
     * the section is null.
     */
    private void loadStudyFields(GeneralType section) {
        dialoglessonList.clear();
        dialogAdapter.setSelectedLessons(new ArrayList<Lesson>());
        lessonsListTitle.setVisibility(GONE);

        if (dialogAdapter != null) {
            dialogAdapter.notifyDataSetChanged();
        }

        if (section != null) {
            fields = db.getFieldsByFilter(section.getId());
        } else {
            fields = db.getFields("");
        }

        // An empty Field goes in front on each reload as the no-filter slot, since the list is
        // fetched fresh from the database.
        fields.add(0, new Field());
        dialogAdapter.setFields(fields);

        fieldAdapter.setItems(fields);
        // The previously chosen field is looked up in the new list, so a field that is still valid
        // stays selected; one the new section lacks is dropped.
        if (!fields.contains(field)) {
            field = null;
            dialogAdapter.setField(null);
        }
        studyFieldSpinner.setSelection(getFieldIndex());
        fieldAdapter.notifyDataSetChanged();

        // Passes the field member, so a field chosen before the section change and kept above
        // still filters the lessons.
        loadLessons(section, field);
    }

    /**
     * Empties the shown lessons, then picks one of four queries by which filters are set, each
     * narrowed by the search box text, or by an empty term when the adapter has no search box.
     * E.g. a section with no field runs searchLessonsBySection with the section's id and the term.
     */
    private void loadLessons(GeneralType section, Field field) {

        dialoglessonList.clear();
        dialogAdapter.setSelectedLessons(new ArrayList<Lesson>());
        lessonsListTitle.setVisibility(GONE);

        if (dialogAdapter != null) {
            dialogAdapter.notifyDataSetChanged();
        }

        List<Lesson> lessons = new ArrayList<>();
        String term = "";

        if (dialogAdapter.getSearchView() != null) {
            searchView = dialogAdapter.getSearchView();
            term = searchView.getText().toString();
        }

        if (section != null && field == null)
            lessons = db.searchLessonsBySection(section.getId(), term);
        else if (section == null && field != null)
            lessons = db.searchLessonsByField(field.getId(), term);
        else if (section != null && field != null)
            lessons = db.searchLessonsByFilter(section.getId(), field.getId(), term);
        else if (section == null && field == null)
            lessons = db.getAllLessonsBySearchOption(term, "");

        if (lessons != null && lessons.size() > 0) {

            // The database count of selected lessons is stored on the first result, where setCount
            // here and onClick later read it.
            lessons.get(0).setCountSelectedLessons(db.getSelectedLessonsCount());
            lessonsListTitle.setVisibility(View.VISIBLE);
            dialoglessonList = lessons;
            dialogAdapter.setSelectedLessons(lessons);
            setCount(dialogAdapter.getSelectedLessons().get(0).getCountSelectedLessons());
            dialogAdapter.setOnlyNotifyCount(true);
            dialogAdapter.setMainPage(false);
            dialogAdapter.setFields(fields);
            dialogAdapter.notifyDataSetChanged();
            // true tells listeners that lessons were found; the else branch posts false with the
            // same EDIT tag.
            EventBus.getDefault().post(new Events.SelectionLessonEvent(true, DataChange.EDIT));

        } else {
            EventBus.getDefault().post(new Events.SelectionLessonEvent(false, DataChange.EDIT));
            // With no results the count bar and list title are hidden.
            selectedLessonLayout.setVisibility(GONE);
            lessonsListTitle.setVisibility(GONE);
        }
    }
}
