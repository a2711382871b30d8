/*
 * Holds a login response: the access token, language and user id, with only the token settable
 * after parsing.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class LoginRes {
    @SerializedName("access_token")
    private String token;

    @SerializedName("language")
    private String lang;

    /**
     * Stays 0 when the response has no user_id.
     */
    @SerializedName("user_id")
    private long userId;

    public String getToken() {
        return token;
    }

    public String getLang() {
        return lang;
    }

    public long getUserId() {
        return userId;
    }

    public LoginRes() {
    }

    public void setToken(String token) {
        this.token = token;
    }
}
