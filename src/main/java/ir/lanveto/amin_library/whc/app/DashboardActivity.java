/*
 * Home screen that fills a recycler view with the menu stored on the device first. When the
 * network is up, it then asks the server for the home page and rebuilds the list only if that data
 * is new. onCreate runs in this order: views, data, a change-log dialog gated by a flag, then a
 * copy of download items into the database. A search field and a search icon both open the search
 * screen. Back either closes the drawer or needs a second press within two seconds to finish.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.GeneralWebResult;
import ir.lanveto.amin_library.whc.service.main.GetHomeTask;
import ir.lanveto.amin_library.whc.service.main.MyServiceSyncCallback;
import ir.lanveto.amin_library.whc.service.model.Page;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.util.UiUtils;
import ir.lanveto.amin_library.whc.widget.EditTextEx;
import ir.lanveto.amin_library.whc.widget.TvTitle;

import java.util.ArrayList;
import java.util.List;

public class DashboardActivity extends MenuActivity {

    private RecyclerView recyclerView;
    /**
     * Both loaders replace this list rather than updating it in place, and handleAdapter builds a
     * fresh adapter around whichever instance is current.
     */
    private List<Object> homelist = new ArrayList<>();
    private BookDatabase db;
    /**
     * With offset 0 and limit Integer.MAX_VALUE, the whole stored home menu is requested.
     */
    private int limit = Integer.MAX_VALUE;
    private int offset = 0;
    private DashboardAdapter adapter;
    private Context mContext;
    private EditTextEx edtSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dashboard_root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (getActionBar() != null)
            getActionBar().hide();

        // initViews must run first because it creates db and finds recyclerView, which
        // handleAdapter and updateSpecTableAfterUpgradeDatabase both use.
        initViews();
        initData();
        // The flag is cleared right after show, so the change log appears on a single launch until
        // something sets the flag again.
        if (Configuration.getInstance().isNeedShowChangeLogDialog()) {
            new ChangeLogDialog(mContext, "").show();
            Configuration.getInstance().setIsNeedShowChangeLogDialog(false);
        }
        updateSpecTableAfterUpgradeDatabase();
    }

    /**
     * Copies MyApplication.downloadItems into the spec table when that list exists; when it is
     * null, nothing happens.
     */
    private void updateSpecTableAfterUpgradeDatabase() {
        if (MyApplication.downloadItems != null) {
            db.insertAllToSpecTable(MyApplication.downloadItems);
        }
    }

    private void initData() {
        getHomeFromLocal();
        getHomeFromServer();
    }

    /**
     * Shows the stored menu at once, before any server reply arrives.
     */
    private void getHomeFromLocal() {
        homelist = UiCommons.getHomeMenu(mContext, offset, limit);
        handleAdapter();
    }

    private void getHomeFromServer() {
        if (UiCommons.isNetworkAvailable(mContext)) {
            // No progress UI is shown here; without network no request is made and the local list
            // stays on screen.
            new GetHomeTask().executeWithoutProgress(new MyServiceSyncCallback<GeneralWebResult<Page>>() {
                @Override
                public void onResponseRequest(GeneralWebResult<Page> result) {
                    // An empty server list leaves the local menu as it is.
                    if (!UiCommons.isEmptyList(result.getAllData())) {
                        // only rebuild the list when the server data differs from the stored menu
                        if (UiCommons.isNewDataForHome(mContext, result.getAllData(), 0, Integer.MAX_VALUE)) {
                            homelist.clear();
                            // saveHomeMenu both stores the server data and returns the list to
                            // display, which then replaces homelist.
                            homelist = UiCommons.saveHomeMenu(mContext, result.getAllData(), offset, limit);
                            handleAdapter();
                        }
                    }
                }

                @Override
                public void onFailureRequest(Throwable throwable) {
                    // A failed request reloads the local menu and rebuilds the adapter.
                    getHomeFromLocal();
                }
            });
        }
    }

    /**
     * Sets a new layout manager and a new adapter on every call, so each reload redraws the whole
     * list from homelist.
     */
    private void handleAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DashboardAdapter(this, homelist);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        db = new BookDatabase(mContext);
        recyclerView = findViewById(R.id.recyclerView);
        TvTitle txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.app_name);
        edtSearch = findViewById(R.id.edtSearch);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard's search action or on a hardware Enter key-down.
                // Returning true consumes the event, while false leaves other actions to the
                // system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    initSearch();
                    return true;
                }
                return false;
            }
        });

        View imgSearch = findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSearch();
            }
        });
    }

    private void initSearch() {
        // Opens search over all library types, using the typed text as the query and the app name
        // as the title.
        UiCommons.ShowSearchActivity(mContext, LibraryType.All.toInt(),
                edtSearch.getText().toString(), mContext.getString(R.string.app_name));
    }

    private long backPressTime;

    // exit only when back is pressed twice within two seconds
    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            getDrawerLayout().closeDrawers();
        } else {
            Toast onBackPressedToast = UiUtils.makeShortToast(DashboardActivity.this,
                    R.string.back_pressed);
            // Example: a press at 10000 ms stores 10000. A second press at 11500 gives 10000 >=
            // 9500, so the activity finishes. A press at 12500 instead gives 10000 >= 10500, which
            // is false, so the toast shows again and the time resets. backPressTime starts at 0,
            // so the first press only shows the toast.
            if (backPressTime >= System.currentTimeMillis() - 2000) {
                if (onBackPressedToast != null) {
                    onBackPressedToast.cancel();
                }
                finish();
            } else {
                onBackPressedToast.show();
                backPressTime = System.currentTimeMillis();
            }
        }
    }
}
