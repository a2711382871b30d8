/*
 * Gson model of a message carried in an FCM push, each field bound to the JSON key of the same
 * name. Setters let other code fill it from another source, and only objectId, title and lead can
 * be read back.
 */
package ir.lanveto.amin_library.whc.service.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * A message as an FCM push carries it: the same fields as ParseMessage, objectId included.
 */
public class Message {
    @SerializedName("objectId")
    private String objectId;
    @SerializedName("title")
    private String title;
    @SerializedName("lead")
    private String lead;
    @SerializedName("body")
    private String body;
    @SerializedName("image")
    private String image;
    /**
     * A primitive long, so a push without this key leaves 0, not null.
     */
    @SerializedName("viewCount")
    private long viewCount;
    /**
     * Kept as text: UTCDateTypeAdapter handles Date fields only, so this string is never parsed.
     */
    @SerializedName("date")
    private String date;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getLead() {
        return lead;
    }
}
