/*
 * Mutable holder that pairs a record id with a book id and two boolean flags, read through isFav
 * and isLib; nothing is validated, and unset values stay 0 or false.
 */
package ir.lanveto.amin_library.whc.database.model;

public class OtherSpecs {

    private int id;
    private int bookId;
    private boolean isFav;
    private boolean isLib;

    public void setId(int id) {
        this.id = id;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public void setLib(boolean lib) {
        isLib = lib;
    }

    public int getId() {
        return id;
    }

    public int getBookId() {
        return bookId;
    }

    public boolean isFav() {
        return isFav;
    }

    public boolean isLib() {
        return isLib;
    }
}
