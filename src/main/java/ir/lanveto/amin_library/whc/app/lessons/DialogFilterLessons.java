/*
 * Shows a full-screen lesson filter dialog with a search box and a list. The list's first row is a
 * header that SelectedLessonAdapter fills with the sections; matching lessons follow it. The
 * constructor inflates the layout, loads the sections into the adapter and subscribes a handler to
 * EventBus. show() builds the real dialog from the stored builder, and when that dialog closes it
 * calls this object's dismiss(), which unsubscribes. A search starts from the keyboard action or
 * the search icon: it reads the section and field chosen in the adapter, runs one of four database
 * queries, and puts the results into the adapter.
 */
package ir.lanveto.amin_library.whc.app.lessons;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Lesson;
import ir.lanveto.amin_library.whc.service.domain.Field;
import ir.lanveto.amin_library.whc.service.domain.GeneralType;
import ir.lanveto.amin_library.whc.widget.EditTextEx;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Although this class is itself an AlertDialog, what appears on screen is the separate alertDialog
 * built from alertBuilder, because the overridden show() never calls the inherited show().
 */
public class DialogFilterLessons extends AlertDialog implements View.OnClickListener {

    /**
     * Null until show() runs; onClick dismisses through this reference, and each show() replaces
     * it with a newly built dialog.
     */
    protected AlertDialog alertDialog;
    protected AlertDialog.Builder alertBuilder;
    protected Context context;
    private RecyclerView recyclerView;
    private ImageView backIc, searchIc;
    private TextViewEx inProgressTxt ;
    /**
     * The adapter receives this same list object in the constructor, so clearing it in
     * loadSections empties the adapter too; performSearch later replaces both references with the
     * query result.
     */
    private List<Lesson> dialoglessonList = new ArrayList<>();
    private SelectedLessonAdapter dialogAdapter;
    private GeneralType section;
    private Field field;
    private BookDatabase db;
    private EditTextEx searchView;
    private boolean isAllowRefresh;
    /**
     * EventBus subscriber kept as a separate object so it can be registered and unregistered on
     * its own; the onEventMainThread name makes EventBus deliver events on the UI thread, where
     * changing view visibility is allowed.
     */
    private Object mSelectionLessonChangeHandler = new Object() {
        public void onEventMainThread(Events.SelectionLessonEvent event) {
            // Only EDIT changes matter: with data the in-progress text is hidden, without data it
            // is shown; the ADD and REMOVE events the adapter posts on clicks fall to default and
            // change nothing here.
            switch (event.getChange()) {
                case EDIT:
                    if (event.isHaveData()) {
                        inProgressTxt.setVisibility(View.GONE);
                        break;
                    }
                    inProgressTxt.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Builds the whole view before anything is shown: the builder uses the full-screen style, and
     * the adapter is put in dialog mode with setMainPage(false), so row 0 is the header and
     * lessons follow.
     */
    public DialogFilterLessons(Context context) {
        super(context);
        alertBuilder = new AlertDialog.Builder(context, R.style.FullScreenDialogStyle);
        this.context = context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_filter_lessons, null, false);

        alertBuilder.setView(view);
        db = new BookDatabase(context);

        // EventBus throws when a subscriber that is already registered is registered again, so the
        // check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(mSelectionLessonChangeHandler)) {
            EventBus.getDefault().register(mSelectionLessonChangeHandler);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_dialog);
        dialogAdapter = new SelectedLessonAdapter(context, dialoglessonList);
        dialogAdapter.setMainPage(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(dialogAdapter);
        inProgressTxt = (TextViewEx)view.findViewById(R.id.inProgressTxt);

        searchView = (EditTextEx) view.findViewById(R.id.edtSearch);
        searchView.clearFocus();

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action runs the query and consumes the event; any
                // other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;

            }
        });

        LinearLayout transparentLayout;
        transparentLayout = (LinearLayout) view.findViewById(R.id.transparent_main_layout);
        // Taps on the transparent surrounding area, the back icon and the close text all go to
        // onClick, which closes the dialog.
        transparentLayout.setOnClickListener(this);

        backIc = (ImageView) view.findViewById(R.id.ic_back_dialog);
        backIc.setOnClickListener(this);

        searchIc = (ImageView) view.findViewById(R.id.search_lessons_ic);
        searchIc.setOnClickListener(this);

        View txtClose = view.findViewById(R.id.txtClose);
        txtClose.setOnClickListener(this);

        // The header row receives the adapter itself, so it reaches the search box through
        // getSearchView.
        dialogAdapter.setSearchView(searchView);
        loadSections();
    }

    /**
     * Runs both when called directly and from the built dialog's dismiss listener; any exception
     * from unregistering is printed rather than thrown out of dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        try {
            EventBus.getDefault().unregister(mSelectionLessonChangeHandler);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Empties the shared lesson list and refreshes the adapter, then gives it every section from
     * the database except the first; sections.remove(0) requires the query to return at least one
     * row. setSections notifies the adapter again, so the header rebinds with the new sections.
     */
    private void loadSections() {
        dialoglessonList.clear();
      if (dialogAdapter != null)
      dialogAdapter.notifyDataSetChanged();

      List<GeneralType> sections = db.getAllSections();
      sections.remove(0);
      dialogAdapter.setSections(sections);
    }



    @Override
    public void show() {
        // A new dialog is built from the same builder, and therefore around the same inflated
        // view, on every call.
        alertDialog = alertBuilder.create();
        // However the built dialog closes, this instance's dismiss releases the subscriber.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismiss();
            }
        });
        // The animation style is set on the window attributes before show(), so it applies to the
        // opening animation.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MaterialStyledDialogs_DialogAnimationNormal;
        alertDialog.show();

    }

    @Override
    public void onClick(View view) {

        // Any of the three close targets dismisses the built dialog, which in turn runs this
        // object's dismiss through the listener set in show().
        if (view.getId() == R.id.ic_back_dialog || view.getId() == R.id.transparent_main_layout
                || view.getId() == R.id.txtClose) {
            alertDialog.dismiss();
        }
        if (view.getId() == R.id.search_lessons_ic) {
            performSearch();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Reads the filters chosen in the adapter's header; if the adapter were null, section and
     * field would keep the values from the previous search.
     */
    private void performSearch() {

        if (dialogAdapter != null) {
            section = dialogAdapter.getSection();
            field = dialogAdapter.getField();
        }

        List<Lesson> lesson_list=new ArrayList<>();
        // Which of section and field are null decides the query. For example, a chosen section
        // with no field runs searchLessonsBySection with the section id and the typed text; with
        // neither set, all lessons are searched by text with an empty second option.
        if (section != null && field == null) {
            lesson_list = db.searchLessonsBySection(section.getId(), searchView.getText().toString());
        } else if (section == null && field != null) {
            lesson_list = db.searchLessonsByField(field.getId(), searchView.getText().toString());

        } else if (section != null && field != null) {
            lesson_list = db.searchLessonsByFilter(section.getId(), field.getId(), searchView.getText().toString());

        } else if(section == null && field == null){

            lesson_list = db.getAllLessonsBySearchOption(searchView.getText().toString(), "");
        }

        // A null result leaves the current list on screen.
        if (lesson_list != null) {
            if (lesson_list.size() > 0) {
                // The selected-lesson count is stored on the first lesson, where the adapter's
                // header reads it; an empty result carries no count.
                int countLessons=db.getSelectedLessonsCount();
                lesson_list.get(0).setCountSelectedLessons(countLessons);
            }
            dialoglessonList = lesson_list;
            dialogAdapter.setSelectedLessons(dialoglessonList);
            dialogAdapter.setMainPage(false);
            // onlyNotifyCount tells the next header bind to copy that count once, after which the
            // flag resets.
            dialogAdapter.setOnlyNotifyCount(true);
            dialogAdapter.notifyDataSetChanged();
        }
    }

}
