/*
 * Exercises TalabehLessonsActivity, opened through UiCommons.routeLink as a SourceOffer link. On
 * the first open it loads lessons and lesson-books from the server into BookDatabase, and on the
 * first press of the choose button it loads sections and fields. Configuration then holds flags so
 * later opens do not load them again. The tests cover a refused load without a token, listing
 * selected lessons, choosing, filtering and searching in the filter dialog, removing a selection,
 * and a lesson's source tabs. Selections are written straight into db between two open() calls so
 * that the second activity reads them, and Host.await waits out each asynchronous load.
 */
package ir.lanveto.amin_library.whc.app.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.app.ShowBookActivity;
import ir.lanveto.amin_library.whc.content.DataChange;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.content.GetLessonsTask;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Lesson;
import ir.lanveto.amin_library.whc.service.main.GeneralWebResult;
import ir.lanveto.amin_library.whc.service.main.MyServiceSyncCallback;
import ir.lanveto.amin_library.whc.util.PrefManager;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.view.SelectedLessonView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen lets the RecyclerViews lay out every row, which the child-index lookups and
 * counts below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TalabehLessonsActivityTest {

    private Application app;
    private BookDatabase db;

    /** Spinners tell their listener of a new selection on the next layout, as on a device, not at once. */
    @BeforeClass
    public static void deviceSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void defaultSpinners() {
        // Cleared after the class so later test classes in the same JVM get Robolectric's default
        // spinner behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        Host.logIn();
        db = new BookDatabase(app);
    }

    /** Opens the screen as a SourceOffer:// link does. */
    private TalabehLessonsActivity start() {
        // A plain Activity acts as the caller. routeLink must accept the link and start an intent,
        // which then builds the lessons screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UiCommons.routeLink(caller, "SourceOffer://lessons", "Lessons"));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(TalabehLessonsActivity.class, intent).setup().get();
    }

    /** Opens the screen and waits for its lesson data. */
    private TalabehLessonsActivity open() throws Exception {
        TalabehLessonsActivity activity = start();
        // The flag turns true once the lessons are stored, so the first open waits for the load;
        // on later opens it is already set.
        Host.await(() -> Configuration.getInstance().isHaveLessons());
        return activity;
    }

    /** The shown filter dialog, or null (the update check may show its own dialog over it). */
    private static Dialog filterDialog() {
        // Only dialogs still showing that contain recycler_view_dialog count, so an update dialog
        // shown on top is skipped; if several match, the last one shown wins.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.recycler_view_dialog) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /** Taps the choose button and waits for the filter dialog with its lesson rows. */
    private RecyclerView choose(TalabehLessonsActivity activity) throws Exception {
        activity.findViewById(R.id.choose_lessons_btn).performClick();
        Host.await(() -> filterDialog() != null);
        RecyclerView list = filterDialog().findViewById(R.id.recycler_view_dialog);
        // More than one child, because row 0 is the header row (see titles()).
        Host.await(() -> list.getChildCount() > 1);
        return list;
    }

    /** The texts of all TextViews under a view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A TextView adds its text whole; any other view that is not a group adds nothing.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The lesson titles shown in a list (the dialog's header row has none). */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.selected_lesson_name);
            // Header rows have no selected_lesson_name and are skipped.
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /** J34: the first open loads lessons and lesson-books, the first choose sections and fields; later ones load none again. */
    @Test
    public void firstOpenAndFirstChooseLoadTheLessonDataFromTheServerOnce() throws Exception {
        TalabehLessonsActivity activity = open();
        assertEquals(4, db.getAllLessons().size());
        // The lesson-book rows arrive with the lessons on the first open, before any choose.
        assertEquals(2, db.getLessonSources(1, 54, 55, 20, 0).size());
        // No lesson is selected yet, so the empty view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_lessons).getVisibility());

        RecyclerView list = choose(activity);
        // Sections and fields arrive only on the first choose, and both flags are set after it.
        assertTrue(Configuration.getInstance().isHaveSections() && Configuration.getInstance().isHaveFields());
        assertEquals(3, db.getAllSections().size());
        assertEquals(3, db.getAllFields().size());
        // All four lessons in the dialog's order: row 1 holds the first, row 2 "Logic 1", and so
        // on.
        assertEquals(List.of("Principles of Jurisprudence 1", "Logic 1", "Principles of Jurisprudence 2", "Rulings"), titles(list));

        // Kept before closing so the next event can show that the closed dialog no longer changes
        // it.
        View empty = filterDialog().findViewById(R.id.inProgressTxt);
        filterDialog().findViewById(R.id.txtClose).performClick();
        assertNull(filterDialog());
        // Lets the close finish on the main looper before the event is posted.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new Events.SelectionLessonEvent(false, DataChange.EDIT)); // a closed dialog no longer listens
        // Still GONE, so the closed dialog ignored the event.
        assertEquals(View.GONE, empty.getVisibility());
        // A new activity and a new choose; the counts stay at 4, 3 and 3, so no rows were added
        // again.
        choose(open());
        assertEquals(4, db.getAllLessons().size());
        assertEquals(3, db.getAllSections().size());
        assertEquals(3, db.getAllFields().size());
    }

    /** J34's error path: refused by the server, nothing is stored and the next open after logging in loads again. */
    @Test
    public void refusedLoadsStoreNothingAndTheNextOpenLoadsAgain() throws Exception {
        // An empty token makes the server refuse both loads.
        PrefManager.getInstance(app).setUserToken("");
        TalabehLessonsActivity activity = start();
        // The first toast comes from the lessons load on open.
        Host.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Your request was made with invalid credentials.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.choose_lessons_btn).performClick();
        // The second toast comes from the sections load that choose starts; no filter dialog
        // opens.
        Host.await(() -> ShadowToast.shownToastCount() == 2);
        assertNull(filterDialog());
        // Neither flag is set, which is why the next open loads again.
        assertFalse(Configuration.getInstance().isHaveLessons() || Configuration.getInstance().isHaveSections());
        assertEquals(0, db.getAllLessons().size());

        // Logging in again restores a token the server accepts.
        Host.logIn();
        open();
        assertEquals(4, db.getAllLessons().size());
    }

    /** J30: the selected lessons are listed, each with its section and field. */
    @Test
    public void theSelectedLessonsAreListed() throws Exception {
        // The first open stores the lessons so lesson 2 can be selected; the second open lists it.
        open();
        db.selectLesson(2, true);
        TalabehLessonsActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.empty_lessons).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view_lessons);
        // One row: the lesson title, then its section and field line.
        assertEquals(List.of("Logic 1", "Level 1 - Field: Logic"), texts(list));
        // Built with a null AttributeSet as inflation would build it, then filled directly; it
        // must show the same texts as the list row.
        SelectedLessonView inflated = new SelectedLessonView(activity, null); // as a layout inflates it
        inflated.setData(db.getSelectedLessons().get(0), true);
        assertEquals(List.of("Logic 1", "Level 1 - Field: Logic"), texts(inflated));
    }

    /** J31: select and deselect by tapping, filter by section, search by text, cancel all. */
    @Test
    public void lessonsAreChosenInTheFilterDialog() throws Exception {
        TalabehLessonsActivity activity = open();
        RecyclerView dialogList = choose(activity);
        // Row 2 is "Logic 1". Row 1, "Principles of Jurisprudence 1", is tapped twice, selecting
        // and then deselecting it, so one lesson stays selected.
        dialogList.getChildAt(2).performClick();
        dialogList.getChildAt(1).performClick();
        dialogList.getChildAt(1).performClick();
        RecyclerView mainList = activity.findViewById(R.id.recycler_view_lessons);
        Host.await(() -> mainList.getChildCount() == 1);
        // The count text is padded with a space on each side.
        assertEquals(" 1 ", ((TextView) dialogList.findViewById(R.id.selected_lesson_count)).getText().toString());
        assertEquals(List.of("Logic 1"), titles(mainList));

        Spinner sections = dialogList.findViewById(R.id.sections_spinner);
        assertEquals(3, sections.getCount());
        // With real spinner selection the listener fires only on a later layout, so the test waits
        // for the list to narrow.
        sections.setSelection(1);
        Host.await(() -> titles(dialogList).size() == 2);
        assertEquals(List.of("Principles of Jurisprudence 1", "Logic 1"), titles(dialogList));

        ((EditText) filterDialog().findViewById(R.id.edtSearch)).setText("Princ");
        filterDialog().findViewById(R.id.search_lessons_ic).performClick();
        Host.await(() -> titles(dialogList).size() == 1);
        assertEquals(List.of("Principles of Jurisprudence 1"), titles(dialogList));

        // Cancelling clears every selection, and the main list falls back to its empty view.
        dialogList.findViewById(R.id.cancel_selected_lessons).performClick();
        Host.await(() -> activity.findViewById(R.id.empty_lessons).getVisibility() == View.VISIBLE);
        assertEquals(0, db.getSelectedLessonsCount());
    }

    /** The field filter alone, then a section, which narrows the fields to its own, and one of them. */
    @Test
    public void theFieldFilterCombinesWithTheSection() throws Exception {
        RecyclerView dialogList = choose(open());
        Spinner fields = dialogList.findViewById(R.id.study_fields_spinner);
        // Field 2 alone leaves one lesson.
        fields.setSelection(2);
        Host.await(() -> titles(dialogList).size() == 1);
        assertEquals(List.of("Logic 1"), titles(dialogList));

        ((Spinner) dialogList.findViewById(R.id.sections_spinner)).setSelection(2);
        // Waiting for the new count matters: selecting index 1 any earlier would pick from the old
        // list.
        Host.await(() -> fields.getCount() == 2);
        fields.setSelection(1);
        Host.await(() -> titles(dialogList).size() == 2);
        assertEquals("Jurisprudence", fields.getSelectedItem().toString());
        assertEquals(List.of("Principles of Jurisprudence 2", "Rulings"), titles(dialogList));
    }

    /** J32: the delete button of a row on the main page deselects that lesson. */
    @Test
    public void aSelectedLessonIsRemoved() throws Exception {
        open();
        db.selectLesson(1, true);
        db.selectLesson(2, true);
        TalabehLessonsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view_lessons);
        // Row 0 of the main list is lesson 1, since this list has no header row.
        list.getChildAt(0).findViewById(R.id.selected_lesson_delete).performClick();
        Host.await(() -> list.getChildCount() == 1);
        assertEquals(List.of("Logic 1"), titles(list));
        // Only lesson 2 is still selected in the database.
        assertEquals(List.of(2), List.of(db.getSelectedLessons().get(0).getId()));
    }

    /** J33: a lesson's three source tabs list its books; one opens with the lesson as the stack title; Back returns. */
    @Test
    public void aLessonsSourcesOpenItsBooks() throws Exception {
        open();
        db.selectLesson(1, true);
        TalabehLessonsActivity activity = open();
        ((RecyclerView) activity.findViewById(R.id.recycler_view_lessons)).getChildAt(0).performClick();
        Host.await(() -> activity.findViewById(R.id.recycler_view_books) != null);
        RecyclerView books = activity.findViewById(R.id.recycler_view_books);
        Host.await(() -> books.getChildCount() == 2);
        assertEquals("Principles of Jurisprudence 1", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        // Each book row gives its name, then its writer.
        assertEquals(List.of("Principles of Jurisprudence", "Ali Rezaei", "An Introduction to Logic", "Hasan Karimi"), texts(books));

        books.getChildAt(0).findViewById(R.id.sourceView).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowBookActivity.class.getName(), book.getComponent().getClassName());
        // The first book's id, 9, is passed to the book screen.
        assertEquals(9L, book.getLongExtra(Constant.ARTICLE_ID, 0));
        ShowBookActivity shown = Robolectric.buildActivity(ShowBookActivity.class, book).setup().get();
        // The book screen shows the lesson name as its title.
        assertEquals("Principles of Jurisprudence 1", ((TextView) shown.findViewById(R.id.txtTitle)).getText().toString());

        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        // The sample-question list may not exist until its tab has been built, so the wait checks
        // for the view before counting its rows.
        Host.await(() -> activity.findViewById(R.id.recycler_view_sample_question) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view_sample_question)).getChildCount() == 1);
        assertEquals(List.of("Sample Questions in Jurisprudence", "Ali Rezaei"), texts(activity.findViewById(R.id.recycler_view_sample_question)));
        assertEquals(List.of("Lecture Notes on Jurisprudence", "Ali Rezaei"), texts(activity.findViewById(R.id.recycler_view_notes)));

        // Back closes the tabs and shows the lesson list again with its own title.
        activity.onBackPressed();
        Host.await(() -> activity.findViewById(R.id.pager) == null);
        assertEquals(activity.getString(R.string.add_lesson_title), ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(List.of("Principles of Jurisprudence 1"), titles(activity.findViewById(R.id.recycler_view_lessons)));
    }

    /** The lessons task built for one section and field asks the server for that section's lessons only. */
    @Test
    public void theLessonsOfOneSectionAndFieldAreAskedFor() throws Exception {
        List<String> found = new ArrayList<>();
        // Asked for section 2 and field 3, the server returns the same two lessons the dialog
        // showed for the third section entry with Jurisprudence chosen.
        new GetLessonsTask(2, 3).executeWithoutProgress(new MyServiceSyncCallback<GeneralWebResult<Lesson>>() {
            @Override
            public void onResponseRequest(GeneralWebResult<Lesson> result) {
                for (Lesson lesson : result.getAllData())
                    found.add(lesson.getTitle());
            }
        });
        Host.await(() -> !found.isEmpty());
        assertEquals(List.of("Principles of Jurisprudence 2", "Rulings"), found);
    }
}
