package ir.lanveto.amin_library.whc.text.style;

import android.text.style.URLSpan;

/**
 * A clickable link; a click opens its URL with the app that handles it.
 */
public class LinkClickableSpan extends URLSpan {

    public LinkClickableSpan(String url) {
        super(url);
    }
}
