/*
 * Drives the three book-list screens (by category, by writer and by parent book) and reads what
 * each one's AsarFragment shows. Each test starts a screen with the extras a caller would send and
 * waits through Host.await until the list has loaded. It then compares the title line, the book
 * titles and the count of sources. The loaded, text, titles, page and start helpers come from
 * MainActivityTest, so both tests read screens the same way. One test posts an ArticleEvent after
 * the screen went through a background stop and restart, and checks the list picks up a new
 * database row.
 */
package ir.lanveto.amin_library.whc.app;

import static ir.lanveto.amin_library.whc.app.MainActivityTest.loaded;
import static ir.lanveto.amin_library.whc.app.MainActivityTest.page;
import static ir.lanveto.amin_library.whc.app.MainActivityTest.text;
import static ir.lanveto.amin_library.whc.app.MainActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.content.DataChange;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.database.BookDatabase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ArticleListsTest {

    @Before
    public void setUp() {
        // Installs the providers and grants the permissions the screens touch; these tests do not
        // log in.
        Host.setUp();
    }

    /** Starts the list screen with the extras given and returns its AsarFragment's view once loaded. */
    private static View list(Class<? extends Activity> screen, Intent extras) throws Exception {
        // The copy keeps every extra of the given intent, including one caught from another
        // screen, and setClass then points it at the screen under test.
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), screen);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        // R.id.frame holds the fragment's page, and the count of sources is waited on as well, so
        // the list is not read before its count text is set.
        View page = a.findViewById(R.id.frame);
        Host.await(() -> loaded(page) && text(page, R.id.count_of_sources).length() > 0);
        // The decor view is returned so that lookups reach both the activity's title bar and the
        // fragment's list.
        return a.getWindow().getDecorView();
    }

    @Test
    public void categoryListsTheBooksOfItsSubjects() throws Exception {
        // Two subjects, library type 1 and format 0; the title line joins the two subjects with "
        // :: ".
        View screen = list(ArticleByCategoryActivity.class, new Intent()
                .putExtra(Constant.ARTICLE_CATEGORY_SUBJECT0, "History").putExtra(Constant.ARTICLE_CATEGORY_SUBJECT1, "Biography")
                .putExtra(Constant.ARTICLE_LIBRARY_TYPE, 1).putExtra(Constant.ARTICLE_LIBRARY_FORMAT, 0));
        assertEquals("Category: History :: Biography", text(screen, R.id.txtTitle));
        // Titles in the order the list shows them, as titles() reads them.
        assertEquals(List.of("Lives of the Companions", "Stories of the Prophets"), titles(screen));
        assertEquals("2", text(screen, R.id.count_of_sources));
    }

    @Test
    public void writerListsTheWritersBooksInThatLibrary() throws Exception {
        View screen = list(ArticleByWriterActivity.class, new Intent().putExtra(Constant.ARTICLE_WRITER_NAME, "Hasan Karimi")
                .putExtra(Constant.ARTICLE_LIBRARY_TYPE, 1).putExtra(Constant.ARTICLE_LIBRARY_FORMAT, 0));
        assertEquals("Author: Hasan Karimi", text(screen, R.id.txtTitle));
        assertEquals(List.of("Lives of the Companions", "Recitation of the Quran", "Stories of the Prophets"), titles(screen));
        assertEquals("3", text(screen, R.id.count_of_sources));
    }

    @Test
    public void aBookChangeReloadsTheListOnceAlsoAfterTheAppWasInTheBackground() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleByWriterActivity.class)
                .putExtra(Constant.ARTICLE_WRITER_NAME, "Hasan Karimi").putExtra(Constant.ARTICLE_LIBRARY_TYPE, 1);
        ActivityController<ArticleByWriterActivity> writer = Robolectric.buildActivity(ArticleByWriterActivity.class, intent).setup();
        View screen = writer.get().getWindow().getDecorView();
        Host.await(() -> loaded(writer.get().findViewById(R.id.frame)) && titles(screen).size() == 3);
        // Pause, stop, restart and resume, as when the app goes to the background and comes back;
        // the event below must still reach the list after this.
        writer.pause().stop().restart().resume();

        // Written straight into the book table as a parent row by the same writer in library 1, so
        // it can only appear through a reload from the database.
        new BookDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("insert into book"
                + " (id, name, author, volume, format, is_parent, library_id) values (100, 'A New Book', 'Hasan Karimi', 1, 31, 1, 1)");
        // Posted as the app announces a change; no book is attached, only the ADD kind.
        EventBus.getDefault().post(new Events.ArticleEvent(null, DataChange.ADD));
        // Waits for the fourth title and a finished load, so the list is not read mid-reload.
        Host.await(() -> titles(screen).size() == 4 && loaded(writer.get().findViewById(R.id.frame)));
        assertEquals(List.of("A New Book", "Lives of the Companions", "Recitation of the Quran", "Stories of the Prophets"),
                titles(screen));
    }

    @Test
    public void aParentBookOpensTheListOfItsVolumes() throws Exception {
        // Reaches the main screen's book list through MainActivityTest; its first row is a parent
        // book with volumes.
        MainActivity main = MainActivityTest.start(1);
        RecyclerView books = page(main, AsarFragment.class).findViewById(R.id.recyclerView);
        assertEquals("Commentary on the Quran", text(books.getChildAt(0), R.id.txtTitle));
        books.getChildAt(0).findViewById(R.id.rootView).performClick();
        // The tap only asks for the volumes screen; the intent is caught here and started by
        // list() with its extras intact.
        Intent volumes = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleBookActivity.class.getName(), volumes.getComponent().getClassName());

        View screen = list(ArticleBookActivity.class, volumes);
        assertEquals("Commentary on the Quran", text(screen, R.id.txtTitle));
        // One row per volume, and the title line shows the parent's name.
        assertEquals(List.of("Commentary on the Quran, Volume 1", "Commentary on the Quran, Volume 2",
                "Commentary on the Quran, Volume 3"), titles(screen));
        assertEquals("3", text(screen, R.id.count_of_sources));
    }
}
