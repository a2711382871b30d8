/*
 * Names the kinds of change an item can have: three MIME types and plain data, each serialized by
 * Gson as that text.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public enum ModifyChangeType {
    @SerializedName("application/epub+zip")
    Epub("application/epub+zip"),
    @SerializedName("application/pdf")
    Pdf("application/pdf"),
    @SerializedName("image/jpeg")
    Image("image/jpeg"),
    @SerializedName("data")
    Data("data"),;

    private final String value;

    ModifyChangeType(String value) {
        this.value = value;
    }

    /**
     * ModifyChange compares against this text.
     */
    @Override
    public String toString() {
        return value;
    }
}
