package ir.lanveto.amin_library.whc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J22, a private PDF: ShowPDFActivity. Robolectric cannot open a PdfRenderer (SDK 35's PdfProcessor
 * detaches the file descriptor, which its JVM file descriptors do not allow, and it has no pdfium), so
 * only the path that does not need it is checked here: a file that cannot be opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPDFActivityTest {

    @Test
    public void aFileThatCannotBeOpenedLeavesAnEmptyPageListAndBackCloses() {
        Application app = Host.setUp();
        Intent intent = new Intent(app, ShowPDFActivity.class)
                .putExtra(Constant.PARAM_PDF_PATH, new File(app.getFilesDir(), "missing.pdf").getPath());
        ShowPDFActivity activity = Robolectric.buildActivity(ShowPDFActivity.class, intent).setup().get();

        RecyclerView pages = activity.findViewById(R.id.recyclerView);
        assertEquals(0, pages.getChildCount());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.lnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
