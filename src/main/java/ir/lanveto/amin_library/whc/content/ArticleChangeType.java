/*
 * Maps the string codes "1" to "4" to kinds of article change; Gson reads them through
 * SerializedName, and toString gives the same code back.
 */
package ir.lanveto.amin_library.whc.content;

import com.google.gson.annotations.SerializedName;

public enum ArticleChangeType {

    @SerializedName("3")
    EditContent("3"),

    @SerializedName("4")
    EditEpub("4"),

    @SerializedName("1")
    Add("1"),

    @SerializedName("2")
    Remove("2");

    private final String value;

    ArticleChangeType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

}
