/*
 * Checks ShowBookActivity for a book opened as a tapped row opens it. start() passes the id, the
 * search term, library type 1 and format 0, and waits until the like button is visible, the sign
 * that the details have loaded. The first test reads the title, the cover (its width tells the
 * loaded image from the placeholder), the highlighted abstract, the file sections, the tag and
 * author links and the volumes link. The others toggle the like and watch MainActivity's likes tab
 * follow, then use LikeMenuDialog on likes and on the my-library list with MainActivity already
 * showing.
 */
package ir.lanveto.amin_library.whc.app;

import static ir.lanveto.amin_library.whc.app.MainActivityTest.tab;
import static ir.lanveto.amin_library.whc.app.MainActivityTest.text;
import static ir.lanveto.amin_library.whc.app.MainActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.DownloadItem;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.util.UiCommons;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowBookActivityTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    /** ShowBookActivity as a tap on a Ghaemiyeh book row starts it. */
    static ShowBookActivity start(long id, String search) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookActivity.class)
                .putExtra(Constant.ARTICLE_ID, id).putExtra(Constant.ARTICLE_SEARCH, search)
                .putExtra(Constant.ARTICLE_LIBRARY_TYPE, 1).putExtra(Constant.ARTICLE_LIBRARY_FORMAT, 0);
        ShowBookActivity a = Robolectric.buildActivity(ShowBookActivity.class, intent).setup().get();
        // Tests that click the like button rely on this wait having already made it visible.
        Host.await(() -> a.findViewById(R.id.imgActionLike).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Glide shows a fresh load in a cross-fade, a cached one as the bitmap itself. */
    private static int coverWidth(ImageView cover) {
        // Layer 1 of a transition is the image being faded in. Anything that is not a bitmap gives
        // 0, so a wait on the width keeps polling until the real cover arrives.
        Drawable image = cover.getDrawable() instanceof TransitionDrawable ? ((TransitionDrawable) cover.getDrawable()).getDrawable(1) : cover.getDrawable();
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : 0;
    }

    @Test
    public void detailsShowCoverAbstractTagsWriterVolumesAndFiles() throws Exception {
        // The search term "commentary" is what the abstract highlights below.
        ShowBookActivity a = start(5L, "commentary");
        assertEquals("Commentary on the Quran, Volume 1", text(a.getWindow().getDecorView(), R.id.book_name));
        // The spaces around the library name are part of the bound text.
        assertEquals(" Ghaemiyeh library ", text(a.getWindow().getDecorView(), R.id.txtLibraryType));
        ImageView cover = a.findViewById(R.id.book_img);
        Host.await(() -> coverWidth(cover) == 200); // the stub server's 200 x 280 cover, not the placeholder
        assertEquals(200, coverWidth(cover));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wvAbstract)).getLastLoadDataWithBaseURL().data
                .contains("Volume 1 of the <span style=\"background-color:#ffcbdc;\">")); // the search term's highlight
        assertEquals("#0d47a1", UiCommons.toHexStringColorWithoutTransparency(a, R.color.colorPrimaryDark)); // the abstract's colour form keeps a leading zero
        assertEquals(View.VISIBLE, a.findViewById(R.id.lnPDF).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lnEPUB).getVisibility());

        ViewGroup tags = a.findViewById(R.id.tags);
        assertEquals("Quran Studies", text(tags.getChildAt(0), R.id.text));
        // The second tag opens a list filtered by its subject; the first tag is checked only for
        // its text.
        tags.getChildAt(1).findViewById(R.id.text).performClick();
        assertEquals("Tafsir", shadowOf(a).getNextStartedActivity().getStringExtra(Constant.ARTICLE_CATEGORY_SUBJECT1));

        a.findViewById(R.id.book_nevisande).performClick();
        assertEquals("Mohammad Hosseini", shadowOf(a).getNextStartedActivity().getStringExtra(Constant.ARTICLE_WRITER_NAME));

        // The show-all link is pressed only after three entries have filled the volumes row.
        Host.await(() -> ((ViewGroup) a.findViewById(R.id.more_book_linner)).getChildCount() == 3);
        a.findViewById(R.id.lnShowAllBook).performClick();
        Intent volumes = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleBookActivity.class.getName(), volumes.getComponent().getClassName());
        // The digital number travels as a string extra, not a number.
        assertEquals("1004", volumes.getStringExtra(Constant.ARTICLE_DIGITAL_NUMBER));
    }

    @Test
    public void likeTogglesTheBookAndTheLikesTabFollows() throws Exception {
        // The likes tab is opened before the book so its list is already on screen and has to
        // update by itself when the like changes.
        View likes = tab(MainActivityTest.start(0), 0, LikeFragment.class);
        ShowBookActivity a = start(1L, null);
        BookDatabase db = new BookDatabase(a);

        a.findViewById(R.id.imgActionLike).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(db.BookIsFav(1));
        // Once liked, the button's image is created from the bookmark mipmap.
        assertEquals(R.mipmap.ic_bookmark, shadowOf(((ImageView) a.findViewById(R.id.imgActionLike)).getDrawable()).getCreatedFromResId());
        assertEquals(List.of("Stories of the Prophets"), titles(likes));

        a.findViewById(R.id.imgActionLike).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertFalse(db.BookIsFav(1));
        // Unliking empties the tab and shows its empty-state panel.
        assertEquals(List.of(), titles(likes));
        assertEquals(View.VISIBLE, likes.findViewById(R.id.lnError).getVisibility());
    }

    @Test
    public void likeMenuDialogTogglesTheLikeAndRemovesFromMyLibrary() throws Exception {
        // Book 1 gets a PDF download, an entry in my library and a like before MainActivity
        // starts, so the library tab lists it from the start.
        BookDatabase db = new BookDatabase(RuntimeEnvironment.getApplication());
        DownloadItem pdf = new DownloadItem();
        pdf.setBookID(1);
        pdf.setPdf(1);
        db.insertDownload(pdf);
        db.insertBookToLib(1);
        db.insertBookFav(1, true);
        MainActivity main = MainActivityTest.start(0);
        View library = tab(main, 1, LibraryFragment.class);
        assertEquals(List.of("Stories of the Prophets"), titles(library));

        // Each dialog is built from a freshly read book row, so its labels reflect the latest like
        // and library state.
        new LikeMenuDialog(main, 0, db.getBook(LibraryType.All, 1)).show();
        assertEquals("Remove from favourites", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvAction));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAction).performClick();
        assertFalse(db.BookIsFav(1));
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());

        new LikeMenuDialog(main, 0, db.getBook(LibraryType.All, 1)).show();
        assertEquals("Remove from my library", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvDelete));
        // Removing the book from my library also empties the library tab already on screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        assertFalse(db.BookIsInLib(1));
        assertEquals(List.of(), titles(library));

        new LikeMenuDialog(main).show(); // made without a book: its rows only close it
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAction).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
