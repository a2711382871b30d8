/*
 * Groups the two Home entries shown side by side in a half-width banner row.
 */
package ir.lanveto.amin_library.whc.database.model;

public class HomeBannerHalf {
    private Home home1;
    private Home home2;

    public HomeBannerHalf(Home home1, Home home2) {
        this.home1 = home1;
        this.home2 = home2;
    }

    public Home getHome1() {
        return home1;
    }

    public Home getHome2() {
        return home2;
    }
}
