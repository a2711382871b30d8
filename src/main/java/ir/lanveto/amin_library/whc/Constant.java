/*
 * Holds the keys that screens use for Intent extras and fragment arguments; a value is found only
 * when the sender and the receiver use the same constant. Values are plain strings, and the class
 * cannot be instantiated.
 */
package ir.lanveto.amin_library.whc;

/**
 * Intent and argument keys shared by the screens. Each key is a distinct string.
 */
public final class Constant {

    /**
     * The ARTICLE_ keys carry fields of one article between screens.
     */
    public static final String ARTICLE_ID = "article_id";
    public static final String ARTICLE_TITLE = "article_title";
    public static final String ARTICLE_NAME = "article_name";
    public static final String ARTICLE_SEARCH = "article_search";
    public static final String ARTICLE_NEXT_TITLE = "article_next_title";
    public static final String ARTICLE_LIBRARY_TYPE = "article_library_type";
    public static final String ARTICLE_LIBRARY_FORMAT = "article_library_format";
    public static final String ARTICLE_DIGITAL_NUMBER = "article_digital_number";
    public static final String ARTICLE_WRITER_NAME = "article_writer_name";
    public static final String ARTICLE_CATEGORY_ID = "article_category_id";
    public static final String ARTICLE_CATEGORY_TITLE = "article_category_title";
    public static final String ARTICLE_CATEGORY_SUBJECT0 = "article_category_subject0";
    public static final String ARTICLE_CATEGORY_SUBJECT1 = "article_category_subject1";
    public static final String IS_ARTICLE_ID = "is_article_id";
    public static final String IS_ARTICLE_CATEGORY = "is_article_category";
    public static final String IS_ARTICLE_WRITER = "is_article_writer";
    /**
     * ShowPDFActivity reads this extra as the path of the file to open.
     */
    public static final String PARAM_PDF_PATH = "param_pdf_path";
    public static final String PARAM_PLAYER_NOTIFICATION_RECEIVER_ID = "param_player_notification_receiver_id";
    public static final String PARAM_PLAYER_NOTIFICATION_RECEIVER_STOP = "param_player_notification_receiver_stop";

    /**
     * A private constructor prevents instances; only the constants are used.
     */
    private Constant() {
    }
}
