/*
 * Holds the default_user value of the lms object nested under Mapping, with a setter for local
 * changes.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class Lms {
    @SerializedName("default_user")
    private String defUser;
    public static final String PROPERTY_DEF_USER = "default_user";

    public Lms() {
    }

    public String getDefUser() {
        return defUser;
    }

    public void setDefUser(String defUser) {
        this.defUser = defUser;
    }
}
