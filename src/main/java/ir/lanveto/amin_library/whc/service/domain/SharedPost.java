/*
 * Shared post that adds only an attachments count to Post. getAttachmentsCount returns 0 when the
 * attachments object is absent from the JSON.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class SharedPost extends Post {
    public static final String PROPERTY_ATTACHMENTS = "attachments";

    @SerializedName(PROPERTY_ATTACHMENTS)
    private Attachments attachments;

    public int getAttachmentsCount() {
        return (attachments != null) ? attachments.attachmentsCount : 0;
    }

    private class Attachments {
        public static final String PROPERTY_ATTACHMENTS_COUNT = "count";
        public static final String PROPERTY_ATTACHES = "attaches";

        @SerializedName(PROPERTY_ATTACHMENTS_COUNT)
        private int attachmentsCount;
    }
}
