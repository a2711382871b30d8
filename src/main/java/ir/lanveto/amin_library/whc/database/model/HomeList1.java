/*
 * Wraps one Home entry together with a list label for a list row in the home screen.
 */
package ir.lanveto.amin_library.whc.database.model;

public class HomeList1 {
    private Home home1;
    private String homelist1;


    public HomeList1(Home home1, String homelist1) {
        this.home1 = home1;
        this.homelist1 = homelist1;
    }

    public Home getHome() {
        return home1;
    }
}
