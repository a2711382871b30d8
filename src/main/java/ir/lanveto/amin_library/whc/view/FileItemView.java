/*
 * A list row for one file of a book (EPUB, PDF or audio) that shows whether the file is absent,
 * downloading or ready, and on tap opens it, starts or stops its download, or plays it. setData
 * stores the book, file type, link and format, then reads the library database to pick the initial
 * state; most other behaviour reads the fields it fills. An EventBus subscriber takes
 * download-progress, delete, library and player events, keeps only those matching this row's link
 * or book ID, and redraws through setItemStatus. Audio uses one ExoPlayer per view plus an ongoing
 * custom notification: audioPlay builds both for a new book or toggles pause and play for the
 * current one, and audioStopAll or audioStop release them.
 */
package ir.lanveto.amin_library.whc.view;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.ui.PlayerView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.app.ShowBookActivity;
import ir.lanveto.amin_library.whc.content.DataChange;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.BookFile;
import ir.lanveto.amin_library.whc.database.model.BookFilesFormat;
import ir.lanveto.amin_library.whc.database.model.BookFilesType;
import ir.lanveto.amin_library.whc.database.model.DownloadItem;
import ir.lanveto.amin_library.whc.service.model.DowloadItemType;
import ir.lanveto.amin_library.whc.util.PlayerNotificationReceiver;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.util.UiUtils;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

/**
 * The current state is kept in mDowloadItemType; setItemStatus is the single place that writes it
 * and redraws the icons, and handleClickItem reads it to decide what a tap does.
 */
public class FileItemView extends FrameLayout {

    private TextViewEx bookFileSize;
    private ImageView imgTop;
    private ImageView imgMain;
    private ImageView imgActionDelete;
    private ProgressBar pbLoading;
    private ImageView imgDownload;
    /**
     * Public so callers can reach the inline player; it is only made visible for audio files in
     * full mode, by playAudio.
     */
    public PlayerView playerView;

    private Context mContext;
    private BookDatabase database;

    /**
     * Starts as an empty Book so the library event handler and audioPlay can call getBookID before
     * setData has run.
     */
    private Book mBook = new Book();
    private BookFile mBookFile;
    private BookFilesType mBookFilesType;
    private DowloadItemType mDowloadItemType;
    /**
     * The file's link is the key that matches download progress and delete events to this row.
     */
    private String mLink;
    /**
     * Format string passed to UiCommons.downloadFile, derived from the file type in setData.
     */
    private String mType;

    private boolean isLog = false;
    /**
     * Full mode shows the size text, delete and download icons and the inline player; compact mode
     * hides all of them.
     */
    private boolean isShowFull;
    /**
     * Gates whether progress events move the bar; state changes happen either way.
     */
    private boolean isShowProgress = true;

    /**
     * The book whose audio the player holds; the stop methods reset it to an empty Book together
     * with nulling exoPlayer, so a matching ID means a live player exists.
     */
    private Book exoBook = new Book();
    private ExoPlayer exoPlayer;
    private TrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;
    /**
     * Assigned only in audioPlay, so it stays null until the first playback and audioCancelNotif
     * checks for that.
     */
    private NotificationManager mNotificationManager;

    public FileItemView(Context context) {
        this(context, null);
    }

    public FileItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_file_item, this);

        mContext = context;
        // The database helper is needed by handleDeleteIcon and isBookInLibrary to read which
        // formats of the book are stored.
        if (database == null) {
            database = new BookDatabase(mContext);
        }

        // Registration happens here and again on attach; the isRegistered guard keeps the same
        // subscriber from being registered twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(mChangeHandler)) {
            EventBus.getDefault().register(mChangeHandler);
        }

        imgTop = (ImageView) findViewById(R.id.imgTop);
        imgMain = (ImageView) findViewById(R.id.imgMain);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        bookFileSize = (TextViewEx) findViewById(R.id.book_file_size);
        imgActionDelete = (ImageView) findViewById(R.id.imgActionDelete);
        imgDownload = (ImageView) findViewById(R.id.imgDownload);
        playerView = (PlayerView) findViewById(R.id.playerView);
        // The player's controls are kept on screen so the user can pause or seek without tapping
        // the video area first.
        playerView.setUseController(true);
        playerView.showController();

        // A tap anywhere on the row goes through handleClickItem, which chooses open, play,
        // download or stop from the current state.
        findViewById(R.id.lnRootDownloadItemView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickItem();
            }
        });

        // After the delete call, handleDeleteIcon re-reads the database, so the icon only hides if
        // the deletion actually cleared the format's library flag.
        imgActionDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCommons.deleteBook(mContext, mBook, mBookFilesType);

                handleDeleteIcon();
            }
        });
    }

    /**
     * Greenrobot EventBus 2 finds subscriber methods by the name onEvent and the parameter type,
     * so each method below handles one event class.
     */
    private Object mChangeHandler = new Object() {
        // Maps progress to three states: at most 0 resets to the "before download" state with the
        // bar at 1, 1 to 99 shows the bar and the in-progress state, and 100 or more switches to
        // read or play. For example, progress 42 for this PDF link sets the bar to 42 and
        // INPROGRESS_PDF.
        public void onEvent(Events.DownloadBookProgress event) {
            if (event == null || event.getLink() == null || !event.getLink().equals(mLink)) {
                return;
            }
            if (event.getProgress() <= 0) {
                if (isShowProgress) {
                    pbLoading.setProgress(1);
                }
                if (mBookFilesType.equals(BookFilesType.Epub)) {
                    setItemStatus(DowloadItemType.BEFOR_EPUB);
                } else if (mBookFilesType.equals(BookFilesType.Pdf)) {
                    setItemStatus(DowloadItemType.BEFOR_PDF);
                } else if (mBookFilesType.equals(BookFilesType.Audio)) {
                    setItemStatus(DowloadItemType.BEFOR_AUDIO);
                }
            } else if (event.getProgress() > 0 && event.getProgress() < 100) {
                if (isShowProgress) {
                    pbLoading.setProgress(event.getProgress());
                }
                if (mBookFilesType.equals(BookFilesType.Epub)) {
                    setItemStatus(DowloadItemType.INPROGRESS_EPUB);
                } else if (mBookFilesType.equals(BookFilesType.Pdf)) {
                    setItemStatus(DowloadItemType.INPROGRESS_PDF);
                } else if (mBookFilesType.equals(BookFilesType.Audio)) {
                    setItemStatus(DowloadItemType.INPROGRESS_AUDIO);
                }
            } else {
                if (isShowProgress) {
                    pbLoading.setProgress(100);
                }
                if (mBookFilesType.equals(BookFilesType.Epub)) {
                    setItemStatus(DowloadItemType.READ_EPUB);
                } else if (mBookFilesType.equals(BookFilesType.Pdf)) {
                    setItemStatus(DowloadItemType.READ_PDF);
                } else if (mBookFilesType.equals(BookFilesType.Audio)) {
                    setItemStatus(DowloadItemType.PLAY_AUDIO);
                }
            }
        }

        // Only a REMOVE change for this row's link returns it to the "before download" state;
        // other changes are ignored.
        public void onEvent(Events.BookDeleteChangeEvent event) {
            if (event == null || !event.getLink().equals(mLink)) {
                return;
            }
            if (event.getChange() == DataChange.REMOVE) {
                if (mBookFilesType.equals(BookFilesType.Epub)) {
                    setItemStatus(DowloadItemType.BEFOR_EPUB);
                } else if (mBookFilesType.equals(BookFilesType.Pdf)) {
                    setItemStatus(DowloadItemType.BEFOR_PDF);
                } else if (mBookFilesType.equals(BookFilesType.Audio)) {
                    setItemStatus(DowloadItemType.BEFOR_AUDIO);
                }
            }
        }


        // On add or remove for this book, the event's article replaces mBook so later clicks and
        // the delete icon use the updated record; other change kinds fall through the switch
        // untouched.
        public void onEvent(Events.ArticleLibraryEvent event) {
            switch (event.getChange()) {
                case ADD:
                case REMOVE:
                    if (mBook.getBookID() == event.getArticle().getBookID()) {
                        mBook = event.getArticle();
                        handleDeleteIcon();
                    }
                    break;
            }
        }

        // Every attached row receives this, so an EDIT from the notification releases whichever
        // row's player is running and hides its player view.
        public void onEvent(Events.PlayerNotificationEvent event) {
            switch (event.getChange()) {
                case EDIT:
                    audioStopAll();

                    playerView.setVisibility(GONE);
                    break;
            }
        }

        // Unconditional version of the stop above: every registered row releases its player and
        // hides the player view.
        public void onEvent(Events.PlayerStopAllEvent event) {
            audioStopAll();

            playerView.setVisibility(GONE);
        }
    };

    /**
     * Call order matters: handleShowAudioPlayer and handleStatus run before the visibility block,
     * and handleDeleteIcon after it so it can turn the just-shown delete icon back to invisible
     * when the format is not stored.
     */
    public void setData(Context context, Book book, BookFilesType bookFilesType, boolean isShowFull) {
        this.mBook = book;
        this.isShowFull = isShowFull;
        this.mBookFilesType = bookFilesType;

        // Both the link and the file come from the book's entry for this type; a book without that
        // entry makes getBookFile's result unusable here.
        mLink = mBook.getBookFile(mBookFilesType).getLink();
        mBookFile = mBook.getBookFile(mBookFilesType);

        if (mBookFilesType.equals(BookFilesType.Epub)) {
            mType = BookFilesFormat.Epub.toString();
        } else if (mBookFilesType.equals(BookFilesType.Pdf)) {
            mType = BookFilesFormat.Pdf.toString();
        } else if (mBookFilesType.equals(BookFilesType.Audio)) {
            mType = BookFilesFormat.Audio.toString();
        }

        handleShowAudioPlayer();
        handleStatus();

        if (isShowFull) {
            bookFileSize.setVisibility(VISIBLE);
            imgActionDelete.setVisibility(VISIBLE);
            imgDownload.setVisibility(VISIBLE);
        } else {
            bookFileSize.setVisibility(GONE);
            imgActionDelete.setVisibility(GONE);
            imgDownload.setVisibility(GONE);
        }

        if (isShowFull) {
            // The size string must hold a decimal byte count for Long.parseLong; null or empty
            // leaves the previous text in place.
            if (mBookFile.getSize() != null && !mBookFile.getSize().equals("") && mBookFile.getSize().length() > 0) {
                bookFileSize.setText(UiUtils.getFileSize(mContext, Long.parseLong(mBookFile.getSize())));
            }

            handleDeleteIcon();
        }

        // For audio in full mode, a player already in the ready-and-playing state goes through
        // playAudio: with the same book ID it toggles, pausing playback, and with a different book
        // it releases the old player and starts the new one.
        if (mBookFilesType.equals(BookFilesType.Audio) && isShowFull) {
            if (isPlayAudio()) {
                playAudio();
            } else {
                playerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Plain delegate to audioIsplay, used by setData and onDetachedFromWindow.
     */
    private boolean isPlayAudio() {
        return audioIsplay();
    }

    /**
     * Only hides the player for non-audio files or compact mode; showing it is left to playAudio.
     */
    private void handleShowAudioPlayer() {
        if (!mBookFilesType.equals(BookFilesType.Audio) || !isShowFull) {
            playerView.setVisibility(View.GONE);
        }
    }

    /**
     * In full mode the icon becomes INVISIBLE, keeping its space, when the database says this
     * format is not stored; in compact mode it is GONE. The database is read on every call.
     */
    private void handleDeleteIcon() {
        if (isShowFull) {
            DownloadItem item = database.getBookFromLib(mBook.getBookID());

            if (mBookFilesType == BookFilesType.Epub) {
                imgActionDelete.setVisibility(!item.isEpub() ? View.INVISIBLE : View.VISIBLE);
            } else if (mBookFilesType == BookFilesType.Pdf) {
                imgActionDelete.setVisibility(!item.isPdf() ? View.INVISIBLE : View.VISIBLE);
            } else if (mBookFilesType == BookFilesType.Audio) {
                imgActionDelete.setVisibility(!item.isAudio() ? View.INVISIBLE : View.VISIBLE);
            } else {
                imgActionDelete.setVisibility(View.INVISIBLE);
            }
        } else {
            imgActionDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the ready state (read or play) when the library flag for this format is set,
     * otherwise the matching "before download" state.
     */
    private void handleStatus() {
        if (isBookInLibrary()) {
            if (mBookFilesType.equals(BookFilesType.Epub)) {
                setItemStatus(DowloadItemType.READ_EPUB);
            } else if (mBookFilesType.equals(BookFilesType.Pdf)) {
                setItemStatus(DowloadItemType.READ_PDF);
            } else if (mBookFilesType.equals(BookFilesType.Audio)) {
                setItemStatus(DowloadItemType.PLAY_AUDIO);
            }
        } else {
            if (mBookFilesType.equals(BookFilesType.Epub)) {
                setItemStatus(DowloadItemType.BEFOR_EPUB);
            } else if (mBookFilesType.equals(BookFilesType.Pdf)) {
                setItemStatus(DowloadItemType.BEFOR_PDF);
            } else if (mBookFilesType.equals(BookFilesType.Audio)) {
                setItemStatus(DowloadItemType.BEFOR_AUDIO);
            }
        }
    }

    /**
     * The before states show the download badge and the greyed type icon; the in-progress states
     * hide the main icon and show a bar tinted per type; the ready states hide the badge and show
     * the full type icon, or for audio a play or pause icon.
     */
    public void setItemStatus(DowloadItemType dowloadItemType) {
        this.mDowloadItemType = dowloadItemType;

        switch (mDowloadItemType) {
            case BEFOR_PDF:
                imgTop.setVisibility(View.VISIBLE);

                imgTop.setBackgroundResource(R.drawable.ic_dowload_pdf);
                imgMain.setBackgroundResource(R.drawable.ic_pdf_off);

                imgMain.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);

                imgDownload.setImageResource(R.drawable.ic_file_download);

                break;

            case BEFOR_EPUB:
                imgTop.setVisibility(View.VISIBLE);

                imgTop.setBackgroundResource(R.drawable.ic_dowload_epub);
                imgMain.setBackgroundResource(R.drawable.ic_epub_off);

                imgMain.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);

                imgDownload.setImageResource(R.drawable.ic_file_download);
                break;

            case BEFOR_AUDIO:
                imgTop.setVisibility(View.VISIBLE);

                imgTop.setBackgroundResource(R.drawable.ic_dowload_audio);
                imgMain.setBackgroundResource(R.drawable.ic_audio_off);

                imgMain.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);

                imgDownload.setImageResource(R.drawable.ic_file_download);
                break;

            // The in-progress cases leave imgMain's background as it was, since the image is
            // hidden while the bar is shown.
            case INPROGRESS_PDF:
                setProgressColor(DowloadItemType.INPROGRESS_PDF);

                imgTop.setVisibility(View.INVISIBLE);

                pbLoading.setVisibility(View.VISIBLE);
                imgMain.setVisibility(View.GONE);
                imgDownload.setImageResource(R.drawable.ic_file_progress);
                break;

            case INPROGRESS_EPUB:
                setProgressColor(DowloadItemType.INPROGRESS_EPUB);

                imgTop.setVisibility(View.INVISIBLE);

                pbLoading.setVisibility(View.VISIBLE);
                imgMain.setVisibility(View.GONE);

                imgDownload.setImageResource(R.drawable.ic_file_progress);

                break;

            case INPROGRESS_AUDIO:
                setProgressColor(DowloadItemType.INPROGRESS_AUDIO);

                imgTop.setVisibility(View.INVISIBLE);

                pbLoading.setVisibility(View.VISIBLE);
                imgMain.setVisibility(View.GONE);

                imgDownload.setImageResource(R.drawable.ic_file_progress);

                break;

            case READ_PDF:
                imgTop.setVisibility(View.INVISIBLE);

                imgMain.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);

                imgMain.setBackgroundResource(R.drawable.ic_pdf);

                imgDownload.setImageResource(R.drawable.ic_file_read);
                break;

            case READ_EPUB:
                imgTop.setVisibility(View.INVISIBLE);

                imgMain.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);

                imgMain.setBackgroundResource(R.drawable.ic_epub);

                imgDownload.setImageResource(R.drawable.ic_file_read);
                break;

            // The main icon here is chosen by handleSwitchPlayButton from the player state instead
            // of a fixed drawable.
            case PLAY_AUDIO:
                imgTop.setVisibility(View.INVISIBLE);

                imgMain.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);

                handleSwitchPlayButton();

                imgDownload.setImageResource(R.drawable.ic_audio_download);

                break;
        }
    }

    /**
     * Shows the pause icon only while the player is ready and set to play; buffering, paused or no
     * player all show the play icon.
     */
    private void handleSwitchPlayButton() {
        if (audioIsplay()) {
            imgMain.setBackgroundResource(R.mipmap.ic_audio_pause);
        } else {
            imgMain.setBackgroundResource(R.mipmap.ic_audio_play);
        }
    }

    /**
     * Tints only the indeterminate drawable, resolving the colour resource ID to a colour first;
     * any exception, such as a bar without an indeterminate drawable, is printed and the tint
     * skipped.
     */
    private void setProgressColor(DowloadItemType dowloadItemType) {
        try {
            int color;

            if (dowloadItemType == DowloadItemType.INPROGRESS_PDF) {
                color = R.color.download_item_view_progress_pdf;
            } else if (dowloadItemType == DowloadItemType.INPROGRESS_EPUB) {
                color = R.color.download_item_view_progress_epub;
            } else if (dowloadItemType == DowloadItemType.INPROGRESS_AUDIO) {
                color = R.color.download_item_view_progress_audio;
            } else {
                color = R.color.colorPrimary;
            }

            pbLoading.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, color), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three branches in order: a stored file in a ready state opens or plays; a "before" state
     * switches to in progress at once and posts the download to the main looper, so it runs after
     * this click returns; an in-progress state stops the download. A ready state whose library
     * flag is no longer set matches none of them and does nothing.
     */
    private void handleClickItem() {
        try {
            // isBookInLibrary re-reads the database here, so a file deleted elsewhere is not
            // opened even if the row still shows the ready state.
            if (isBookInLibrary() && (mDowloadItemType.equals(DowloadItemType.READ_EPUB)
                    || mDowloadItemType.equals(DowloadItemType.READ_PDF) || mDowloadItemType.equals(DowloadItemType.PLAY_AUDIO))) {
                if (!mDowloadItemType.equals(DowloadItemType.PLAY_AUDIO)) {
                    UiCommons.openFile(mContext, mBook, mBookFilesType);
                } else {
                    playAudio();
                }
            } else if (mDowloadItemType.equals(DowloadItemType.BEFOR_EPUB)
                    || mDowloadItemType.equals(DowloadItemType.BEFOR_PDF) || mDowloadItemType.equals(DowloadItemType.BEFOR_AUDIO)) {
                if (mBookFilesType.equals(BookFilesType.Epub)) {
                    setItemStatus(DowloadItemType.INPROGRESS_EPUB);
                } else if (mBookFilesType.equals(BookFilesType.Pdf)) {
                    setItemStatus(DowloadItemType.INPROGRESS_PDF);
                } else if (mBookFilesType.equals(BookFilesType.Audio)) {
                    setItemStatus(DowloadItemType.INPROGRESS_AUDIO);
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UiCommons.downloadFile(mContext, mBook, mBookFilesType, mLink, mType);
                    }
                });
            } else if (mDowloadItemType.equals(DowloadItemType.INPROGRESS_EPUB) || mDowloadItemType.equals(DowloadItemType.INPROGRESS_PDF)
                    || mDowloadItemType.equals(DowloadItemType.INPROGRESS_AUDIO)) {
                UiCommons.stopDownloadFile(mContext, mBook, mLink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon refresh is delayed 500 ms because audioIsplay needs STATE_READY, which arrives
     * after prepare completes; the player listener covers later changes.
     */
    private void playAudio() {
        audioPlay(mBook);

        if (isShowFull) {
            playerView.setVisibility(View.VISIBLE);
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                handleSwitchPlayButton();
            }
        }, 500);
    }

    /**
     * Any exception from the lookup, and any type other than the three formats, results in false.
     */
    private boolean isBookInLibrary() {
        try {
            DownloadItem item = database.getBookFromLib(mBook.getBookID());

            if (mBookFilesType.equals(BookFilesType.Epub)) {
                return item.isEpub();
            } else if (mBookFilesType.equals(BookFilesType.Pdf)) {
                return item.isPdf();
            } else if (mBookFilesType.equals(BookFilesType.Audio)) {
                return item.isAudio();
            }

        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Detaching unregisters the subscriber, so a view that is reattached, for example when a list
     * recycles it, registers again here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(mChangeHandler)) {
            EventBus.getDefault().register(mChangeHandler);
        }
    }

    /**
     * Only a player that is ready and playing is released when the view leaves the window. A
     * paused or buffering player stays as it is. The handler is unregistered until the view is
     * attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(mChangeHandler);

        if (isPlayAudio()) {
            audioStop();
            // The player view is hidden only when it was visible, so a compact row is left
            // untouched.
            if (playerView.getVisibility() == VISIBLE) {
                playerView.setVisibility(GONE);
            }
        }
    }

    /**
     * A new book ID starts a new session: cancel notifications, release the old player, record the
     * book, post the notification and build, prepare and attach a fresh player. The same ID only
     * toggles pause and play on the existing player.
     */
    public void audioPlay(Book book) {
        // The else branch calls exoPlayer directly; it relies on the stop methods resetting
        // exoBook whenever they null the player.
        if (exoBook.getBookID() != book.getBookID()) {
            audioCancelNotif();
            audioStopAll();

            exoBook = book;

            Intent resultIntent = new Intent(mContext, ShowBookActivity.class);
            resultIntent.putExtra(Constant.ARTICLE_ID, exoBook.getBookID());
            resultIntent.putExtra(Constant.ARTICLE_LIBRARY_TYPE, exoBook.getLibraryType().toInt());
            resultIntent.putExtra(Constant.ARTICLE_LIBRARY_FORMAT, exoBook.getLibraryFormat().toInt());
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier activity intent, so
            // tapping the notification opens the book now playing; FLAG_IMMUTABLE is required for
            // pending intents on Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent intentReceiver = new Intent(mContext, PlayerNotificationReceiver.class);
            intentReceiver.putExtra(Constant.PARAM_PLAYER_NOTIFICATION_RECEIVER_ID, exoBook.getBookID());
            intentReceiver.putExtra(Constant.PARAM_PLAYER_NOTIFICATION_RECEIVER_STOP, true);

            // The same broadcast serves the close button and the delete intent, so swiping the
            // notification away also sends the stop request. FLAG_UPDATE_CURRENT puts this book's ID
            // in place of an earlier book's.
            PendingIntent pendingIntentReceiver = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0,
                    intentReceiver, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_play);
            remoteViews.setOnClickPendingIntent(R.id.btn_close_notification, pendingIntentReceiver);

            // Author and name are shown only when longer than one character; null or
            // single-character values hide that text row.
            if (exoBook.getBookAuthor() != null && exoBook.getBookAuthor().length() > 1) {
                remoteViews.setTextViewText(R.id.txt_title, exoBook.getBookAuthor());
            } else {
                remoteViews.setViewVisibility(R.id.txt_title, View.GONE);
            }

            if (exoBook.getBookName() != null && exoBook.getBookName().length() > 1) {
                remoteViews.setTextViewText(R.id.txt_body, exoBook.getBookName());
            } else {
                remoteViews.setViewVisibility(R.id.txt_body, View.GONE);
            }

            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // IMPORTANCE_LOW together with the null channel sound keeps the notification
                // silent on Android 8 and later; the builder's setSound covers older versions.
                NotificationChannel notificationChannel = new NotificationChannel(UiCommons.CHANNEL_ID, UiCommons.CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

                notificationChannel.setSound(null, null);

                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, UiCommons.CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContent(remoteViews)
                    .setAutoCancel(false)
                    .setSound(null)
                    .setDeleteIntent(pendingIntentReceiver);

            builder.setContentIntent(pendingIntent);

            // The book ID, cast to int, is the notification ID, so a later notify for the same
            // book replaces this one.
            mNotificationManager.notify((int) exoBook.getBookID(), builder.build());

            trackSelector = new DefaultTrackSelector(mContext);

            exoPlayer = new ExoPlayer.Builder(mContext).setTrackSelector(trackSelector).build();
            dataSourceFactory = new DefaultDataSource.Factory(mContext);

            // The audio is read from the path UiCommons gives for the stored book, through a
            // progressive source that loads the whole file as a single stream.
            Uri uri = Uri.parse(UiCommons.getBookAudioPath(exoBook));
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
            ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));

            exoPlayer.setMediaSource(mediaSource);
            exoPlayer.prepare();
            // With playWhenReady set, playback starts on its own once the source is buffered,
            // which is also when audioIsplay starts returning true.
            exoPlayer.setPlayWhenReady(true);
            playerView.setPlayer(exoPlayer);

            // The listener keeps the row's play or pause icon in step with every change, including
            // pauses from the on-screen controls.
            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    handleSwitchPlayButton();
                }
            });
        } else {
            if (exoPlayer.isPlaying()) {
                exoPlayer.pause();
            } else {
                exoPlayer.play();
            }
        }
    }

    /**
     * cancelAll removes every notification this app has posted, not only the player's.
     */
    private void audioCancelNotif() {
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }

    /**
     * Releases the player, drops its factories and resets exoBook so the next audioPlay starts a
     * new session; with no player it does nothing, so repeated calls are harmless.
     */
    public void audioStopAll() {
        try {
            if (exoPlayer != null) {
                dataSourceFactory = null;
                trackSelector = null;
                exoBook = new Book();

                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;

                audioCancelNotif();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a player exists, has buffered enough to play (STATE_READY) and is set to
     * play; paused, buffering, ended or idle players return false.
     */
    public boolean audioIsplay() {
        return exoPlayer != null &&
                exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY &&
                exoPlayer.getPlayWhenReady();
    }

    /**
     * Performs the same steps as audioStopAll; onDetachedFromWindow uses this one.
     */
    public void audioStop() {
        try {
            if (exoPlayer != null) {
                dataSourceFactory = null;
                trackSelector = null;
                exoBook = new Book();

                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;

                audioCancelNotif();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
