/*
 * Gson-mapped profile that adds two things to what Person holds: a details object and a list of
 * categories of profile fields, read from the key profile_fields. getField searches those
 * categories for the field that a Field enum value names.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfile extends Person {
    private static final String PROPERTY_DETAILS = "details";
    private static final String PROPERTY_PROFILE_CATEGORIES = "profile_fields";

    @SerializedName(PROPERTY_DETAILS)
    private ProfileDetails details;
    @SerializedName(PROPERTY_PROFILE_CATEGORIES)
    private List<ProfileCategory> profileCategories;

    public ProfileDetails getDetails() {
        return details;
    }

    public List<ProfileCategory> getProfileCategories() {
        return profileCategories;
    }

    /**
     * Scans the categories in order and returns the first field whose name equals the enum's key,
     * ignoring case, so EMAIL matches a field named "Email"; returns null when no field matches.
     */
    public ProfileField getField(Field field) {
        for (ProfileCategory category : getProfileCategories())
            for (ProfileField profileField : category.getFields())
                if (profileField.getName().equalsIgnoreCase(field.getName()))
                    return profileField;
        return null;
    }

    public enum Field {
        NAME("name"),
        EMAIL("email"),
        MOBILE_NUMBER("mobile_number"),
        BACKUP_MOBILE_NUMBER("backup_mobile_number");

        private String name;

        Field(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
