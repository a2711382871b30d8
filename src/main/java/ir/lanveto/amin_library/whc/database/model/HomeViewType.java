/*
 * Enumerates the home screen row kinds, each tied to a numeric string code "1" to "5". Gson maps
 * that code to a constant through @SerializedName. toInt turns the code into an int, and
 * getMaxSize gives how many Home entries each kind holds.
 */
package ir.lanveto.amin_library.whc.database.model;

import com.google.gson.annotations.SerializedName;

public enum HomeViewType {
    @SerializedName("1") BannerFull("1"),
    @SerializedName("2") BannerHalf("2"),
    @SerializedName("3") BannerThird("3"),
    @SerializedName("4") BannerQuarter("4"),
    @SerializedName("5") List1("5");


    private final String value;

    HomeViewType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public int toInt() {
        // Parses the code string, so BannerThird gives 3.
        return Integer.parseInt(value);
    }

    /**
     * The result depends only on the argument, not on the constant it is called on. Code 3 gives 3
     * and code 5 gives 1, and any unknown code also gives 1.
     */
    public int getMaxSize(int viewType){
        if (viewType==BannerFull.toInt()) return 1;
        else if (viewType==BannerHalf.toInt()) return 2;
        else if (viewType==BannerThird.toInt()) return 3;
        else if (viewType==BannerQuarter.toInt()) return 4;
        else if (viewType==List1.toInt()) return 1;
        else return 1;
    }
}
