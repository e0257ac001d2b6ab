/* Stand-in for the Facebook SDK's AccessTokenTracker: it tracks from when it is built until it is stopped. */
package com.facebook;

public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
        AccessToken.trackers.add(this);
    }

    public void stopTracking() {
        AccessToken.trackers.remove(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
