/*
 * Describes one course lesson as received in JSON, plus local selection state. Gson fills the
 * annotated fields from hyphenated keys such as "lesson-id". Equality and hashing use only the id,
 * so copies of the same lesson from different responses count as one.
 */
package ir.lanveto.amin_library.whc.database.model;

import com.google.gson.annotations.SerializedName;

public class Lesson {

    /**
     * JSON keys are hyphenated names, so the field names cannot be used as keys directly.
     */
    @SerializedName("lesson-id")
    int id;
    @SerializedName("lesson-title")
    String title;
    @SerializedName("lesson-field_id")
    int studyFieldId;
    @SerializedName("lesson-field")
    String studyField;
    @SerializedName("lesson-baseId")
    int baseId;
    @SerializedName("lesson-section")
    int sectionId;
    @SerializedName("lesson-for_whc")
    int forWhc;
    @SerializedName("lesson-for_men")
    int forMen;
    @SerializedName("lesson-for_women")
    int forWomen;
    @SerializedName("lesson-for_jz")
    int forJz;

    @SerializedName("lesson-code")
    String code;
    @SerializedName("section-name")
    String sectionName;

    @SerializedName("field-title")
    String fieldTitle;


    private int countSelectedLessons;

    /**
     * Starts at 0 on every new instance.
     */
    private int clickTime = 0;

    /**
     * Selection is an int rather than a boolean, and isSelected() returns it unchanged.
     */
    int isSelected = 0;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStudyField(String studyField) {
        this.studyField = studyField;
    }

    public void setStudyFieldId(int studyFieldId) {
        this.studyFieldId = studyFieldId;
    }

    public void setBaseId(int baseId) {
        this.baseId = baseId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountSelectedLessons(int countSelectedLessons) {
        this.countSelectedLessons = countSelectedLessons;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setFieldTitle(String fieldTitle) {
        this.fieldTitle = fieldTitle;
    }

    public void setClickTime(int clickTime) {
        this.clickTime = clickTime;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStudyField() {
        return studyField;
    }

    public int getBaseId() {
        return baseId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getForWomen() {
        return forWomen;
    }

    public int getForMen() {
        return forMen;
    }

    public int getStudyFieldId() {
        return studyFieldId;
    }

    public int getForWhc() {
        return forWhc;
    }

    public int getForJz() {
        return forJz;
    }

    public int isSelected() {
        return isSelected;
    }

    public String getCode() {
        return code;
    }

    public int getCountSelectedLessons() {
        return countSelectedLessons;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getFieldTitle() {
        return fieldTitle;
    }

    public int getClickTime() {
        return clickTime;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ids only, so two lessons with id 12 and different titles are equal. The
        // argument must be a non-null Lesson, because it is cast without a check.
        return ((Lesson) obj).getId() == this.id;
    }

    @Override
    public int hashCode() {
        // Returns the id so hashing agrees with equals: two lessons with id 12 both hash to 12,
        // and a HashSet keeps just one of them.
        return id;
    }
}
