/*
 * Read-only record linking a book to a lesson, filled by Gson and carrying the lesson's title,
 * code, base, section and field names. Its JSON keys name a group and a field joined by a hyphen.
 * The class has no setters, so values come only from deserialization.
 */
package ir.lanveto.amin_library.whc.database.model;

import com.google.gson.annotations.SerializedName;

public class LessonBook {

    @SerializedName("lesson_book-id")
    int bookId;
    @SerializedName("lesson_book-lesson_id")
    int lessonId;
    @SerializedName("lesson_book-type")
    int type;
    /**
     * The key "type0-name" is exposed through getSecondry, under a different name from its key.
     */
    @SerializedName("type0-name")
    String secondry;

    @SerializedName("lesson-title")
    String lessonTitle;
    /**
     * Parsed as an int here, while Lesson keeps the same "lesson-code" key as a String.
     */
    @SerializedName("lesson-code")
    int lessonCode;
    @SerializedName("base-name")
    String baseName;
    @SerializedName("section-name")
    String sectionName;
    @SerializedName("field-title")
    String fieldTitle;

    public int getBookId() {
        return bookId;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getType() {
        return type;
    }


    public int getLessonCode() {
        return lessonCode;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getFieldTitle() {
        return fieldTitle;
    }

    public String getSecondry() {
        return secondry;
    }
}
