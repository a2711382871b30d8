/*
 * Drives the downloads screen against the stub library server. Book 1 is downloaded to completion,
 * then a raw socket keeps the server busy so that book 5's download stays connecting. The screen
 * is opened through UiCommons.ShowDownloadActivity and its two rows are checked. The running row
 * is then paused, the whole list is cleared, and back leads to MainActivity. The database is read
 * alongside the UI, so each row's text can be matched to the stored download status.
 */
package ir.lanveto.amin_library.whc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.BookFilesType;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.util.UiCommons;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: the downloads screen, over one finished and one running download of the stub server's files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private Application app;
    private BookDatabase db;

    /**
     * Starts the PDF download of a Ghaemiyeh book by id. It passes the link stored in that book's
     * PDF file entry and a .pdf extension.
     */
    private void download(long id) {
        Book book = db.getBook(LibraryType.Ghaemiyeh, id);
        UiCommons.downloadFile(app, book, BookFilesType.Pdf, book.getBookFile(BookFilesType.Pdf).getLink(), ".pdf");
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDownloadsPausesOneClearsAllAndGoesBack() throws Exception {
        app = Host.setUp();
        db = new BookDatabase(app);
        download(1);
        // Status 6 is what the row later shows as Complete, so waiting for it makes book 1 the
        // finished row.
        Host.await(() -> db.getBookFromLib(1).getStatus() == 6);
        // The stub server answers one request at a time: one whose headers never end holds book 5's download.
        URL url = new URL(System.getProperty("library.url"));
        Socket stall = new Socket(url.getHost(), url.getPort());
        DownloadActivity activity;
        ListView list;
        try {
            // Only the request line is sent, without the blank line that ends the headers. The
            // sleep gives the server time to take this connection before book 5's request arrives.
            stall.getOutputStream().write("GET / HTTP/1.1\r\n".getBytes());
            Thread.sleep(200);
            download(5);
            // Status 1 is the state the running row shows as Connecting.
            Host.await(() -> db.getBookFromLib(5).getStatus() == 1);

            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            UiCommons.ShowDownloadActivity(from);
            // The screen is built from the intent that ShowDownloadActivity started from the bare
            // activity, so the test also covers how the screen is launched.
            activity = Robolectric.buildActivity(DownloadActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.listData);
            assertEquals(2, list.getChildCount());
            View done = list.getChildAt(0), running = list.getChildAt(1);
            assertEquals("Stories of the Prophets", text(done, R.id.tvName));
            assertEquals("Complete", text(done, R.id.tvStatus));
            assertEquals(app.getString(R.string.run), text(done, R.id.btnDownload));
            assertEquals("Commentary on the Quran, Volume 1", text(running, R.id.tvName));
            assertEquals("Connecting", text(running, R.id.tvStatus));
            assertEquals(app.getString(R.string.cancel_item), text(running, R.id.btnDownload));

            done.findViewById(R.id.btnDownload).performClick(); // a finished download is not paused
            // Rebinding the row through the adapter shows the status as it stands after the tap,
            // not the view's text from before it.
            assertEquals("Complete", text(list.getAdapter().getView(0, done, list), R.id.tvStatus));
            running.findViewById(R.id.btnDownload).performClick();
        } finally {
            stall.close();
        }
        // The stall is closed in the finally block, so the server is freed even if an assertion
        // fails. Status 4, shown as Pause, is awaited only after that.
        Host.await(() -> db.getBookFromLib(5).getStatus() == 4);
        assertEquals(4, db.getBookFromLib(5).getStatus());
        assertEquals("Pause", text(list.getChildAt(1), R.id.tvStatus));
        assertEquals(app.getString(R.string.resume), text(list.getChildAt(1), R.id.btnDownload));

        View paused = list.getChildAt(1);
        activity.findViewById(R.id.lnSearchSetting).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, db.getDownloads().size());
        // The detached row is kept, so a completion event for its book can show whether the row
        // still reacts after the list was cleared.
        EventBus.getDefault().post(new Events.ArticleLibraryDownloadComplete(db.getBook(LibraryType.Ghaemiyeh, 5)));
        assertEquals("a row taken off the list no longer listens", "Pause", text(paused, R.id.tvStatus));

        activity.findViewById(R.id.lnBack).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
