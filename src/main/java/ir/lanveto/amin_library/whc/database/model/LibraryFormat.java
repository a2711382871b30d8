/*
 * Maps the numeric format codes used in serialized data to enum constants and to localized display
 * strings. Gson's SerializedName makes a JSON value such as "31" deserialize to Book, and toString
 * and toInt give back the same code as text or as a number. The static lookups go from an id, or
 * from a displayed title, back to a constant. Every lookup that matches nothing falls back to All,
 * whose code is 0.
 */
package ir.lanveto.amin_library.whc.database.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import ir.lanveto.amin_library.R;

public enum LibraryFormat {

    /**
     * Each constructor code equals its SerializedName, so toString output round-trips through
     * Gson; a new constant needs both kept equal plus its own string resource.
     */
    @SerializedName("0") All("0",R.string.library_format_all) ,
    @SerializedName("31") Book("31",R.string.library_format_book) ,
    @SerializedName("32") Jozveh("32",R.string.library_format_jozveh) ,
    @SerializedName("33") Nemoone("33",R.string.library_format_nemoone) ,
    @SerializedName("35") Maghale("35",R.string.library_format_maghale) ,
    @SerializedName("36") Payannameh("36",R.string.library_format_payannameh);


    /**
     * Code as text, fixed at construction and parsed again on each toInt call.
     */
    private final String value;
    private final int titleRes;

    private LibraryFormat(String s ,int titleRes) {
        value = s;
        this.titleRes = titleRes;
    }

    @Override
    public String toString() {
        return value;
    }

    public int toInt() {
        // A null or empty code gives 0; any other code must be decimal digits or Integer.parseInt
        // throws NumberFormatException.
        return value == null || value.equals("") ? 0 : Integer.parseInt(value);
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * The id is compared with each constant's parsed code in turn: 35 returns Maghale, while 34 or
     * 0 fall through to All.
     */
    public static LibraryFormat getLibraryFormatById(int id) {
        if(id == LibraryFormat.Book.toInt()){
            return LibraryFormat.Book;
        }
        else if(id == LibraryFormat.Jozveh.toInt()){
            return LibraryFormat.Jozveh;
        }
        else if(id == LibraryFormat.Nemoone.toInt()){
            return LibraryFormat.Nemoone;
        }
        else if(id == LibraryFormat.Maghale.toInt()){
            return LibraryFormat.Maghale;
        }
        else if(id == LibraryFormat.Payannameh.toInt()){
            return LibraryFormat.Payannameh;
        }
        else{
            return LibraryFormat.All;
        }
    }

    /**
     * Compares title, ignoring case, with each constant's string resource in the context's current
     * locale, so it only recognizes titles produced under that same locale. title must be non-null
     * or the first comparison throws NullPointerException. Unmatched titles give All.
     */
    public static LibraryFormat getLibraryFormatByTitle(Context context , String title) {
        if(title.equalsIgnoreCase(context.getResources().getString(LibraryFormat.Book.getTitleRes()))){
            return LibraryFormat.Book;
        }
        else if(title.equalsIgnoreCase(context.getResources().getString(LibraryFormat.Jozveh.getTitleRes()))){
            return LibraryFormat.Jozveh;
        }
        else if(title.equalsIgnoreCase(context.getResources().getString(LibraryFormat.Nemoone.getTitleRes()))){
            return LibraryFormat.Nemoone;
        }
        else if(title.equalsIgnoreCase(context.getResources().getString(LibraryFormat.Maghale.getTitleRes()))){
            return LibraryFormat.Maghale;
        }
        else if(title.equalsIgnoreCase(context.getResources().getString(LibraryFormat.Payannameh.getTitleRes()))){
            return LibraryFormat.Payannameh;
        }
        else{
            return LibraryFormat.All;
        }
    }

    public static String getTitle(Context context , LibraryFormat libraryFormat) {
        return context.getResources().getString(libraryFormat.getTitleRes());
    }

    /**
     * Same branch order as getLibraryFormatById, but reads each resource directly; an unknown id
     * such as 34 yields the All title.
     */
    public static String getTitle(Context context , int libraryFormatId) {
        if (libraryFormatId == LibraryFormat.Book.toInt()) {
            return context.getResources().getString(R.string.library_format_book);
        }
        else if (libraryFormatId == LibraryFormat.Jozveh.toInt()) {
            return context.getResources().getString(R.string.library_format_jozveh);
        }
        else if (libraryFormatId == LibraryFormat.Nemoone.toInt()) {
            return context.getResources().getString(R.string.library_format_nemoone);
        }
        else if (libraryFormatId == LibraryFormat.Maghale.toInt()) {
            return context.getResources().getString(R.string.library_format_maghale);
        }
        else if (libraryFormatId == LibraryFormat.Payannameh.toInt()) {
            return context.getResources().getString(R.string.library_format_payannameh);
        }
        else{
            return context.getResources().getString(R.string.library_format_all);
        }
    }
}
