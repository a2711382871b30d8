/*
 * Lists the download records kept in the book database and lets the user stop and wipe them all.
 * initViews builds the list from db.getDownloads() and shows or hides an empty-state view. The
 * settings button pauses and cancels every task in the shared DownloadManager, deletes the stored
 * records, then rebuilds the adapter from a fresh query. Back, from the on-screen button or the
 * system key, returns to MainActivity and finishes this screen.
 */
package ir.lanveto.amin_library.whc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aspsine.multithreaddownload.DownloadManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends Activity {
    private ListView listViewData;
    BookDatabase db;
    private AdapterDownlad mAdapterDownlad;
    private LinearLayout lnBack, lnSearchSetting, lnError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        if (getActionBar() != null)
            getActionBar().hide();
        initViews();
    }

    private void initViews() {
        lnSearchSetting = findViewById(R.id.lnSearchSetting);
        lnBack = findViewById(R.id.lnBack);

        lnBack.setOnClickListener(mOnClickListener);
        lnSearchSetting.setOnClickListener(mOnClickListener);

        listViewData = findViewById(R.id.listData);
        lnError = findViewById(R.id.lnError);
        // Kept in a field because the click listener queries and clears the same database later.
        db = new BookDatabase(this);

        List<DownloadItem> downloadItems = db.getDownloads();
        mAdapterDownlad = new AdapterDownlad(this, downloadItems);
        listViewData.setAdapter(mAdapterDownlad);
        // The empty-state view is chosen from the rows returned, here and after the settings button.
        if (downloadItems.size() == 0)
            lnError.setVisibility(View.VISIBLE);
        else
            lnError.setVisibility(View.GONE);
    }

    /**
     * One listener serves both the back and settings views and branches on the clicked view's id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lnBack:
                    Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.lnSearchSetting:
                    // Stops and clears every download, then reloads the list
                    DownloadManager downloadManager = DownloadManager.getInstance();
                    downloadManager.pauseAll();
                    downloadManager.cancelAll();
                    db.deleteDownload();
                    ArrayList<DownloadItem> downloads = db.getDownloads();
                    // A new adapter is built over the newly queried list, since the old adapter
                    // still holds the previous list object.
                    mAdapterDownlad = new AdapterDownlad(DownloadActivity.this, downloads);
                    listViewData.setAdapter(mAdapterDownlad);
                    lnError.setVisibility(downloads.size() == 0 ? View.VISIBLE : View.GONE);

                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Matches the back button: MainActivity is started and this screen finished before the
        // default back handling runs.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with ViewPump so its inflation interceptors apply to the
        // views this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
}
