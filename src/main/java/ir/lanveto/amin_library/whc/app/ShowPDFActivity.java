/*
 * Opens a PDF read-only with PdfRenderer and lists its pages in a vertical RecyclerView. The
 * adapter is attached only after the renderer opens, so the adapter always has a renderer. The
 * activity owns the renderer and closes it when it is destroyed.
 */
package ir.lanveto.amin_library.whc.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;

import java.io.File;

/**
 * Shows the PDF file named by the PARAM_PDF_PATH extra, one page under the other, each page drawn
 * when its row comes into view. A file that cannot be opened leaves the list empty.
 */
public class ShowPDFActivity extends BaseActivity {

    /**
     * Stays null when opening fails, and then no adapter is set.
     */
    private PdfRenderer renderer;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_pdf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null)
            getActionBar().hide();

        findViewById(R.id.lnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        try {
            String path = getIntent().getStringExtra(Constant.PARAM_PDF_PATH);
            // A missing file, a null path or a file that is not a PDF throws here and is caught
            // below.
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
            recyclerView.setAdapter(new PageAdapter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            // Closing the renderer also closes the file descriptor it was given.
            renderer.close();
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            // ViewHolder is abstract, so an empty anonymous subclass is enough to hold the
            // ImageView.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only one page may be open at a time, so each page is closed once drawn.
            PdfRenderer.Page page = renderer.openPage(position);
            // Before layout the list width is 0, so the screen width is used instead.
            int width = recyclerView.getWidth() > 0 ? recyclerView.getWidth() : getResources().getDisplayMetrics().widthPixels;
            // Keeps the page's aspect ratio; the multiplication comes first, so integer division
            // loses less. Example: a 612 by 792 page at width 1080 gives 1080*792/612 = 1397.
            int height = width * page.getHeight() / page.getWidth();
            // A new bitmap is made on each bind, at 4 bytes per pixel (about 6 MB for 1080 by
            // 1397).
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Pages are drawn on a transparent bitmap; white gives them a paper background.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            // This is reached only when an adapter was set, which needs an open renderer.
            return renderer.getPageCount();
        }
    }
}
