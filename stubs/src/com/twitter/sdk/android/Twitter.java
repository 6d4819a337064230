// Stand-in for Twitter Kit (com.twitter.sdk.android.Twitter), which cannot be had here. It works
// without any kit initialisation and only reaches the session kept by the stand-in TwitterCore.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class Twitter {

    private static final Twitter _instance = new Twitter();

    private Twitter() {
    }

    public static Twitter getInstance() {
        return _instance;
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return TwitterCore.getInstance().getSessionManager();
    }

    public static void logOut() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }
}
