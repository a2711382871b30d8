/*
 * Scopes a post listing can be requested for. Each scope carries its wire string, returned by
 * toString, and a context class: null for All and Person for User.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public enum PostsContext {
    @SerializedName("all")
    All("all", null),
    @SerializedName("user")
    User("user", Person.class);

    private final String value;
    private final Class<?> contextType;

    PostsContext(String value, Class<?> contextType) {
        this.value = value;
        this.contextType = contextType;
    }

    @Override
    public String toString() {
        return value;
    }

    public Class<?> getContextType() {
        return contextType;
    }
}
