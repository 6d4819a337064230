// Stand-in for the Facebook Android SDK 4.x (com.facebook.FacebookException): an unchecked error
// handed to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
