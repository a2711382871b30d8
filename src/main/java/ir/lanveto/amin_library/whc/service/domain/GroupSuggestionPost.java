/*
 * Models a group suggestion post that exposes only the attachment count read from the "count" key
 * of the "attachments" object.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class GroupSuggestionPost extends Post {
    @SerializedName("attachments")
    private Attachments attachments;

    //region Properties
    public static final String PROPERTY_ATTACHMENTS = "attachments";
    //endregion

    /**
     * @return number of the first-level attachments
     */
    public int getAttachmentsCount() {
        // Returns 0 when no attachments object was parsed.
        return attachments != null ? attachments.attachmentsCount : 0;
    }

    // region Attachments
    private class Attachments {
        @SerializedName("count")
        private int attachmentsCount;

        //region Properties
        public static final String PROPERTY_ATTACHMENTS_COUNT = "count";
        /**
         * No field reads "attaches", so that part of the payload is dropped.
         */
        public static final String PROPERTY_ATTACHES = "attaches";
        //endregion
    }
    //endregion
}
