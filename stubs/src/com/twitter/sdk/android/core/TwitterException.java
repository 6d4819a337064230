// Stand-in for Twitter Kit (com.twitter.sdk.android.core.TwitterException): an unchecked error
// handed to Callback.failure.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TwitterException(String message) {
        super(message);
    }
}
