// Stand-in for the Facebook Android SDK 4.x (com.facebook.login.LoginManager). Logging in opens no
// Facebook screen: it grants the asked read permissions at once, makes a new current token for
// this device's stand-in user (the same user id every time) and hands the outcome back as a login
// activity result on the main thread: to the fragment when logging in from a fragment (its host
// passes it on to its CallbackManager), otherwise straight to the CallbackManager registered here.
// Logging out drops the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.UUID;

public class LoginManager {

    private static final String PREFS_NAME = "com.facebook.LoginManagerStandIn";
    private static final String KEY_USER_ID = "userId";

    private static LoginManager _instance;

    private CallbackManager _callbackManager;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (_instance == null) {
            _instance = new LoginManager();
        }
        return _instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (callbackManager instanceof CallbackManagerImpl) {
            ((CallbackManagerImpl) callbackManager).registerLoginCallback(callback);
        }
        _callbackManager = callbackManager;
    }

    public void logInWithReadPermissions(Context context, Collection<String> permissions) {
        logIn(context, permissions);
        final CallbackManager callbackManager = _callbackManager;
        if (callbackManager == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbackManager.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            }
        });
    }

    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        logIn(fragment.getActivity(), permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Context context, Collection<String> permissions) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = String.valueOf(100000000000000L + (long) (new Random().nextDouble() * 800000000000000L));
            prefs.edit().putString(KEY_USER_ID, userId).commit();
        }
        Collection<String> granted = new ArrayList<String>(permissions);
        if (granted.isEmpty()) {
            granted.add("public_profile");
        }
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        AccessToken.setCurrentAccessToken(new AccessToken(token, userId, granted));
    }
}
