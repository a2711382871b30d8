/*
 * Kinds of profile field as named in the JSON type value. Gson maps each string to a constant
 * through the annotations, and toString returns the same string. Unlike PostType, there is no
 * lookup with a default, so a string outside these constants is not matched to any constant.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public enum ProfileFieldType {
    @SerializedName("text")
    Text("text"),
    @SerializedName("longtext")
    LongText("longtext"),
    @SerializedName("tags")
    Tags("tags"),
    @SerializedName("location")
    Location("location"),
    @SerializedName("url")
    URL("url"),
    @SerializedName("email")
    Email("email"),
    @SerializedName("date")
    Date("date"),
    @SerializedName("calendar")
    Calendar("calendar"),
    @SerializedName("dropdown")
    Dropdown("dropdown"),
    @SerializedName("radio")
    Radio("radio"),
    @SerializedName("multiselect")
    MultiSelect("multiselect"),
    @SerializedName("pm_rating")
    PMRating("pm_rating"),
    @SerializedName("user_roles_tag")
    UserRolesTag("user_roles_tag"),
    @SerializedName("mobile_number")
    MobileNumber("mobile_number"),
    @SerializedName("phone_number")
    PhoneNumber("phone_number");

    private final String value;

    ProfileFieldType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

}
