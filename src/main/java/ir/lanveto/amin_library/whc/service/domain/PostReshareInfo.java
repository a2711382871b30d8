/*
 * Identifies the post that a reshare points to, by its id, along with a description. equals and
 * hashCode both use only mainPostId, so they agree in hash-based collections.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class PostReshareInfo {

    public static final String PROPERTY_MAIN_POST_ID = "guid";
    public static final String PROPERTY_DESCRIPTION = "desc";

    @SerializedName(PROPERTY_MAIN_POST_ID)
    private int mainPostId;

    @SerializedName(PROPERTY_DESCRIPTION)
    private String description;

    public int getMainPostId() {
        return mainPostId;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && (obj instanceof PostReshareInfo) && (((PostReshareInfo) obj).getMainPostId() == mainPostId);
    }

    @Override
    public int hashCode() {
        return mainPostId;
    }

    @Override
    public String toString() {
        // Returns the description unchanged, which is null when the JSON had no desc key.
        return getDescription();
    }

}
