/*
 * Records which parts of an item changed, as a list of change strings with an id. Each isChange
 * check tests whether the list holds the wire text of one ModifyChangeType.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModifyChange {
    @SerializedName("id")
    private String id;

    @SerializedName("change")
    private List<String> change;

    public static final String PROPERTY_CHANGE = "change";
    public static final String PROPERTY_ID = "id";


    public List<String> getChange() {
        return change;
    }

    public void setChange(List<String> change) {
        this.change = change;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * A null or empty list gives false. For example, ["data", "application/pdf"] makes
     * isChangeData and isChangePdf true and the EPUB and image checks false. Matching is exact, so
     * case must match.
     */
    public boolean isChangeData() {
        return getChange() != null && getChange().size() > 0 && getChange().contains(ModifyChangeType.Data.toString());
    }

    public boolean isChangePdf() {
        return getChange() != null && getChange().size() > 0 && getChange().contains(ModifyChangeType.Pdf.toString());
    }

    public boolean isChangeEpub() {
        return getChange() != null && getChange().size() > 0 && getChange().contains(ModifyChangeType.Epub.toString());
    }

    public boolean isChangeImage() {
        return getChange() != null && getChange().size() > 0 && getChange().contains(ModifyChangeType.Image.toString());
    }
}
