/*
 * Preview data for a URL read from JSON: a success flag, title, url, description, favicon address
 * and an images key. Every field is read-only after parsing except success, which setSuccess can
 * overwrite.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class URLInfo {
    public static final String PROPERTY_SUCCESS = "success";
    public static final String PROPERTY_IMAGES_KEY = "images_key";
    public static final String PROPERTY_TITLE = "title";
    public static final String PROPERTY_URL = "url";
    /**
     * The JSON key is describe, not description, so a payload that uses description leaves this
     * field null.
     */
    public static final String PROPERTY_DESCRIPTION = "describe";
    public static final String PROPERTY_FAVORITE_ICON = "favicon";

    @SerializedName(PROPERTY_SUCCESS)
    private boolean success;

    @SerializedName(PROPERTY_TITLE)
    private String title;

    @SerializedName(PROPERTY_URL)
    private String url;

    @SerializedName(PROPERTY_DESCRIPTION)
    private String description;

    @SerializedName(PROPERTY_FAVORITE_ICON)
    private String favoriteIconURL;

    @SerializedName(PROPERTY_IMAGES_KEY)
    private String imagesKey;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getFavoriteIconURL() {
        return favoriteIconURL;
    }

    public String getImagesKey() {
        return imagesKey;
    }

}
