package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A study field of a section. A new instance has id -1, the "no filter" entry of a spinner. Two
 * instances are equal when their ids are.
 */
public class Field {

    @SerializedName("id")
    private int id = -1;

    @SerializedName("title")
    private String title;

    @SerializedName("section_id")
    private int sectionId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Field && ((Field) o).id == id;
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
        return title == null ? "" : title;
    }
}
