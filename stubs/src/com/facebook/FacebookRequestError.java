// Stand-in for the Facebook Android SDK 4.x (com.facebook.FacebookRequestError): why a Graph
// request was refused.
package com.facebook;

public final class FacebookRequestError {

    private final String _errorMessage;

    FacebookRequestError(String errorMessage) {
        _errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }
}
