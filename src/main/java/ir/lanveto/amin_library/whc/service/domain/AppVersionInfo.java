/*
 * Version-check payload that Gson maps from the keys version, url, required and id, exposed
 * read-only through getters. Equality compares only the version names, ignoring case.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfo {

    /**
     * Public key constants so the same JSON names can be used outside these annotations.
     */
    public static final String PROPERTY_VERSION_NAME = "version";
    public static final String PROPERTY_DOWNLOAD_URL = "url";
    public static final String PROPERTY_IS_UPDATE_FORCE = "required";
    public static final String PROPERTY_ID="id";

    @SerializedName(PROPERTY_VERSION_NAME)
    private String versionName;

    @SerializedName(PROPERTY_DOWNLOAD_URL)
    private String downloadURL;

    @SerializedName(PROPERTY_IS_UPDATE_FORCE)
    private boolean isUpdateForce;

    @SerializedName(PROPERTY_ID)
    private int id;

    public AppVersionInfo(String versionName, String downloadURL, boolean isUpdateForce , int id) {
        this.versionName = versionName;
        this.downloadURL = downloadURL;
        this.isUpdateForce = isUpdateForce;
        this.id = id;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public boolean isUpdateForce() {
        return isUpdateForce;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // && binds tighter than ?:, so o must be an AppVersionInfo with a non-null name; then
        // "1.2" matches "1.2" whatever the case, and a null name on this side gives false. The
        // URL, the force flag and the id are ignored.
        return o instanceof AppVersionInfo && ((AppVersionInfo) o).getVersionName() != null ? ((AppVersionInfo) o).getVersionName().equalsIgnoreCase(this.getVersionName()) : false;
    }
}
