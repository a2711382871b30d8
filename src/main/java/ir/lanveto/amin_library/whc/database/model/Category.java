/*
 * Holds one category row: a presence-sector id and title, a special/public id and title, and an
 * article count. Every field has a plain getter and setter except the special/public title. Its
 * getter substitutes a localized fallback label when no title is set.
 */
package ir.lanveto.amin_library.whc.database.model;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.MyApplication;

public class Category {
    private int presenceSectorId;
    private String presenceSectorTitle;
    private int specialPublicId;
    private String specialPublicTitle;
    private int articleCount;

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    /**
     * Treats both null and empty as missing and returns the R.string.category_un_category text.
     * That text is resolved through the static MyApplication context, so the application context
     * must be available when this is called.
     */
    public String getSpecialPublicTitle() {
        if (specialPublicTitle == null || specialPublicTitle.equals("")) {
            return MyApplication.getContext().getResources().getString(R.string.category_un_category);
        } else {
            return specialPublicTitle;
        }
    }

    public void setSpecialPublicTitle(String specialPublicTitle) {
        this.specialPublicTitle = specialPublicTitle;
    }

    public int getPresenceSectorId() {
        return presenceSectorId;
    }

    public void setPresenceSectorId(int presenceSectorId) {
        this.presenceSectorId = presenceSectorId;
    }

    public String getPresenceSectorTitle() {
        return presenceSectorTitle;
    }

    public void setPresenceSectorTitle(String presenceSectorTitle) {
        this.presenceSectorTitle = presenceSectorTitle;
    }

    public int getSpecialPublicId() {
        return specialPublicId;
    }

    public void setSpecialPublicId(int specialPublicId) {
        this.specialPublicId = specialPublicId;
    }


}
