/*
 * Models one message as Gson reads it: sender and recipients as Person objects, attachment
 * descriptors in the inner Attachments class, a creation Date, and read and unread state. Identity
 * is the numeric id alone, because equals and hashCode both use only it, so collections treat two
 * copies with the same id as one message even when other fields differ. Read state and unread
 * count can be changed locally after parsing without touching the other fields.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Message {
    @SerializedName("id")
    private long id;
    @SerializedName("type")
    private MessageType messageType;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * Gson turns time_created into a Date using the date handling of the Gson instance that parses
     * it, and a string it cannot parse fails the whole message.
     */
    @SerializedName("time_created")
    private Date timeCreated;
    @SerializedName("sender")
    private Person sender;
    /**
     * This is a count sent by the server, kept apart from the attachments list; nothing here ties
     * one to the other.
     */
    @SerializedName("attach_count")
    private int attachCount;
    @SerializedName("msg_hash")
    private String messageHash;
    @SerializedName("unread_count")
    private int unreadCount;
    @SerializedName("recipients")
    private List<Person> recipients;
    @SerializedName("attachments")
    private List<Attachments> attachments;
    /**
     * Defaults to false when the key is missing, so an unmarked message reads as unread.
     */
    @SerializedName("read")
    private boolean isRead;

    //region Properties
    public static final String PROPERTY_ID = "id";
    public static final String PROPERTY_TIME_CREATED = "time_created";
    public static final String PROPERTY_RECIPIENTS = "recipients";
    public static final String PROPERTY_TITLE = "title";
    public static final String PROPERTY_DESCRIPTION = "description";
    public static final String PROPERTY_MESSAGE_TYPE = "type";
    public static final String PROPERTY_ATTACH_COUNT = "attach_count";
    public static final String PROPERTY_ATTACHMENTS = "attachments";
    public static final String PROPERTY_MESSAGE_HASH = "msg_hash";
    public static final String PROPERTY_UNREAD_COUNT = "unread_count";
    public static final String PROPERTY_IS_READ = "read";
    public static final String PROPERTY_SENDER = "sender";
    //endregion

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<Person> getRecipients() {
        return recipients;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getTimeCreated() {
        return timeCreated;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public Person getSender() {
        return sender;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public List<Attachments> getAttachments() {
        return attachments;
    }
    public String getMessageHash() {
        return messageHash;
    }
    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Changes only this object's flag; unreadCount is not adjusted with it.
     */
    public void updateReadState(boolean read) {
        this.isRead = read;
    }
    public void setUnreadCount(int unreadCount) {
         this.unreadCount = unreadCount;
    }

    /**
     * Instances of other classes, and null, are never equal. A message with id 7 and an edited
     * copy with id 7 are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Message) {
            Message msg = (Message) obj;
            return msg.getId() == this.getId();
        }
        return false;
    }

    /**
     * Matches equals by hashing the same id. Long.hashCode folds the high and low 32 bits, so id 5
     * hashes to 5 and id 4294967296 hashes to 1.
     */
    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    //region Attachments
    public class Attachments {
        /**
         * This id is an int, while the enclosing message id is a long.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("title")
        private String title;

        @SerializedName("type")
        private String type;

        @SerializedName("mime_type")
        private String mimeType;

        //region Properties
        public static final String PROPERTY_ID = "id";
        public static final String PROPERTY_TITLE = "title";
        public static final String PROPERTY_TYPE = "type";
        public static final String PROPERTY_MIME_TYPE = "mime_type";
        //endregion

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getMimeType() {
            return mimeType;
        }
    }
    //endregion
}
