/*
 * Inflates source_view and shows one Book's name and, when present, its author. setData stores the
 * book, lesson name and context in fields that the click listener set in the constructor reads
 * later. A tap passes the book's library type and LibraryFormat.All to UiCommons.
 */
package ir.lanveto.amin_library.whc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

/**
 * A row for one source book of a lesson: name and author. A tap opens the book with the lesson
 * name as the title of the next screen. setData must run before any click.
 */
public class SourceView extends FrameLayout {

    private Context mContext;
    private Book mBook;
    private String lessonName;
    private TextViewEx txtName;
    private TextViewEx txtAuthor;

    public SourceView(Context context) {
        this(context, null);
    }

    public SourceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.source_view, this);
        // Kept in a field because setData may replace it with the context used for the click.
        mContext = context;

        txtName = (TextViewEx) findViewById(R.id.source_name);
        txtAuthor = (TextViewEx) findViewById(R.id.source_author);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mBook and lessonName are read at click time, so the tap opens whatever setData
                // stored last.
                UiCommons.ShowBookActivityFromSourcView(mContext, mBook, null, mBook.getLibraryType().toInt(), LibraryFormat.All.toInt(), lessonName);
            }
        });
    }

    public void setData(Context context, Book book, String lessonName) {
        mContext = context;
        mBook = book;
        this.lessonName = lessonName;

        txtName.setText(book.getBookName());
        // A null or empty author hides the line with GONE, so it takes no space. VISIBLE is set
        // again because the same view may earlier have shown a book with no author.
        if (book.getBookAuthor() != null && !book.getBookAuthor().equals("")) {
            txtAuthor.setText(book.getBookAuthor());
            txtAuthor.setVisibility(VISIBLE);
        } else {
            txtAuthor.setVisibility(GONE);
        }
    }
}
