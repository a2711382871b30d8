/*
 * Post kinds as they appear in the post_type JSON value. Each constant carries one string that
 * serves both Gson's enum mapping and toString.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public enum PostType {
    @SerializedName("text")
    Text("text"),
    @SerializedName("sharedPost")
    SharedPost("sharedPost"),
    @SerializedName("image")
    Image("image"),
    @SerializedName("documentation")
    Documentation("documentation"),
    @SerializedName("media")
    Media("media"),
    @SerializedName("file")
    File("file"),
    @SerializedName("poll")
    Poll("poll"),
    @SerializedName("group_suggestion")
    GroupSuggestion("group_suggestion");

    private final String value;

    PostType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Case-sensitive linear match on the stored string. A null or unknown name returns Text, so
     * fromName("Poll") gives Text while fromName("poll") gives Poll.
     */
    public static PostType fromName(String name) {
        for (PostType type : values()) {
            if (type.value.equals(name))
                return type;
        }
        return Text;
    }

}
