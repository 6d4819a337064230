// Stand-in for the Facebook Android SDK 4.x (com.facebook.internal.CallbackManagerImpl): keeps the
// login callback a LoginButton registered and answers the login's activity result with it.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public final class CallbackManagerImpl implements CallbackManager {

    /** Request code the stand-in login answers with. */
    public static final int LOGIN_REQUEST_CODE = 0xFB01;

    private FacebookCallback<LoginResult> _loginCallback;

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        _loginCallback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || _loginCallback == null) {
            return false;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (resultCode == Activity.RESULT_OK && token != null) {
            _loginCallback.onSuccess(new LoginResult(token));
        } else {
            _loginCallback.onCancel();
        }
        return true;
    }
}
