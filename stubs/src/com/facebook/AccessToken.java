// Stand-in for the Facebook Android SDK 4.x (com.facebook.AccessToken). A token is made by the
// stand-in login (LoginManager); the current one is kept in the app's own preferences so a login
// survives a restart, and every change is told to the registered AccessTokenTrackers.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps one token with its user id and permission set, holds the current token in a static field
 * saved to private shared preferences, with the permissions comma-joined, and tells
 * AccessTokenTracker when the token object changes. A saved token is loaded back only while none
 * is set. Unlike the Facebook SDK's token, it has no application id, expiry or declined
 * permissions.
 */
public final class AccessToken {

    private static final String PREFS_NAME = "com.facebook.AccessTokenStandIn";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PERMISSIONS = "permissions";

    private static AccessToken _current;

    private final String _token;
    private final String _userId;
    private final Set<String> _permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        _token = token;
        _userId = userId;
        _permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
    }

    public String getToken() {
        return _token;
    }

    public String getUserId() {
        return _userId;
    }

    public Set<String> getPermissions() {
        return _permissions;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return _current;
    }

    /**
     * Replaces the current token, stores it (or removes it for null) and tells the trackers when
     * it changed.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = _current;
            _current = token;
        }
        Context context = FacebookSdk.getApplicationContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            if (token == null) {
                editor.clear();
            } else {
                editor.putString(KEY_TOKEN, token._token);
                editor.putString(KEY_USER_ID, token._userId);
                editor.putString(KEY_PERMISSIONS, join(token._permissions));
            }
            editor.commit();
        }
        if (old != token) {
            AccessTokenTracker.notifyTrackers(old, token);
        }
    }

    static synchronized void loadCurrentAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token != null && _current == null) {
            String permissions = prefs.getString(KEY_PERMISSIONS, "");
            Set<String> set = new HashSet<String>();
            if (permissions.length() > 0) {
                set.addAll(Arrays.asList(permissions.split(",")));
            }
            _current = new AccessToken(token, prefs.getString(KEY_USER_ID, ""), set);
        }
    }

    private static String join(Set<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        return sb.toString();
    }
}
