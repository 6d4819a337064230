// Stand-in for the Facebook Android SDK 4.x (com.facebook.AccessTokenTracker). A tracker starts
// tracking when it is built and stays registered (as the SDK's does until stopTracking), so a
// later logout reaches trackers that the app only kept in a local variable.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> _trackers = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        synchronized (_trackers) {
            _trackers.add(this);
        }
    }

    public void stopTracking() {
        synchronized (_trackers) {
            _trackers.remove(this);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void notifyTrackers(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        List<AccessTokenTracker> trackers;
        synchronized (_trackers) {
            trackers = new ArrayList<AccessTokenTracker>(_trackers);
        }
        for (AccessTokenTracker tracker : trackers) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
