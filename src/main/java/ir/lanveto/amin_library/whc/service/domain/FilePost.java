/*
 * Models a file post whose "attachments" object Gson maps to a private Attachments class. Only the
 * attachment count is exposed, and the nested "attaches" object maps to a class with no fields, so
 * its contents are not kept.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class FilePost extends Post {
    @SerializedName("attachments")
    private Attachments attachments;
    //region Properties
    public static final String PROPERTY_ATTACHMENTS = "attachments";
    //endregion

    /**
     * @return number of the first-level attachments
     */
    public int getAttachmentsCount() {
        // Returns 0 when the payload had no attachments object, so callers need no null check.
        return attachments != null ? attachments.attachmentsCount : 0;
    }
    //region Attachments
    private class Attachments {
        @SerializedName("count")
        private int attachmentsCount;
        @SerializedName("attaches")
        private FileImageAndFileAttachments attachments;
        //region Properties
        public static final String PROPERTY_ATTACHMENTS_COUNT = "count";
        public static final String PROPERTY_ATTACHES = "attaches";
        //endregion
    }

    //endregion
    class FileImageAndFileAttachments {

        //region Properties
        public static final String PROPERTY_IMAGE_ATTACHMENTS = "image";
        public static final String PROPERTY_FILE_ATTACHMENTS = "file";
        //endregion
    }
}
