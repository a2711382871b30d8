/*
 * Enumerates library type codes 0 to 4, which Gson deserializes from their string codes, with
 * lookups from an int id to a constant or to its localized title. Both lookups test the four
 * specific codes in order and return All, or its title, for anything else.
 */
package ir.lanveto.amin_library.whc.database.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import ir.lanveto.amin_library.R;

public enum LibraryType {

    @SerializedName("0") All("0") ,
    @SerializedName("1") Ghaemiyeh("1") ,
    @SerializedName("2") Howzeh("2") ,
    @SerializedName("3") Shamele("3") ,
    @SerializedName("4") AtreGhalam("4");


    private final String value;

    /**
     * Only the code is stored; display titles are chosen by id in getTitle rather than held on
     * each constant.
     */
    private LibraryType(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return value;
    }

    public int toInt() {
        return value == null || value.equals("") ? 0 : Integer.parseInt(value);
    }

    /**
     * For example, id 3 returns Shamele, while 0, 5 or a negative id return All.
     */
    public static LibraryType getLibraryTypeById(int id) {
        if(id == LibraryType.Ghaemiyeh.toInt()){
            return LibraryType.Ghaemiyeh;
        }
        else if(id == LibraryType.Howzeh.toInt()){
            return LibraryType.Howzeh;
        }
        else if(id == LibraryType.Shamele.toInt()){
            return LibraryType.Shamele;
        }
        else if(id == LibraryType.AtreGhalam.toInt()){
            return LibraryType.AtreGhalam;
        }
        else{
            return LibraryType.All;
        }
    }


    /**
     * Resolves the string resource in the context's locale; an id outside 1 to 4 gives the
     * library_type_all string.
     */
    public static String getTitle(Context context , int libraryTypeId) {
        if (libraryTypeId == LibraryType.Ghaemiyeh.toInt()) {
            return context.getResources().getString(R.string.library_type_ghaemiyeh);
        }
        else if (libraryTypeId == LibraryType.Howzeh.toInt()) {
            return context.getResources().getString(R.string.library_type_howzeh);
        }
        else if (libraryTypeId == LibraryType.Shamele.toInt()) {
            return context.getResources().getString(R.string.library_type_shamele);
        }
        else if (libraryTypeId == LibraryType.AtreGhalam.toInt()) {
            return context.getResources().getString(R.string.library_type_atre_ghalam);
        }
        else{
            return context.getResources().getString(R.string.library_type_all);
        }
    }
}
