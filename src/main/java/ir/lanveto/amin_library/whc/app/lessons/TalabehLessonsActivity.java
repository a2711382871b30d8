/*
 * Shows the user's selected lessons, read from BookDatabase, in a list, or an empty-state layout
 * when there are none. On first start, while Configuration reports no stored lessons, it downloads
 * lessons and then their lesson books, stores both and re-reads the selection. Either choose
 * button opens DialogFilterLessons only once sections and fields are in the database; missing ones
 * are fetched in the chain sections, fields, dialog. EventBus events add or remove selected
 * lessons by writing the selection to the database and re-reading it, or open a lesson's
 * SourceFragment. switchToSourcePage swaps the toolbar between list mode and a back-arrow source
 * mode, and onBackPressed returns it to list mode.
 */
package ir.lanveto.amin_library.whc.app.lessons;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.app.MenuActivity;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.content.GetFieldsTask;
import ir.lanveto.amin_library.whc.content.GetLessonBooksTask;
import ir.lanveto.amin_library.whc.content.GetLessonsTask;
import ir.lanveto.amin_library.whc.content.GetSectionsTask;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Lesson;
import ir.lanveto.amin_library.whc.database.model.LessonBook;
import ir.lanveto.amin_library.whc.service.domain.ErrorsList;
import ir.lanveto.amin_library.whc.service.domain.Field;
import ir.lanveto.amin_library.whc.service.domain.GeneralType;
import ir.lanveto.amin_library.whc.service.domain.ToastTime;
import ir.lanveto.amin_library.whc.service.domain.ToastType;
import ir.lanveto.amin_library.whc.service.main.ErrorTypeLogin;
import ir.lanveto.amin_library.whc.service.main.GeneralWebResult;
import ir.lanveto.amin_library.whc.service.main.GradeErrorList;
import ir.lanveto.amin_library.whc.service.main.MyServiceSyncCallback;
import ir.lanveto.amin_library.whc.service.main.SimpleErrorList;
import ir.lanveto.amin_library.whc.util.ProgressDialogUtils;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.widget.SwipeRefreshLayoutEx;
import ir.lanveto.amin_library.whc.widget.TextViewEx;
import ir.lanveto.amin_library.whc.widget.TvTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its two choose buttons directly and to bus events through
 * mSelectionLessonChangeHandler, which stays registered from onCreate until onDestroy.
 */
public class TalabehLessonsActivity extends MenuActivity implements View.OnClickListener {
    private SwipeRefreshLayoutEx refreshView;
    private RecyclerView lessonsRecyclerView;
    private TextViewEx btnSelectLessons, btnSelectLessons2;
    /**
     * Selected lessons behind the list; checkLessons replaces this reference with a fresh database
     * read each time, so the empty initial list only lives until onCreate calls checkLessons.
     */
    private List<Lesson> lessonList = new ArrayList<>();
    private SelectedLessonAdapter adapter;
    private boolean isAllowRefresh;
    /**
     * Created anew on each choose click; every outcome of the sections and fields chain, or
     * checkSections itself, dismisses it.
     */
    protected ProgressDialog mProgressDialog;
    private RelativeLayout emptyLessons, lessonsLayout;
    /**
     * Database helper shared by checkLessons, the download callbacks and selection changes;
     * checkSections and loadFields open their own local instances for resetClickTime.
     */
    private BookDatabase db;

    /**
     * Tag under which showSource adds SourceFragment and onBackPressed looks it up.
     */
    private static final String TAG_FRAGMENT = "SOURCE_FRAGMENT";
    private TvTitle txtTitle;
    private ImageView navIc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = new BookDatabase(this);
        refreshView = (SwipeRefreshLayoutEx) findViewById(R.id.swipe_refresh_layout);
        refreshView.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
        // Pulling down only stops the spinner; the list itself is re-read through checkLessons
        // after downloads and selection changes.
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshView.setRefreshing(false);
            }
        });

        lessonsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_lessons);
        // The adapter starts with the empty initial list and later receives the database list
        // through setSelectedLessons in checkLessons.
        adapter = new SelectedLessonAdapter(this, lessonList);
        adapter.setMainPage (true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lessonsRecyclerView.setLayoutManager(layoutManager);
        lessonsRecyclerView.setAdapter(adapter);

        // Hides toolbar parts this screen does not use.
        findViewById (R.id.search_box).setVisibility (View.GONE);
        findViewById (R.id.horizontal_scroll_view).setVisibility (View.GONE);
        findViewById (R.id.toolbar_image).setVisibility (View.GONE);

        emptyLessons = (RelativeLayout) findViewById(R.id.empty_lessons);
        lessonsLayout = (RelativeLayout) findViewById(R.id.content_lessons);
        navIc = (ImageView) findViewById(R.id.navIc);
        txtTitle = (TvTitle) findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.add_lesson_title);
        txtTitle.setTextColor(getResources().getColor(R.color.TvActionBar_text_color));

        btnSelectLessons = (TextViewEx) findViewById(R.id.choose_lessons_btn);
        btnSelectLessons.setOnClickListener(this);
        btnSelectLessons2 = (TextViewEx) findViewById(R.id.choose_lessons_btn2);
        btnSelectLessons2.setOnClickListener(this);

        // The isRegistered check avoids registering the same subscriber twice, which EventBus
        // rejects. The anonymous handler holds a reference to this activity, so the matching
        // unregister in onDestroy is required.
        if (!EventBus.getDefault().isRegistered(mSelectionLessonChangeHandler)) {
            EventBus.getDefault().register(mSelectionLessonChangeHandler);
        }

        db = new BookDatabase(this);
        // Stored selections are shown before any network call. The download runs only while the
        // have-lessons flag is false, and only a successful lesson-books download sets that flag.
        checkLessons();
        if (!Configuration.getInstance().isHaveLessons())
            loadLessonsFromService();
    }

    /**
     * Replaces whatever content_main holds with a SourceFragment for the lesson's id and title and
     * adds the change to the back stack, so Back pops it and onBackPressed then restores the list
     * toolbar.
     */
    private void showSource(Lesson lesson) {
        SourceFragment f = SourceFragment.newInstance (lesson.getId (), lesson.getTitle());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f, TAG_FRAGMENT);
        ft.addToBackStack (null);
        ft.commit();

    }

    /**
     * show true gives source mode: back icon at medium size, title centred, pull-to-refresh and
     * the second choose button off, and lnNav tagged true. show false gives list mode: nav icon at
     * normal size, title left of lnNav, both controls back on, and tag false. The title is set in
     * either case.
     */
    public void switchToSourcePage(boolean show, String title) {
        txtTitle.setText (title);

        if (show) {
            refreshView.setEnabled(false);
            btnSelectLessons2.setVisibility(View.GONE);
            navIc.setImageResource(R.mipmap.ic_back);
            LinearLayout.LayoutParams navIcParams = (LinearLayout.LayoutParams) navIc.getLayoutParams();
            navIcParams.width = MyApplication.context.getResources().getDimensionPixelSize(R.dimen.icon_size_medium);
            navIcParams.height = MyApplication.context.getResources().getDimensionPixelSize(R.dimen.icon_size_medium);
            navIc.setLayoutParams(navIcParams);

            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
            // Passing 0 to addRule clears LEFT_OF, so the title is not centred and left-aligned at
            // once; the list branch below clears CENTER_IN_PARENT the same way.
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            titleParams.addRule(RelativeLayout.LEFT_OF, 0);
            txtTitle.setLayoutParams(titleParams);
            ((LinearLayout) findViewById(R.id.lnNav)).setTag(true);
        } else {
            refreshView.setEnabled(true);
            btnSelectLessons2.setVisibility(View.VISIBLE);
            navIc.setImageResource(R.drawable.nav_icon);
            LinearLayout.LayoutParams navIcParams = (LinearLayout.LayoutParams) navIc.getLayoutParams();
            navIcParams.width = MyApplication.context.getResources().getDimensionPixelSize(R.dimen.icon_size_normal);
            navIcParams.height = MyApplication.context.getResources().getDimensionPixelSize(R.dimen.icon_size_normal);
            navIc.setLayoutParams(navIcParams);

            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
            titleParams.addRule(RelativeLayout.LEFT_OF, R.id.lnNav);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            ((LinearLayout) findViewById(R.id.lnNav)).setTag(false);

            txtTitle.setLayoutParams(titleParams);
        }
    }

    @Override
    public void onBackPressed() {
        SourceFragment f = (SourceFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        // super pops the SourceFragment if one is on the back stack, otherwise it finishes the
        // activity; either way the toolbar is then put back into list mode with the default title.
        super.onBackPressed();
        switchToSourcePage(false, getString(R.string.add_lesson_title));
    }

    /**
     * Re-reads the selection from the database and shows the list or the empty layout; a null read
     * and an empty read both count as no lessons. The database, not the in-memory list, decides
     * what is displayed, which is why callers change the selection in the database before calling
     * this.
     */
    private void checkLessons() {
        lessonList = db.getSelectedLessons();
        if (lessonList != null && lessonList.size() > 0) {
            showLessons(true);
            if (adapter == null) {
                adapter = new SelectedLessonAdapter(this, lessonList);
                adapter.setMainPage(true);
                lessonsRecyclerView.setAdapter(adapter);
            }
            adapter.setSelectedLessons(lessonList);
            adapter.notifyDataSetChanged();
        } else {
            showLessons(false);
        }
    }

    /**
     * With have true it shows the list, a gradient toolbar and the second choose button, and
     * enables pull-to-refresh. With false it shows the empty layout, makes the toolbar and app bar
     * transparent, expands the app bar and hides the second button.
     */
    private void showLessons(boolean have) {
        if (have) {
            refreshView.setEnabled(true);
            emptyLessons.setVisibility(View.GONE);
            lessonsLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.toolbar_bg_layout).setBackgroundResource(R.drawable.toolbar_gradiant);
            AppBarLayout bar = (AppBarLayout) findViewById(R.id.appbar);

            btnSelectLessons2.setVisibility(View.VISIBLE);
        } else {
            refreshView.setEnabled(false);
            emptyLessons.setVisibility(View.VISIBLE);
            lessonsLayout.setVisibility(View.GONE);
            findViewById(R.id.toolbar_bg_layout).setBackgroundResource(R.color.transparent);
            AppBarLayout bar = (AppBarLayout) findViewById(R.id.appbar);
            bar.setBackgroundResource(R.color.transparent);
            bar.setExpanded(true);
            btnSelectLessons2.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry that re-reads the selection through checkLessons.
     */
    public void getRefreshData() {
        checkLessons();
    }

    private void setRefreshing(final boolean refreshing) {
        refreshView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Stops the spinner and clears isAllowRefresh. It runs on every outcome of the lesson-books
     * download and on each failure or error of the lessons download.
     */
    private void hideRefreshView() {
        refreshView.setRefreshing(false);
        isAllowRefresh = false;
    }

    /**
     * First step of the initial download. A non-empty lesson response is stored and starts the
     * lesson-books download. A null or empty response ends the chain without touching anything, so
     * the flag stays false and the next onCreate tries again.
     */
    private void loadLessonsFromService() {
        setRefreshing(true);
        new GetLessonsTask().executeWithoutProgress(new MyServiceSyncCallback<GeneralWebResult<Lesson>>() {
            @Override
            public void onResponseRequest(GeneralWebResult<Lesson> response) {
                if (response != null && response.getAllData() != null && response.getAllData().size() > 0) {
                    List<Lesson> lessons = response.getAllData();
                    db.insertLessons(lessons);
                    loadLessonBooksFromService();
                }
            }

            // The failure callback and every error overload first let MyServiceSyncCallback handle
            // the problem, then stop the spinner; the overloads differ only in the error shape the
            // service returned.
            @Override
            public void onFailureRequest(Throwable t) {
                super.onFailureRequest(t);
                hideRefreshView();
            }

            @Override
            public void onErrorRequest(List<ErrorsList> errors, boolean success) {
                super.onErrorRequest(errors, success);
                hideRefreshView();
            }

            @Override
            public void onErrorRequest(List<GradeErrorList> errors, int code) {
                super.onErrorRequest(errors, code);
                hideRefreshView();
            }

            @Override
            public void onErrorRequest(List<SimpleErrorList> errors) {
                super.onErrorRequest(errors);
                hideRefreshView();
            }

            @Override
            public void onErrorRequest(ErrorTypeLogin errorLogin) {
                super.onErrorRequest(errorLogin);
                hideRefreshView();
            }
        });
    }

    /**
     * Second step of the initial download. The spinner is stopped on any response, but only a
     * non-empty book list is stored, marks lessons as downloaded and re-reads the selection. An
     * empty list leaves the flag false, so both downloads run again on the next start.
     */
    private void loadLessonBooksFromService() {
        new GetLessonBooksTask().executeWithoutProgress(new MyServiceSyncCallback<GeneralWebResult<LessonBook>>() {
            @Override
            public void onResponseRequest(GeneralWebResult<LessonBook> response) {
                hideRefreshView();
                if (response != null && response.getAllData() != null && response.getAllData().size() > 0) {
                    List<LessonBook> books = response.getAllData();
                    db.insertLessonBooks(books);
                    // Set only here, after lessons and their books are both stored; this is what
                    // stops onCreate from downloading again.
                    Configuration.getInstance().setHaveLessons(true);
                    checkLessons();
                }
            }

            @Override
            public void onFailureRequest(Throwable t) {
                super.onFailureRequest(t);
                hideRefreshView();
            }

            @Override
            public void onErrorRequest(List<ErrorsList> errors, boolean success) {
                super.onErrorRequest(errors, success);
                hideRefreshView();
            }

            @Override
            public void onErrorRequest(List<GradeErrorList> errors, int code) {
                super.onErrorRequest(errors, code);
                hideRefreshView();
            }

            @Override
            public void onErrorRequest(List<SimpleErrorList> errors) {
                super.onErrorRequest(errors);
                hideRefreshView();
            }

            @Override
            public void onErrorRequest(ErrorTypeLogin errorLogin) {
                super.onErrorRequest(errorLogin);
                hideRefreshView();
            }
        });
    }

    /**
     * Skips a lesson that lessonList already contains, as judged by Lesson's equals. Otherwise it
     * marks the lesson selected in the database and re-reads, which replaces the appended entry
     * with the database list.
     */
    private void addToAdapter(Lesson lesson) {
        if (!lessonList.contains(lesson)) {
            lessonList.add(lesson);
            db.selectLesson(lesson.getId(), true);
            checkLessons();
        }
    }

    /**
     * Matches by id rather than equals, so an event carrying another Lesson object with the same
     * id still unselects it in the database. When lessonList is null or empty, nothing happens,
     * not even the re-read.
     */
    private void removeFromAdapter(Lesson lesson) {
        if (lessonList != null && lessonList.size() > 0) {
            for (int i = 0; i < lessonList.size(); i++) {
                if (lessonList.get(i).getId() == lesson.getId()) {
                    lessonList.remove(i);
                    db.selectLesson(lesson.getId(), false);
                }
            }
            checkLessons();
        }
    }

    @Override
    public void onClick(View view) {
        // Both choose buttons, the one with the list and the second one, start the same section
        // and field check.
        if (view.getId() == R.id.choose_lessons_btn || view.getId() == R.id.choose_lessons_btn2) {
            checkSections();
        }
    }

    /**
     * The progress dialog is shown and dismissed within the same call, with the click-time reset
     * in between; the filter dialog then opens directly. While sections or fields are not stored
     * yet, they are loaded first and loadFields opens the dialog.
     */
    private void checkSections() {
        mProgressDialog = ProgressDialogUtils.createProgressDialog(this, R.string.waiting);
        mProgressDialog.show();
        // Sections are checked before fields because loadSections continues into loadFields. Each
        // early return leaves the progress dialog showing for those callbacks to dismiss.
        if (!Configuration.getInstance().isHaveSections()) {
            loadSections();
            return;
        }
        if (!Configuration.getInstance().isHaveFields()) {
            loadFields();
            return;
        }
        BookDatabase db = new BookDatabase(this);
        // Same reset that loadFields performs before its own showDialog, so both ways into the
        // filter dialog start with it.
        db.resetClickTime();
        mProgressDialog.dismiss();
        showDialog();
    }

    /**
     * Any non-null section list, even an empty one, is stored, sets the sections flag and passes
     * control to loadFields, which then owns dismissing the progress dialog. A null response
     * dismisses the dialog here and shows a service-error toast. Every failure or error only
     * dismisses the dialog, so the next click retries.
     */
    private void loadSections() {
        checkLessons();
        new GetSectionsTask().executeWithoutProgress(new MyServiceSyncCallback<GeneralWebResult<GeneralType>>() {
            @Override
            public void onResponseRequest(GeneralWebResult<GeneralType> response) {
                if (response != null && response.getAllData() != null) {
                    List<GeneralType> sections = response.getAllData();
                    db.insertSections(sections);
                    Configuration.getInstance().setHaveSections(true);
                    loadFields();
                } else {
                    mProgressDialog.dismiss();
                    UiCommons.showToast(TalabehLessonsActivity.this, ToastType.Error, getString(R.string.service_error), ToastTime.Long);
                }
            }

            @Override
            public void onFailureRequest(Throwable t) {
                super.onFailureRequest(t);
                mProgressDialog.dismiss();
            }

            @Override
            public void onErrorRequest(List<ErrorsList> errors, boolean success) {
                super.onErrorRequest(errors, success);
                mProgressDialog.dismiss();
            }

            @Override
            public void onErrorRequest(List<GradeErrorList> errors, int code) {
                super.onErrorRequest(errors, code);
                mProgressDialog.dismiss();
            }

            @Override
            public void onErrorRequest(List<SimpleErrorList> errors) {
                super.onErrorRequest(errors);
                mProgressDialog.dismiss();
            }

            @Override
            public void onErrorRequest(ErrorTypeLogin errorLogin) {
                super.onErrorRequest(errorLogin);
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * On any response, the progress dialog is dismissed and the click time reset before the null
     * check. A non-null field list, even an empty one, is stored, sets the fields flag and opens
     * the filter dialog; a null one only shows the service-error toast. Failures and errors just
     * dismiss the dialog and leave the flag false.
     */
    private void loadFields() {
        new GetFieldsTask().executeWithoutProgress(new MyServiceSyncCallback<GeneralWebResult<Field>>() {
            @Override
            public void onResponseRequest(GeneralWebResult<Field> response) {
                BookDatabase db = new BookDatabase(TalabehLessonsActivity.this);
                db.resetClickTime();
                mProgressDialog.dismiss();

                if (response != null && response.getAllData() != null) {
                    List<Field> fields = response.getAllData();
                    db.insertFields(fields);
                    Configuration.getInstance().setHaveFields(true);
                    showDialog();
                } else {
                    UiCommons.showToast(TalabehLessonsActivity.this, ToastType.Error, getString(R.string.service_error), ToastTime.Long);
                }
            }

            @Override
            public void onFailureRequest(Throwable t) {
                super.onFailureRequest(t);
                mProgressDialog.dismiss();
            }

            @Override
            public void onErrorRequest(List<ErrorsList> errors, boolean success) {
                super.onErrorRequest(errors, success);
                mProgressDialog.dismiss();
            }

            @Override
            public void onErrorRequest(List<GradeErrorList> errors, int code) {
                super.onErrorRequest(errors, code);
                mProgressDialog.dismiss();
            }

            @Override
            public void onErrorRequest(List<SimpleErrorList> errors) {
                super.onErrorRequest(errors);
                mProgressDialog.dismiss();
            }

            @Override
            public void onErrorRequest(ErrorTypeLogin errorLogin) {
                super.onErrorRequest(errorLogin);
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * EventBus subscriber; EventBus finds the onEventMainThread methods by name, calls them on the
     * main thread and picks the overload by the posted event type.
     */
    private Object mSelectionLessonChangeHandler = new Object() {
        public void onEventMainThread(final Events.SelectionLessonEvent event) {
            // ADD selects the event's single lesson. REMOVE unselects each lesson in the event's
            // list when it is non-empty, otherwise the single lesson. For a list [A, B],
            // removeFromAdapter runs twice and the database is re-read after each one. Other
            // change values are ignored.
            switch (event.getChange()) {

                case ADD:
                    // Already on the main thread here, so runOnUiThread runs the task straight
                    // away.
                    TalabehLessonsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addToAdapter(event.getLesson());
                        }
                    });
                    break;
                case REMOVE:
                    TalabehLessonsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (event.getLessons() != null && event.getLessons().size() > 0) {
                                for (int i = 0; i < event.getLessons().size(); i++) {
                                    removeFromAdapter(event.getLessons().get(i));
                                }
                            } else
                                removeFromAdapter(event.getLesson());
                        }
                    });
                    break;
            }
        }

        // EDIT closes the filter dialog if it is open and then shows the lesson's source page. The
        // null check covers an event that arrives before showDialog has ever run.
        public void onEventMainThread(final Events.LessonSourceEvent event) {
            switch (event.getChange()) {

                case EDIT:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showSource(event.getLesson());
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering lets the bus drop its reference to this activity through the handler.
        if (EventBus.getDefault().isRegistered(mSelectionLessonChangeHandler)) {
            EventBus.getDefault().unregister(mSelectionLessonChangeHandler);
        }
    }

    /**
     * Most recent filter dialog; showDialog replaces it each time and the EDIT handler closes it.
     */
    DialogFilterLessons dialog;

    private void showDialog() {
        dialog = new DialogFilterLessons(TalabehLessonsActivity.this);
        dialog.show();
    }

    /**
     * Layout resource handed to MenuActivity; onCreate looks up its views after super.onCreate.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_talabeh_lessons;
    }
}
