/*
 * Robolectric UI tests that drive the app through AppTestBase's run commands ("tap", "idle",
 * "back", "type") and check the social features: the web feed and its network tabs, the
 * camera-and-sticker post flow, the multi-network login screen, and the settings rows for
 * Instagram, Twitter, alerts and team. Each test first calls start with a club, then reads the
 * screen through view, text and app.find. It checks side effects through DataManager's venue
 * rewards, the intents the app started outside itself, and the settings.data file. The helpers at
 * the end find list rows, take a photo through the real screens, build a JPEG, install Instagram
 * on the package manager and read saved alerts.
 */
package com.fenbevel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevel.AppTestBase;
import com.fenbevel.R;
import com.fenbevel.host.HostWebView;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.UserAlertSetting;
import com.fenbevel.models.UserSetting;
import com.facebook.login.LoginManager;
import com.twitter.sdk.android.Twitter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;

public class SocialTest extends AppTestBase {

	static final String CLUB = "Riverside  Riverside Otters";

	@Test
	public void feedsOpenFromTheSocialRowAndTheMenuAndTheTabsSwitchTheWebFeed() throws Exception {
		start(CLUB);
		run("tap SOCIAL MEDIA: see what fans are posting", "idle 5");
		assertTrue(text("social_media_layout_webview").contains("Sunset over the ballpark"));
		// HostWebView keeps this flag in a static field that its setWebContentsDebuggingEnabled
		// shadow sets, so the assertion sees any call the app made during start.
		assertFalse("WebView debugging in a release build", HostWebView.contentsDebuggingEnabled());
		run("back", "idle 2", "tap toolbar_layout_img", "idle 2", "tap Social Media Feeds", "idle 5");
		assertTrue(text("social_media_layout_webview").contains("Riverside Otters on instagram"));
		run("tap social_filter_twitter", "idle 3");
		assertTrue(text("social_media_layout_webview").contains("Gates open at 6! #GoOtters"));
		run("tap social_filter_facebook", "idle 3");
		assertTrue(text("social_media_layout_webview").contains("Kids loved running the bases!"));
		// the camera icon opens the post screen, which opens the camera; backing out returns here
		run("tap social_media_layout_camera", "idle 5");
		assertEquals("CameraActivity", app.topActivity().getClass().getSimpleName());
		run("back", "idle 3");
		assertNotNull(view("social_media_layout_webview"));
	}

	@Test
	public void aPhotoWithAStickerIsPostedToTwitterAndFacebookForPoints() throws Exception {
		start(CLUB);
		run("tap toolbar_layout_img", "idle 2", "tap Settings", "idle 3", "tap Twitter Account", "idle 3", "back", "idle 2");
		InteractManager.getInstance().authorizeFacebook();
		run("idle 3", "tap toolbar_layout_img", "idle 2", "tap Camera & Stickers", "idle 5");
		// a picture from the gallery, then a retake with the camera
		Uri picked = Uri.parse("content://media/external/images/media/7");
		final byte[] jpeg = jpeg();
		// The supplier builds a new stream on each call, so the app can open the picked Uri more
		// than once and get the full JPEG every time.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
		// The answer is queued before the gallery tap, so the intent with the picked Uri is ready
		// when the app asks for a picture from outside.
		app.answerOutside(new Intent().setData(picked));
		run("tap camera_overlay_gallery", "idle 3");
		assertEquals("CameraPropActivity", app.topActivity().getClass().getSimpleName());
		run("tap Retake", "idle 3", "tap camera_overlay_flash_button");
		assertEquals(R.drawable.flash_on_selector, shadowOf(((ImageView) view("camera_overlay_flash_button")).getDrawable()).getCreatedFromResId());
		run("tap camera_overlay_reverse_camera");
		// ShadowCamera records the id of the last Camera.open call; 1 is the front camera after
		// the reverse tap.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId()); // the front camera
		run("tap camera_overlay_shutter", "idle 3", "tap Cap", "idle 2", "tap Use Photo", "idle 3");

		assertEquals("#riversideotters", text("social_media_post_layout_message").trim());
		assertEquals("120", text("social_media_post_layout_counter"));
		run("type social_media_post_layout_message Otters win! #riversideotters");
		// The counter counts down as the message grows, so the longer typed message leaves fewer
		// characters than the default hashtag did.
		assertEquals("112", text("social_media_post_layout_counter"));
		run("tap social_media_post_layout_instagram_container", "tap social_media_post_layout_facebook_container", "tap Post");
		// the points answer shows the reward overlay (for 2 s)
		for (int i = 0; i < 150 && view("boom_plus_layout_background") == null; i++) {
			run("idle 0.2");
		}
		assertNotNull(view("boom_plus_layout_background"));
		// both posts went out: back at the feed, with the points of two posts once the app's work is done
		run("idle");
		assertNull(view("social_media_post_layout_post"));
		assertNotNull(view("showgram_event_lv"));
		// Two posts at 5 points each. In DataPathTest, a single getPostPoints call brings the boom
		// count to 5.
		assertEquals(Integer.valueOf(10), DataManager.getInstance().getVenue().rewards);
	}

	@Test
	public void withoutLoginsThePostGoesToTheLoginScreenWhichLogsInAndSendsToEachNetwork() throws Exception {
		// The package must be installed before start, so the app already finds Instagram on the
		// phone when the post screen opens.
		installInstagram();
		start(CLUB);
		takePhoto();
		run("tap social_media_post_layout_facebook_container", "tap social_media_post_layout_library_container", "tap Post", "idle 3");
		// back from the login screen, the targets' icons show the choice as it was left
		run("back", "idle 2");
		assertEquals(color(R.color.facebook_color), ((ColorDrawable) view("social_media_post_layout_facebook").getBackground()).getColor());
		assertEquals(color(R.color.idle_background_color), ((ColorDrawable) view("social_media_post_layout_library").getBackground()).getColor());
		run("tap Post", "idle 3");
		// no Twitter session, no Facebook token: nothing is sent until each row is tapped
		assertEquals("Send To Twitter", text("multiple_login_layout_twitter_text"));
		assertEquals("Send To Facebook", text("multiple_login_layout_facebook_text"));
		assertEquals("Send To Instagram", text("multiple_login_layout_instagram_text"));
		assertEquals(Integer.valueOf(0), DataManager.getInstance().getVenue().rewards);

		// the photo no longer on the phone: the tweet fails, and can be sent once the photo is back
		File photos = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Moving the whole pictures directory aside hides the saved photo without deleting it. The
		// renameTo results are asserted, so a failed move stops the test instead of letting the
		// tweet succeed for the wrong reason.
		File away = new File(photos.getParentFile(), "away");
		assertTrue(photos.renameTo(away));
		run("tap multiple_login_layout_twitter_container", "idle 3");
		assertEquals("Failed... Try Again!", text("multiple_login_layout_twitter_text"));
		assertTrue(away.renameTo(photos));
		run("tap multiple_login_layout_twitter_container", "idle 3");
		assertEquals("Tweet sent", text("multiple_login_layout_twitter_text"));
		// the first Facebook tap fails and opens the login; the second sends
		run("tap multiple_login_layout_facebook_container", "idle 3");
		assertEquals("Failed... Try Again!", text("multiple_login_layout_facebook_text"));
		run("tap multiple_login_layout_facebook_container", "idle 3");
		assertEquals("Facebook sent", text("multiple_login_layout_facebook_text"));
		run("tap multiple_login_layout_instagram_container", "idle 2");
		assertEquals("Photo Sent", text("multiple_login_layout_instagram_text"));
		Intent share = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.instagram.android", share.getPackage());
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));
		// a second tap on the sent row sends the photo no second time
		int outside = app.startedOutside().size();
		run("tap multiple_login_layout_instagram_container", "idle 2");
		assertEquals(outside, app.startedOutside().size());
		assertEquals(Integer.valueOf(10), DataManager.getInstance().getVenue().rewards);

		run("tap Done", "idle 2");
		assertNotNull(view("showgram_event_lv"));
	}

	@Test
	public void aRefusedFacebookPostStaysOnThePostScreenWithoutPoints() throws Exception {
		start(CLUB);
		InteractManager.getInstance().authorizeFacebook();
		run("idle 3");
		// the stored token is no longer good at Facebook
		LoginManager.getInstance().logOut();
		takePhoto();
		run("tap social_media_post_layout_twitter_container", "tap social_media_post_layout_instagram_container",
				"tap social_media_post_layout_facebook_container", "tap Post", "idle 3");
		assertNotNull(view("social_media_post_layout_post"));
		assertTrue(((CheckBox) view("social_media_post_layout_facebook_checkbox")).isChecked());
		assertEquals(Integer.valueOf(0), DataManager.getInstance().getVenue().rewards);
	}

	@Test
	public void settingsInstagramRowTwitterLoginAlertsAndTeam() throws Exception {
		start(CLUB);
		run("tap toolbar_layout_img", "idle 2", "tap Settings", "idle 3");
		// Without an installed Instagram package, the row's label offers the install, and tapping
		// it opens the store page.
		assertEquals("Install Instagram App", rowText("Instagram App", R.id.settings_social_media_row_username_label));
		run("tap Instagram App");
		assertEquals("market://details?id=com.instagram.android", lastOutside().getDataString());

		run("tap Twitter Account", "idle 3");
		assertEquals("TwitterUser", rowText("Twitter Account", R.id.settings_social_media_row_username_value));
		run("tap Twitter Account", "idle 2", "tap OK", "idle 2");
		assertEquals("Tap to login!", rowText("Twitter Account", R.id.settings_social_media_row_username_label).trim());
		assertNull(Twitter.getSessionManager().getActiveSession());

		// the switch goes to the backend, and its answer has it kept in settings.data
		run("tap Coupon Alerts", "idle 3");
		assertFalse(((CheckBox) rowOf("Coupon Alerts").findViewById(R.id.settings_alerts_row_switch)).isChecked());
		assertFalse(savedAlert("alert_coupon"));

		// to a club whose day is no game day: the feed gives way to the non-game-day screen
		run("tap Change Team", "idle 5", "tap Lakeview  Lakeview Pilots", "idle 10");
		assertEquals("lakeview_pilots", DataManager.getInstance().getVenue().identifier);
		assertNull(view("showgram_event_lv"));
		assertNotNull(view("offseason_layout_listview"));
	}

	@Test
	public void aRefusedAlertChangeIsUndone() throws Exception {
		start(CLUB);
		run("tap toolbar_layout_img", "idle 2", "tap Settings", "idle 3");
		// Without a session the backend refuses the change, so both the checkbox and the saved
		// alert must stay on.
		server.expireSessions();
		run("tap Coupon Alerts", "idle 3");
		assertTrue(((CheckBox) rowOf("Coupon Alerts").findViewById(R.id.settings_alerts_row_switch)).isChecked());
		assertTrue(savedAlert("alert_coupon"));
	}

	/** The list row that shows this text. */
	View rowOf(String text) {
		// The loop climbs from the view showing the text until it reaches the child whose parent
		// is the ListView, which is the whole row. findViewById on that row then reaches its other
		// widgets.
		View view = app.find(text, false);
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	String rowText(String rowText, int id) {
		return ((TextView) rowOf(rowText).findViewById(id)).getText().toString();
	}

	static int color(int id) {
		// Resolves a color resource to its ARGB int so it can be compared with
		// ColorDrawable.getColor on a target's background.
		return RuntimeEnvironment.getApplication().getColor(id);
	}

	Intent lastOutside() {
		// The newest intent the app started outside itself; the list must hold at least one.
		return app.startedOutside().get(app.startedOutside().size() - 1);
	}

	void takePhoto() throws Exception {
		// Goes from the menu through the camera screen to the post screen with a fresh photo, the
		// same way the sticker test does but without the gallery or the sticker steps.
		run("tap toolbar_layout_img", "idle 2", "tap Camera & Stickers", "idle 5", "tap camera_overlay_shutter", "idle 3", "tap Use Photo", "idle 3");
	}

	static byte[] jpeg() {
		// A blank 300 by 200 bitmap at JPEG quality 90 gives a decodable picture for the gallery
		// pick.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The phone has the Instagram app. */
	static void installInstagram() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.instagram.android";
		// Installing the package alone is not enough: the MAIN/LAUNCHER filter on a named activity
		// lets a query for a launchable Instagram activity find one.
		ComponentName main = new ComponentName(info.packageName, info.packageName + ".MainActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
		} catch (Exception e) {
			// addIntentFilterForActivity declares a checked exception, so it is rethrown unchecked
			// to keep the helper free of a throws clause.
			throw new RuntimeException(e);
		}
	}

	/** The alert's value as kept in settings.data. */
	static boolean savedAlert(String field) throws Exception {
		// settings.data holds one Java-serialized UserSetting, which is read back whole.
		ObjectInputStream in = new ObjectInputStream(RuntimeEnvironment.getApplication().openFileInput("settings.data"));
		UserSetting settings = (UserSetting) in.readObject();
		in.close();
		for (UserAlertSetting alert : settings.UserAlertSetting) {
			if (alert.field.equals(field)) {
				return alert.value;
			}
		}
		// If no alert has the field, the test fails here instead of returning a default.
		throw new AssertionError("no alert " + field);
	}
}
