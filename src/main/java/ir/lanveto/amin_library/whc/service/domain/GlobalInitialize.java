/*
 * Holds startup flags read by Gson: an agreement text and whether the user must change password or
 * update profile info. The two flags can also be set locally, and both default to false when the
 * keys are missing.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class GlobalInitialize {
    @SerializedName("agreement")
    private String agreementText;

    @SerializedName("change_password")
    private boolean changePassword;

    @SerializedName("update_profile_info")
    private boolean updateProfileInfo;

    /**
     * These are private copies of the annotation keys; keep them in step.
     */
    private static final String PROPERTY_AGREEMENT_TEXT = "agreement";
    private static final String PROPERTY_CHANGE_PASSWORD = "change_password";
    private static final String PROPERTY_UPDATE_PROFILE_INFO = "update_profile_info";

    public String getAgreementText() {
        return agreementText;
    }

    public boolean isChangePassword() {
        return changePassword;
    }

    public void setChangePassword(boolean changePassword) {
        this.changePassword = changePassword;
    }

    public boolean isUpdateProfileInfo() {
        return updateProfileInfo;
    }

    public void setUpdateProfileInfo(boolean updateProfileInfo) {
        this.updateProfileInfo = updateProfileInfo;
    }
}
