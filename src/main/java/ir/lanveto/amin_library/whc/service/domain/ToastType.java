/*
 * Each constant's SerializedName sets the JSON text Gson reads and writes, and toString returns
 * the same text; the two must stay the same.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Toast styles as sent in JSON; toString returns the wire value.
 */
public enum ToastType {
    @SerializedName("normal")
    Normal("normal"),
    @SerializedName("info")
    Info("info"),
    @SerializedName("success")
    Success("success"),
    @SerializedName("warning")
    Warning("warning"),
    @SerializedName("error")
    Error("error");

    private final String value;

    ToastType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
