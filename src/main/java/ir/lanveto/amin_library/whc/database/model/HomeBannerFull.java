/*
 * Wraps the single Home entry shown in a full-width banner.
 */
package ir.lanveto.amin_library.whc.database.model;

public class HomeBannerFull {
    private Home home;

    public HomeBannerFull(Home home) {
        this.home = home;
    }

    public Home getHome() {
        return home;
    }
}
