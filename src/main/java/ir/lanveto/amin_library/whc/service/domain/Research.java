/*
 * Holds only the default_user string from JSON, read and replaced through its getter and setter;
 * Student and Thesis have the same shape.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class Research {
    public static final String PROPERTY_DEF_USER = "default_user";

    @SerializedName(PROPERTY_DEF_USER)
    private String defUser;

    public String getDefUser() {
        return defUser;
    }

    public void setDefUser(String newDefUser) {
        defUser = newDefUser;
    }

}
