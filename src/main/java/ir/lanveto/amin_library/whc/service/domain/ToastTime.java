/*
 * Toast durations as the strings short and long. fromName matches them case-sensitively and
 * returns Short for a null or unknown name, so it never returns null.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public enum ToastTime {
    @SerializedName("short")
    Short("short"),
    @SerializedName("long")
    Long("long");

    private final String value;

    ToastTime(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static ToastTime fromName(String name) {
        for (ToastTime item : values()) {
            if (item.value.equals(name))
                return item;
        }
        return Short;
    }

}
