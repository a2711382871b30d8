package ir.lanveto.amin_library.whc.util;

public class PersianReshape {

    /**
     * For a page shown in a WebView. The browser joins Persian letters itself, so the HTML is
     * returned as it is, tags included.
     */
    public static String reshape_browser(String html) {
        return html;
    }
}
