/*
 * Plain holder for a category id, its parent id and its name. The parent id links categories into
 * a hierarchy.
 */
package ir.lanveto.amin_library.whc.database.model;

public class BookCategory {
    private int catID;
    private int parentID;
    private String catName;

    /**
     * Arguments come in the order id, name, parent, which differs from the field order.
     */
    public BookCategory(int catID, String catName, int parentID) {
        this.catID = catID;
        this.parentID = parentID;
        this.catName = catName;
    }

    /**
     * Sets both ids to -1 and the name to an empty string, so the name starts out non-null.
     */
    public BookCategory() {
        catID=-1;
        parentID=-1;
        catName="";
    }

    public void setCatID(int catID) {
        this.catID = catID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getCatID() {
        return catID;
    }

    public int getParentID() {
        return parentID;
    }

    public String getCatName() {
        return catName;
    }
}
