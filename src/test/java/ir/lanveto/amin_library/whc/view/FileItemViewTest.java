/*
 * Tests the file rows of a book's detail screen against the stub library server. Each test opens
 * ShowBookActivity for a catalogue id, taps a row and uses Host.await to wait for the download
 * status stored in BookDatabase to reach a value. It then checks the row's icon, the file on disk,
 * My Library membership and the activity or notification started. The tests expect status 6 once a
 * download has finished, 1 while connecting, 5 after a failure and 0 after a cancel. stallServer
 * holds the stub server busy so that a download stays in its connecting state.
 */
package ir.lanveto.amin_library.whc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.folioreader.model.locators.ReadLocator;
import com.folioreader.ui.FolioActivity;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.app.ShowBookActivity;
import ir.lanveto.amin_library.whc.app.ShowPDFActivity;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.BookFilesType;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.util.UiCommons;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.Socket;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** J19-J24: the file rows (FileItemView) of ShowBookActivity, on the stub server's files. */
@RunWith(RobolectricTestRunner.class)
public class FileItemViewTest {

    /**
     * A fresh BookDatabase is made for each test on the application that Host.setUp returns. The
     * tests read download status and My Library through it instead of through the UI.
     */
    private BookDatabase db;

    @Before
    public void setUp() {
        db = new BookDatabase(Host.setUp());
    }

    /** The detail screen of a Ghaemiyeh book (catalogue: 1 public PDF+EPUB, 3 audio, 5 private PDF). */
    private static ShowBookActivity open(long id) throws Exception {
        // Every id is opened with the same fixed library type 1 and format 31, so only the id
        // picks the book.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookActivity.class)
                .putExtra(Constant.ARTICLE_ID, id)
                .putExtra(Constant.ARTICLE_LIBRARY_TYPE, 1)
                .putExtra(Constant.ARTICLE_LIBRARY_FORMAT, 31);
        ShowBookActivity activity = Robolectric.buildActivity(ShowBookActivity.class, intent).setup().get();
        // setup() has already run the lifecycle, but the book's details arrive later. Waiting for
        // book_name to have text makes sure the rows hold their book before a test taps one.
        Host.await(() -> ((TextView) activity.findViewById(R.id.book_name)).length() > 0);
        return activity;
    }

    private static void tap(View row) {
        // The click goes to the inner lnRootDownloadItemView, not to the FileItemView itself.
        row.findViewById(R.id.lnRootDownloadItemView).performClick();
    }

    private void download(FileItemView row, long id) throws Exception {
        tap(row);
        // Waits for status 6, which the first test shows a completed download leaves, so the file
        // is on disk before the next step.
        Host.await(() -> db.getBookFromLib(id).getStatus() == 6);
    }

    /** The row's state icon: ic_file_download before, ic_file_progress during, ic_file_read after. */
    private static int icon(View row) {
        // The shadow's creating resource id is compared with R.drawable constants, because two
        // drawables cannot be compared directly.
        return shadowOf(((ImageView) row.findViewById(R.id.imgDownload)).getDrawable()).getCreatedFromResId();
    }

    private boolean inMyLibrary(long id) {
        // Only the first 100 books of My Library are searched, across every type and format.
        return db.getMyLibBooks(LibraryType.All, LibraryFormat.All, 0, 100).stream().anyMatch(b -> b.getBookID() == id);
    }

    /** Holds the stub server (one request at a time) with a request whose headers never end, until closed. */
    private static Socket stallServer() throws Exception {
        // library.url is the property StubServers sets, so this socket reaches the same server the
        // app downloads from.
        URL url = new URL(System.getProperty("library.url"));
        Socket socket = new Socket(url.getHost(), url.getPort());
        // Only the request line is sent, without the blank line that ends the headers, so the
        // server keeps waiting on this request.
        socket.getOutputStream().write("GET / HTTP/1.1\r\n".getBytes());
        // The pause gives the server time to accept this socket before the test starts the real
        // download. Callers close the socket in a finally block so that a failing assertion does
        // not leave the server blocked.
        Thread.sleep(200);
        return socket;
    }

    @Test
    public void tappingAPublicPdfDownloadsItAndTheBookJoinsMyLibrary() throws Exception {
        FileItemView row = open(1).findViewById(R.id.downloadPdf);
        assertEquals(R.drawable.ic_file_download, icon(row));
        assertFalse(inMyLibrary(1));

        tap(row);
        // The icon changes as soon as the tap returns, before any progress arrives from the
        // server.
        assertEquals(R.drawable.ic_file_progress, icon(row));
        Host.await(() -> db.getBookFromLib(1).getStatus() == 6);

        // The public PDF is saved as the book id plus ".pdf" under DIR_PUBLIC.
        assertEquals(922, new File(MyApplication.DIR_PUBLIC, "1.pdf").length());
        assertTrue(inMyLibrary(1));
        assertEquals(R.drawable.ic_file_read, icon(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgActionDelete).getVisibility());
    }

    @Test
    public void tappingARowWhileItDownloadsCancelsIt() throws Exception {
        ShowBookActivity activity = open(1);
        FileItemView row = activity.findViewById(R.id.downloadPdf);
        // The server is stalled before the tap, so the download cannot get past connecting and
        // status 1 can be observed.
        Socket stall = stallServer();
        try {
            tap(row);
            Host.await(() -> db.getBookFromLib(1).getStatus() == 1);
            assertEquals("connecting is recorded", 1, db.getBookFromLib(1).getStatus());
            FileItemView epub = activity.findViewById(R.id.downloadEpub);
            // Tapping the EPUB of the same book while its PDF is still downloading must fail: the
            // EPUB flag stays false and that row falls back to the download icon.
            tap(epub);
            Host.await(() -> !db.getBookFromLib(1).isEpub());
            assertEquals("a second format of the book fails while the first downloads", R.drawable.ic_file_download, icon(epub));
            // A second tap on the downloading PDF row cancels it. The stalled socket is closed
            // afterwards so the server can answer again.
            tap(row);
        } finally {
            stall.close();
        }
        // Status 0 is expected after the cancel, with no partial file left and the book kept out
        // of My Library.
        Host.await(() -> db.getBookFromLib(1).getStatus() == 0);

        assertEquals(0, db.getBookFromLib(1).getStatus());
        assertFalse(new File(MyApplication.DIR_PUBLIC, "1.pdf").exists());
        assertEquals(R.drawable.ic_file_download, icon(row));
        assertFalse(inMyLibrary(1));
        activity.finish();
        // A fresh screen for the same book must also show the download icon, so the cancelled
        // state comes from stored data and not from the old view.
        assertEquals(R.drawable.ic_file_download, icon(open(1).findViewById(R.id.downloadPdf)));
    }

    @Test
    public void aFailedDownloadIsRecordedAndTheRowOffersItAgain() throws Exception {
        ShowBookActivity activity = open(1);
        Book book = db.getBook(LibraryType.Ghaemiyeh, 1);
        // Only this in-memory Book gets a PDF entry with a hash of "no-such-file". The row built
        // from it with setData is never added to the layout.
        book.setBookFiles("[{\"type\":\"application/pdf\",\"hash\":\"no-such-file\",\"size\":\"100\"}]");
        FileItemView row = new FileItemView(activity);
        row.setData(activity, book, BookFilesType.Pdf, true);

        tap(row);
        Host.await(() -> db.getBookFromLib(1).getStatus() == 5);

        assertEquals(5, db.getBookFromLib(1).getStatus());
        assertEquals(R.drawable.ic_file_download, icon(row));
        assertFalse(inMyLibrary(1));
    }

    @Test
    public void deleteRemovesTheFileItsRowAndTheBookFromMyLibrary() throws Exception {
        FileItemView row = open(1).findViewById(R.id.downloadPdf);
        download(row, 1);

        // Delete is tapped after a completed download, the only state in which the first test
        // shows this button as visible.
        row.findViewById(R.id.imgActionDelete).performClick();

        assertFalse(new File(MyApplication.DIR_PUBLIC, "1.pdf").exists());
        assertFalse(db.getBookFromLib(1).isPdf());
        assertFalse(inMyLibrary(1));
        assertEquals(R.drawable.ic_file_download, icon(row));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imgActionDelete).getVisibility());
    }

    @Test
    public void aPublicPdfOpensInAViewerAndAPrivateOneInShowPdfActivity() throws Exception {
        // As on a device, the public Download folder lies in external storage (GenericFileProvider's external-path).
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ShowBookActivity publicBook = open(1);
        FileItemView row = publicBook.findViewById(R.id.downloadPdf);
        download(row, 1);
        tap(row);
        // The tap on a row whose file is already downloaded starts a viewer instead of a new
        // download.
        Intent viewer = shadowOf(publicBook).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content://ir.lanveto.amin_library.provider/public/Download/AminLibrary/1.pdf", viewer.getData().toString());
        // The read grant lets the viewer app open the content URI.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Book 5 has a private PDF, which is saved under DIR_PRIVATE and opened in ShowPDFActivity
        // by its file path instead of by a content URI.
        ShowBookActivity privateBook = open(5);
        FileItemView privateRow = privateBook.findViewById(R.id.downloadPdf);
        download(privateRow, 5);
        tap(privateRow);
        Intent show = shadowOf(privateBook).getNextStartedActivity();
        assertEquals(ShowPDFActivity.class.getName(), show.getComponent().getClassName());
        File file = new File(show.getStringExtra(Constant.PARAM_PDF_PATH));
        assertEquals(new File(MyApplication.DIR_PRIVATE, "5.pdf"), file);
        assertEquals(922, file.length());
    }

    @Test
    public void anEpubOpensInTheReaderAtTheSavedPosition() throws Exception {
        FileItemView row = open(1).findViewById(R.id.downloadEpub);
        download(row, 1);

        tap(row);
        // Robolectric records started activities but does not launch them. The reader's intent is
        // therefore taken from the application's shadow and built into a FolioActivity by hand.
        ActivityController<FolioActivity> reader = Robolectric.buildActivity(FolioActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The reader's page is the first child of its content view.
        WebView page = (WebView) ((ViewGroup) reader.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///epub/OEBPS/chapter1.xhtml", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        // Following a link to chapter 2 through the WebViewClient moves the reader. Destroying the
        // reader then has to store that position as a relative href under the book id.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///epub/OEBPS/chapter2.xhtml");
        reader.pause().stop().destroy();
        assertEquals("OEBPS/chapter2.xhtml", ReadLocator.fromJson(db.getReadPosition(1)).getHref());

        // Opening the EPUB again must start at the stored chapter 2 instead of chapter 1.
        tap(row);
        FolioActivity again = Robolectric.buildActivity(FolioActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        page = (WebView) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///epub/OEBPS/chapter2.xhtml", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void audioPlaysWithANotificationWhoseStopButtonAndOpeningAnotherBookStopIt() throws Exception {
        FileItemView row = open(3).findViewById(R.id.downloadAudio);
        download(row, 3);
        NotificationManager notifications = (NotificationManager) row.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        tap(row);
        // Playback starts asynchronously, so the test waits for audioIsplay before it checks the
        // player view and the notification.
        Host.await(row::audioIsplay);
        assertTrue(row.audioIsplay());
        assertEquals(View.VISIBLE, row.playerView.getVisibility());
        assertNotNull(row.playerView.getPlayer());
        // The notification's id is the book id, 3, and its custom view is the notification_play
        // layout.
        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals("1001", notification.getChannelId());
        assertEquals(R.layout.notification_play, notification.contentView.getLayoutId());

        // Sending the delete intent acts as the notification's stop. Playback ends, the player is
        // hidden and no notification is left.
        notification.deleteIntent.send();
        Host.await(() -> !row.audioIsplay());
        assertFalse(row.audioIsplay());
        assertEquals(View.GONE, row.playerView.getVisibility());
        assertEquals(0, shadowOf(notifications).size());

        tap(row);
        Host.await(row::audioIsplay);
        // Opening another book's screen stops the first book's audio by the time open returns; the
        // assertions after it do not wait.
        open(1);
        assertFalse(row.audioIsplay());
        assertEquals(View.GONE, row.playerView.getVisibility());
    }

    /** Each newly played book's notification stops that book, whether the row or UiCommons plays it. */
    @Test
    public void theStopBroadcastOfTheNotificationCarriesTheBookNowPlaying() throws Exception {
        FileItemView row = open(3).findViewById(R.id.downloadAudio);
        NotificationManager notifications = (NotificationManager) row.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Book[] books = {db.getBook(LibraryType.Ghaemiyeh, 3), db.getBook(LibraryType.Ghaemiyeh, 1)};
        // The loop alternates books 3 and 1, playing through UiCommons for the first two rounds
        // and through the row for the last two. Each notification's delete intent must carry the
        // id of the book just played; the default of -1 makes a missing extra fail.
        for (int i = 0; i < 4; i++) {
            Book book = books[i % 2];
            if (i < 2) {
                UiCommons.audioPlay(row.getContext(), book, row.playerView);
            } else {
                row.audioPlay(book);
            }
            Notification notification = shadowOf(notifications).getNotification((int) book.getBookID());
            assertEquals(book.getBookID(), shadowOf(notification.deleteIntent).getSavedIntent()
                    .getLongExtra(Constant.PARAM_PLAYER_NOTIFICATION_RECEIVER_ID, -1));
        }
        // Both players are stopped so that playback does not carry over into later tests.
        UiCommons.audioStopAll();
        row.audioStopAll();
    }

    /** A row taken off the screen ignores download events until it is put back. */
    @Test
    public void aRemovedRowIgnoresDownloadEventsUntilItIsBack() throws Exception {
        FileItemView row = open(1).findViewById(R.id.downloadPdf);
        ViewGroup parent = (ViewGroup) row.getParent();
        // Download events name the file by its link, so this is the key the row matches.
        String link = db.getBook(LibraryType.Ghaemiyeh, 1).getBookFile(BookFilesType.Pdf).getLink();
        parent.removeView(row);
        // While detached, the row must keep the download icon although a progress event for its
        // link is posted.
        EventBus.getDefault().post(new Events.DownloadBookProgress(link, 50));
        assertEquals(R.drawable.ic_file_download, icon(row));
        parent.addView(row);
        // Once the row is back in its parent, the same event of 50 percent switches it to the
        // progress icon.
        EventBus.getDefault().post(new Events.DownloadBookProgress(link, 50));
        assertEquals(R.drawable.ic_file_progress, icon(row));
    }
}
