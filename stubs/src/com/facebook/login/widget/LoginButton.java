// Stand-in for the Facebook Android SDK 4.x (com.facebook.login.widget.LoginButton): a Button,
// usable from layout XML, that logs in through the stand-in LoginManager when logged out and logs
// out when logged in. The login result comes back as an activity result: to the fragment given in
// setFragment (whose host passes it on to its CallbackManager), or else straight to the
// CallbackManager registered on this button.
package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {

    private List<String> _readPermissions = new ArrayList<String>();
    private Fragment _fragment;
    private CallbackManager _callbackManager;
    private FacebookCallback<LoginResult> _callback;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        updateText();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                    updateText();
                } else {
                    logIn();
                }
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        _readPermissions = new ArrayList<String>(Arrays.asList(permissions));
    }

    public void setFragment(Fragment fragment) {
        _fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        _callbackManager = callbackManager;
        _callback = callback;
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    private void logIn() {
        if (_fragment != null) {
            LoginManager.getInstance().logInWithReadPermissions(_fragment, _readPermissions);
        } else {
            // The answer goes to the CallbackManager registered last, so make it this button's.
            if (_callbackManager == null) {
                _callbackManager = CallbackManager.Factory.create();
            }
            LoginManager.getInstance().registerCallback(_callbackManager, _callback);
            LoginManager.getInstance().logInWithReadPermissions(getContext(), _readPermissions);
        }
        updateText();
    }

    private void updateText() {
        setText(AccessToken.getCurrentAccessToken() != null ? "Log out" : "Log in with Facebook");
    }
}
