package com.calvetra.sdk.qtracker.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token returned by the auth server
 */
public class TokenResponse {

    /** FIELDS **/
    @SerializedName("access_token")
    private String token;
    /** access token sent after the token type in the Authorization header */

    @SerializedName("token_type")
    private String tokenType;
    /** type of the token, e.g. Bearer */

    @SerializedName("expires_in")
    private int expiredIn;
    /** lifetime of the token in seconds */

    /** GETTERS & SETTERS **/
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public int getExpiredIn() {
        return expiredIn;
    }

    public void setExpiredIn(int expiredIn) {
        this.expiredIn = expiredIn;
    }
}
