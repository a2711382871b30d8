package ir.lanveto.amin_library.whc.database.model;

import com.google.gson.annotations.SerializedName;

import ir.lanveto.amin_library.whc.service.main.IService;

/**
 * One element of the book's "files" JSON array: the MIME type (a BookFilesType value), the hash
 * the server knows the file by, and its size in bytes as a decimal string.
 */
public class BookFile {
    @SerializedName("type")
    private String type;
    @SerializedName("hash")
    private String hash;
    @SerializedName("size")
    private String size;

    public String getType() {
        return type;
    }

    public String getSize() {
        return size;
    }

    /**
     * False for the empty BookFile that Book.getBookFile returns when the book has no such file.
     */
    public boolean isHaveLink() {
        return hash != null && !hash.equals("");
    }

    public String getLink() {
        return IService.BASE_URL + "v1/file/files/get-by-hash?hash=" + hash;
    }
}
