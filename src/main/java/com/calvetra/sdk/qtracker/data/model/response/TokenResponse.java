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

    /** GETTERS **/
    public String getToken() {
        return token;
    }

    public String getTokenType() {
        return tokenType;
    }

    /**
     * A lifetime, not a point in time: add it to the time of receipt to get the expiry. It is 0
     * when missing.
     */
    public int getExpiredIn() {
        return expiredIn;
    }
}
