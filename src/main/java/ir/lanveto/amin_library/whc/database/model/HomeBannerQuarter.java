/*
 * Groups the four Home entries shown in a quarter-width banner row. They are fixed at
 * construction, and the class has no setters.
 */
package ir.lanveto.amin_library.whc.database.model;

public class HomeBannerQuarter {
    private Home home1;
    private Home home2;
    private Home home3;
    private Home home4;

    public HomeBannerQuarter(Home home1, Home home2, Home home3, Home home4) {
        this.home1 = home1;
        this.home2 = home2;
        this.home3 = home3;
        this.home4 = home4;
    }

    public Home getHome1() {
        return home1;
    }

    public Home getHome2() {
        return home2;
    }

    public Home getHome3() {
        return home3;
    }

    public Home getHome4() {
        return home4;
    }
}
