/*
 * Gson-mapped record for one change entry. Each field is bound to a PascalCase JSON key through a
 * public PROPERTY_ constant and exposed by a getter and setter pair. Text fields stay null and int
 * fields stay 0 when their key is missing, so an id of 0 cannot be told apart from an absent one.
 * The constants let other code build or query the same keys without repeating the strings.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class ChangeContent {


    /**
     * Gson matches these names case-sensitively, so Asartype, with its lowercase t, is a different
     * key from AsarType.
     */
    public static final String PROPERTY_CHANGE_TYPE = "ChangeType";
    public static final String PROPERTY_REG_DATE ="RegDate";
    public static final String PROPERTY_ASAR_ID = "AsarId";
    public static final String PROPERTY_WRITING_TYPE = "WritingType";
    public static final String PROPERTY_WRITING_TYPE_ID = "WritingTypeId";
    public static final String PROPERTY_WRITING_SUBJECT = "WritingSubject";
    public static final String PROPERTY_FARAKHAN = "Farakhan";
    public static final String PROPERTY_FARAKHAN_ID ="FarakhanId";
    public static final String PROPERTY_FARAKHAN_TYPE_ID="FarakhanTypeId";
    public static final String PROPERTY_ROOYKARD = "Rooykard";
    public static final String PROPERTY_ROOYKARD_ID = "RooykardId";
    public static final String PROPERTY_ASAR_TYPE = "Asartype";
    public static final String PROPERTY_ASAR_TYPE_ID = "AsartypeId";
    public static final String PROPERTY_ABSTRACT = "Abstract";
    public static final String PROPERTY_SERIAL_NO = "SerialNo";
    public static final String PROPERTY_WRITER = "Writer";
    public static final String PROPERTY_EPUB_FILE = "EpubFile";
    public static final String PROPERTY_GROUPS_MEMBER = "GroupsMember";

    @SerializedName(PROPERTY_CHANGE_TYPE)
    private String changeType;

    /**
     * Kept as text; no date format is parsed or assumed.
     */
    @SerializedName(PROPERTY_REG_DATE)
    private String regDate;

    /**
     * Mapped to a primitive int, so a JSON value that cannot be read as a number makes Gson fail
     * the whole parse, not just this field.
     */
    @SerializedName(PROPERTY_ASAR_ID)
    private int asarId;

    @SerializedName(PROPERTY_WRITING_TYPE)
    private String writingType;

    @SerializedName(PROPERTY_WRITING_TYPE_ID)
    private int writingTypeId;

    @SerializedName(PROPERTY_WRITING_SUBJECT)
    private String writingSubject;

    @SerializedName(PROPERTY_FARAKHAN)
    private String farakhan;

    @SerializedName(PROPERTY_FARAKHAN_ID)
    private int farakhanId;

    @SerializedName(PROPERTY_FARAKHAN_TYPE_ID)
    private int farakhanTypeId;

    @SerializedName(PROPERTY_ROOYKARD)
    private String rooykard;

    @SerializedName(PROPERTY_ROOYKARD_ID)
    private int rooykardId;

    @SerializedName(PROPERTY_ASAR_TYPE)
    private String asartype;

    @SerializedName(PROPERTY_ASAR_TYPE_ID)
    private int asartypeId;

    /**
     * Named mAbstract because abstract is a Java keyword. The accessors are getAbstract and
     * setAbstract, and SerializedName keeps the JSON key as Abstract.
     */
    @SerializedName(PROPERTY_ABSTRACT)
    private String mAbstract;

    @SerializedName(PROPERTY_SERIAL_NO)
    private int serialNo;

    @SerializedName(PROPERTY_WRITER)
    private String writer;

    /**
     * Read as an int, not as a file path or name; this class does not define what the number
     * means.
     */
    @SerializedName(PROPERTY_EPUB_FILE)
    private int epubFile;

    /**
     * A single string; any list structure inside it is left to whoever reads it.
     */
    @SerializedName(PROPERTY_GROUPS_MEMBER)
    private String groupsMember;

    public String getChangeType() {
        return changeType;
    }

    /**
     * Setters assign directly with no checks, so null or any int is accepted.
     */
    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public int getAsarId() {
        return asarId;
    }

    public void setAsarId(int asarId) {
        this.asarId = asarId;
    }

    public String getWritingType() {
        return writingType;
    }

    public void setWritingType(String writingType) {
        this.writingType = writingType;
    }

    public int getWritingTypeId() {
        return writingTypeId;
    }

    public void setWritingTypeId(int writingTypeId) {
        this.writingTypeId = writingTypeId;
    }

    public String getWritingSubject() {
        return writingSubject;
    }

    public void setWritingSubject(String writingSubject) {
        this.writingSubject = writingSubject;
    }

    public String getFarakhan() {
        return farakhan;
    }

    public void setFarakhan(String farakhan) {
        this.farakhan = farakhan;
    }

    public int getFarakhanId() {
        return farakhanId;
    }

    public void setFarakhanId(int farakhanId) {
        this.farakhanId = farakhanId;
    }

    public int getFarakhanTypeId() {
        return farakhanTypeId;
    }

    public void setFarakhanTypeId(int farakhanTypeId) {
        this.farakhanTypeId = farakhanTypeId;
    }

    public String getRooykard() {
        return rooykard;
    }

    public void setRooykard(String rooykard) {
        this.rooykard = rooykard;
    }

    public int getRooykardId() {
        return rooykardId;
    }

    public void setRooykardId(int rooykardId) {
        this.rooykardId = rooykardId;
    }

    public String getAsartype() {
        return asartype;
    }

    public void setAsartype(String asartype) {
        this.asartype = asartype;
    }

    public int getAsartypeId() {
        return asartypeId;
    }

    public void setAsartypeId(int asartypeId) {
        this.asartypeId = asartypeId;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public int getEpubFile() {
        return epubFile;
    }

    public void setEpubFile(int epubFile) {
        this.epubFile = epubFile;
    }

    public String getGroupsMember() {
        return groupsMember;
    }

    public void setGroupsMember(String groupsMember) {
        this.groupsMember = groupsMember;
    }

    /**
     * The accessor name drops the m prefix, so callers of getAbstract are unaffected if the field
     * is renamed, while the annotation fixes the JSON key.
     */
    public String getAbstract() {
        return mAbstract;
    }

    public void setAbstract(String mAbstract) {
        this.mAbstract = mAbstract;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }
}
