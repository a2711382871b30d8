/*
 * Shows one download row: a book's name, cover, status text and action button, plus a progress bar
 * driven by download events on the default EventBus. setData binds the row to a DownloadItem that
 * every handler and the button then read, so it has to run before any event or click arrives.
 * Progress, completion and pause events update the item's status and then call handleActionButton
 * to redraw the row. The three handlers are registered on construction and on attach, and
 * unregistered together on detach.
 */
package ir.lanveto.amin_library.whc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.DownloadItem;
import ir.lanveto.amin_library.whc.widget.ButtonEx;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

import java.text.DecimalFormat;

public class DownloadItemListView extends FrameLayout {

    public ProgressBar progressBar;
    public ImageView ivIcon;
    public TextViewEx tvName;
    public TextViewEx tvStatus;
    public TextViewEx tvDownloadPerSize;
    public Button btnDownload;

    /**
     * Shared formatter with exactly two decimals, used by getDownloadPerSize.
     */
    private static final DecimalFormat DF = new DecimalFormat("0.00");
    /**
     * Refreshed from DownloadManager, keyed by the book ID as a string, whenever the row is bound,
     * clicked or gets progress.
     */
    public DownloadInfo downloadInfo;
    public Context mContext;
    private DownloadItem article;
    private BookDatabase db;

    public DownloadItemListView(Context context) {
        this(context, null);
    }

    public DownloadItemListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Registering here lets a newly built row get events before it is attached;
        // onAttachedToWindow skips registering again when the first handler is already on the bus.
        EventBus.getDefault().register(mDownloadHandler);
        EventBus.getDefault().register(mDownloadCompleteHandler);
        EventBus.getDefault().register(mPauseHandler);
        mContext = context;
        inflate(context, R.layout.download_item, this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvName = (TextViewEx) findViewById(R.id.tvName);

        tvStatus = (TextViewEx) findViewById(R.id.tvStatus);
        tvDownloadPerSize = (TextViewEx) findViewById(R.id.tvDownloadPerSize);
        btnDownload = (ButtonEx) findViewById(R.id.btnDownload);

    }

    /**
     * The button label is looked up as a string resource from the item's button text value.
     */
    public void setData(DownloadItem item) {
        article = item;
        db = new BookDatabase(mContext);
        downloadInfo = DownloadManager.getInstance().getDownloadInfo(String.valueOf(article.getBookID()));

        tvName.setText(article.getBookName());

        tvStatus.setText(article.getStatusText());
        btnDownload.setText(getResources().getString(Integer.valueOf(article.getButtonText())));

        Ion.with(mContext)
                .load(article.getBookImg())
                .intoImageView(ivIcon);

        btnDownload.setOnClickListener(mOnClickListener);
    }

    /**
     * Only changes the status and asks DownloadManager to pause; the labels are not redrawn here
     * but when a pause event for this book reaches mPauseHandler.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            downloadInfo = DownloadManager.getInstance().getDownloadInfo(String.valueOf(article.getBookID()));
            // Only an active or queued download can be paused
            if (article.getStatus() == DownloadItem.STATUS_DOWNLOADING || article.getStatus() == DownloadItem.STATUS_CONNECTING){
                article.setStatus(DownloadItem.STATUS_PAUSED);
                DownloadManager.getInstance().pause(String.valueOf(article.getBookID()));
            }
        }
    };

    /**
     * greenrobot EventBus finds subscribers by their public onEvent methods, so each anonymous
     * Object receives only the event type its onEvent parameter names.
     */
    private Object mDownloadHandler = new Object() {
        public void onEvent(final Events.ArticleLibraryDownloadEvent event) {
            handleDownloadProgress(event.URL(), event.getPercent());
        }
    };

    private Object mDownloadCompleteHandler = new Object() {
        public void onEvent(final Events.ArticleLibraryDownloadComplete event) {
            // Every registered row gets every completion event, so only the row whose book ID
            // matches reacts.
            if (article.getBookID() == event.getArticle().getBookID()) {
                article.setStatus(DownloadItem.STATUS_COMPLETE);
                handleActionButton();
            }
        }
    };

    private Object mPauseHandler = new Object() {
        public void onEvent(final Events.ArticleLibraryPauseDownload event) {
            if (article.getBookID() == event.getArticle().getBookID()) {
                article.setStatus(DownloadItem.STATUS_PAUSED);
                handleActionButton();
            }
        }
    };
    /**
     * Matches the event to this row by book URL, ignoring case, not by ID. A match marks the item
     * downloading and redraws; then a percent below 100 shows the bar at that value, e.g. 42 sets
     * 42, while 100 or more hides it.
     */
    private void handleDownloadProgress(String url, int percent){
        if (article.getBookUrl().equalsIgnoreCase(url)) {
            article.setStatus(DownloadItem.STATUS_DOWNLOADING);
            handleActionButton();

            downloadInfo = DownloadManager.getInstance().getDownloadInfo(String.valueOf(article.getBookID()));
            if (percent < 100){
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(percent);
            }else
                progressBar.setVisibility(GONE);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first handler is checked because the three are always registered and
        // unregistered together in this class.
        if (!EventBus.getDefault().isRegistered(mDownloadHandler)) {
            EventBus.getDefault().register(mDownloadHandler);
            EventBus.getDefault().register(mDownloadCompleteHandler);
            EventBus.getDefault().register(mPauseHandler);
        }
    }

    // A row taken off the screen stops listening until it is attached again.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(mDownloadHandler);
        EventBus.getDefault().unregister(mDownloadCompleteHandler);
        EventBus.getDefault().unregister(mPauseHandler);
    }

    /**
     * The progress bar shows only while downloading; the button and status texts are re-read from
     * the item's current status.
     */
    public void handleActionButton(){
        if (article.getStatus() == DownloadItem.STATUS_DOWNLOADING)
            progressBar.setVisibility(VISIBLE);
        else
            progressBar.setVisibility(GONE);

        btnDownload.setText(getResources().getString(Integer.valueOf(article.getButtonText())));
        tvStatus.setText(article.getStatusText());

    }

    /**
     * Divides bytes by 1024*1024 as float so fractions survive; e.g. 5242880 of 10485760 bytes
     * gives "5.00M/10.00M".
     */
    public static String getDownloadPerSize(long finish, long total) {
        return DF.format(finish / (float) (1024 * 1024)) + "M/" + DF.format(total / (float) (1024 * 1024)) + "M";
    }
}
