/*
 * Static helpers shared by the app's screens: they start activities with the right intent extras,
 * turn HTML with search keywords into styled text, route custom-scheme links, play one book's
 * audio with a notification, download, open and delete book files, and build the home screen from
 * stored rows. Audio playback keeps process-wide state in static fields: the current book, the
 * player objects and the notification manager. audioPlay creates that state, and audioStop or
 * audioStopAll clears it. Book file paths are built from MyApplication.DIR_PUBLIC or DIR_PRIVATE,
 * which createDownloadFolder fills in. Download progress, playback changes and library changes
 * reach other screens as EventBus events.
 */
package ir.lanveto.amin_library.whc.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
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

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.folioreader.Config;
import com.folioreader.FolioReader;
import com.folioreader.model.HighLight;
import com.folioreader.model.locators.ReadLocator;
import com.folioreader.util.AppUtil;
import com.folioreader.util.OnHighlightListener;
import com.folioreader.util.ReadLocatorListener;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import es.dmoral.toasty.Toasty;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.app.ArticleBookActivity;
import ir.lanveto.amin_library.whc.app.ArticleByCategoryActivity;
import ir.lanveto.amin_library.whc.app.ArticleByWriterActivity;
import ir.lanveto.amin_library.whc.app.CallUsActivity;
import ir.lanveto.amin_library.whc.app.DashboardActivity;
import ir.lanveto.amin_library.whc.app.DownloadActivity;
import ir.lanveto.amin_library.whc.app.HtmlViewActivity;
import ir.lanveto.amin_library.whc.app.MainActivity;
import ir.lanveto.amin_library.whc.app.MessageActivity;
import ir.lanveto.amin_library.whc.app.SearchBookActivity;
import ir.lanveto.amin_library.whc.app.ShowBookActivity;
import ir.lanveto.amin_library.whc.app.ShowMessageActivity;
import ir.lanveto.amin_library.whc.app.ShowPDFActivity;
import ir.lanveto.amin_library.whc.app.account.LoginActivity;
import ir.lanveto.amin_library.whc.app.intro.IntroActivity;
import ir.lanveto.amin_library.whc.app.intro.SplashActivity;
import ir.lanveto.amin_library.whc.app.lessons.TalabehLessonsActivity;
import ir.lanveto.amin_library.whc.content.DataChange;
import ir.lanveto.amin_library.whc.content.Events;
import ir.lanveto.amin_library.whc.content.GenericFileProvider;
import ir.lanveto.amin_library.whc.database.BookDatabase;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.BookFilesFormat;
import ir.lanveto.amin_library.whc.database.model.BookFilesType;
import ir.lanveto.amin_library.whc.database.model.CategoryItem;
import ir.lanveto.amin_library.whc.database.model.DownloadItem;
import ir.lanveto.amin_library.whc.database.model.FileAccessType;
import ir.lanveto.amin_library.whc.database.model.Home;
import ir.lanveto.amin_library.whc.database.model.HomeBannerFull;
import ir.lanveto.amin_library.whc.database.model.HomeBannerHalf;
import ir.lanveto.amin_library.whc.database.model.HomeBannerQuarter;
import ir.lanveto.amin_library.whc.database.model.HomeBannerThird;
import ir.lanveto.amin_library.whc.database.model.HomeList1;
import ir.lanveto.amin_library.whc.database.model.HomeViewType;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.database.model.Person;
import ir.lanveto.amin_library.whc.service.domain.ToastTime;
import ir.lanveto.amin_library.whc.service.domain.ToastType;
import ir.lanveto.amin_library.whc.service.model.Page;
import ir.lanveto.amin_library.whc.text.style.LinkClickableSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Every member here is static, so the audio player state below is shared by every caller in the
 * process.
 */
public class UiCommons {


    /**
     * audioPlay uses this one ID both to create the channel and to build the notification, so the
     * two must stay equal; the field is public and not final, so a change before audioPlay moves
     * the player notification to another channel.
     */
    public static String CHANNEL_ID = "1001";
    public static String CHANNEL_NAME = "amin_channel_name";

    /**
     * The book whose audio the player holds. audioIsplay, audioStop and audioPlay compare its ID
     * with the caller's book, and stopping resets it to a new Book.
     */
    private static Book mBook = new Book();
    /**
     * Null whenever no audio is loaded. audioPlay assigns it and both stop methods release it and
     * set it back to null.
     */
    private static ExoPlayer exoPlayer;
    /**
     * Built together with the player in audioPlay and cleared with it; it has no other readers in
     * this class.
     */
    private static DataSource.Factory dataSourceFactory;
    private static TrackSelector trackSelector;

    private static final String AMIN_LIBRARY_SCHEME_BOOK = "book";
    private static final String AMIN_LIBRARY_SCHEME_LIBRARY = "library";
    private static final String AMIN_LIBRARY_SCHEME_WRITER = "writer";
    private static final String AMIN_LIBRARY_SCHEME_WEB = "web";
    private static final String AMIN_LIBRARY_SCHEME_DIGITAL_NUMBER = "digital";
    private static final String AMIN_LIBRARY_SCHEME_CATEGORY = "category";
    private static final String AMIN_LIBRARY_SCHEME_SOURCE_OFFER = "SourceOffer";

    /**
     * Opens the category list for one category name and passes the library type and format as the
     * ints returned by their toInt methods.
     */
    public static void ShowArticleByCategoryActivity(Context context, CategoryItem item, LibraryType libraryType, LibraryFormat libraryFormat) {
        Intent intent = new Intent(context, ArticleByCategoryActivity.class);
        intent.putExtra(Constant.ARTICLE_CATEGORY_SUBJECT0, item.getCatName());
        intent.putExtra(Constant.ARTICLE_LIBRARY_TYPE, libraryType.toInt());
        intent.putExtra(Constant.ARTICLE_LIBRARY_FORMAT, libraryFormat.toInt());
        context.startActivity(intent);
    }

    /**
     * Same screen as above, with a second subject level passed as ARTICLE_CATEGORY_SUBJECT1.
     */
    public static void ShowArticleByCategoryActivity(Context context, String title, String subtitle, LibraryType libraryType, LibraryFormat libraryFormat) {
        Intent intent = new Intent(context, ArticleByCategoryActivity.class);
        intent.putExtra(Constant.ARTICLE_CATEGORY_SUBJECT0, title);
        intent.putExtra(Constant.ARTICLE_CATEGORY_SUBJECT1, subtitle);
        intent.putExtra(Constant.ARTICLE_LIBRARY_TYPE, libraryType.toInt());
        intent.putExtra(Constant.ARTICLE_LIBRARY_FORMAT, libraryFormat.toInt());
        context.startActivity(intent);
    }

    /**
     * This overload passes a numeric category ID and title and sets neither the library type nor
     * the format extra.
     */
    public static void ShowArticleByCategoryActivity(Context context, int categoryId, String categoryTitle) {
        Intent intent = new Intent(context, ArticleByCategoryActivity.class);
        intent.putExtra(Constant.ARTICLE_CATEGORY_ID, categoryId);
        intent.putExtra(Constant.ARTICLE_CATEGORY_TITLE, categoryTitle);
        context.startActivity(intent);
    }

    /**
     * Takes the library type as a raw int and sets no format extra; routeLink uses it for category
     * links.
     */
    public static void ShowArticleByCategoryActivity(Context context, int libraryType, String categorySubject0, String categorySubject1) {
        Intent intent = new Intent(context, ArticleByCategoryActivity.class);
        intent.putExtra(Constant.ARTICLE_CATEGORY_SUBJECT0, categorySubject0);
        intent.putExtra(Constant.ARTICLE_CATEGORY_SUBJECT1, categorySubject1);
        intent.putExtra(Constant.ARTICLE_LIBRARY_TYPE, libraryType);
        context.startActivity(intent);
    }

    /**
     * Passes only the writer's name, with no library type or format extras.
     */
    public static void ShowArticleByWriterActivity(Context context, Person person) {
        Intent intent = new Intent(context, ArticleByWriterActivity.class);
        intent.putExtra(Constant.ARTICLE_WRITER_NAME, person.getPersonName());
        context.startActivity(intent);
    }

    /**
     * Used by routeLink for writer links, after it has turned the numeric host into a LibraryType.
     */
    public static void ShowArticleByWriterActivity(Context context, String personName, LibraryType libraryType, LibraryFormat libraryFormat) {
        Intent intent = new Intent(context, ArticleByWriterActivity.class);
        intent.putExtra(Constant.ARTICLE_WRITER_NAME, personName);
        intent.putExtra(Constant.ARTICLE_LIBRARY_TYPE, libraryType.toInt());
        intent.putExtra(Constant.ARTICLE_LIBRARY_FORMAT, libraryFormat.toInt());
        context.startActivity(intent);
    }

    /**
     * Delegates with a null stack title, so ShowBookActivity never receives ARTICLE_NEXT_TITLE
     * from this path.
     */
    public static void ShowBookActivity(Context context, Book book, String search, int libraryType, int libraryFormat) {
        ShowBookActivityFromSourcView(context, book, search, libraryType, libraryFormat, null);
    }

    /**
     * A book for which isRealParent is true opens the list of books that share its digital number
     * instead of a detail screen. Any other book opens ShowBookActivity, and the stack title is
     * added only when it is neither null nor empty.
     */
    public static void ShowBookActivityFromSourcView(Context context, Book book, String search, int libraryType, int libraryFormat, String stackTitle) {
        if (book.isRealParent()) {
            // The digital number is passed as a string, and the parent's name becomes the title of
            // the list screen.
            ShowBooksByDigitalNumber(context, libraryType, String.valueOf(book.getDigitalNumber()), book.getBookName());
        } else {
            Intent intent = new Intent(context, ShowBookActivity.class);
            intent.putExtra(Constant.ARTICLE_ID, book.getBookID());
            intent.putExtra(Constant.ARTICLE_TITLE, book.getBookName());
            intent.putExtra(Constant.ARTICLE_SEARCH, search);
            intent.putExtra(Constant.ARTICLE_LIBRARY_TYPE, libraryType);
            intent.putExtra(Constant.ARTICLE_LIBRARY_FORMAT, libraryFormat);
            if (stackTitle != null && !stackTitle.equals("")) {
                intent.putExtra(Constant.ARTICLE_NEXT_TITLE, stackTitle);
            }
            context.startActivity(intent);
        }
    }

    /**
     * routeLink uses this for book links; it passes only the ID and the library values, with no
     * title or search keyword.
     */
    public static void ShowBookActivityFromLink(Context context, long bookId, int libraryType, int libraryFormat) {
        Intent intent = new Intent(context, ShowBookActivity.class);
        intent.putExtra(Constant.ARTICLE_ID, bookId);
        intent.putExtra(Constant.ARTICLE_LIBRARY_TYPE, libraryType);
        intent.putExtra(Constant.ARTICLE_LIBRARY_FORMAT, libraryFormat);
        context.startActivity(intent);
    }

    /**
     * routeLink opens this for library links, with the type taken from the host and the format
     * from the first path segment.
     */
    public static void ShowMainActivity(Context context, int libraryType, int libraryFormat) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(Constant.ARTICLE_LIBRARY_TYPE, libraryType);
        intent.putExtra(Constant.ARTICLE_LIBRARY_FORMAT, libraryFormat);
        context.startActivity(intent);
    }


    /**
     * This overload passes the book's own ID along with its digital number, its library type and
     * the search keyword. The other overload sets IS_ARTICLE_ID to true and passes no ID.
     */
    public static void ShowBooksByDigitalNumber(Context context, Book book, String keyword) {
        Intent intent = new Intent(context, ArticleBookActivity.class);
        intent.putExtra(Constant.ARTICLE_ID, book.getBookID());
        intent.putExtra(Constant.ARTICLE_LIBRARY_TYPE, book.getLibraryType().toInt());
        intent.putExtra(Constant.ARTICLE_NAME, book.getBookName());
        intent.putExtra(Constant.ARTICLE_DIGITAL_NUMBER, String.valueOf(book.getDigitalNumber()));
        intent.putExtra(Constant.ARTICLE_SEARCH, keyword);
        context.startActivity(intent);
    }

    /**
     * The title may be null, and routeLink passes null for digital links; then ARTICLE_NAME is
     * left out of the intent.
     */
    public static void ShowBooksByDigitalNumber(Context context, int libraryType, String digitalNumber, String title) {
        Intent intent = new Intent(context, ArticleBookActivity.class);
        intent.putExtra(Constant.IS_ARTICLE_ID, true);
        intent.putExtra(Constant.ARTICLE_LIBRARY_TYPE, libraryType);
        intent.putExtra(Constant.ARTICLE_DIGITAL_NUMBER, digitalNumber);
        if (title != null) {
            intent.putExtra(Constant.ARTICLE_NAME, title);
        }
        context.startActivity(intent);
    }

    public static void ShowSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchBookActivity.class);
        context.startActivity(intent);
    }

    /**
     * The keyword and title go under the literal keys "param_search" and "param_search_title",
     * which must match the keys SearchBookActivity reads.
     */
    public static void ShowSearchActivity(Context context, int libraryType, String keyword, String title) {
        Intent intent = new Intent(context, SearchBookActivity.class);
        intent.putExtra("param_search", keyword);
        intent.putExtra("param_search_title", title);
        intent.putExtra(Constant.ARTICLE_LIBRARY_TYPE, libraryType);
        context.startActivity(intent);
    }

    public static void ShowMessageActivity(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    /**
     * The message ID travels under the literal key "message_object_id".
     */
    public static void ShowShowMessageActivity(Context context, String messageId) {
        context.startActivity(new Intent(context, ShowMessageActivity.class)
                .putExtra("message_object_id", messageId));
    }


    /**
     * Finishing the calling activity after the start removes it from the back stack, so Back does
     * not return to it. The login and intro variants below do the same.
     */
    public static void ShowHomeActivity(Activity context) {
        Intent intent = new Intent(context, DashboardActivity.class);
        context.startActivity(intent);
        context.finish();
    }

    public static void ShowLoginActivity(Activity context) {
        context.startActivity(new Intent(context, LoginActivity.class));
        context.finish();
    }

    public static void ShowIntroActivity(Activity context) {
        context.startActivity(new Intent(context, IntroActivity.class));
        context.finish();
    }

    /**
     * The intro comes first whenever Configuration says help must be shown. Otherwise the login
     * flag chooses between home and login, and each branch finishes the calling activity.
     */
    public static void handleGoToHomeActivity(Activity activity) {
        if (Configuration.getInstance().isNeedShowHelp()) {
            // show Intro
            ShowIntroActivity(activity);
        } else {
            // logged-in users go home, others to login
            if (PrefManager.getInstance(activity).isLogin()) {
                ShowHomeActivity(activity);
            } else {
                ShowLoginActivity(activity);
            }
        }
    }


    public static void ShowDownloadActivity(Context context) {
        Intent intent = new Intent(context, DownloadActivity.class);
        context.startActivity(intent);
    }

    /**
     * HtmlViewActivity receives the page title and the asset path of the bundled HTML file under
     * the literal keys "title" and "asset_html".
     */
    public static void ShowAboutSoftwar(Context context) {
        recordView(context, R.string.drawer_menu5_en);
        Intent intent = new Intent(context, HtmlViewActivity.class);
        intent.putExtra("title", context.getResources().getString(R.string.drawer_menu5));
        intent.putExtra("asset_html", "html/about_software.html");
        context.startActivity(intent);
    }

    /**
     * The screen title comes from a different string resource than the one passed to recordView.
     */
    public static void ShowTellUs(Context context) {
        recordView(context, R.string.drawer_menu6_en);
        Intent intent = new Intent(context, CallUsActivity.class);
        intent.putExtra("title", context.getResources().getString(R.string.drawer_menu_call_us));
        context.startActivity(intent);
    }

    public static void ShowLessonsActivity(Context context) {
        Intent intent = new Intent(context, TalabehLessonsActivity.class);
        context.startActivity(intent);
    }


    /**
     * Each exact, case-sensitive occurrence of keyword is wrapped in a span with a background
     * colour, a coloured font and strong, and the result is parsed by Html.fromHtml. For example,
     * "a cat" with keyword "cat" becomes "a <span ...><font
     * ...><strong>cat</strong></font></span>" before parsing. Markup already in text is parsed
     * too.
     */
    public static Spanned setHighlight(Context context, String text, String keyword) {
        Spanned spanned;
        if (text != null && !text.equals("") && keyword != null && keyword.length() > 0) {

            String highlightStart = "<font color= #f55972><strong>";
            text = text.replace(keyword, ("<span style=\"background-color:#ffcbdc;\">" + highlightStart + keyword + "</strong></font></span>").trim());
            spanned = Html.fromHtml(text);
            return spanned;
        } else if (text != null && !text.equals("")) {
            spanned = Html.fromHtml(text);
            return spanned;
        } else {

            // Null or empty text gives an empty SpannableString, never null, so callers can set it
            // on a view directly.
            return new SpannableString("");
        }
    }

    /**
     * Works like setHighlight, but the wrap is underline plus a fixed font colour and strong, with
     * no background span. The color argument is not read.
     */
    public static Spanned setColorText(int color, String text, String keyword) {
        Spanned spanned;
        if (text != null && !text.equals("") && keyword != null && keyword.length() > 0) {

            text = text.replace(keyword, ("<u><font color= #596885>" + "<strong>" + keyword + "</strong></font></u>").trim());
            spanned = Html.fromHtml(text);
            return spanned;
        } else if (text != null && !text.equals("")) {
            spanned = Html.fromHtml(text);
            return spanned;
        } else {

            return new SpannableString("");
        }
    }

    /**
     * Returns the marked-up HTML as a string without parsing it, so a caller can add more markup
     * before rendering. An empty or null keyword returns text unchanged.
     */
    public static String setHighlightString(String text, String keyword) {
        if (keyword != null && keyword.length() > 0) {
            String highlightStart = "<font color= #f55972><strong>";
            text = text.replace(keyword, ("<span style=\"background-color:#ffcbdc;\">" + highlightStart + keyword + "</strong></font></span>").trim());
            return text;
        }
        return text;
    }

    /**
     * For example, a resource colour 0xFF3366CC masked with 0x00FFFFFF gives 0x3366CC and
     * "#3366cc". The %06x format pads with zeros, so 0xFF0000FF gives "#0000ff".
     */
    public static String toHexStringColorWithoutTransparency(Context context, int colorId) {
        // It is important to use & 0x00ffffff (hexa of Transparency in ARGB is "ff" at the beginning)
        return String.format("#%06x", ContextCompat.getColor(context, colorId) & 0x00ffffff);
    }

    /**
     * Keeps the alpha byte, so 0xFF3366CC gives "#ff3366cc". Integer.toHexString adds no zero
     * padding.
     */
    public static String toHexStringColor(Context context, int colorId) {
        return "#" + Integer.toHexString(ContextCompat.getColor(context, colorId));
    }

    /**
     * Two analytics events are recorded first. A PDF of a public book opens in an external viewer,
     * and a PDF of a private book opens in the in-app ShowPDFActivity. An EPUB opens in
     * FolioReader, which resumes from the position stored for the book. Any other BookFilesType
     * does nothing after the events.
     */
    public static void openFile(Context context, Book book, BookFilesType type) {
        recordEventCountly(context, R.string.countly_event_book_action_read);
        recordEventCountly(context, context.getResources().getString(R.string.countly_event_book_action_read_item) + " - " + book.getBookID());
        if (type.equals(BookFilesType.Pdf)) {
            if (book.getFileAccessType() == FileAccessType.Public.toInt()) {
                try {
                    // The path is built from MyApplication.DIR_PUBLIC, so createDownloadFolder
                    // must already have set it in this process.
                    File file = new File(getBookPDFPath(book));
                    // The external viewer gets a content URI under the authority packageName +
                    // ".provider", and the read-permission flag below grants access for this
                    // intent only.
                    Uri uri = GenericFileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(uri, "application/pdf");
                    // With NO_HISTORY, the viewer activity is not kept in the history stack once
                    // the user leaves it.
                    pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(pdfIntent);
                } catch (Exception e) {
                    // Any failure, for example no installed app handling application/pdf, ends in
                    // a long toast instead of a crash.
                    UiUtils.makeLongToast(context, context.getResources().getString(R.string.activity_not_found_exception)).show();
                }
            } else {
                // Private files stay in the app's own storage, so the in-app viewer receives a
                // plain file path instead of a URI.
                Intent intent = new Intent(context, ShowPDFActivity.class);
                intent.putExtra(Constant.PARAM_PDF_PATH, getBookPDFPath(book));
                context.startActivity(intent);
            }

        } else if (type.equals(BookFilesType.Epub)) {

            try {
                BookDatabase db = new BookDatabase(context);

                // The listeners are set again on each open, so the position listener writes under
                // the ID of the book being opened now.
                FolioReader folioReader = FolioReader.get()
                        .setOnHighlightListener(new OnHighlightListener() {
                            @Override
                            public void onHighlight(HighLight highlight, HighLight.HighLightAction type) {
                            }
                        }).setReadLocatorListener(new ReadLocatorListener() {
                            @Override
                            public void saveReadLocator(ReadLocator readLocator) {
                                try {
                                    String position = readLocator.toJson();
                                    // Position strings of three characters or fewer, such as "{}",
                                    // are not stored.
                                    if (position != null && position.length() > 3) {
                                        // The stored position is keyed by book ID;
                                        // getLastReadPositionFromDB reads it back the next time
                                        // this book opens.
                                        db.insertReadPosition(book.getBookID(),position);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                getHighlightsAndSave(context, folioReader);

                // A reader config saved earlier is reused. A default that allows both vertical and
                // horizontal paging is built only when none is saved.
                Config config = AppUtil.getSavedConfig(context);
                if (config == null) {
                    config = new Config();
                    config.setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL);
                }

                String savedEpubPath = getBookEpubPath(book);
                ReadLocator lastReadPosition = getLastReadPositionFromDB(context, book);
                // The stored locator must be set before openBook so that the reader starts at it;
                // with none stored, the reader opens at its own starting point.
                if (lastReadPosition != null) {
                    folioReader.setReadLocator(lastReadPosition);
                }
                // The file opened is the same path that downloadFile wrote for this book's EPUB.
                folioReader.setConfig(config, true)
                        .openBook(savedEpubPath);

            } catch (Exception e) {
                // Any failure while setting up the reader is only printed, so the call returns
                // without opening anything.
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns null when no position is stored, when the stored value is empty, or when it cannot
     * be parsed; every exception is swallowed.
     */
    private static ReadLocator getLastReadPositionFromDB(Context context, Book book) {
        try {
            BookDatabase db = new BookDatabase(context);
            String value = db.getReadPosition(book.getBookID());
            if (value != null && !value.isEmpty()) {
                return ReadLocator.fromJson(value);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    private static void getHighlightsAndSave(Context context, FolioReader folioReader) {
    }

    /**
     * True only when the player holds this book's ID, has reached STATE_READY and is set to play
     * when ready. A paused, buffering or different book gives false.
     */
    public static boolean audioIsplay(Book book) {
        boolean isPlaying = false;
        if (mBook.getBookID() == book.getBookID()) {

            if (exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY
                    && exoPlayer.getPlayWhenReady()) {
                isPlaying = true;
            }

        }
        return isPlaying;
    }

    /**
     * Acts only when the given book is the one loaded, so a stale stop from another book's screen
     * leaves the current playback alone.
     */
    public static void audioStop(Book book) {
        try {

            if (mBook.getBookID() == book.getBookID()) {
                if (exoPlayer != null) {
                    // The static fields are cleared before the player is released, so the state
                    // reads as "nothing loaded" even if release throws.
                    dataSourceFactory = null;
                    trackSelector = null;
                    mBook = new Book();

                    exoPlayer.stop();
                    exoPlayer.release();
                    exoPlayer = null;
                    // Cancels the notifications only after the player has been released.
                    audioCancelNotif();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Stops whatever is loaded, whatever its book; audioPlay calls it before it starts a different
     * book.
     */
    public static void audioStopAll() {
        try {

            if (exoPlayer != null) {
                dataSourceFactory = null;
                trackSelector = null;
                mBook = new Book();

                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;
                audioCancelNotif();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Filled by audioPlay and null before the first play, so audioCancelNotif does nothing until
     * then.
     */
    private static NotificationManager mNotificationManager;

    private static void audioCancelNotif() {
        if (mNotificationManager != null) {
            // cancelAll removes every notification this app has posted, not only the player's.
            mNotificationManager.cancelAll();
        }
    }


    /**
     * For a book other than the loaded one, playback is torn down and rebuilt: a new notification,
     * a new player and autoplay. For the loaded book, the call toggles between pause and play. In
     * both cases the given PlayerView is then bound to the shared player.
     */
    public static void audioPlay(Context context, Book book, PlayerView playerView) {

        if (mBook.getBookID() != book.getBookID()) {
            audioCancelNotif();
            audioStopAll();


            // The new book is stored before the notification is built, since every extra below
            // reads mBook.
            mBook = book;


            Intent bookIntent = new Intent(context, ShowBookActivity.class);
            bookIntent.putExtra(Constant.ARTICLE_ID, mBook.getBookID());
            bookIntent.putExtra(Constant.ARTICLE_LIBRARY_TYPE, mBook.getLibraryType().toInt());
            bookIntent.putExtra(Constant.ARTICLE_LIBRARY_FORMAT, mBook.getLibraryFormat().toInt());
            // Request code 0 with FLAG_CANCEL_CURRENT means each new book replaces the previous
            // pending intent, so tapping the notification opens the book now playing.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, bookIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

            // Notification on close
            Intent notifyIntent = new Intent(context, PlayerNotificationReceiver.class);
            notifyIntent.putExtra(Constant.PARAM_PLAYER_NOTIFICATION_RECEIVER_ID, mBook.getBookID());
            notifyIntent.putExtra(Constant.PARAM_PLAYER_NOTIFICATION_RECEIVER_STOP, true);
            // The same broadcast serves the close button and the delete intent. Both closing and
            // swiping the notification away send the book ID with the stop flag to
            // PlayerNotificationReceiver. FLAG_UPDATE_CURRENT puts this book's ID in place of an
            // earlier book's.
            PendingIntent stopIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                    notifyIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // A custom layout whose close button sends the same stop broadcast as the delete
            // intent.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_play);

            contentView.setOnClickPendingIntent(R.id.btn_close_notification, stopIntent);


            // Set the text for the book author and title.
            if (mBook.getBookAuthor() != null && mBook.getBookAuthor().length() > 1) {
                contentView.setTextViewText(R.id.txt_title, mBook.getBookAuthor());
            } else {
                contentView.setViewVisibility(R.id.txt_title, View.GONE);
            }

            // The book name follows the same rule for the body line.
            if (mBook.getBookName() != null && mBook.getBookName().length() > 1) {
                contentView.setTextViewText(R.id.txt_body, mBook.getBookName());
            } else {
                contentView.setViewVisibility(R.id.txt_body, View.GONE);
            }

            // Kept in a static field so that later stop calls can clear the notification without a
            // Context.
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from Android O on. Creating an existing channel ID
            // again does not make a duplicate, so running this on every new book is harmless.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                mNotificationManager.createNotificationChannel(channel);
            }
            // setAutoCancel(false) keeps the notification after a tap, and with no sound it stays
            // silent. Swiping it away fires stopIntent through the delete intent.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            builder.setSmallIcon(R.drawable.ic_notification)
                    .setContent(contentView)
                    .setAutoCancel(false)
                    .setSound(null)
                    .setDeleteIntent(stopIntent);

            builder.setContentIntent(contentIntent);

            // Show Notification
            mNotificationManager.notify((int) mBook.getBookID(), builder.build());

            // Create a default TrackSelector
            trackSelector = new DefaultTrackSelector(context);
            // Only one player exists at a time, because audioStopAll released any previous one
            // above.
            exoPlayer = new ExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
            // Produces DataSource instances through which media data is loaded.
            dataSourceFactory = new DefaultDataSource.Factory(context);

            // This is the MediaSource representing the media to be played.
            Uri uri = Uri.parse(getBookAudioPath(mBook));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            exoPlayer.setMediaSource(mediaSource);
            // Prepare the player with the source.
            exoPlayer.prepare();


            // Start the playback.
            exoPlayer.setPlayWhenReady(true);

            // Every change in playing state posts PlayerButtonChangeEvent for this book, so
            // screens can switch their play and pause buttons. The listener is added once per new
            // player.
            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    EventBus.getDefault().post(new Events.PlayerButtonChangeEvent(book));
                }
            });

        } else {
            // Same-book branch: the player is assumed to exist because mBook was last set together
            // with it.
            if (exoPlayer.isPlaying()) {
                exoPlayer.pause();
            } else {
                exoPlayer.play();
            }


        }

        // Binding happens on both branches, so a screen that calls again for the same book still
        // shows the shared player.
        playerView.setPlayer(exoPlayer);

    }

    /**
     * Cancels by the book ID tag that downloadFile registered, records the row as paused, and
     * posts progress -1 for the URL so progress views reset.
     */
    public static void stopDownloadFile(Context context, Book book, String url) {
        DownloadManager manager = DownloadManager.getInstance();
        manager.cancel(String.valueOf(book.getBookID()));

        BookDatabase db = new BookDatabase(context);
        db.updateDownload(book.getBookID(), DownloadItem.STATUS_PAUSED);

        EventBus.getDefault().post(new Events.DownloadBookProgress(url, -1));

    }


    static final String FilePath = "";

    /**
     * Builds the private directory as filesDir + separator + packageName + MyApplication.DIR_PATH
     * + separator and creates it, then takes the public directory from Configuration. Both values
     * end with a separator, so the path getters can append the book ID directly.
     */
    public static void createDownloadFolder(Context context) {
        MyApplication.DIR_PRIVATE = context.getFilesDir().getPath() + File.separator + context.getPackageName() + MyApplication.DIR_PATH + File.separator;
        UiUtils.createFolder(MyApplication.DIR_PRIVATE);

        MyApplication.DIR_PUBLIC = (Configuration.getInstance().getDirPublic().getAbsolutePath() + File.separator).trim();


    }

    /**
     * The folders are set up first, then a DownloadItem row is written with NOT_DOWNLOAD status
     * and one format flag, and then the transfer starts into the public or private folder
     * according to the book's access type.
     */
    public static void downloadFile(Context context, Book book, BookFilesType action, String url, String bookTypeName) {

        createDownloadFolder(context);

        BookDatabase db = new BookDatabase(context);

        File folder = new File(book.getFileAccessType() == FileAccessType.Public.toInt() ? MyApplication.DIR_PUBLIC : MyApplication.DIR_PRIVATE);
        // The file name is bookID + bookTypeName. The path getters append the BookFilesFormat
        // string to the ID, so bookTypeName must equal that string for openFile, audioPlay and
        // deleteBook to find the file.
        final DownloadRequest request = new DownloadRequest.Builder()
                .setName(book.getBookID() + bookTypeName)
                .setUri(url)
                .setFolder(folder)
                .build();

        final DownloadItem downloadItem = new DownloadItem();
        downloadItem.setBookID(book.getBookID());
        downloadItem.setBookName(book.getBookName());
        downloadItem.setBookImg(book.getBookImg());
        downloadItem.setStatus(DownloadItem.STATUS_NOT_DOWNLOAD);

        // Exactly one of the three flags is set, matching the single type being downloaded.
        if (action.equals(BookFilesType.Epub)) {
            downloadItem.setEpub(1);
        }
        if (action.equals(BookFilesType.Pdf)) {
            downloadItem.setPdf(1);
        }
        if (action.equals(BookFilesType.Audio)) {
            downloadItem.setAudio(1);
        }


        // The row is written before the transfer starts so that every callback below has a record
        // to update.
        db.insertDownload(downloadItem);

        // Every callback writes a status for this book and posts DownloadBookProgress keyed by
        // url. Progress is 1 for the start and connect stages, the real percentage while
        // transferring, 100 when complete and -1 on cancel or failure.
        // The tag is the book ID, the one stopDownloadFile and DownloadItemListView cancel and pause by.
        DownloadManager.getInstance().download(request, String.valueOf(book.getBookID()), new CallBack() {
            @Override
            public void onStarted() {
                EventBus.getDefault().post(new Events.DownloadBookProgress(url, 1));

            }

            @Override
            public void onConnecting() {
                db.updateDownload(downloadItem.getBookID(), DownloadItem.STATUS_CONNECTING);
                EventBus.getDefault().post(new Events.DownloadBookProgress(url, 1));

            }

            @Override
            public void onConnected(long total, boolean isRangeSupport) {
                EventBus.getDefault().post(new Events.DownloadBookProgress(url, 1));

            }

            @Override
            public void onProgress(long finished, long total, int progress) {
                db.updateDownload(downloadItem.getBookID(), DownloadItem.STATUS_DOWNLOADING);
                EventBus.getDefault().post(new Events.DownloadBookProgress(url, progress));
            }

            @Override
            public void onCompleted() {
                // add the book to the library
                db.insertBookToLib(book.getBookID());

                db.updateDownload(downloadItem.getBookID(), DownloadItem.STATUS_COMPLETE);

                EventBus.getDefault().post(new Events.DownloadBookProgress(url, 100));
                // ArticleLibraryEvent with ADD follows the final progress of 100 so library lists
                // can add the book.
                EventBus.getDefault().post(new Events.ArticleLibraryEvent(book, false, DataChange.ADD));


            }

            @Override
            public void onDownloadPaused() {
                // Update
                db.updateDownload(downloadItem.getBookID(), DownloadItem.STATUS_PAUSED);
                // A pause posts ArticleLibraryPauseDownload rather than a progress value, so the
                // progress views keep their last value.
                EventBus.getDefault().post(new Events.ArticleLibraryPauseDownload(book));
            }

            @Override
            public void onDownloadCanceled() {
                db.updateDownload(downloadItem.getBookID(), DownloadItem.STATUS_NOT_DOWNLOAD);
                // insertDownload set the format flag at the start: the book leaves My library again
                db.deleteDownload(downloadItem.getBookID(), action);
                EventBus.getDefault().post(new Events.DownloadBookProgress(url, -1));

            }

            @Override
            public void onFailed(DownloadException errorMessage) {
                // Update
                db.updateDownload(downloadItem.getBookID(), DownloadItem.STATUS_DOWNLOAD_ERROR);
                // deleteDownload removes this format's flag that insertDownload set at the start,
                // the same as on cancel.
                db.deleteDownload(downloadItem.getBookID(), action);

                EventBus.getDefault().post(new Events.DownloadBookProgress(url, -1));
            }
        });
    }

    /**
     * For example, a private directory ending in "/" and book ID 42 give that directory + "42" +
     * the Epub format string. The prefix is whatever DIR_PUBLIC or DIR_PRIVATE holds at call time,
     * so createDownloadFolder must have run in this process.
     */
    public static String getBookEpubPath(Book book) {
        StringBuilder path = new StringBuilder()
                .append(book.getFileAccessType() == FileAccessType.Public.toInt() ? MyApplication.DIR_PUBLIC : MyApplication.DIR_PRIVATE)
                .append(book.getBookID())
                .append(BookFilesFormat.Epub.toString());

        return path.toString();
    }

    /**
     * Same layout as the EPUB path, with the Pdf format string as suffix.
     */
    public static String getBookPDFPath(Book book) {
        StringBuilder path = new StringBuilder()
                .append(book.getFileAccessType() == FileAccessType.Public.toInt() ? MyApplication.DIR_PUBLIC : MyApplication.DIR_PRIVATE)
                .append(book.getBookID())
                .append(BookFilesFormat.Pdf.toString());
        return path.toString();
    }

    /**
     * Same layout with the Audio suffix; audioPlay turns this string into a URI.
     */
    public static String getBookAudioPath(Book book) {
        StringBuilder path = new StringBuilder()
                .append(book.getFileAccessType() == FileAccessType.Public.toInt() ? MyApplication.DIR_PUBLIC : MyApplication.DIR_PRIVATE)
                .append(book.getBookID())
                .append(BookFilesFormat.Audio.toString());

        return path.toString();

    }

    /**
     * Picks the path for the type, removes that format's download flag, posts a delete event keyed
     * by the format's file link and a library REMOVE event, records an event, and only then
     * deletes the file. The database and the events change even when the file deletion returns
     * false, for example when the file is already gone.
     */
    public static boolean deleteBook(Context context, Book book, BookFilesType type) {
        String path;
        if (type == BookFilesType.Epub) {
            path = getBookEpubPath(book);
        } else if (type == BookFilesType.Pdf) {
            path = getBookPDFPath(book);
        } else if (type == BookFilesType.Audio) {
            path = getBookAudioPath(book);
        } else {
            path = null;
        }
        BookDatabase db = new BookDatabase(context);
        db.deleteDownload(book.getBookID(), type);
        EventBus.getDefault().post(new Events.BookDeleteChangeEvent(book.getBookFile(type).getLink(), DataChange.REMOVE));
        EventBus.getDefault().post(new Events.ArticleLibraryEvent(book, false, DataChange.REMOVE));


        recordEventCountly(context, R.string.countly_event_book_action_delete);
        return new File(path).delete();

    }

    /**
     * Joins the lines with '\n' and adds no final newline; readLine drops each line ending, so
     * "a\r\nb\n" becomes "a\nb". On an IOException it returns null, and the reader is closed in
     * every case.
     */
    private static String loadAssetTextAsString(Context context, String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));

            String str;
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                if (isFirst)
                    isFirst = false;
                else
                    buf.append('\n');
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Removes the property names text-align, font-family, font-size and line-height and the dir=
     * attribute name, so those values no longer take effect as written. It also rewrites width=,
     * turns "font color" into "color" and drops every closing </font>.
     */
    public static String replaceHtml(String html) {
        return html.replace("text-align:", "").replace("font-family:", "")
                .replace("font-size:", "").replace("line-height:", "").replace("dir=", "").replace("width=", "width=\"100%;\"").replace("font color", "color").replace("</font>","");
    }

    /**
     * Opens a chooser of mail apps with the recipient already filled in; if no activity can start,
     * the exception is only printed.
     */
    public static void SendEmail(Context context, String sendTo) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", sendTo, null));
            context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.send_email_title)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any failure, such as a malformed string or no app able to view the URI, is printed and the
     * call returns quietly.
     */
    public static void OpenUrl(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs only while Configuration says no shortcut has been made. The flag is set right after
     * the broadcast whatever the launcher does, so the request is sent at most once per stored
     * configuration.
     */
    public static void addShortcut(Context context) {
        //try to adding shortcut for app
        if (!Configuration.getInstance().isCreateShortcut()) {
            Intent shortcutIntent = new Intent(context.getApplicationContext(), SplashActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.mipmap.ic_launcher));
            // The launcher install-shortcut broadcast, carrying a main-action intent for
            // SplashActivity and the app's name and icon.
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra("duplicate", true);
            context.getApplicationContext().sendBroadcast(addIntent);
            Configuration.getInstance().setIsCreateShortcut(true);
        }

    }

    /**
     * Uses the device's default time zone and locale. The "SS" pattern gives milliseconds with at
     * least two digits: 7 ms becomes "07" and 123 ms stays "123".
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
        return sdf.format(new Date());
    }

    /**
     * Wraps htmltag in a full right-to-left HTML page that uses the bundled font, justified text
     * and a fixed line height, places an image style block before it, and loads the result with no
     * base URL. The default font size and single-column layout are then set on the WebView's
     * settings.
     */
    public static void initWebview(Context context, WebView webView, String htmltag) {

        String direction = "dir='rtl'";
        String text;
        String mimeType = "text/html";
        String encoding = "UTF-8";
        String font = "fonts/IranSans.ttf";

        //set font color and size
        String data = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;" + "src: url(\"file:///android_asset/%s\")}"
                + "body {font-family: MyFont;font-size: medium;text-align: justify; line-height: %spx;}" + "</style></head><body " + direction + ">";
        // String.format fills the font path and the number 34, which gives "line-height: 34px".
        // htmltag is appended after formatting, so any % in the content is never read as a format
        // specifier.
        text = String.format(data, font, 34) + htmltag + "</body></html>";

        String customCss = "<style>img{display: inline;height: auto;max-width: 100%;</style>";

        // customCss comes before the <html> tag; it is prepended to the whole page text.
        webView.loadDataWithBaseURL(null, customCss + text, mimeType, encoding, null);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(18);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * The list is changed in place and returned. The loop keeps the last element whose ID matches,
     * and List.remove(Object) then removes one element equal to it, so at most one element goes
     * per call. A null or empty list is returned as it came.
     */
    public static List<Book> removeBookFromList(Book book, List<Book> items) {
        try {
            if (items != null && items.size() > 0) {
                Book removeItem = null;
                for (Book b : items) {
                    if (b.getBookID() == book.getBookID()) {
                        removeItem = b;
                    }
                }
                if (removeItem != null) {
                    items.remove(removeItem);
                }
            }
        } catch (Exception ex) {
            if (items == null) {
                items = new ArrayList<>();
            }
        }
        return items;
    }

    /**
     * Adds the book when no element has its ID, then returns a new ArrayList filtered through a
     * LinkedHashSet, which drops elements equal under Book.equals and keeps first-seen order. The
     * caller's list is also changed by the add. A null list throws inside the try, and the catch
     * returns a new empty list without the book.
     */
    public static List<Book> addBookToList(Book book, List<Book> items) {
        try {
            boolean isAdd = false;
            if (items.size() > 0) {
                for (Book b : items) {
                    if (b.getBookID() == book.getBookID()) {
                        isAdd = true;
                    }
                }
            }
            if (!isAdd) {
                items.add(book);
            }
            // use linkedHashSet to possible duplication element(this method avoids duplication)
            LinkedHashSet<Book> s = new LinkedHashSet<>(items);
            items = new ArrayList<>(s);
            return items;
        } catch (Exception ex) {
            if (items == null) {
                items = new ArrayList<>();
            }
        }
        return items;
    }


    /**
     * Nothing happens for a null or empty URL. Loading is posted to the view's queue, so it runs
     * on the main thread after the current work; the context check sits inside the runnable
     * because the activity may finish before the runnable runs.
     */
    public static void showPicture(final Context context, final ImageView imgView, final String url, final float radius) {

        if (url != null && !url.equals("")) {

            try {

                imgView.post(new Runnable() {

                    @Override
                    public void run() {
                        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder().build());
                        // Disk caching is limited to the decoded resource, and the image loads at
                        // full source size; on error the placeholder mipmap appears.
                        final RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                        if (isValidContextForGlide(context)) {
                            Glide.with(context)
                                    .load(glideUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .apply(options)
                                    .error(R.mipmap.ic_place_holder)
                                    .into(imgView);
                        }
                    }
                });

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Null gives false, and an Activity that is finishing or destroyed gives false. Any other
     * context, such as the application context, counts as valid.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            if (activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    public static void recordView(Context context, int resource) {
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public static void recordEventCountly(Context context, int countly_eventName) {
        recordEventCountly(context, context.getResources().getString(countly_eventName));
    }

    public static void recordEventCountly(Context context, String countly_eventName) {
    }

    /**
     * Same pattern as the event overload, resolving a view-name resource first.
     */
    public static void recordViewCountly(Context context, int countly_viewName) {
        recordViewCountly(context, context.getResources().getString(countly_viewName));
    }

    public static void recordViewCountly(Context context, String countly_viewName) {
    }

    /**
     * Reads the ANDROID_ID value from the secure settings.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the release string of the running OS; the context is not read.
     */
    public static String getAndroidVersion(Context context) {
        return Build.VERSION.RELEASE;
    }


    /**
     * Parses the HTML, then swaps every URLSpan for an AppLinkSpan, so taps on app-scheme links go
     * through routeLink instead of straight to a browser.
     */
    public static Spanned htmlToSpanned(String htmlString) {

        Spanned sp = Html.fromHtml(htmlString);
        sp = correctLinks(sp);
        return sp;

    }

    /**
     * For example, "<mark>x</mark>" becomes "<font color=
     * #ff0000><strong><u>x</u></strong></font>"; the closing tags mirror the opening ones in
     * reverse order.
     */
    public static String replaceTagMark(String htmlString) {
        htmlString = htmlString.replace("<mark>", "<font color= #ff0000><strong><u>");
        htmlString = htmlString.replace("</mark>", "</u></strong></font>");
        return htmlString;
    }

    // replaces every URLSpan with an AppLinkSpan so app links are routed internally
    private static Spanned correctLinks(Spanned text) {
        // The range and flags are read before the span is removed, so the replacement covers the
        // same characters and keeps the same behaviour.
        int length = text.length();

        for (Object span : text.getSpans(0, length, Object.class)) {
            final int start = text.getSpanStart(span);
            final int end = text.getSpanEnd(span);
            final int flags = text.getSpanFlags(span);

            if (span instanceof URLSpan) {
                final URLSpan urlSpan = (URLSpan) span;
                // The cast requires the parsed text to be a Spannable; the spans change in place
                // on the same object that is returned.
                final Spannable spannable = (Spannable) text;
                spannable.removeSpan(span);

                // The whole text and the range go to the new span, so a click can recover the
                // visible link label for use as a title.
                spannable.setSpan(new AppLinkSpan(urlSpan.getURL(), text, start, end), start, end, flags);

            }
        }

        return text;
    }

    /**
     * A clickable link that sends its URL, with the linked words as title, to routeLink and falls
     * back to the parent's click when routeLink does not handle it.
     */
    public static class AppLinkSpan extends LinkClickableSpan {

        String fullText = "";
        int start = 0;
        int end = 0;

        public AppLinkSpan(String url, Spanned fullText, int start, int end) {
            super(url);
            this.fullText = fullText.toString();
            this.start = start;
            this.end = end;
        }

        @Override
        public void onClick(View widget) {

            // The label is cut out only when the stored end fits inside the text; otherwise the
            // whole text is passed as the title.
            if (this.fullText.length() >= this.end) {
                this.fullText = this.fullText.substring(this.start, this.end);
            }


            // Unknown schemes return false here, and the parent LinkClickable handling runs; an
            // exception from that fallback is only printed.
            boolean handled = routeLink(widget.getContext(), this.getURL(), this.fullText);
            if (!handled) {
                try {
                    super.onClick(widget);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    public static boolean routeLink(Context context, String route, String title) {
        String schemeName = "";
        boolean handled = false;

        Uri uri = Uri.parse(route);
        // check for scheme

        schemeName = uri.getScheme();
        List<String> params = uri.getPathSegments();
        if (AMIN_LIBRARY_SCHEME_BOOK.equalsIgnoreCase(schemeName)) {
            // book
            try {
                // A URI with no host, such as the opaque "book:120", opens nothing but still
                // counts as handled.
                if (uri.getHost() != null) {
                    LibraryFormat libraryFormat = LibraryFormat.All;
                    int libraryTypeId = 0;
                    int bookId = 0;
                    if (uri.getHost() != null && !uri.getHost().equals("")) {
                        // A non-numeric host throws NumberFormatException, the catch below takes
                        // it and no screen opens.
                        libraryTypeId = Integer.parseInt(uri.getHost());
                    }
                    if (params != null && params.size() > 0 && !params.get(0).equals("")) {
                        bookId = Integer.parseInt(params.get(0));
                    }
                    // Book links always ask for LibraryFormat.All; the link has no way to choose a
                    // format.
                    ShowBookActivityFromLink(context, bookId, libraryTypeId, libraryFormat.toInt());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            handled = true;
        } else if (AMIN_LIBRARY_SCHEME_WRITER.equalsIgnoreCase(schemeName)) {
            // writer
            try {
                if (uri.getHost() != null) {

                    LibraryFormat libraryFormat = LibraryFormat.All;
                    int libraryTypeId = 0;
                    if (uri.getHost() != null && !uri.getHost().equals("")) {
                        libraryTypeId = Integer.parseInt(uri.getHost());
                    }
                    String writerName = "";
                    if (params != null && params.size() > 0 && !params.get(0).equals("")) {
                        writerName = params.get(0);
                    }
                    // todo check writer record if not record show not found message
                    LibraryType libraryType = LibraryType.getLibraryTypeById(libraryTypeId);
                    ShowArticleByWriterActivity(context, writerName, libraryType, libraryFormat);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            handled = true;
        } else if (AMIN_LIBRARY_SCHEME_CATEGORY.equalsIgnoreCase(schemeName)) {
            try {
                if (uri.getHost() != null) {
                    int libraryTypeId = 0;
                    if (uri.getHost() != null && !uri.getHost().equals("")) {
                        libraryTypeId = Integer.parseInt(uri.getHost());
                    }
                    List<String> pathSegment = uri.getPathSegments();
                    String title0 = null;
                    String title1 = null;
                    if (pathSegment != null && pathSegment.size() > 0) {
                        title1 = pathSegment.get(0);
                    }
                    if (pathSegment != null && pathSegment.size() > 1) {
                        title0 = pathSegment.get(1);
                    }

                    ShowArticleByCategoryActivity(context, libraryTypeId, title0, title1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            handled = true;
        } else if (AMIN_LIBRARY_SCHEME_DIGITAL_NUMBER.equalsIgnoreCase(schemeName)) {
            // digital number
            try {
                if (uri.getHost() != null) {
                    int libraryTypeId = 0;
                    int digitalNumberInt = 0;
                    if (uri.getHost() != null && !uri.getHost().equals("")) {
                        libraryTypeId = Integer.parseInt(uri.getHost());
                    }
                    if (params != null && params.size() > 0 && !params.get(0).equals("")) {
                        digitalNumberInt = Integer.parseInt(params.get(0));
                    }
                    // The digital number is parsed to an int and back, so "007" becomes "7", and a
                    // missing segment becomes "0". A null title means ARTICLE_NAME is left out.
                    ShowBooksByDigitalNumber(context, libraryTypeId, String.valueOf(digitalNumberInt), null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            handled = true;
        } else if (AMIN_LIBRARY_SCHEME_WEB.equalsIgnoreCase(schemeName)) {
            // web
            // Open form browser
            try {
                if (route != null) {
                    String url = route.replace(AMIN_LIBRARY_SCHEME_WEB + "://", "");
                    openUrlWithCustomTabsIntent(context, url, R.color.colorPrimary);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            handled = true;
        } else if (AMIN_LIBRARY_SCHEME_LIBRARY.equalsIgnoreCase(schemeName)) {
            // Library
            try {
                if (uri.getHost() != null) {
                    int libraryTypeId = 0;
                    int libraryFormatId = 0;
                    if (uri.getHost() != null && !uri.getHost().equals("")) {
                        libraryTypeId = Integer.parseInt(uri.getHost());
                    }
                    if (params != null && params.size() > 0 && !params.get(0).equals("")) {
                        libraryFormatId = Integer.parseInt(params.get(0));
                    }
                    ShowMainActivity(context, libraryTypeId, libraryFormatId);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            handled = true;
        } else if (AMIN_LIBRARY_SCHEME_SOURCE_OFFER.equalsIgnoreCase(schemeName)) {
            try{
                // SourceOffer links ignore their host and path and always open the lessons screen.
                ShowLessonsActivity(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            handled = true;
        }
        return handled;
    }


    public static void ShowLibraryActivity(Context context) {
    }


    public static void ShowPageTurnerPrefsActivity(Context context) {
    }

    public static void ShowReadingActivity(Context context, Book book) {
    }

    /**
     * Groups the stored Home rows into the page models of the home list. List1 and BannerFull each
     * take one row, while BannerHalf, BannerThird and BannerQuarter also take the next one, two or
     * three rows whatever those rows' own view types. Rows already placed in a group are in
     * usedHome and are skipped when the loop reaches them. For example, types [Half, Half, Full]
     * give HomeBannerHalf(r0, r1) and then HomeBannerFull(r2). A row whose type matches none of
     * the five adds nothing.
     */
    public static List<Object> getHomeMenu(Context context, int libraryType, int libraryFormat) {
        List<Object> pages = new ArrayList<>();
        List<Home> usedHome = new ArrayList<>();
        // get list of home from database
        BookDatabase db = new BookDatabase(context);
        List<Home> nodeMenuItems = db.getHome(libraryType, libraryFormat);
        // for range
        int homeSize = nodeMenuItems.size();
        for(int i=0 ; i < homeSize;i++) {
            // check if list view
            if (!usedHome.contains(nodeMenuItems.get(i)) && nodeMenuItems.get(i).getViewTypeInt() == HomeViewType.List1.toInt()) {
                pages.add(new HomeList1(nodeMenuItems.get(i),HomeViewType.List1.toString()));
                usedHome.add(nodeMenuItems.get(i));
            }

            // check if BannerFull
            if (!usedHome.contains(nodeMenuItems.get(i)) && nodeMenuItems.get(i).getViewTypeInt() == HomeViewType.BannerFull.toInt()) {
                pages.add(new HomeBannerFull(nodeMenuItems.get(i)));
                usedHome.add(nodeMenuItems.get(i));
            }
            // check if BannerHalf
            if (!usedHome.contains(nodeMenuItems.get(i)) && nodeMenuItems.get(i).getViewTypeInt() == HomeViewType.BannerHalf.toInt()) {
                Home home1 = nodeMenuItems.get(i);
                Home home2 = null;
                // When the group runs past the end of the list, the missing slots stay null, so
                // the banner models must accept null partners.
                if (i + 1 < homeSize) {
                    home2 = nodeMenuItems.get(i + 1);
                    usedHome.add(nodeMenuItems.get(i + 1));
                }
                pages.add(new HomeBannerHalf(home1, home2));
                usedHome.add(nodeMenuItems.get(i));
            }
            // check if BannerThird
            if (!usedHome.contains(nodeMenuItems.get(i)) && nodeMenuItems.get(i).getViewTypeInt() == HomeViewType.BannerThird.toInt()) {
                Home home1 = nodeMenuItems.get(i);
                Home home2 = null;
                if (i + 1 < homeSize) {
                    home2 = nodeMenuItems.get(i + 1);
                    usedHome.add(nodeMenuItems.get(i + 1));
                }
                Home home3 = null;
                if (i + 2 < homeSize) {
                    home3 = nodeMenuItems.get(i + 2);
                    usedHome.add(nodeMenuItems.get(i + 2));
                }
                HomeBannerThird homeBannerThird = new HomeBannerThird(home1, home2, home3);
                usedHome.add(nodeMenuItems.get(i));
                pages.add(homeBannerThird);
            }
            // check if BannerQuarter
            if (!usedHome.contains(nodeMenuItems.get(i)) && nodeMenuItems.get(i).getViewTypeInt() == HomeViewType.BannerQuarter.toInt()) {
                Home home1 = nodeMenuItems.get(i);
                Home home2 = null;
                if (i + 1 < homeSize) {
                    home2 = nodeMenuItems.get(i + 1);
                    usedHome.add(nodeMenuItems.get(i + 1));
                }
                Home home3 = null;
                if (i + 2 < homeSize) {
                    home3 = nodeMenuItems.get(i + 2);
                    usedHome.add(nodeMenuItems.get(i + 2));
                }
                Home home4 = null;
                if (i + 3 < homeSize) {
                    home4 = nodeMenuItems.get(i + 3);
                    usedHome.add(nodeMenuItems.get(i + 3));
                }
                HomeBannerQuarter bannerQuarter = new HomeBannerQuarter(home1, home2, home3, home4);
                usedHome.add(nodeMenuItems.get(i));
                pages.add(bannerQuarter);
            }

        }
        return pages;
    }

    /**
     * Turns the server pages into Home objects, serializes them and the stored rows with Gson, and
     * compares the strings. Any difference in a field, in order or in count means new data. Any
     * exception, such as a non-numeric page ID, also gives true, so the caller refreshes instead
     * of keeping stale rows.
     */
    public static boolean isNewDataForHome(Context context, List<Page> pages, int libraryType, int libraryFormat) {
        boolean out = false;
        try{
            // get list of home from database
            BookDatabase db = new BookDatabase(context);
            List<Home> nodeMenuItems = db.getHome(libraryType,libraryFormat);
            List<Home> home = new ArrayList<>();
            for (Page page : pages) {
                Home h = new Home();
                // The page ID must parse as an int; that makes the comparison include each row's
                // ID.
                h.setHomeId(Integer.parseInt(page.getPageId()));
                h.setTitle(page.getPageTitle());
                h.setBody(page.getPageBody());
                h.setHeader(page.getPageHeader());
                h.setLink(page.getPageLink());
                h.setViewType(page.getViewType());
                h.setImageWithHash(page.getFileHash());
                home.add(h);
            }
            String serverJson = new Gson().toJson(home);
            String dbJson = new Gson().toJson(nodeMenuItems);
            if(serverJson.equals(dbJson)){
                out = false;
            } else {
                out = true;
            }
        } catch (Exception ex) {
            out = true;
        }
        return out;
    }

    /**
     * An empty page list leaves the stored rows untouched and returns an empty list. Otherwise all
     * stored rows are replaced only when deleteAllHome returns true, and the returned list is
     * always rebuilt from the database by getHomeMenu.
     */
    public static List<Object> saveHomeMenu(Context context, List<Page> pages, int libraryType, int libraryFormat) {
        BookDatabase db = new BookDatabase(context);
        List<Object> nodeMenuItems = new ArrayList<>();
        List<Home> home = new ArrayList<>();
        for (Page page : pages) {
            Home h = new Home();
            h.setTitle(page.getPageTitle());
            h.setBody(page.getPageBody());
            h.setHeader(page.getPageHeader());
            h.setLink(page.getPageLink());
            h.setViewType(page.getViewType());
            h.setImageWithHash(page.getFileHash());
            home.add(h);
        }
        if(home.size() > 0){
            // If the delete fails, nothing is inserted, and the rebuild shows the rows already
            // stored.
            if (db.deleteAllHome()) {
                for (Home h : home) {
                    db.insertHomed(h);
                }
            }
            nodeMenuItems = getHomeMenu(context, libraryType, libraryFormat);
        }
        return nodeMenuItems;
    }

    public static void log(String value) {
        // logcat truncates long messages, so log in chunks
        int maxLogSize = 2000;
        // Logs 2000-character slices. A 4500-character value gives i = 0, 1, 2 and slices
        // [0,2000), [2000,4000) and [4000,4500). When the length is an exact multiple of 2000, the
        // last pass logs an empty slice.
        for (int i = 0; i <= value.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > value.length() ? value.length() : end;
            Log.e("LOG", value.substring(start, end));
        }
    }

    /**
     * Resolves the string resource and delegates.
     */
    public static void showToast(Context context, ToastType toastType, int resourceId, ToastTime toastTime) {
        showToast(context, toastType, context.getResources().getString(resourceId), toastTime);
    }

    /**
     * Only ToastTime.Short maps to LENGTH_SHORT; any other value gives LENGTH_LONG. Every styled
     * type except Normal is shown without its icon.
     */
    public static void showToast(Context context, ToastType toastType, String message, ToastTime toastTime) {
        boolean isLong = true;

        if (toastTime.equals(ToastTime.Short)) {
            isLong = false;
        }

        switch (toastType) {

            case Normal:
                Toasty.normal(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                break;

            case Info:
                Toasty.info(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, false).show();
                break;
            case Success:
                Toasty.success(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, false).show();
                break;
            case Warning:
                Toasty.warning(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, false).show();
                break;
            case Error:
                Toasty.error(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, false).show();
                break;

        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // True only when an active network exists and reports itself connected; having a network
        // that is still connecting gives false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Treats null and empty the same, so callers need no separate null check.
     */
    public static boolean isEmptyList(List list) {
        return list == null || list.size() <= 0;
    }

    public static void openUrlWithCustomTabsIntent(Context context, String url) {
        openUrlWithCustomTabsIntent(context, url, R.color.colorPrimary);
    }

    /**
     * Checks connectivity first and shows a short toast instead of launching when offline. The
     * theme argument is a colour resource used for both the toolbar and the secondary toolbar.
     */
    public static void openUrlWithCustomTabsIntent(Context context, String url, int theme) {
        if (isNetworkAvailable(context)) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(context.getResources().getColor(theme));
            builder.setSecondaryToolbarColor(context.getResources().getColor(theme));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_check_alert), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a low-importance notification channel on Android O and above.
     */
    public static void createNotificationChannel(String serviceChannelId,
                                                 String serviceChannelTitle,
                                                 Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        // With no NotificationManager, the call returns without doing anything; channels exist
        // only from Android O on, so older versions skip creation.
        if (notificationManager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel serviceChannelNotification = new NotificationChannel(
                    serviceChannelId,
                    serviceChannelTitle,
                    NotificationManager.IMPORTANCE_LOW
            );
            notificationManager.createNotificationChannel(serviceChannelNotification);
        }
    }

    /**
     * Same guards as createNotificationChannel: it returns early without a manager and deletes the
     * channel only on Android O and later.
     */
    public static void deleteNotificationChannel(String serviceChannelId, Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(serviceChannelId);
        }
    }


    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sends plain text through a chooser titled by the share string resource.
     */
    public static void shareText(Context context, String text) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);

        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_text_title)));
    }

    public static String replacePersianNumber(String value) {
         String out = value.replace("\u06f0","0");
         out = out.replace("\u06f1","1");
         out = out.replace("\u06f2","2");
         out = out.replace("\u06f3","3");
         out = out.replace("\u06f4","4");
         out = out.replace("\u06f5","5");
         out = out.replace("\u06f6","6");
         out = out.replace("\u06f7","7");
         out = out.replace("\u06f8","8");
         out = out.replace("\u06f9","9");
        return out;
    }
}
