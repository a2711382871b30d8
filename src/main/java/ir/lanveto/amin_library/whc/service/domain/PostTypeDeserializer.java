/*
 * Gson deserializer for Post that reads the post_type key, maps it to a PostType and asks the
 * context to build the matching subclass. A missing key or an unrecognised name yields Text. A
 * failure while building the chosen subclass is retried as TextPost, so the subclass step yields a
 * TextPost or null instead of an exception.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PostTypeDeserializer implements JsonDeserializer<Post> {
    @Override
    public Post deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        JsonObject jobject = je.getAsJsonObject();
        PostType postType = PostType.Text;
        JsonElement postTypeElement = jobject.get(Post.PROPERTY_POST_TYPE);
        if (postTypeElement != null) {
            postType = PostType.fromName(postTypeElement.getAsString());
        }

        switch (postType) {
            case Image:
                return deserializePost(jdc, je, ImagePost.class);
            case Documentation:
                return deserializePost(jdc, je, DocumentationPost.class);
            case Media:
                return deserializePost(jdc, je, MediaPost.class);
            case File:
                return deserializePost(jdc, je, FilePost.class);
            case Poll:
                return deserializePost(jdc, je, PollPost.class);
            case GroupSuggestion:
                return deserializePost(jdc, je, GroupSuggestionPost.class);
            // SharedPost and Text have no case of their own; both land here and become TextPost.
            default:
                return deserializePost(jdc, je, TextPost.class);
        }
    }

    /**
     * Catches every exception. The second attempt, as TextPost, is the fallback, and if that also
     * throws the result is null, so callers must expect null posts.
     */
    private <T> Post deserializePost(JsonDeserializationContext ctx, JsonElement je, Class<T> clazz) {
        try {
            return ctx.deserialize(je, clazz);
        } catch (Exception ex) {
            try {
                return ctx.deserialize(je, TextPost.class);
            } catch (Exception ex2) {
                return null;
            }
        }
    }

}
