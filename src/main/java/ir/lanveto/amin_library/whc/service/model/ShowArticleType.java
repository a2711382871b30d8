/*
 * Enum whose toString returns a lowercase string value, such as "by_category" for BY_CATEGORY, in
 * place of the constant's name.
 */
package ir.lanveto.amin_library.whc.service.model;

public enum ShowArticleType {

    ALL("all"),SINGLE("single"),BY_WRIITER("by_wriiter"),BY_CATEGORY("by_category"),BY_BOOKID("by_bookid"),SEARCH("search");

    private final String value;

    private ShowArticleType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
