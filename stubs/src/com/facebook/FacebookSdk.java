// Stand-in for the Facebook Android SDK 4.x (com.facebook.FacebookSdk), which cannot be had here.
// It only keeps the application context, so the stand-in login can remember its token.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context _appContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (_appContext == null) {
            _appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            AccessToken.loadCurrentAccessToken(_appContext);
        }
    }

    static synchronized Context getApplicationContext() {
        return _appContext;
    }
}
