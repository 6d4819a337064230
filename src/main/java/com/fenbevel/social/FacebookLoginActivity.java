/*
 * Starts a Facebook login or logout depending on the launch extra, then finishes itself. Logout
 * runs at once inside onCreate. Login registers a callback with the SDK and starts the login
 * screen; its result comes back through onActivityResult into the callback manager. A successful
 * login then makes an asynchronous Graph request before saving and finishing. _callbackManager is
 * created only on the login path.
 */
package com.fenbevel.social;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenbevel.models.AppConstants;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook sign-in and sign-out for the social feeds. With "facebookAuthorizeLabel" 0 it logs in
 * through LoginManager and stores the token, name, id and picture URL under the facebook* keys
 * (the token and id also go into the result extras); with 1 it logs out and removes them. Either
 * way the Facebook listeners are told and the activity ends.
 */
public class FacebookLoginActivity extends Activity {

	CallbackManager _callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());

		// A missing extra, or any value other than the logout action, takes the login path.
		int action = getIntent().getIntExtra(AppConstants.FACEBOOK_AUTHORIZE_LABEL, AppConstants.FACEBOOK_LOGIN_ACTION);
		if (action == AppConstants.FACEBOOK_LOGOUT_ACTION) {
			logOut();
			// Return so that no callback is registered and no login is started after logOut has
			// already called finish.
			return;
		}

		// Registered before the login starts, so the result forwarded in onActivityResult has a
		// callback to reach.
		_callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				onLoggedIn(loginResult.getAccessToken());
			}

			@Override
			public void onCancel() {
				setResult(RESULT_CANCELED);
				finish();
			}

			@Override
			public void onError(FacebookException error) {
				Toast.makeText(FacebookLoginActivity.this, "Facebook login failed", Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the SDK, which handles only its own requests and calls
		// onSuccess, onCancel or onError.
		_callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks for the user's name, then stores the login. A failed request stores an empty name.
	 */
	void onLoggedIn(final AccessToken accessToken) {
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				// object is null when the Graph request fails, so the name falls back to "".
				String name = object != null ? object.optString("name", "") : "";
				// The id comes from the token, not the Graph response, so it is stored even if the
				// request fails.
				String userId = accessToken.getUserId();

				SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(FacebookLoginActivity.this);
				SharedPreferences.Editor editor = myPrefs.edit();
				editor.putString(AppConstants.FACEBOOK_ACCESSTOKEN, accessToken.getToken());
				editor.putString(AppConstants.FACEBOOK_USER_NAME, name);
				editor.putString(AppConstants.FACEBOOK_ID, userId);
				editor.putString(AppConstants.FACEBOOK_PROFILE_PIC, "https://graph.facebook.com/" + userId + "/picture?type=large");
				// commit writes synchronously, so the listeners notified below read the new
				// values.
				editor.commit();

				Intent result = new Intent();
				result.putExtra(AppConstants.FACEBOOK_ACCESSTOKEN, accessToken.getToken());
				result.putExtra(AppConstants.FACEBOOK_ID, userId);
				setResult(RESULT_OK, result);

				InteractManager.getInstance().notifyFacebookLoadComplete();
				finish();
			}
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name");
		request.setParameters(parameters);
		// The callback runs later, and the activity stays open until it calls finish.
		request.executeAsync();
	}

	void logOut() {
		LoginManager.getInstance().logOut();

		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.remove(AppConstants.FACEBOOK_ACCESSTOKEN);
		editor.remove(AppConstants.FACEBOOK_USER_NAME);
		editor.remove(AppConstants.FACEBOOK_ID);
		editor.remove(AppConstants.FACEBOOK_PROFILE_PIC);
		// Synchronous, so the keys are gone before the listeners are notified.
		editor.commit();

		setResult(RESULT_OK);
		InteractManager.getInstance().notifyFacebookLoadComplete();
		finish();
	}
}
