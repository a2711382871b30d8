/*
 * Shows the details of one book. It reads the book id, search text, library type and format from
 * the launching intent, fetches the book with GetBookTask, and fills the screen from mBook once
 * the callback delivers it. Views are bound once in initViews before any data arrives. initData
 * then runs a fixed chain of helpers, each reading mBook and showing or hiding its own section.
 * When a search text was passed, matches in the name, publisher, author, subjects and abstract are
 * highlighted, and the favourite toggle writes to BookDatabase and posts the change on the
 * EventBus.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.content.DataChange;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.content.GetBookTask;
import ir.lanveto.amin_library.whc.content.GetMultipleBooksTask;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.BookFilesType;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.main.MyServiceSyncCallback;
import ir.lanveto.amin_library.whc.util.UiCommons;
import ir.lanveto.amin_library.whc.util.UiUtils;
import ir.lanveto.amin_library.whc.view.FileItemView;
import ir.lanveto.amin_library.whc.widget.TextViewEx;
import ir.lanveto.amin_library.whc.widget.TvTitle;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * view single book details
 */
public class ShowBookActivity extends BaseActivity {

    //region Private vars
    /**
     * articleId
     */
    private long articleId;
    /**
     * articleTitle
     */
    private String articleTitle;
    /**
     * articleSearch
     */
    private String articleSearch;
    /**
     * libraryType
     */
    private LibraryType libraryType = LibraryType.All;
    /**
     * libraryFormat
     */
    private LibraryFormat libraryFormat = LibraryFormat.All;
    /**
     * Current book
     */
    private Book mBook;
    //Views
    /**
     * bookImage ImageView
     */
    ImageView bookImage;
    /**
     * imgActionLike ImageView
     */
    ImageView imgActionLike;
    /**
     * imgActionVolume ImageView
     */
    ImageView imgActionVolume;
    /**
     * bookName TextView
     */
    private TextViewEx bookName;
    /**
     * bookNasher TextView
     */
    private TextViewEx bookNasher;
    /**
     * bookNevisande TextView
     */
    private TextViewEx bookNevisande;
    /**
     * showAll TextView
     */
    private TextViewEx showAll;
    /**
     * jeldNumber TextView
     */
    private TextView jeldNumber;
    /**
     * abstractLine ImageView
     */
    ImageView abstractLine;
    /**
     * txtAbstract TextView
     */
    private TextViewEx txtAbstract;
    /**
     * wvAbstract WebView
     */
    private WebView wvAbstract;
    /**
     * lnAbstract LinearLayout
     */
    private LinearLayout lnAbstract;
    /**
     * More book LinearLayout
     */
    private LinearLayout moreBookRoot, moreBookLinner;
    /**
     * asarview LinearLayout
     */
    private LinearLayout asarview;
    /**
     * toolbar LinearLayout
     */
    private LinearLayout toolbar;
    /**
     * mContext
     */
    private Context mContext;
    /**
     * database
     */
    BookDatabase database;
    /**
     * show all book linearLayout
     */
    private LinearLayout lnShowAllBook;

    /**
     * lnYear LinearLayout
     */
    private LinearLayout lnYear;
    /**
     * txtLibraryType TextView
     */
    private TextViewEx txtLibraryType;
    /**
     * tags FlowLayout
     */
    FlowLayout tags;

    //files
    /**
     * downloadPdf FileItemView
     */
    private FileItemView downloadPdf;
    /**
     * downloadEpub FileItemView
     */
    private FileItemView downloadEpub;
    /**
     * downloadAudio FileItemView
     */
    private FileItemView downloadAudio;
    /**
     * txtYear TextView
     */
    private TextViewEx txtYear;
    /**
     * txtPublisher TextView
     */
    private TextViewEx txtPublisher;
    /**
     * txtLang TextView
     */
    private TextViewEx txtLang;

    /**
     * Returns the layout resource that holds the views looked up by id throughout this class.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_book;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBar returns null when the window has no action bar, so the check keeps the hide
        // call from throwing.
        if (getActionBar() != null)
            getActionBar().hide();

        // The database is opened before any data loads because initIconBookmark and the favourite
        // toggle query it as soon as the book arrives.
        database = new BookDatabase(this);
        mContext = this;

        //stop all player
        EventBus.getDefault().post(new Events.PlayerStopAllEvent(DataChange.EDIT));

        // Views are bound first because the book callback writes into them. Intent extras are read
        // before getBook because the request uses articleId and libraryType, which would otherwise
        // still be 0 and All.
        initViews();
        getIntentData();
        getBook();
    }

    @SuppressWarnings("ConstantConditions")
    private void getIntentData() {
        // Each extra is read only when its key is present, so a missing key leaves the field
        // default: articleId 0, articleTitle and articleSearch null, libraryType and libraryFormat
        // All. A null bundle leaves every field unchanged.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(Constant.ARTICLE_ID))
                articleId = bundle.getLong(Constant.ARTICLE_ID);
        }
        if (bundle != null) {
            if (bundle.containsKey(Constant.ARTICLE_TITLE))
                articleTitle = bundle.getString(Constant.ARTICLE_TITLE);
        }
        if (bundle != null) {
            if (bundle.containsKey(Constant.ARTICLE_SEARCH))
                articleSearch = bundle.getString(Constant.ARTICLE_SEARCH);
        }

        // The stored int is mapped back to its enum. The fallback 0 given to getInt is used only
        // when the stored value is not an int, since the key is checked first.
        if (bundle != null && bundle.containsKey(Constant.ARTICLE_LIBRARY_TYPE))
            libraryType = LibraryType.getLibraryTypeById(bundle.getInt(Constant.ARTICLE_LIBRARY_TYPE, 0));

        if (bundle != null && bundle.containsKey(Constant.ARTICLE_LIBRARY_FORMAT))
            libraryFormat = LibraryFormat.getLibraryFormatById(bundle.getInt(Constant.ARTICLE_LIBRARY_FORMAT, 0));

        //set title
        if (bundle != null && bundle.containsKey(Constant.ARTICLE_NEXT_TITLE)) {
            // The screen title is replaced only by a non-null, non-empty value; otherwise the
            // layout's own title stays. txtTitle is looked up here directly and does not depend on
            // initViews.
            String newTitle = bundle.getString(Constant.ARTICLE_NEXT_TITLE);
            if (newTitle != null && !newTitle.equals("")) {
                TvTitle tvTitle = (TvTitle) findViewById(R.id.txtTitle);
                tvTitle.setText(newTitle);
            }
        }

    }

    //region Get book
    private void getBook() {
        // The book is loaded by library type and id without a progress dialog. The callback stores
        // the result in mBook before calling initData, because every initData helper reads that
        // field.
        new GetBookTask(mContext, libraryType, articleId).executeWithoutProgress(new MyServiceSyncCallback<Book>() {
            @Override
            public void onResponseRequest(Book book) {
                mBook = book;
                initData();
            }
        });
    }
    //endregion

    //region initViews

    /**
     * initViews
     */
    private void initViews() {

        // The back row closes the screen through its own listener rather than through
        // mOnClickListener.
        findViewById(R.id.lnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bookImage = (ImageView) findViewById(R.id.book_img);
        imgActionLike = (ImageView) findViewById(R.id.imgActionLike);
        imgActionVolume = (ImageView) findViewById(R.id.imgActionVolume);

        txtLibraryType = (TextViewEx) findViewById(R.id.txtLibraryType);

        bookName = (TextViewEx) findViewById(R.id.book_name);
        bookNasher = (TextViewEx) findViewById(R.id.book_nasher);
        bookNevisande = (TextViewEx) findViewById(R.id.book_nevisande);
        showAll = (TextViewEx) findViewById(R.id.show_all);

        // showAll, jeldNumber and lnShowAllBook share mOnClickListener, which routes all three to
        // the same ShowBooksByDigitalNumber call. The field is already set here because instance
        // field initialisers run before onCreate.
        showAll.setOnClickListener(mOnClickListener);

        jeldNumber = (TextView) findViewById(R.id.jeld_number);
        jeldNumber.setOnClickListener(mOnClickListener);

        abstractLine = (ImageView) findViewById(R.id.abstract_line);
        wvAbstract = (WebView) findViewById(R.id.wvAbstract);

        moreBookRoot = (LinearLayout) findViewById(R.id.more_book_root);
        moreBookLinner = (LinearLayout) findViewById(R.id.more_book_linner);
        lnAbstract = (LinearLayout) findViewById(R.id.lnAbstract);

        lnYear = (LinearLayout) findViewById(R.id.lnYear);

        tags = (FlowLayout) findViewById(R.id.tags);

        downloadPdf = (FileItemView) findViewById(R.id.downloadPdf);
        downloadEpub = (FileItemView) findViewById(R.id.downloadEpub);
        downloadAudio = (FileItemView) findViewById(R.id.downloadAudio);


        asarview = (LinearLayout) findViewById(R.id.asarview);

        txtYear = (TextViewEx) findViewById(R.id.txtYear);
        txtPublisher = (TextViewEx) findViewById(R.id.txtPublisher);
        txtLang = (TextViewEx) findViewById(R.id.txtLang);
        txtAbstract = (TextViewEx) findViewById(R.id.txtAbstract);
        lnShowAllBook = (LinearLayout) findViewById(R.id.lnShowAllBook);
        lnShowAllBook.setOnClickListener(mOnClickListener);

    }

    //endregion

    //region init data on screen
    private void initData() {

        // Each helper tests its own mBook fields and hides its section when they are empty. A book
        // with no description, files or extra volumes still renders, just without those sections.
        initMultipleJeld();
        initSubject();
        setAbstract();
        initIconBookmark();
        handleBookFiles();
        handleSearchText();


        // The cover is loaded from the Image file link with the app's thumbnail corner radius. A
        // book without that link gets the placeholder icon instead.
        if (mBook.getBookFile(BookFilesType.Image).isHaveLink()) {
            UiCommons.showPicture(mContext,
                    bookImage, mBook.getBookFile(BookFilesType.Image).getLink(),
                    MyApplication.thumbnailRadius);
        } else {
            bookImage.setImageResource(R.mipmap.ic_place_holder);
        }

        //Year
        if (mBook.getYear() != null && !mBook.getYear().equals("")) {
            // Values are padded with one space on each side, and the row is shown only for a
            // non-null, non-empty year. For example, "1390" becomes " 1390 ", while "" hides the
            // row.
            txtYear.setText(" " + mBook.getYear() + " ");
            findViewById(R.id.lnYear).setVisibility(View.VISIBLE);
        } else findViewById(R.id.lnYear).setVisibility(View.GONE);

        //Library type
        if (mBook.getLibraryType() != null && mBook.getLibraryType() != LibraryType.All) {
            // The row is shown only when the type is set and is not All. The displayed title comes
            // from getLibraryId rather than from the enum tested above.
            txtLibraryType.setText(" " + LibraryType.getTitle(mContext, mBook.getLibraryId()) + " ");
            findViewById(R.id.lnLibraryType).setVisibility(View.VISIBLE);
        } else findViewById(R.id.lnLibraryType).setVisibility(View.GONE);

        //Publisher
        if (mBook.getPublisher() != null && !mBook.getPublisher().equals("")) {
            // The publisher follows the same pattern as the year: padded with spaces, with its row
            // hidden for null or empty.
            txtPublisher.setText(" " + mBook.getPublisher() + " ");
            findViewById(R.id.lnPublisher).setVisibility(View.VISIBLE);
        } else findViewById(R.id.lnPublisher).setVisibility(View.GONE);

        //Lang
        if (mBook.getLanguage() != null && !mBook.getLanguage().equals("")) {
            // The language uses the same show-or-hide pattern, padded on both sides.
            txtLang.setText(" " + mBook.getLanguage() + " ");
            findViewById(R.id.lnLang).setVisibility(View.VISIBLE);
        } else findViewById(R.id.lnLang).setVisibility(View.GONE);

        //Year
        if (mBook.getYear() != null && !mBook.getYear().equals("")) {
            txtYear.setText(" " + mBook.getYear() + " ");
            lnYear.setVisibility(View.VISIBLE);
        } else lnYear.setVisibility(View.GONE);
    }

    /**
     * handle highlight Text
     */
    private void handleSearchText() {
        //Highlight
        if (articleSearch != null && !articleSearch.equals("")) {
            //abstract toolbar icon
            setAbstract();
            // With a search text, the name, publisher and author go through setHighlight, which
            // returns a Spanned with the occurrences of the search text marked.
            bookName.setText(UiCommons.setHighlight(mContext, mBook.getBookName(), articleSearch));
            bookNasher.setText(UiCommons.setHighlight(mContext, mBook.getPublisher(), articleSearch));
            // The writer label is joined to the author before highlighting, so a search text that
            // matches part of the label is marked as well.
            Spanned writerText = UiCommons.setHighlight(mContext, getString(R.string.writer_title) + mBook.getBookAuthor(), articleSearch);

            // The author line is shown only for names longer than one character. A null, empty or
            // one-letter author hides it, while a three-letter name shows the label followed by
            // the name.
            if (mBook.getBookAuthor() != null && mBook.getBookAuthor().length() > 1) {
                bookNevisande.setText(writerText);
                bookNevisande.setVisibility(View.VISIBLE);
            } else {
                bookNevisande.setVisibility(View.GONE);
            }

            // Tapping the author opens ShowArticleByWriterActivity for this author with the
            // current library type and format.
            bookNevisande.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.ShowArticleByWriterActivity(mContext, mBook.getBookAuthor(), libraryType, libraryFormat);
                }
            });
        } else {
            setAbstract();
            // Without a search, plain strings are set, each prefixed with a space.
            bookName.setText(" " + mBook.getBookName());
            bookNasher.setText(" " + mBook.getPublisher());
            String writer = getString(R.string.writer_title) + " " + mBook.getBookAuthor() + " ";

            if (mBook.getBookAuthor() != null && mBook.getBookAuthor().length() > 1) {
                bookNevisande.setText(" " + writer);
                bookNevisande.setVisibility(View.VISIBLE);
            } else {
                bookNevisande.setVisibility(View.GONE);
            }

            bookNevisande.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommons.ShowArticleByWriterActivity(mContext, mBook.getBookAuthor(), libraryType, libraryFormat);
                }
            });
        }
    }

    /**
     * show files  Load by link file
     */
    private void handleBookFiles() {
        // Each of the three file types is handled alike. The row and its FileItemView are shown
        // and bound to the book only when that file has a link; otherwise both are hidden.
        if (mBook.getBookFile(BookFilesType.Pdf).isHaveLink()) {
            downloadPdf.setData(mContext, mBook, BookFilesType.Pdf, true);
            downloadPdf.setVisibility(View.VISIBLE);
            findViewById(R.id.lnPDF).setVisibility(View.VISIBLE);
        } else {
            downloadPdf.setVisibility(View.GONE);
            findViewById(R.id.lnPDF).setVisibility(View.GONE);
        }

        if (mBook.getBookFile(BookFilesType.Epub).isHaveLink()) {
            downloadEpub.setData(mContext, mBook, BookFilesType.Epub, true);
            downloadEpub.setVisibility(View.VISIBLE);
            findViewById(R.id.lnEPUB).setVisibility(View.VISIBLE);
        } else {
            downloadEpub.setVisibility(View.GONE);
            findViewById(R.id.lnEPUB).setVisibility(View.GONE);
        }

        if (mBook.getBookFile(BookFilesType.Audio).isHaveLink()) {
            downloadAudio.setData(mContext, mBook, BookFilesType.Audio, true);
            downloadAudio.setVisibility(View.VISIBLE);
            findViewById(R.id.lnAudio).setVisibility(View.VISIBLE);
        } else {
            downloadAudio.setVisibility(View.GONE);
            findViewById(R.id.lnAudio).setVisibility(View.GONE);
        }
    }

    /**
     * handle Multiple jeld  Ajzay ketab
     */
    private void initMultipleJeld() {

        try {
            // Books with a volume count below two hide the whole section and return before
            // GetMultipleBooksTask runs. A count of 0 or 1 therefore makes no request.
            if (mBook.getVolume() < 2) {
                moreBookRoot.setVisibility(View.GONE);
                return;
            } else {
                moreBookRoot.setVisibility(View.VISIBLE);
            }

            // The label is the count followed by the jeld string; for example, volume 3 gives "3 "
            // plus that string.
            jeldNumber.setText(mBook.getVolume() + " " + getString(R.string.jeld));
            // Old items are cleared before the request, so a repeated call does not add a second
            // set of volumes.
            moreBookLinner.removeAllViews();

            // Other volumes of this book are requested with the arguments 0 and 5, without a
            // progress dialog. The items are built in the callback below.
            new GetMultipleBooksTask(mContext, mBook, 0, 5).executeWithoutProgress(new MyServiceSyncCallback<List<Book>>() {
                @Override
                public void onResponseRequest(List<Book> books) {
                    if (books != null && books.size() > 0) {
                        // The loop variable mBook hides the field of the same name. Each item's
                        // click handler therefore opens the volume that was tapped, not the book
                        // on screen.
                        for (final Book mBook : books) {
                            View item = getLayoutInflater().inflate(R.layout.grid_book, null, false);
                            TextViewEx book_name = (TextViewEx) item.findViewById(R.id.book_name);
                            book_name.setText(mBook.getBookName());
                            book_name.setMaxLines(2);

                            ImageView imgBookCover = (ImageView) item.findViewById(R.id.imgBookCover);
                            UiCommons.showPicture(mContext, imgBookCover, mBook.getBookImg(), MyApplication.thumbnailRadius);
                            // 7 dp of horizontal padding on each side, converted to pixels for the
                            // device density, spaces the covers apart.
                            item.setPadding(UiUtils.dpToPx(mContext, 7), 0, UiUtils.dpToPx(mContext, 7), 0);

                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opening a volume starts this same activity for it, with an
                                    // empty search text and the current library type and format
                                    // passed as ints.
                                    UiCommons.ShowBookActivity(mContext, mBook, "", libraryType.toInt(), libraryFormat.toInt());
                                }
                            });
                            moreBookLinner.addView(item);
                        }


                        // The scroll to the right end is posted 100 ms later, so it runs after the
                        // newly added items have been laid out.
                        final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.h_scroll_view);
                        horizontalScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                            }
                        }, 100L);

                    } else {
                        // A null or empty result hides the section, even though the volume count
                        // was 2 or more.
                        moreBookRoot.setVisibility(View.GONE);
                    }

                }
            });

        } catch (Exception e) {
            // Any exception while building the section is only logged, and the section keeps
            // whatever was already shown.
            e.printStackTrace();
        }
    }

    /**
     * Show Book Subject
     */
    private void initSubject() {

        // The first subject becomes a tag only when it is non-null and non-empty. With a search
        // text it is highlighted; otherwise it is shown plain.
        if (mBook.getBookSubject0() != null && !mBook.getBookSubject0().equals("") && mBook.getBookSubject0().length() > 0) {

            View item = getLayoutInflater().inflate(R.layout.tag_view, null, false);

            TextViewEx tag = (TextViewEx) item.findViewById(R.id.text);
            if (articleSearch != null && !articleSearch.equals(""))
                tag.setText(UiCommons.setHighlight(mContext, mBook.getBookSubject0(), articleSearch));
            else
                tag.setText(mBook.getBookSubject0());

            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tag opens the category view for the library type with this
                    // subject and a null second level.
                    UiCommons.ShowArticleByCategoryActivity(ShowBookActivity.this, libraryType.toInt(), mBook.getBookSubject0(), null);
                }
            });
            tags.addView(item);
        }

        // The second subject gets its own tag, which is always passed through setHighlight.
        if (mBook.getBookSubject1() != null && !mBook.getBookSubject1().equals("") && mBook.getBookSubject1().length() > 0) {
            View item = getLayoutInflater().inflate(R.layout.tag_view, null, false);
            TextViewEx tag = (TextViewEx) item.findViewById(R.id.text);
            tag.setText(mBook.getBookSubject0());
            tag.setText(UiCommons.setHighlight(mContext, mBook.getBookSubject1(), articleSearch));
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Its click passes both subjects, so the category view receives the pair.
                    UiCommons.ShowArticleByCategoryActivity(ShowBookActivity.this, libraryType.toInt(), mBook.getBookSubject0(), mBook.getBookSubject1());
                }
            });

            tags.addView(item);
        }
    }

    /**
     * Show Book Headline
     */
    private void setAbstract() {
        // A non-empty description is rendered in the web view. Otherwise the separator line and
        // the abstract container are hidden.
        if (mBook.getBookDescription() != null && !mBook.getBookDescription().equals("")) {

            /**
             * Show Book Headline in HTML page
             */
            initWebView();

        } else {
            abstractLine.setVisibility(View.GONE);
            lnAbstract.setVisibility(View.GONE);
        }
    }

    /**
     * WEB View to Show Book Headline
     */
    public void initWebView() {
        try {
            wvAbstract.setVisibility(View.VISIBLE);
            abstractLine.setVisibility(View.VISIBLE);
            String text;
            // Without a search, the description is used as it is, padded with spaces. With one,
            // setHighlightString returns it with matches marked, and the web view renders that as
            // HTML.
            if (articleSearch == null || articleSearch.equals(""))
                text = " " + mBook.getBookDescription() + " ";
            else
                text = UiCommons.setHighlightString(mBook.getBookDescription(), articleSearch);

            // The base font size is read from resources and applied to the WebView settings below.
            int fontSizeValue = getResources().getInteger(R.integer.web_view_font_size);

            // create the full document that gets loaded into the webview
            final String color = UiCommons.toHexStringColorWithoutTransparency(mContext, R.color.abstract_text_color);
            String fontFace = "fonts/IranSans.ttf";
            // This is a format template with three %s slots, filled in order by String.format: the
            // font path, the line height and the text colour.
            final String myStyle =
                    "<html><head><style type=\"text/css\">" +
                            "@font-face {font-family: MyFont;" + "src: url(\"file:///android_asset/%s\")}" +
                            "body {font-family: MyFont;font-size: medium;text-align: justify; line-height: %spx; color: %s;}" +
                            "</style></head>" +
                            "<body dir='rtl'>";

            // With 34, the body rule reads "line-height: 34px"; the int is inserted through a %s
            // slot.
            final int lineHeight = 34;
            String styling = String.format(myStyle, fontFace, lineHeight, color);
            // The styled head is prepended, and the body and html tags are closed after the text.
            text = styling + text + "</body></html>";
            // An img rule is prepended so that images in the description keep their aspect ratio
            // and never exceed the view width. A null base URL makes the page load as about:blank.
            wvAbstract.loadDataWithBaseURL(null
                    , "<style>img{display: inline;height: auto;max-width: 100%;</style>" + text
                    , "text/html", "UTF-8", null);

            WebSettings settings = wvAbstract.getSettings();
            settings.setDefaultFontSize(fontSizeValue);
            // SINGLE_COLUMN lays the content out to fit the view width.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // A transparent background lets the layout background show behind the text.
            wvAbstract.setBackgroundColor(Color.TRANSPARENT);


        } catch (Exception ex) {
            // Errors while building or loading the HTML are logged, and the view is left as it
            // was.
            ex.printStackTrace();
        }
    }

    /**
     * Show the bookmark icon for the current favourite state
     */
    private void initIconBookmark() {
        // The icon is made visible and set from the database on every call, so it always reflects
        // the stored state.
        imgActionLike.setVisibility(View.VISIBLE);
        //decide like or unlike
        if (database.BookIsFav(mBook.getBookID()))
            imgActionLike.setImageResource(R.mipmap.ic_bookmark);
        else
            imgActionLike.setImageResource(R.mipmap.ic_unbookmark);

        // Setting the listener replaces the previous one, so repeated calls after a toggle do not
        // stack handlers.
        imgActionLike.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                handleActionLike();
            }
        });
    }

    /**
     * toggle the book's favourite state
     * and post the change on the EventBus
     */
    private void handleActionLike() {
        try {
            // The current state is read from the database, not from the icon, before deciding
            // whether to add or remove.
            if (!isFavorites()) {
                //add book to likes table
                database.insertBookFav(mBook.getBookID(), true);
                UiUtils.makeShortToast(mContext, R.string.article_bookmarked_message).show();

                // The event carries the book with ADD or REMOVE, so EventBus subscribers can react
                // to the change.
                EventBus.getDefault().post(new Events.ArticleLikeEvent(mBook, DataChange.ADD));
            } else {
                //delete article from likes table
                database.deleteFavBook(mContext, mBook.getBookID());
                UiUtils.makeShortToast(mContext, R.string.article_unbookmark_message).show();

                EventBus.getDefault().post(new Events.ArticleLikeEvent(mBook, DataChange.REMOVE));
            }
            // Re-running initIconBookmark queries the database again, so the icon shows the new
            // state.
            initIconBookmark();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the favourite flag for the current book directly from BookDatabase; mBook must already
     * be loaded.
     */
    public boolean isFavorites() {
        return database.BookIsFav(mBook.getBookID());
    }

    /**
     * OnClickListener for all on click items
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // Dispatches by view id; ids not listed here are ignored.
            switch (view.getId()) {
                case R.id.lnBack:
                    finish();
                    break;
                case R.id.lnShowAllBook:
                case R.id.show_all:
                case R.id.jeld_number:
                    // An empty title is passed to the books view.
                    String title = "";
                    UiCommons.ShowBooksByDigitalNumber(mContext, mBook, title);
                    break;
            }
        }
    };
    //endregion

}
