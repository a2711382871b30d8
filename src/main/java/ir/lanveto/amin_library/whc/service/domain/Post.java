/*
 * Base model for a feed post read from JSON by Gson, holding its id, owner, content, flags and
 * counters. Subclasses add type-specific fields, and PostTypeDeserializer chooses the subclass
 * from the key named by PROPERTY_POST_TYPE. After parsing, only the pin, comment-enabled and like
 * state can change, through the setters. Posts compare equal by id alone.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Post {
    public static final String PROPERTY_POST_ID = "guid";
    public static final String PROPERTY_POST_CONTENT = "description";
    public static final String PROPERTY_POST_PURE_CONTENT = "base_description";
    public static final String PROPERTY_POST_COMMENT_ENABLE = "comment_enabled";
    public static final String PROPERTY_POST_ALLOW_COMMENT = "allow_comment";
    public static final String PROPERTY_POST_BY_MOBILE = "by_mobile";
    public static final String PROPERTY_POST_HOT = "hot_post";
    public static final String PROPERTY_POST_LIKED_COUNT = "likes_count";
    public static final String PROPERTY_POST_CURRENT_USER_LIKED = "current_user_liked";
    public static final String PROPERTY_POST_COMMENTS_COUNT = "comment_count";
    public static final String PROPERTY_POST_RESHARED_COUNT = "reshare_count";
    public static final String PROPERTY_POST_RESHARE_INFO = "reshare";
    /**
     * PostTypeDeserializer reads this key before choosing which subclass to build, so renaming it
     * changes how every post is dispatched.
     */
    public static final String PROPERTY_POST_TYPE = "post_type";
    public static final String PROPERTY_POST_OWNER = "owner";
    public static final String PROPERTY_POST_URL = "url";
    public static final String PROPERTY_POST_ACTION_ITEMS = "action_items";
    public static final String PROPERTY_POST_LAST_COMMENTS = "comments";
    public static final String PROPERTY_POST_STATUS = "post_status";
    public static final String PROPERTY_POST_TIME_UPDATED = "time_updated";
    public static final String PROPERTY_POST_PIN_GROUP = "pin_group";
    public static final String PROPERTY_POST_GROUP = "group";


    /**
     * Post id from the guid key; it is the only input to equals.
     */
    @SerializedName(PROPERTY_POST_ID)
    private int id;

    @SerializedName(PROPERTY_POST_PIN_GROUP)
    private boolean pinGroup;

    @SerializedName(PROPERTY_POST_URL)
    private String url;

    @SerializedName(PROPERTY_POST_OWNER)
    private Person owner;

    @SerializedName(PROPERTY_POST_TIME_UPDATED)
    private Date timeUpdated;

    @SerializedName(PROPERTY_POST_PURE_CONTENT)
    private String pureContent;

    @SerializedName(PROPERTY_POST_CONTENT)
    private String content;

    @SerializedName(PROPERTY_POST_ALLOW_COMMENT)
    private boolean allowComment;

    @SerializedName(PROPERTY_POST_COMMENT_ENABLE)
    private boolean commentEnabled;

    @SerializedName(PROPERTY_POST_BY_MOBILE)
    private boolean createdByMobile;

    @SerializedName(PROPERTY_POST_HOT)
    private boolean hotPost;

    @SerializedName(PROPERTY_POST_LIKED_COUNT)
    private int likedCount;

    @SerializedName(PROPERTY_POST_COMMENTS_COUNT)
    private int commentsCount;

    @SerializedName(PROPERTY_POST_RESHARED_COUNT)
    private int resharedCount;

    @SerializedName(PROPERTY_POST_CURRENT_USER_LIKED)
    private boolean currentUserLiked;

    @SerializedName(PROPERTY_POST_ACTION_ITEMS)
    private List<PostAction> wrappedPermittedActions;

    /**
     * Defaults to Text, so a post whose JSON has no post_type key still has a type when Gson
     * builds it through the implicit no-argument constructor.
     */
    @SerializedName(PROPERTY_POST_TYPE)
    private PostType postType = PostType.Text;

    public boolean isPinGroup() {
        return pinGroup;
    }

    public void setPinGroup(boolean pinGroup) {
        this.pinGroup = pinGroup;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    public Person getOwner() {
        return owner;
    }

    public Date getTimeUpdated() {
        return timeUpdated;
    }

    public String getPureContent() {
        return pureContent;
    }

    public boolean isAllowComment() {
        return allowComment;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public void setCommentEnabled(boolean commentEnabled) {
        this.commentEnabled = commentEnabled;
    }

    public boolean isCreatedByMobile() {
        return createdByMobile;
    }

    public boolean isHotPost() {
        return hotPost;
    }

    public PostType getPostType() {
        return postType;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public boolean isCurrentUserLiked() {
        return currentUserLiked;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public int getResharedCount() {
        return resharedCount;
    }

    /**
     * Keeps likedCount in step with the flag: true adds one and false subtracts one. The count
     * moves on every call, whatever the previous flag was. Example: a count of 4 becomes 5 on
     * liking, then 4 again on unliking.
     */
    public void setCurrentUserLiked(boolean currentUserLiked) {
        this.currentUserLiked = currentUserLiked;
        this.likedCount += (currentUserLiked) ? 1 : -1;
    }

    /**
     * Writes the same field as setPinGroup, so the two setters can be used interchangeably.
     */
    public void setPostPinGroup(boolean isPinGroup) {
        this.pinGroup = isPinGroup;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id decides equality, so instances of different subclasses with the same id are
        // equal.
        return (obj instanceof Post) && (((Post) obj).getId() == getId());
    }

    private class PostAction {

        public static final String PROPERTY_POST_ACTION_NAME = "name";

        protected PostAction() {
        }
    }

}
