// Stand-in for Twitter Kit (com.twitter.sdk.android.core.SessionManager): holds the active session.
package com.twitter.sdk.android.core;

public interface SessionManager<T> {

    T getActiveSession();

    void setActiveSession(T session);

    void clearActiveSession();
}
