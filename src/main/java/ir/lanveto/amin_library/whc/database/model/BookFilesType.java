/*
 * Lists the MIME types a book file entry can carry, plus a plain "data" kind. Gson maps the JSON
 * text to a constant through @SerializedName, and toString returns that text, which
 * Book.getBookFile compares with each file's type string.
 */
package ir.lanveto.amin_library.whc.database.model;

import com.google.gson.annotations.SerializedName;

public enum BookFilesType {
    @SerializedName("application/epub+zip") Epub("application/epub+zip"),
    @SerializedName("application/pdf") Pdf("application/pdf"),
    @SerializedName("image/jpeg") Image("image/jpeg"),
    @SerializedName("audio/mpeg") Audio("audio/mpeg"),
    @SerializedName("data") Data("data");


    private final String value;

    BookFilesType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
