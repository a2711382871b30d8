/*
 * Gson-mapped holder for a single string read from the JSON key default_user, with a getter and
 * setter.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class Blogs {
    public static final String PROPERTY_DEF_USER ="default_user";

    @SerializedName(PROPERTY_DEF_USER)
    private String defUser;

    public String getDefUser() {
        return defUser;
    }

    public void setDefUser(String defUser) {
        this.defUser = defUser;
    }
}
