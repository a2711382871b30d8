package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

/**
 * An id and a name, as the server sends sections and bases. A new instance has id -1, the
 * "no filter" entry of a spinner. Two instances are equal when their ids are.
 */
public class GeneralType {

    @SerializedName("id")
    private int id = -1;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeneralType && ((GeneralType) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * The text a spinner shows.
     */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
