/*
 * A named group of profile fields read from JSON; the name and field list come directly from
 * category_name and fields, and each is null when its key is absent.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileCategory {

    private static final String PROPERTY_PROFILE_CATEGORY_NAME = "category_name";
    private static final String PROPERTY_PROFILE_CATEGORY_FIELDS = "fields";

    @SerializedName(PROPERTY_PROFILE_CATEGORY_NAME)
    private String name;

    @SerializedName(PROPERTY_PROFILE_CATEGORY_FIELDS)
    private List<ProfileField> fields;

    public String getName() {
        return name;
    }

    public List<ProfileField> getFields() {
        return fields;
    }

}
