package com.fenbevel.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenbevel.models.AppConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Instagram sign-in in a WebView (OAuth implicit flow). The token in the redirect's fragment is
 * stored under prefKeyInstagramKey, the user's name and picture under the Instagram name and
 * picture keys, and it comes back in the result extras under the same token key. When started
 * with a "selectedInstagramMedia" extra, that post is liked once signed in.
 */
public class InstagramLoginActivity extends Activity {

	// The app's Instagram client settings.
	public static String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
	public static String REDIRECT_URI = "https://localhost/instagram_redirect";
	public static String AUTHORIZE_URL = "https://api.instagram.com/oauth/authorize/";
	public static String USER_URL = "https://api.instagram.com/v1/users/self/";

	WebView _webView;
	boolean _done = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_webView = new WebView(this);
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(REDIRECT_URI)) {
					onRedirect(url);
					return true;
				}
				return false;
			}
		});
		setContentView(_webView);

		String authUrl = AUTHORIZE_URL + "?client_id=" + CLIENT_ID
				+ "&redirect_uri=" + Uri.encode(REDIRECT_URI)
				+ "&response_type=token";
		_webView.loadUrl(authUrl);
	}

	/**
	 * The redirect carries "#access_token=..." on success and "?error=..." when the user denies.
	 */
	void onRedirect(String url) {
		if (_done) {
			return;
		}
		_done = true;

		String token = "";
		Uri uri = Uri.parse(url);
		String fragment = uri.getFragment();
		if (fragment != null) {
			for (String pair : fragment.split("&")) {
				if (pair.startsWith("access_token=")) {
					token = pair.substring("access_token=".length());
				}
			}
		}

		if (token.equals("")) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		final String accessToken = token;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// The user's name and picture; a failed request leaves them empty.
				String username = "";
				String profilePic = "";
				try {
					URL userUrl = new URL(USER_URL + "?access_token=" + accessToken);
					URLConnection connection = userUrl.openConnection();
					BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					StringBuilder body = new StringBuilder();
					String line;
					while ((line = inputStream.readLine()) != null) {
						body.append(line);
					}
					inputStream.close();
					JSONObject data = new JSONObject(body.toString()).getJSONObject("data");
					username = data.optString("username", "");
					profilePic = data.optString("profile_picture", "");
				} catch (Exception e) {
				}

				final String name = username;
				final String picture = profilePic;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onLoggedIn(accessToken, name, picture);
					}
				});
			}
		}.start();
	}

	void onLoggedIn(String accessToken, String username, String profilePic) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putString(AppConstants.PREF_KEY_INSTAGRAM_TOKEN, accessToken);
		editor.putString(AppConstants.PREF_KEY_INSTAGRAM_NAME, username);
		editor.putString(AppConstants.PREF_KEY_INSTAGRAM_PROFILE_PIC, profilePic);
		editor.commit();

		Intent result = new Intent();
		result.putExtra(AppConstants.PREF_KEY_INSTAGRAM_TOKEN, accessToken);
		setResult(RESULT_OK, result);

		InteractManager.getInstance().notifyInstagramLoadComplete();

		// The post the user tried to like before signing in.
		InstagramMedia selectedMedia = (InstagramMedia) getIntent().getSerializableExtra("selectedInstagramMedia");
		if (selectedMedia != null) {
			InteractManager.getInstance().likeInstagramPost(selectedMedia);
		}
		finish();
	}
}
