/*
 * Holds one book's local download state and reading data. The integer status takes one of the
 * STATUS_ constants, and getStatusText and getButtonText switch on it to produce a label and a
 * button resource id. The fav, lib, EPUB, PDF and audio flags are stored as ints with 1 meaning
 * true. Boolean setters write 1 or 0, int setters store the value unchanged, and the is... readers
 * compare with 1.
 */
package ir.lanveto.amin_library.whc.database.model;

import ir.lanveto.amin_library.R;

public class DownloadItem {
    /**
     * Status codes 0 to 7 are kept in the status field. Both status switches below list them, so a
     * new code needs a case in each or it falls back to the not-downloaded labels.
     */
    public static final int STATUS_NOT_DOWNLOAD = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECT_ERROR = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_DOWNLOAD_ERROR = 5;
    public static final int STATUS_COMPLETE = 6;
    public static final int STATUS_INSTALLED = 7;


    private long BookID;
    private String BookName;
    private String BookImg;
    private String BookUrl;
    /**
     * Holds a STATUS_ code. It is never checked against the range, so any int can be stored.
     */
    private                int status;
    /**
     * Reading position is kept as opaque text; this class never parses it.
     */
    private String readPosition;
    private int isFav;
    private int isLib;
    private int isEpub;
    private int isPdf;
    private int isAudio;
    private String highlight;

    private String filePath;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBookID(long bookID) {
        BookID = bookID;
    }

    public void setBookImg(String bookImg) {
        BookImg = bookImg;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public void setBookUrl(String bookUrl) {
        BookUrl = bookUrl;
    }

    public int getStatus() {
        return status;
    }

    public long getBookID() {
        return BookID;
    }

    public String getBookImg() {
        return BookImg;
    }

    public String getBookName() {
        return BookName;
    }

    public String getBookUrl() {
        return BookUrl;
    }

    /**
     * Any code outside 0 to 7 returns "Not Download", the same text as STATUS_NOT_DOWNLOAD. These
     * labels are fixed English, not resources.
     */
    public String getStatusText() {
        switch (status){
            case STATUS_NOT_DOWNLOAD:
                return "Not Download";
            case STATUS_CONNECTING:
                return "Connecting";
            case STATUS_CONNECT_ERROR:
                return "Connect Error";
            case STATUS_DOWNLOADING:
                return "Downloading";
            case STATUS_PAUSED:
                return "Pause";
            case STATUS_DOWNLOAD_ERROR:
                return "Download Error";
            case STATUS_COMPLETE:
                return "Complete";
            case STATUS_INSTALLED:
                return "Installed";
        }
        return "Not Download";
    }

    // returns string resource ids written as text
    public String getButtonText() {
        // Connect and download errors share try_again, and complete and installed share run.
        // Unknown codes fall back to download_item. To show the label, the text must be parsed
        // back into an int resource id.
        switch (status){
            case STATUS_NOT_DOWNLOAD:
                return String.valueOf(R.string.download_item);
            case STATUS_CONNECTING:
                return String.valueOf(R.string.cancel_item);
            case STATUS_CONNECT_ERROR:
                return String.valueOf(R.string.try_again);
            case STATUS_DOWNLOADING:
                return String.valueOf(R.string.pause);
            case STATUS_PAUSED:
                return String.valueOf(R.string.resume);
            case STATUS_DOWNLOAD_ERROR:
                return String.valueOf(R.string.try_again);
            case STATUS_COMPLETE:
            case STATUS_INSTALLED:
                return String.valueOf(R.string.run);
        }
        return String.valueOf(R.string.download_item);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getReadPosition() {
        return readPosition;
    }

    public void setReadPosition(String readPosition) {
        this.readPosition = readPosition;
    }

    /**
     * Only the value 1 counts as true, so a stored 2 reads as false here while isEpubInt still
     * returns 2.
     */
    public boolean isEpub() {
        return isEpub == 1;
    }

    /**
     * Raw stored flag, used where the int itself is needed rather than its boolean reading.
     */
    public int isEpubInt() {
        return isEpub;
    }

    public void setEpub(int b) {
        this.isEpub = b;
    }

    public void setEpub(boolean b) {
        this.isEpub = b ? 1 : 0;
    }

    public boolean isPdf() {
        return isPdf == 1;
    }
    public int isPdfInt() {
        return isPdf;
    }

    public void setPdf(int b) {
        this.isPdf = b;
    }

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int b) {
        this.isFav = b;
    }

    /**
     * Writes 1 for true and 0 for false, the same encoding the int overload expects.
     */
    public void setIsFav(boolean b) {
        this.isFav = b ? 1 : 0;
    }

    public int getIsLib() {
        return isLib;
    }

    public void setIsLib(int b) {
        this.isLib = b;
    }

    public void setIsLib(boolean b) {
        this.isLib = b ? 1 : 0;
    }

    public int isAudioInt() {
        return isAudio;
    }

    public boolean isAudio() {
        return isAudio == 1;
    }

    public void setAudio(int b) {
        this.isAudio = b;
    }

    /**
     * Highlight data is kept as a single opaque string.
     */
    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }
}
