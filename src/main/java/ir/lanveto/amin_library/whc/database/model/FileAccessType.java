package ir.lanveto.amin_library.whc.database.model;

import com.google.gson.annotations.SerializedName;

/**
 * Values of the book's access_type column. Public files go to shared storage, the others stay in
 * the app's private folder.
 */
public enum FileAccessType {

    @SerializedName("1") Public("1") ,
    @SerializedName("2") Private("2");


    private final String value;

    private FileAccessType(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return value;
    }

    public int toInt() {
        return value == null || value.equals("") ? 0 : Integer.parseInt(value);
    }
}
