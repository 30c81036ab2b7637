/*
 * Contract for storing, checking and clearing a token tied to an API key and an expiry time.
 */
package com.calvetra.sdk.qtracker.core.iface;

public interface QToken {

    boolean isTokenExpired();

    boolean hasToken();

    boolean isTokenAvailable(String apiKey);

    void saveToken(String token, String apiKey, Long expiredTime);

    void removeToken();

    Long expiredTime();

    String token();

}
