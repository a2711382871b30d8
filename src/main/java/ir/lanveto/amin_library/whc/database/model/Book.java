/*
 * Holds one library book's metadata and the files attached to it, and derives display values from
 * those files and from numeric ids. setBookFiles parses a JSON array into BookFile objects.
 * getBookFile scans that list for a MIME type, and getBookImg and getBookUrl read their links
 * through that scan. The library id and format number are turned into LibraryType and
 * LibraryFormat on every read rather than stored. The nested SourceType enum pairs source ids 54
 * to 57 with string resources, and methods that build text take a Context to resolve localized
 * strings.
 */
package ir.lanveto.amin_library.whc.database.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.lanveto.amin_library.R;

import java.util.List;

public class Book {
    private long bookID;
    private String bookName;
    private int volume;
    private String year;

    private long digitalNumber;
    private String bookAuthor;
    private String bookSubject0;
    private String bookSubject1;
    private String bookDescription;
    private List<BookFile> bookFiles;
    private int libraryId;
    private int format;
    private SourceType sourceType;
    private String language;
    private String publisher;
    private int fileAccessType;
    private int isParent;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public int getFileAccessType() {
        return fileAccessType;
    }

    public void setFileAccessType(int fileAccessType) {
        this.fileAccessType = fileAccessType;
    }

    public int getIsParent() {
        return isParent;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
    }

    /**
     * True only when the parent flag is exactly 1 and there is more than one volume; for example
     * isParent 1 with volume 1 gives false.
     */
    public boolean isRealParent() {
        return getIsParent() == 1 && getVolume() > 1;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setDigitalNumber(long digitalNumber) {
        this.digitalNumber = digitalNumber;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public void setBookSubject0(String bookSubject0) {
        this.bookSubject0 = bookSubject0;
    }

    public void setBookSubject1(String bookSubject1) {
        this.bookSubject1 = bookSubject1;
    }

    public void setBookDescription(String bookDescription) {
        this.bookDescription = bookDescription;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public long getBookID() {
        return bookID;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Joins the volume number, a space and the localized R.string.jeld text, so volume 3 yields "3
     * " followed by that text.
     */
    public String getVolumeCount(Context context) {
        return volume + " " + context.getResources().getString(R.string.jeld);
    }

    public String getBookName() {
        return bookName;
    }

    public String getYear() {
        return year;
    }

    private LibraryType libraryType;
    private LibraryFormat libraryFormat;

    /**
     * Reads its link through getBookFile, so when no image entry exists the link comes from a
     * newly constructed BookFile instead of a stored one.
     */
    public String getBookImg() {
        return getBookFile(BookFilesType.Image).getLink();

    }


    /**
     * Looks up the EPUB entry the same way as the image, with the same fallback to a new BookFile
     * when none matches.
     */
    public String getBookUrl() {
        return getBookFile(BookFilesType.Epub).getLink();

    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getBookSubject0() {
        return bookSubject0;
    }

    public String getBookSubject1() {
        return bookSubject1;
    }

    public String getBookDescription() {
        return bookDescription;
    }

    public long getDigitalNumber() {
        return digitalNumber;
    }

    public int getLibraryId() {
        return libraryId;
    }

    /**
     * Rebuilt from libraryId on each call, so it follows later setLibraryId changes.
     */
    public LibraryType getLibraryType() {
        return LibraryType.getLibraryTypeById(libraryId);
    }

    public LibraryFormat getLibraryFormat() {
        return LibraryFormat.getLibraryFormatById(format);
    }

    public String getLibraryFormatTitle(Context context) {
        return LibraryFormat.getTitle(context, getLibraryFormat());
    }

    public void setLibraryId(int libraryId) {
        this.libraryId = libraryId;
    }

    public int getFormat() {
        return format;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public List<BookFile> getBookFiles() {
        return bookFiles;
    }

    /**
     * A null or empty string returns early and keeps the current list. The anonymous TypeToken
     * subclass captures List<BookFile> so Gson builds BookFile elements. If parsing throws, the
     * exception is printed and bookFiles keeps its previous value.
     */
    public void setBookFiles(String jsonBookFiles) {
        if (jsonBookFiles == null || jsonBookFiles.equals("")) {
            return;
        }
        try {
            java.lang.reflect.Type listType = new TypeToken<List<BookFile>>() {
            }.getType();
            bookFiles = new Gson().fromJson(jsonBookFiles, listType);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Compares each file's type text with the enum's toString, which is its MIME string. The loop
     * never breaks, so the last match wins: with files typed image/jpeg, then
     * application/epub+zip, then a second image/jpeg, asking for Image returns the third. With no
     * list, an empty list or no match, it returns a new BookFile rather than null.
     */
    public BookFile getBookFile(BookFilesType bookFilesType) {
        BookFile f = new BookFile();
        if (getBookFiles() != null && getBookFiles().size() > 0) {
            for (BookFile bf : getBookFiles()) {
                if (bf.getType().equals(bookFilesType.toString())) {
                    f = bf;
                }
            }
        }
        return f;
    }


    public enum SourceType {
        SourceMain(54, R.string.source_main),
        SourceSecondary(55, R.string.source_secondary),
        SourceNotes(56, R.string.source_notes),
        SourceSampleQuestion(57, R.string.source_sample_question);

        private int typeId;
        private int typeNameId;

        SourceType(int id, int nameId) {
            this.typeId = id;
            this.typeNameId = nameId;
        }

        public int getTypeId() {
            return typeId;
        }

        public int getTypeNameId() {
            return typeNameId;
        }

        /**
         * Ids 54, 55 and 56 are matched explicitly, and every other id, including 57 and unknown
         * values such as 0, falls to SourceSampleQuestion.
         */
        public static SourceType getSourceTypeById(int typeId) {
            if (SourceMain.getTypeId() == (typeId)) {
                return SourceMain;
            } else if (SourceSecondary.getTypeId() == (typeId)) {
                return SourceSecondary;
            } else if (SourceNotes.getTypeId() == (typeId)) {
                return SourceNotes;
            } else {
                return SourceSampleQuestion;
            }
        }

        /**
         * Each known constant loads its string resource by name, and a null argument fails every
         * comparison and gets an empty string.
         */
        public static String getTitle(Context context, SourceType sourceType) {
            if (sourceType == SourceMain) {
                return context.getResources().getString(R.string.source_main);
            } else if (sourceType == SourceSecondary) {
                return context.getResources().getString(R.string.source_secondary);
            } else if (sourceType == SourceNotes) {
                return context.getResources().getString(R.string.source_notes);
            } else if (sourceType == SourceSampleQuestion) {
                return context.getResources().getString(R.string.source_sample_question);
            } else {
                return "";
            }
        }
    }
}
