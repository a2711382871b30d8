/*
 * Gson writes the two fields under the keys "username" and "password". AccountsHelper and
 * LoginActivity fill them through the setters.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the login request; LoginRes is the answer.
 */
public class Login {

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    /**
     * The empty constructor lets callers fill the fields one by one.
     */
    public Login() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
