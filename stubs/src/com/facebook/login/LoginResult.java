// Stand-in for the Facebook Android SDK 4.x (com.facebook.login.LoginResult): what a successful
// login hands to its FacebookCallback.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken _accessToken;

    public LoginResult(AccessToken accessToken) {
        _accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return _accessToken;
    }
}
