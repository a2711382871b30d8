/*
 * Describes one category entry for display, with its name, counts and image. The child list holds
 * nested CategoryItem objects, so items can form a tree of any depth. isFooter marks an entry as a
 * footer rather than a real category.
 */
package ir.lanveto.amin_library.whc.database.model;

import java.util.List;

public class CategoryItem {
    private String catName;
    private int count;
    private int bookCount;
    private String image;
    private List<CategoryItem> child;
    private boolean isFooter;


    /**
     * Sets only the count and name, leaving the image null and bookCount 0.
     */
    public CategoryItem(int count, String catName) {
        this.count = count;
        this.catName = catName;
    }

    public CategoryItem(int catID, String catName, String image, int count) {
        this.image = image;
        this.count = count;
        this.catName = catName;
    }

    /**
     * Defaults the count to -1 and the image and name to empty strings, so a blank item reads
     * differently from one whose count is really 0.
     */
    public CategoryItem() {
        image = "";
        count = -1;
        catName = "";
    }

    public void setChild(List<CategoryItem> child) {
        this.child = child;
    }

    public List<CategoryItem> getChild() {
        return child;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }

    public int getCount() {
        return count;
    }

    public String getImage() {
        return image;
    }

    public String getCatName() {
        return catName;
    }

    public int getBookCount() {
        return bookCount;
    }

    public boolean isFooter() {
        return isFooter;
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }
}
