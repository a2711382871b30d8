/*
 * Plain holder for a download record: its id, name, integer status and the id of the book it
 * belongs to.
 */
package ir.lanveto.amin_library.whc.database.model;

public class Download {
    private int id;
    private String Name;
    private int status;
    private int bookID;

    public void setBookID(int bookID) {
        this.bookID = bookID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getName() {
        return Name;
    }

    public int getBookID() {
        return bookID;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }


}
