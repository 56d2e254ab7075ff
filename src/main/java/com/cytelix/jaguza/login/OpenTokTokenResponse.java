/*
 * Carries the API key, session id and token for a video session. Each starts as an empty string
 * rather than null, so a getter returns "" until its setter is called.
 */
package com.cytelix.jaguza.login;

public final class OpenTokTokenResponse {

    private String apiKey = "";

    private String sessionId = "";

    private String token = "";

    public final String getApiKey() {
        return this.apiKey;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final void setToken(String token) {
        this.token = token;
    }
}
