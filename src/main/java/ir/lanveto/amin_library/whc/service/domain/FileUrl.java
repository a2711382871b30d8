/*
 * Holds one file version id and its download path, filled by Gson from the "version" and
 * "url_path" keys or set through the setters.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class FileUrl {
    @SerializedName("version")
    private String versionId;

    @SerializedName("url_path")
    private String downloadURL;
    /**
     * These repeat the annotation keys; keep them in step when a key changes.
     */
    public static final String PROPERTY_VERSION_NAME = "version";
    public static final String PROPERTY_DOWNLOAD_URL = "url_path";


    public FileUrl() {
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

}
