// Stand-in for the Facebook Android SDK 4.x (com.facebook.GraphRequest). No network: a request is
// answered on the main thread from what it was asked. It is refused unless its token (the given
// AccessToken, or an "access_token" parameter) is the current login's token. A GET of "me" answers
// the fields named in "fields" (id, name, and email when the email permission was granted); a POST
// to "me/feed" with a "message" or to "me/photos" with a "source" answers the new post's id.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers Graph requests locally with no network, unlike the Facebook SDK, which sends them over
 * HTTP to the Graph API. executeAsync posts answer() to the main looper and hands the result to
 * the JSON callback if the request has one, otherwise to the plain callback.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final AtomicLong _nextPostId = new AtomicLong(System.currentTimeMillis());

    private final AccessToken _accessToken;
    private final String _graphPath;
    private Bundle _parameters;
    private final HttpMethod _httpMethod;
    private final Callback _callback;
    private GraphJSONObjectCallback _jsonCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        _accessToken = accessToken;
        _graphPath = graphPath;
        _parameters = parameters != null ? parameters : new Bundle();
        _httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        _callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me", null, HttpMethod.GET, null);
        request._jsonCallback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        _parameters = parameters != null ? parameters : new Bundle();
    }

    /**
     * Returns nothing here, whereas the SDK's executeAsync returns the task it started.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (_jsonCallback != null) {
                    _jsonCallback.onCompleted(response.getJSONObject(), response);
                } else if (_callback != null) {
                    _callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        String token = _accessToken != null ? _accessToken.getToken() : _parameters.getString("access_token");
        if (current == null || token == null || !token.equals(current.getToken())) {
            return error("Invalid OAuth access token.");
        }
        String path = _graphPath == null ? "" : _graphPath.replaceAll("^/+", "");
        try {
            if (_httpMethod == HttpMethod.GET && path.equals("me")) {
                return new GraphResponse(profile(current), null);
            }
            if (_httpMethod == HttpMethod.POST && path.equals("me/feed")) {
                if (_parameters.getString("message", "").length() == 0) {
                    return error("Missing message.");
                }
                JSONObject object = new JSONObject();
                object.put("id", current.getUserId() + "_" + _nextPostId.incrementAndGet());
                return new GraphResponse(object, null);
            }
            if (_httpMethod == HttpMethod.POST && path.equals("me/photos")) {
                byte[] source = _parameters.getByteArray("source");
                if (source == null || source.length == 0) {
                    return error("Missing photo.");
                }
                long photoId = _nextPostId.incrementAndGet();
                JSONObject object = new JSONObject();
                object.put("id", String.valueOf(photoId));
                object.put("post_id", current.getUserId() + "_" + photoId);
                return new GraphResponse(object, null);
            }
        } catch (JSONException e) {
            return error(e.getMessage());
        }
        // Any other path or method is refused here rather than sent.
        return error("Unsupported request: " + _httpMethod + " " + _graphPath);
    }

    private JSONObject profile(AccessToken token) throws JSONException {
        String userId = token.getUserId();
        String fields = _parameters.getString("fields");
        if (fields == null || fields.trim().length() == 0) {
            fields = "id,name";
        }
        JSONObject object = new JSONObject();
        for (String field : fields.split(",")) {
            field = field.trim();
            if (field.equals("id")) {
                object.put("id", userId);
            } else if (field.equals("name")) {
                // Every user gets this fixed name, and the email below is made up from the user
                // id, not taken from a real profile.
                object.put("name", "Facebook User");
            } else if (field.equals("email") && token.getPermissions().contains("email")) {
                object.put("email", "fb" + userId + "@example.com");
            }
        }
        return object;
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }
}
