/*
 * Poll post whose JSON attachments object carries a count and a list of polls. Both getters read
 * through the nested holder and fall back to 0 or null when the attachments key was absent.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PollPost extends Post {
    public static final String PROPERTY_ATTACHMENTS = "attachments";

    @SerializedName(PROPERTY_ATTACHMENTS)
    private Attachments attachments;

    public int getAttachmentsCount() {
        return (attachments != null) ? attachments.attachmentsCount : 0;
    }

    public List<PollAttachment> getAttachments() {
        return (attachments != null) ? attachments.attachments : null;
    }

    /**
     * Holder for the nested attachments object; the outer getters read its fields directly.
     */
    private class Attachments {
        public static final String PROPERTY_ATTACHMENTS_COUNT = "count";
        public static final String PROPERTY_ATTACHES = "attaches";

        @SerializedName(PROPERTY_ATTACHMENTS_COUNT)
        private int attachmentsCount;

        @SerializedName(PROPERTY_ATTACHES)
        private List<PollAttachment> attachments;
    }
}
