// Stand-in for Twitter Kit (com.twitter.sdk.android.core.TwitterCore). Needs no initialisation:
// it keeps the active session in memory and hands out stand-in API clients for a session.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore _instance = new TwitterCore();

    private final SessionManager<TwitterSession> _sessionManager = new SessionManager<TwitterSession>() {

        private TwitterSession _activeSession;

        @Override
        public synchronized TwitterSession getActiveSession() {
            return _activeSession;
        }

        @Override
        public synchronized void setActiveSession(TwitterSession session) {
            _activeSession = session;
        }

        @Override
        public synchronized void clearActiveSession() {
            _activeSession = null;
        }
    };

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        return _instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return _sessionManager;
    }

    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }
}
