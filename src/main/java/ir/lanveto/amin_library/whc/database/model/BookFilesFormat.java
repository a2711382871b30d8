/*
 * Lists the file extensions a book file can have. @SerializedName lets Gson map the literal
 * extension text to a constant, and toString returns that same text.
 */
package ir.lanveto.amin_library.whc.database.model;

import com.google.gson.annotations.SerializedName;

public enum BookFilesFormat {
    @SerializedName(".epub") Epub(".epub"),
    @SerializedName(".pdf") Pdf(".pdf"),
    @SerializedName(".mp3") Audio(".mp3");


    private final String value;

    BookFilesFormat(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
