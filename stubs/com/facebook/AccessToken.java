/*
 * Stand-in for the Facebook SDK's AccessToken (Facebook sign-in is an outside service, not
 * rebuilt here). A token is made by LoginButton's stand-in sign-in and kept in memory.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class AccessToken {

    private static AccessToken currentAccessToken;
    static final List<AccessTokenTracker> trackers = new ArrayList<>();

    private final String token = UUID.randomUUID().toString();
    final String userId;
    final String name;

    public AccessToken(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Makes the token current and tells every tracking AccessTokenTracker. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = currentAccessToken;
        currentAccessToken = accessToken;
        for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentAccessTokenChanged(old, accessToken);
        }
    }

    public String getToken() {
        return token;
    }
}
