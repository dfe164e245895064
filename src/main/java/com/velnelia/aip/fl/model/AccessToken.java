/*
 * Immutable holder for the token string from the token request.
 */
package com.velnelia.aip.fl.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
