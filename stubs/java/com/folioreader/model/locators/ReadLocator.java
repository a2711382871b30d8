// Stand-in for the FolioReader EPUB reader library (com.folioreader), written for this app.
package com.folioreader.model.locators;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reading position: the book document (its path inside the .epub) that was shown.
 * Its JSON form is {"href":"OEBPS/chapter2.xhtml"}.
 */
public class ReadLocator {

    private final String href;

    public ReadLocator(String href) {
        this.href = href;
    }

    public String getHref() {
        return href;
    }

    public String toJson() {
        try {
            return new JSONObject().put("href", href).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null when the text is not a locator.
     */
    public static ReadLocator fromJson(String json) {
        try {
            return new ReadLocator(new JSONObject(json).getString("href"));
        } catch (JSONException e) {
            return null;
        }
    }
}
