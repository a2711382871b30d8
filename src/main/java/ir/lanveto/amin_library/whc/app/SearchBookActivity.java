/*
 * Runs a text search over books and lists the matches on this screen. Text from edtTitle is
 * trimmed and length-checked, then GetData clears articleList, starts a SearchBooksTask with the
 * current libraryType and libraryFormat, and its callback refills that same list before notifying
 * AsarAdapter, the error panel and the counter. Search options live in a dialog that is rebuilt on
 * each opening, loads its flags from Configuration and saves them back. initViews must run before
 * getIntentData, because the extras write into edtTitle and may start a search at once. Responses
 * from a superseded task are dropped by comparing against lastSearchTask.
 */
package ir.lanveto.amin_library.whc.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.content.SearchBooksTask;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.MyServiceSyncCallback;
import ir.lanveto.amin_library.whc.service.model.ShowArticleType;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.util.UiUtils;
import ir.lanveto.amin_library.whc.widget.ChoiceView;
import ir.lanveto.amin_library.whc.widget.EditTextEx;
import ir.lanveto.amin_library.whc.widget.TextViewEx;
import ir.lanveto.amin_library.whc.widget.TvTitle;

import java.util.ArrayList;
import java.util.List;

public class SearchBookActivity extends BaseActivity {

    /**
     * Filled and cleared in place and then followed by notifyDataSetChanged; it is never
     * reassigned, so the reference given to AsarAdapter in initViews stays the one that changes.
     */
    private List<Book> articleList = new ArrayList<>();
    private AsarAdapter asarAdapter;
    private ProgressBar pbLoading;
    private RecyclerView recyclerView;
    private LinearLayout lnError;
    private TextViewEx txtCountData;
    private LinearLayout lnSearchSetting;
    private EditTextEx edtTitle;
    /**
     * Null when the adapter is built in initViews; set by initSearch or initSearchWithOption and
     * pushed to the adapter at the start of each GetData.
     */
    private String searchText;
    private Context mContext;
    private LinearLayout lnBack;
    /**
     * Null until showDialogSearch runs. The checkbox, radio, imgOk and imgCancel fields below are
     * also bound only there, so the listener cases that use them are reachable only while a dialog
     * exists.
     */
    private Dialog dialog;
    private ImageView imgOk;
    private ImageView imgCancel;
    private ChoiceView chkTitle;
    private ChoiceView chkCategory;
    private ChoiceView chkAbstract;
    private ChoiceView chkWriter;
    private ChoiceView chkPublisher;
    private ChoiceView rbAll;
    private ChoiceView rbLibrary;
    private ChoiceView rbLike;
    private TvTitle txtTitle;
    private LibraryType libraryType = LibraryType.All;
    private LibraryFormat libraryFormat = LibraryFormat.All;
    /**
     * The most recently started task; each callback checks itself against this to know whether its
     * result is still wanted.
     */
    private SearchBooksTask lastSearchTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_book;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is hidden only when the window has one, so a theme without it does not
        // cause a null dereference.
        if (getActionBar() != null)
            getActionBar().hide();

        // Views must exist before getIntentData, which writes edtTitle and txtTitle and may call
        // initSearch.
        initViews();
        getIntentData();
    }

    /**
     * libraryType is read from the extras before a param_search search starts, so that search
     * already uses the passed type; an id of 0 is used when the key maps to no int.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(Constant.ARTICLE_LIBRARY_TYPE)) {
            int typeId = bundle.getInt(Constant.ARTICLE_LIBRARY_TYPE, 0);
            libraryType = LibraryType.getLibraryTypeById(typeId);
        }
        if (bundle != null && bundle.containsKey("param_search")) {
            edtTitle.setText(bundle.getString("param_search"));
            initSearch();
        }

        // The title extra only changes the header and the hint, for example "<search_in> Novels",
        // and it does not start a search.
        if (bundle != null && bundle.containsKey("param_search_title")) {
            String searchTitle = bundle.getString("param_search_title");
            txtTitle.setText(searchTitle);
            edtTitle.setHint(getResources().getString(R.string.search_in) + " " + searchTitle);

        }
    }

    private void initViews() {
        mContext = this;
        txtTitle = (TvTitle) findViewById(R.id.txtTitle);
        edtTitle = (EditTextEx) findViewById(R.id.etTitle);
        lnSearchSetting = (LinearLayout) findViewById(R.id.lnSearchSetting);
        lnBack = (LinearLayout) findViewById(R.id.lnBack);
        lnError = (LinearLayout) findViewById(R.id.lnError);
        txtCountData = (TextViewEx) findViewById(R.id.txtCountData);

        lnBack.setOnClickListener(mOnClickListener);
        lnSearchSetting.setOnClickListener(mOnClickListener);
        // The Enter branch fires only on ACTION_DOWN, so one press does not search twice for its
        // down and up events; returning true consumes the key so the field does not handle it as
        // well.
        edtTitle.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH
                        || (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)) {
                    initSearch();
                    return true;
                }

                return false;
            }

        });

        findViewById(R.id.imgSearch).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                initSearch();
            }
        });

        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(llm);
        asarAdapter = new AsarAdapter(mContext, articleList, ShowArticleType.SEARCH, searchText, libraryType, libraryFormat);
        recyclerView.setAdapter(asarAdapter);

    }

    /**
     * Rejects text that is shorter than two characters after trimming, for example " a " becomes
     * "a" with length 1 and gets a toast. Otherwise it hides the soft keyboard before fetching.
     */
    private void initSearch() {
        searchText = edtTitle.getText().toString().trim();
        if (searchText.equals("") || searchText.length() <= 1) {
            UiUtils.makeLongToast(mContext, mContext.getString(R.string.no_text_for_search)).show();
            return;
        }

        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(edtTitle.getWindowToken(), 0);
        GetData();
    }

    /**
     * At least one of title, category, writer or abstract must be checked. The four flags are
     * saved to Configuration only when this check passes, so a rejected confirm leaves the stored
     * options unchanged.
     */
    private boolean isCanSearch() {
        if (!chkTitle.isChecked() && !chkCategory.isChecked() && !chkWriter.isChecked() && !chkAbstract.isChecked()) {
            UiUtils.makeLongToast(mContext, mContext.getResources().getString(R.string.dialog_search_message2)).show();
            return false;
        }
        Configuration.getInstance().setIsOptionSearchTitle(chkTitle.isChecked());
        Configuration.getInstance().setIsOptionSearchCategory(chkCategory.isChecked());
        Configuration.getInstance().setIsOptionSearchAuthor(chkWriter.isChecked());
        Configuration.getInstance().setIsOptionSearchAbstract(chkAbstract.isChecked());
        return true;
    }

    /**
     * Pads forSearch with a space on each side and inserts it into the dialog_search_message
     * format string.
     */
    private void showChkToast(String forSearch) {
        UiUtils.makeLongToast(mContext, String.format(mContext.getResources().getString(R.string.dialog_search_message), " " + forSearch + " ")).show();
    }

    /**
     * Needs at least three characters, stricter than initSearch: "ab" searches from the keyboard
     * or the search icon but is refused from the options dialog. The keyboard is not hidden on
     * this path.
     */
    private void initSearchWithOption() {
        searchText = edtTitle.getText().toString().trim();

        if (searchText.equals("") || searchText.length() <= 2) {
            UiUtils.makeLongToast(mContext, mContext.getString(R.string.no_text_for_search)).show();
            return;
        }

        GetData();
    }

    /**
     * Before any result arrives, the order is: give the adapter the new text, show progress (which
     * also hides the error panel), then empty the list and notify so old rows vanish, and the
     * counter drops to 0.
     */
    private void GetData() {

        asarAdapter.setSearchText(searchText);
        setVisibleProgress(true);
        articleList.clear();
        if (asarAdapter != null) {
            asarAdapter.notifyDataSetChanged();
        }
        showCounter();

        // The task gets the field values of libraryType and libraryFormat as they are at this
        // moment, not those the adapter was built with.
        SearchBooksTask searchBooksTask = new SearchBooksTask(mContext, libraryType, libraryFormat, searchText, 0, Integer.MAX_VALUE);
        lastSearchTask = searchBooksTask;
        // Example: search A starts, then search B replaces lastSearchTask; if A answers after
        // that, A returns at the guard and the list holds only B's books. A null or empty result
        // leaves the list empty, so handleShowErrorMessage shows the toast and the error panel and
        // the counter reads 0.
        searchBooksTask.executeWithoutProgress(new MyServiceSyncCallback<List<Book>>() {
            @Override
            public void onResponseRequest(List<Book> result) {
                // A search started after this one owns the list now.
                if (searchBooksTask != lastSearchTask) return;
                setVisibleProgress(false);
                if (result != null && result.size() > 0) {
                    articleList.addAll(result);
                    asarAdapter.notifyDataSetChanged();
                }
                handleShowErrorMessage();
                showCounter();
            }
        });
    }

    /**
     * Hiding progress leaves lnError as it is, so the error panel after a search is decided only
     * by handleShowErrorMessage.
     */
    private void setVisibleProgress(boolean isNeedShow) {
        pbLoading.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
        if (isNeedShow) {
            lnError.setVisibility(View.GONE);
        }
    }

    private void handleShowErrorMessage() {
        if (articleList.size() == 0) {
            UiUtils.makeLongToast(mContext, mContext.getString(R.string.no_value_for_search)).show();

            lnError.setVisibility(View.VISIBLE);
        } else {
            lnError.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the label followed by the list size, for example "<label> 12". Any exception is
     * printed and swallowed, so a counter failure cannot stop the rest of the search callback.
     */
    private void showCounter() {
        try {
            if (articleList != null) {
                txtCountData.setText(getString(R.string.asar_item_hint_radif_all) + " " + articleList.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves both the activity views and the dialog views and dispatches on view id;
     * each new dialog re-registers it on its fresh views.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.lnBack:
                    finish();
                    break;
                case R.id.lnSearchSetting:
                    showDialogSearch();
                    break;
                // The dialog closes once isCanSearch passes, even if initSearchWithOption then
                // refuses the text and shows its toast.
                case R.id.imgOk:

                    if (isCanSearch()) {
                        initSearchWithOption();
                        dialog.dismiss();
                    }

                    break;
                case R.id.imgCancel:
                    dialog.dismiss();
                    break;
                // Each checkbox case flips its state and records an event through UiCommons.
                // Nothing is saved until imgOk passes isCanSearch.
                case R.id.chkTitle:
                    chkTitle.toggle();
                    UiCommons.recordEventCountly(mContext, R.string.countly_event_search_title);

                    break;
                case R.id.chkCategory:
                    UiCommons.recordEventCountly(mContext, R.string.countly_event_search_category);

                    chkCategory.toggle();
                    break;
                case R.id.chkWriter:
                    UiCommons.recordEventCountly(mContext, R.string.countly_event_search_writer);
                    chkWriter.toggle();
                    break;
                case R.id.chkPublisher:
                    break;
                case R.id.chkAbstract:
                    UiCommons.recordEventCountly(mContext, R.string.countly_event_search_abstract);
                    chkAbstract.toggle();
                    break;
                // The three radio cases keep exactly one option selected by setting the other two
                // to false, then save all three flags at once: tapping rbLike stores All=false,
                // Library=false, Like=true. Unlike the checkboxes, they are saved immediately,
                // even if the dialog is then cancelled.
                case R.id.rbAll:
                    rbAll.setChecked(true);
                    rbLibrary.setChecked(false);
                    rbLike.setChecked(false);

                    Configuration.getInstance().setIsOptionSearchRbAll(rbAll.isChecked());
                    Configuration.getInstance().setIsOptionSearchRbLibrary(rbLibrary.isChecked());
                    Configuration.getInstance().setIsOptionSearchRbLike(rbLike.isChecked());

                    break;
                case R.id.rbLibrary:
                    rbLibrary.setChecked(true);
                    rbAll.setChecked(false);
                    rbLike.setChecked(false);

                    Configuration.getInstance().setIsOptionSearchRbAll(rbAll.isChecked());
                    Configuration.getInstance().setIsOptionSearchRbLibrary(rbLibrary.isChecked());
                    Configuration.getInstance().setIsOptionSearchRbLike(rbLike.isChecked());
                    break;
                case R.id.rbLike:
                    rbLike.setChecked(true);
                    rbAll.setChecked(false);
                    rbLibrary.setChecked(false);
                    Configuration.getInstance().setIsOptionSearchRbAll(rbAll.isChecked());
                    Configuration.getInstance().setIsOptionSearchRbLibrary(rbLibrary.isChecked());
                    Configuration.getInstance().setIsOptionSearchRbLike(rbLike.isChecked());
                    break;
            }
        }
    };

    /**
     * A new Dialog is built on every call, and the dialog field and all option fields are rebound
     * to its views. It fills the screen over a transparent background and closes on back or on an
     * outside touch.
     */
    private void showDialogSearch() {

        UiCommons.recordEventCountly(MyApplication.getContext(), R.string.search_setting_dialog);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_search);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);

        chkTitle = (ChoiceView) dialog.findViewById(R.id.chkTitle);
        chkTitle.setOnClickListener(mOnClickListener);
        chkTitle.setText(getString(R.string.dialog_search_chkTitle));

        chkCategory = (ChoiceView) dialog.findViewById(R.id.chkCategory);
        chkCategory.setOnClickListener(mOnClickListener);
        chkCategory.setText(getString(R.string.dialog_search_chkCategory));

        chkAbstract = (ChoiceView) dialog.findViewById(R.id.chkAbstract);
        chkAbstract.setOnClickListener(mOnClickListener);
        chkAbstract.setText(getString(R.string.dialog_search_chkAbstract));

        chkWriter = (ChoiceView) dialog.findViewById(R.id.chkWriter);
        chkWriter.setOnClickListener(mOnClickListener);
        chkWriter.setText(getString(R.string.dialog_search_chkWriter));

        chkPublisher = (ChoiceView) dialog.findViewById(R.id.chkPublisher);
        chkPublisher.setOnClickListener(mOnClickListener);
        chkPublisher.setText(getString(R.string.dialog_search_chkPublisher));

        /*-----------------Radio_Button-------------------*/

        rbAll = (ChoiceView) dialog.findViewById(R.id.rbAll);
        rbAll.setOnClickListener(mOnClickListener);
        rbAll.setText(getString(R.string.dialog_search_rbAll));

        rbLibrary = (ChoiceView) dialog.findViewById(R.id.rbLibrary);
        rbLibrary.setOnClickListener(mOnClickListener);
        rbLibrary.setText(getString(R.string.dialog_search_rbLibrary));

        rbLike = (ChoiceView) dialog.findViewById(R.id.rbLike);
        rbLike.setOnClickListener(mOnClickListener);
        rbLike.setText(getString(R.string.dialog_search_rbLike));

        imgOk = (ImageView) dialog.findViewById(R.id.imgOk);
        imgOk.setOnClickListener(mOnClickListener);

        imgCancel = (ImageView) dialog.findViewById(R.id.imgCancel);
        imgCancel.setOnClickListener(mOnClickListener);

        // This runs after every view is found, because it calls setChecked on them, and before
        // show(), so the saved options already appear on first draw.
        initDialogOption();

        dialog.show();
    }

    /**
     * This only loads the stored flags into the widgets. Saving happens in isCanSearch for the
     * checkboxes and in the radio click cases.
     */
    private void initDialogOption() {
        chkTitle.setChecked(Configuration.getInstance().isOptionSearchTitle());
        chkCategory.setChecked(Configuration.getInstance().isOptionSearchCategory());
        chkWriter.setChecked(Configuration.getInstance().isOptionSearchAuthor());
        chkAbstract.setChecked(Configuration.getInstance().isOptionSearchAbstract());

        rbAll.setChecked(Configuration.getInstance().isOptionSearchRbAll());
        rbLibrary.setChecked(Configuration.getInstance().isOptionSearchRbLibrary());
        rbLike.setChecked(Configuration.getInstance().isOptionSearchRbLike());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mContext is assigned again on resume, in the same way as in initViews, and toasts and
        // the search task use it.
        mContext = this;
    }

}
