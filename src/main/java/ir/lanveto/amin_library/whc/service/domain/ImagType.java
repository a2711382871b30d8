/*
 * Enumerates image file extensions. Gson reads and writes each constant as its dotted extension,
 * and toString returns the same text, for example ".png".
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public enum ImagType {
    @SerializedName(".png")
    PNG(".png"),
    @SerializedName(".jpg")
    JPG(".jpg"),
    @SerializedName(".gif")
    GIF(".gif"),;
    private final String value;

    ImagType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
