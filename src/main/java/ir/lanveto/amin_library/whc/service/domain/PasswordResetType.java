/*
 * Gson reads and writes "mobile" for BySMS and "email" for ViaEmail, and toString returns that
 * same wire text.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Type of the password reset.
 */
public enum PasswordResetType {
    @SerializedName("mobile") BySMS("mobile"),
    @SerializedName("email") ViaEmail("email");

    private final String value;
    PasswordResetType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
