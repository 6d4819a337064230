// Stand-in for Twitter Kit (com.twitter.sdk.android.core.TwitterSession): a signed-in user and
// their token.
package com.twitter.sdk.android.core;

/**
 * Unlike Twitter Kit's TwitterSession, this one extends no Session class and has no getId.
 */
public class TwitterSession {

    private final TwitterAuthToken _authToken;
    private final long _userId;
    private final String _userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        _authToken = authToken;
        _userId = userId;
        _userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return _authToken;
    }

    public long getUserId() {
        return _userId;
    }

    public String getUserName() {
        return _userName;
    }
}
