// Stand-in for the Facebook Android SDK 4.x (com.facebook.GraphResponse): the answer object of a
// stand-in Graph request, or the error that refused it.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject _jsonObject;
    private final FacebookRequestError _error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        _jsonObject = jsonObject;
        _error = error;
    }

    public JSONObject getJSONObject() {
        return _jsonObject;
    }

    public FacebookRequestError getError() {
        return _error;
    }
}
