/*
 * Custom list item that inflates view_book_item and binds one Book into it through setData: title
 * and author (highlighted against the search text in SINGLE mode), a volume count row, download
 * rows for the PDF, EPUB and audio files, a cover image, a library-format badge and a summary of
 * which search fields matched. setData stores the book and display mode in fields, then runs the
 * handle methods and showBookPic, which all read those fields. Clicks on the cover, the author
 * and, outside SINGLE mode, the whole row open the book screen through UiCommons using the stored
 * book, search text, library type and library format.
 */
package ir.lanveto.amin_library.whc.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.BookFilesType;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.model.ShowArticleType;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.widget.TextViewEx;

public class BookItemView extends FrameLayout {

    /**
     * Replaced by setData's context, so the click handler and the handle methods use the caller's
     * context.
     */
    private Context mContext;
    private Book mBook;
    private TextViewEx txtTitle, txtCountVolume;
    private ImageView imgBookCover, imgLibraryType;
    private TextViewEx tvSearchResult;
    private LinearLayout rootView, lnSearchView;
    private TextViewEx txtWriter;
    private FileItemView downloadPdf, downloadEpub, downloadAudio;
    private String searchText;
    private ShowArticleType showArticleType;
    private LibraryType libraryType;
    private LibraryFormat libraryFormat;

    public BookItemView(Context context) {
        this(context, null);
    }

    public BookItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BookItemView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        // Inflates into this FrameLayout, so every findViewById below searches the inflated
        // layout.
        inflate(context, R.layout.view_book_item, this);
        mContext = context;

        txtTitle = (TextViewEx) findViewById(R.id.txtTitle);
        txtCountVolume = (TextViewEx) findViewById(R.id.txtCountVolume);
        imgBookCover = (ImageView) findViewById(R.id.imgBookCover);
        imgLibraryType = (ImageView) findViewById(R.id.imgLibraryType);
        tvSearchResult = (TextViewEx) findViewById(R.id.tvSearchResult);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        lnSearchView = (LinearLayout) findViewById(R.id.lnSearchView);
        txtWriter = (TextViewEx) findViewById(R.id.txtWriter);
        downloadPdf = (FileItemView) findViewById(R.id.downloadPdf);
        downloadEpub = (FileItemView) findViewById(R.id.downloadEpub);
        downloadAudio = (FileItemView) findViewById(R.id.downloadAudio);




        // The root row gets this listener only later, in handleTypeShowArticle, and only outside
        // SINGLE mode.
        txtWriter.setOnClickListener(mOnClickListener);
        imgBookCover.setOnClickListener(mOnClickListener);

    }

    /**
     * Reads mBook, searchText, libraryType and libraryFormat, all stored by setData.
     */
    View.OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgBookCover || id == R.id.rootView || id == R.id.txtWriter) {
                UiCommons.ShowBookActivity(mContext, mBook, searchText, libraryType.toInt(), libraryFormat.toInt());
            }
        }
    };

    /**
     * The handle methods read mBook, searchText and showArticleType, so the fields are assigned
     * before they run.
     */
    public void setData(Context context, Book book, ShowArticleType type, String text, LibraryType libraryType, LibraryFormat libraryFormat) {
        mContext = context;
        mBook = book;
        searchText = text;
        showArticleType = type;
        this.libraryType = libraryType;
        this.libraryFormat = libraryFormat;

        handleBookFiles();
        handleTypeShowArticle();
        handleLibraryFormat();
        // The volume row appears only for more than one volume; otherwise it is GONE so it takes
        // no space.
        if(mBook.getVolume() > 1) {
            txtCountVolume.setText(mBook.getVolumeCount(mContext));
            findViewById(R.id.lnCountVolume).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.lnCountVolume).setVisibility(GONE);
        }
        if(showArticleType != ShowArticleType.SINGLE) {
            txtTitle.setText(mBook.getBookName());
            // Outside SINGLE mode an author of one character is treated as empty and hidden.
            if(mBook.getBookAuthor() != null && !mBook.getBookAuthor().equals("") && mBook.getBookAuthor().length() > 1) {
                txtWriter.setText(" " + mBook.getBookAuthor() + " ");
                txtWriter.setVisibility(VISIBLE);
            } else {
                txtWriter.setVisibility(GONE);
            }
        } else {
            // With a non-empty search text the title is highlighted by UiCommons; otherwise it is
            // padded with a space on each side.
            if(searchText != null && !searchText.equals("")) {
                txtTitle.setText(UiCommons.setHighlight(mContext, mBook.getBookName(), searchText));
            } else {
                txtTitle.setText(" " + mBook.getBookName() + " ");
            }
            if(searchText != null && !searchText.equals("")) {
                // The author row is hidden when highlighting yields null or empty text, which
                // covers a book with no author.
                Spanned author = UiCommons.setHighlight(mContext, mBook.getBookAuthor(), searchText);
                if(author != null && author.length() > 0) {
                    txtWriter.setText(author);
                    txtWriter.setVisibility(VISIBLE);
                } else {
                    txtWriter.setVisibility(GONE);
                }
            } else {
                if(mBook.getBookAuthor() != null && !mBook.getBookAuthor().equals("")) {
                    txtWriter.setText(" " + mBook.getBookAuthor() + " ");
                    txtWriter.setVisibility(VISIBLE);
                } else {
                    txtWriter.setVisibility(GONE);
                }
            }
        }
        showBookPic();
    }

    /**
     * The badge appears only while a search text is set, and it follows the book's own format, not
     * the libraryFormat argument. A format with no case leaves resID at 0, which hides the badge.
     */
    private void handleLibraryFormat() {
        if(searchText != null && !searchText.equals("")) {
            int resID = 0;
            switch (mBook.getLibraryFormat()) {
                case Book:
                    resID = R.drawable.library_format_book;
                    break;
                case Payannameh:
                    resID = R.drawable.library_format_payannameh;
                    break;
                case Maghale:
                    resID = R.drawable.library_format_maghale;
                    break;
                case Jozveh:
                    resID = R.drawable.library_format_jozveh;
                    break;
                case Nemoone:
                    resID = R.drawable.library_format_nemooneh;
                    break;
            }
            if(resID != 0) {
                imgLibraryType.setImageResource(resID);
                imgLibraryType.setVisibility(VISIBLE);
            } else {
                imgLibraryType.setVisibility(GONE);
            }
        } else {
            imgLibraryType.setVisibility(GONE);
        }
    }

    /**
     * Each download row is shown only when its file has a link and the book is not a real parent;
     * otherwise it is GONE.
     */
    private void handleBookFiles() {

        if (mBook.getBookFile(BookFilesType.Pdf).isHaveLink() && !mBook.isRealParent()){
            downloadPdf.setData(mContext, mBook, BookFilesType.Pdf, false);
            downloadPdf.setVisibility(VISIBLE);
        } else {
            downloadPdf.setVisibility(GONE);
        }

        if (mBook.getBookFile(BookFilesType.Epub).isHaveLink() && !mBook.isRealParent()){
            downloadEpub.setData(mContext, mBook, BookFilesType.Epub, false);
            downloadEpub.setVisibility(VISIBLE);
        } else {
            downloadEpub.setVisibility(GONE);
        }

        if (mBook.getBookFile(BookFilesType.Audio).isHaveLink() && !mBook.isRealParent()){
            downloadAudio.setData(mContext, mBook, BookFilesType.Audio, false);
            downloadAudio.setVisibility(VISIBLE);
        } else {
            downloadAudio.setVisibility(GONE);
        }
    }

    /**
     * Without an image link the cover falls back to the placeholder, so a recycled view never
     * keeps another book's cover.
     */
    private void showBookPic() {
        if (mBook.getBookFile(BookFilesType.Image).isHaveLink()){
            UiCommons.showPicture(mContext, imgBookCover, mBook.getBookFile(BookFilesType.Image).getLink(), 0.1f);
        } else {
            imgBookCover.setImageResource(R.mipmap.ic_place_holder);
        }
    }

    /**
     * SEARCH mode shows the match summary and hides the button row; other modes hide the summary.
     */
    private void handleTypeShowArticle(){
        if (showArticleType != ShowArticleType.SINGLE) {
            rootView.setOnClickListener(mOnClickListener);
        }

        if (showArticleType == ShowArticleType.SEARCH) {
            lnSearchView.setVisibility(VISIBLE);
            findViewById(R.id.lnButton).setVisibility(GONE);

            initSearchView();
        } else {
            lnSearchView.setVisibility(GONE);
        }
    }

    /**
     * Builds an HTML line: a bold hint label, then the names of the fields that contain
     * searchText, joined by an Arabic comma. Each field counts only when its search option is on
     * in Configuration and it is non-null. indexOf is a case-sensitive substring test, e.g. title
     * and author both matching gives the title label, "، ", then the writer label.
     */
    private void initSearchView() {
        String html = "<font color= #596885><strong>" + mContext.getResources().getString(R.string.asar_item_hint_search) + "</strong></font>";
        String matchedFields = "";
        if(Configuration.getInstance().isOptionSearchTitle() && mBook.getBookName() != null && mBook.getBookName().indexOf(searchText) >= 0)
            matchedFields += mContext.getResources().getString(R.string.dialog_search_chkTitle);
        if(Configuration.getInstance().isOptionSearchAuthor() && mBook.getBookAuthor() != null && mBook.getBookAuthor().indexOf(searchText) >= 0) {
            if (!matchedFields.equals(""))
                matchedFields += "، ";
            matchedFields += mContext.getResources().getString(R.string.dialog_search_chkWriter);
        }
        // The category counts once even when both subjects contain the text.
        if(Configuration.getInstance().isOptionSearchCategory() && ((mBook.getBookSubject0() != null && mBook.getBookSubject0().indexOf(searchText) >= 0) || (mBook.getBookSubject1() != null && mBook.getBookSubject1().indexOf(searchText) >= 0))) {
            if (!matchedFields.equals(""))
                matchedFields += "، ";
            matchedFields += mContext.getResources().getString(R.string.dialog_search_chkCategory);
        }
        if(Configuration.getInstance().isOptionSearchAbstract() && mBook.getBookDescription() != null && mBook.getBookDescription().indexOf(searchText) >= 0) {
            if (!matchedFields.equals(""))
                matchedFields += "، ";
            matchedFields += mContext.getResources().getString(R.string.dialog_search_chkDescription);
        }
        // If no field matched, matchedFields is empty and only the bold hint label is shown.
        matchedFields = "<font color= #1860e8><strong>" + matchedFields + "</strong></font>";
        html += " " + matchedFields;
        // Html.fromHtml renders the font colours and bold tags into styled text.
        tvSearchResult.setText(Html.fromHtml(html));
    }
}
