/*
 * Models a documentation post that Gson fills from JSON: the "attachments" object becomes a
 * DocumentAttachments holding a count, a DocumentInfo block of descriptive metadata, and an
 * "attaches" object whose class declares no fields. The two public getters reach through that
 * nested object, so both need the attachments object to be present in the parsed payload. The
 * PROPERTY_ constants repeat the JSON keys named in the SerializedName annotations, and each pair
 * must change together or one stops matching the payload.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentationPost extends Post {
    /**
     * Left null when the JSON has no "attachments" key, since Gson only assigns fields whose keys
     * appear.
     */
    @SerializedName("attachments")
    private DocumentAttachments documentAttachments;

    //region Properties
    public static final String PROPERTY_ATTACHMENTS = "attachments";
    //endregion

    /**
     * @return the information of the document
     */
    public DocumentInfo getInfo() {
        // Dereferences documentAttachments without a check, so a post parsed without an
        // attachments object makes this throw NullPointerException; it returns null when
        // attachments exist but lack "info".
        return documentAttachments.info;
    }


    /**
     * @return number of the first-level attachments
     */
    public int getAttachmentsCount() {
        // Has the same precondition as getInfo; when the attachments object lacks "count", the int
        // stays at its default 0.
        return documentAttachments.attachmentsCount;
    }


    //region DocumentAttachments
    class DocumentAttachments {
        @SerializedName("count")
        private int attachmentsCount;
        @SerializedName("info")
        private DocumentInfo info;
        /**
         * Gson builds an instance for "attaches", but the target class has no fields, so nothing
         * from that object is kept.
         */
        @SerializedName("attaches")
        private DocumentImageAndFileAttachments attachments;

        //region Properties
        public static final String PROPERTY_ATTACHMENTS_COUNT = "count";
        public static final String PROPERTY_ATTACHMENTS_INFO = "info";
        public static final String PROPERTY_ATTACHES = "attaches";
        //endregion
    }

    /**
     * Declares only key constants, so any "image" or "file" content under "attaches" is dropped
     * during deserialization.
     */
    class DocumentImageAndFileAttachments {
        //region Properties
        public static final String PROPERTY_IMAGE_ATTACHMENTS = "image";
        public static final String PROPERTY_FILE_ATTACHMENTS = "file";
        //endregion
    }

    //endregion

    //region DocumentInfo
    public class DocumentInfo {
        //region Filed
        @SerializedName("id")
        private int id;

        @SerializedName("title")
        private String title;

        @SerializedName("type_documentation_title")
        private String documentTypeTitle;

        /**
         * abstract is a Java keyword, so the field takes another name and the annotation maps it
         * back to the JSON key.
         */
        @SerializedName("abstract")
        private String mAbstract;

        @SerializedName("systemic_hint")
        private String systemicHint;

        @SerializedName("systemic_tooltip")
        private String systemicTooltip;

        @SerializedName("time_created")
        private String timeCreated;

        /**
         * Declared as String; Gson's string adapter also accepts a JSON number here and stores its
         * text.
         */
        @SerializedName("type_documentation_id")
        private String typDocumentationId;

        @SerializedName("url")
        private String url;

        /**
         * JSON arrays map to these arrays, and a missing key leaves them null rather than empty,
         * so callers must check before iterating.
         */
        @SerializedName("keywords")
        private String[] keyWords;

        @SerializedName("owners")
        private List<Person> owners;

        @SerializedName("year")
        private String year;

        @SerializedName("schools")
        private String[] schools;

        /**
         * Stays false when the key is absent.
         */
        @SerializedName("is_systemic")
        private boolean isSystemic;

        @SerializedName("other_owners")
        private String[] otherOwners;
        //endregion

        //region properties
        private static final String PROPERTY_URL = "url";
        /**
         * These are private and mirror the SerializedName keys above, so a renamed key must be
         * changed in both places.
         */
        private static final String PROPERTY_YEAR = "year";
        private static final String PROPERTY_OWNERS = "owners";
        private static final String PROPERTY_KEYWORDS = "keywords";
        private static final String PROPERTY_ABSTRACT = "abstract";
        private static final String PROPERTY_SCHOOLS = "schools";
        private static final String PROPERTY_IS_SYSTEMIC = "is_systemic";
        private static final String PROPERTY_DOCUMENT_TYPE_ID = "type_documentation_id";
        private static final String PROPERTY_ID = "id";
        private static final String PROPERTY_TITLE = "title";
        private static final String PROPERTY_SYSTEMIC_TOOLTIP = "systemic_tooltip";
        private static final String PROPERTY_SYSTEMIC_HINT = "systemic_hint";
        private static final String PROPERTY_TIME_CREATED = "time_created";
        private static final String PROPERTY_DOCUMENT_TYPE_TITLE = "type_documentation_title";
        private static final String PROPERTY_OTHER_OWNERS = "other_owners";
        //endregion

        //region Constructor
        public DocumentInfo() {
        }
        //endregion

        //region Getter and setter
        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDocumentTypeTitle() {
            return documentTypeTitle;
        }

        public String getmAbstract() {
            return mAbstract;
        }

        public String getSystemicHint() {
            return systemicHint;
        }

        public void setSystemicHint(String systemicHint) {
            this.systemicHint = systemicHint;
        }

        public String getYear() {
            return year;
        }

        public String getTimeCreated() {
            return timeCreated;
        }

        public String getTypDocumentationId() {
            return typDocumentationId;
        }

        public String getUrl() {
            return url;
        }

        public String[] getOtherOwners() {
            return otherOwners;
        }

        public List<Person> getOwners() {
            return owners;
        }

        public String[] getKeyWords() {
            return keyWords;
        }

        public String[] getSchools() {
            return schools;
        }

        public boolean isSystemic() {
            return isSystemic;
        }

        public String getSystemicTooltip() {
            return systemicTooltip;
        }
        //endregion
    }
    //endregion
}
