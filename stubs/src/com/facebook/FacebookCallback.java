// Stand-in for the Facebook Android SDK 4.x (com.facebook.FacebookCallback): the outcome of a
// login, delivered through a CallbackManager.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
