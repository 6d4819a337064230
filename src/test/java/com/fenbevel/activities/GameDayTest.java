/*
 * End-to-end Robolectric tests that drive the app through host commands (tap, type, idle, back,
 * scroll) against the backend started by AppTestBase, each test first picking a club with start.
 * Helpers find a list row by climbing from a text to the AdapterView's child and flattening its
 * visible texts. Others collect the sign-up form's EditTexts by id, and swipe lists until a text
 * shows. Several tests change backend items with server.updateItem, then repeatedly wake
 * DataManager's poller with unlockThread and idle until the change arrives. Assertions cover both
 * the screen and DataManager's models. One test restores a changed sponsor url in a finally block.
 */
package com.fenbevel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevel.AppTestBase;
import com.fenbevel.R;
import com.fenbevel.managers.SignupManager;
import com.fenbevel.models.DataManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The game-day screens reached from the feed and the slide-out menu: vote and results, sign-up and
 * confirmation, coupons, the map, upcoming games and tickets, and video.
 */
public class GameDayTest extends AppTestBase {

	/**
	 * Texts of the club picker's rows, passed to start, which waits for the row and taps it.
	 */
	static final String RIVERSIDE = "Riverside  Riverside Otters";
	static final String HARBOR = "Harbor City  Harbor Gulls";
	static final String CANYON = "Canyon Springs  Canyon Hawks";

	private void scrollTo(String id, String text) throws Exception {
		scrollTo(view(id), text);
	}

	/** Swipes the list (or scroll view) up until a view with this text shows. */
	private void scrollTo(View list, String text) throws Exception {
		// Up to 20 swipes of a third of the list's height, with 0.3 s idles in between so new rows
		// lay out. If the text never shows, the loop just ends and the later find returns null.
		for (int i = 0; i < 20 && app.find(text, false) == null; i++) {
			// An AbsListView moves its rows through scrollListBy, while other views take a plain
			// scrollBy.
			if (list instanceof AbsListView) {
				((AbsListView) list).scrollListBy(list.getHeight() / 3);
			} else {
				list.scrollBy(0, list.getHeight() / 3);
			}
			run("idle 0.3");
		}
	}

	private void menu(String entry) throws Exception {
		// Opens the slide-out menu with the toolbar image, taps the entry by its text, and waits
		// for the new screen.
		run("tap toolbar_layout_img", "idle 1", "tap " + entry, "idle 3");
	}

	/** The texts of the list row that shows this text, joined by " | ". */
	private String row(String text) {
		View view = app.find(text, false);
		// Climbs until the parent is the AdapterView, so view ends up as the whole row rather than
		// the text inside it.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return texts(view);
	}

	/**
	 * Depth-first, so texts come out in child order. Each visible TextView adds its text plus " |
	 * ", which is why expected rows end with " | " and an empty text shows as " |  | ". Visibility
	 * is checked on the TextView itself only.
	 */
	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	/** The sign-up form's fields, top to bottom. */
	private List<EditText> fields() {
		List<EditText> fields = new ArrayList<EditText>();
		collectFields(view("scroll_listview_layout_content"), fields);
		return fields;
	}

	/** Types the values into the sign-up form's visible fields, top to bottom, as a person does. */
	private void fill(String... values) throws Exception {
		for (int i = 0; i < values.length; i++) {
			// The host command addresses each field by its id plus "#" and a 1-based position, so
			// values[0] goes to #1.
			run("type sign_up_layout_row_et#" + (i + 1) + " " + values[i]);
		}
	}

	private static void collectFields(View view, List<EditText> out) {
		// Depth-first order puts the fields in layout order, which fields() relies on for top to
		// bottom.
		if (view.getId() == R.id.sign_up_layout_row_et) {
			out.add((EditText) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectFields(((ViewGroup) view).getChildAt(i), out);
		}
	}

	private void openSignup() throws Exception {
		// The sign-up row sits below the first screen, so the feed is swiped until it shows.
		scrollTo("showgram_event_lv", "Kids Run the Bases");
		run("tap Kids Run the Bases", "idle 3");
	}

	/** Holds a finger on the view past the long-press time, then lifts it. */
	private void longPress(View view) throws Exception {
		long down = SystemClock.uptimeMillis();
		// Both events share the same down time at (1,1), and the second of idle between them
		// outlasts the platform's long-press timeout.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		run("idle 1");
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		run("idle 1");
	}

	/** Ticks the terms (answering their notice) and taps Submit. */
	private void agreeAndSubmit() throws Exception {
		scrollTo("scroll_listview_layout_sv", "Submit");
		run("tap I agree to the Terms & Conditions", "idle 1", "tap OK", "tap Submit", "idle 1");
	}

	private void submitSignup() throws Exception {
		scrollTo("scroll_listview_layout_sv", "Submit");
		run("tap Submit", "idle 3");
	}

	@Test
	public void votingSendsTheChoiceShowsTheRewardAndTheResults() throws Exception {
		start(RIVERSIDE);
		// The short idle checks for the reward overlay right after the vote. The 3 s idle after
		// that lets the results replace the vote buttons.
		run("tap Pick the Player of the Game", "idle 2", "tap Starting pitcher", "idle 1.9");
		assertNotNull("reward overlay", view("boom_plus_layout_background"));
		run("idle 3");
		assertNull(view("vote_row_btn"));
		// With one vote cast, the chosen option shows 100% and the other 0%.
		assertEquals("Starting pitcher | You voted correctly | 100% of fans | ", row("Starting pitcher"));
		assertEquals("Leadoff hitter |  | 0% of fans | ", row("Leadoff hitter"));
		assertNull(view("vote_layout_coupon_container"));
		assertTrue(DataManager.getInstance().getVoteById(1101).used);

		// a used vote opens straight to its results, fetched again
		run("back", "idle 2", "tap Pick the Player of the Game", "idle 3");
		assertNull(view("vote_row_btn"));
		assertEquals("Starting pitcher | You voted correctly | 100% of fans | ", row("Starting pitcher"));
	}

	@Test
	public void aClosedVoteOpensToItsResultsWithItsCouponBar() throws Exception {
		// Changed before start, so the club's very first load already has the vote closed.
		server.updateItem("harbor_gulls", "Vote", 2101, "{\"active\":false}");
		start(HARBOR);
		run("tap Pick the Player of the Game", "idle 3");
		assertNull(view("vote_row_btn"));
		assertEquals("Starting pitcher | Winner! | 0% of fans | ", row("Starting pitcher"));
		assertNotNull(view("vote_layout_coupon_container"));
		assertEquals("Free Cup of Chowder", text("showgram_feed_row_subtitle"));

		// the club drops an option: the winner's row now shows one that did not win
		server.updateItem("harbor_gulls", "Vote", 2101, "{\"VoteOption\":[{\"id_2\":2112,\"status\":0,\"name\":\"Starting pitcher\",\"correct\":true},"
				+ "{\"id_2\":2113,\"status\":0,\"name\":\"Cleanup hitter\",\"correct\":false}]}");
		// Up to 20 rounds of waking the poller and idling, until the removed option's row is gone.
		for (int i = 0; i < 20 && app.find("Leadoff hitter", false) != null; i++) {
			DataManager.getInstance().unlockThread();
			run("idle 1");
		}
		assertEquals("Cleanup hitter |  | 0% of fans | ", row("Cleanup hitter"));
		// The percentage bar belongs to the row two parents above the option's text view.
		View bar = ((View) app.find("Cleanup hitter", false).getParent().getParent()).findViewById(R.id.vote_results_row_pb_percentage);
		assertNull("no winner background", bar.getBackground());
	}

	@Test
	public void signingUpSeveralParticipantsShowsTheConfirmation() throws Exception {
		start(RIVERSIDE);
		openSignup();
		String hints = "";
		for (EditText field : fields()) {
			hints += field.getHint() + ", ";
		}
		assertEquals("First Name, Last Name, Age, Parent Email, Phone, Birthday (MM/DD), ", hints);
		fill("Ann", "Lee", "9", "pat@example.com");
		// Adding a participant turns Ann into a named group row and leaves a blank form for the
		// next entry.
		run("tap + ADD A PARTICIPANT", "idle 1");
		assertEquals("Ann Lee", ((TextView) view("scroll_listview_layout_content").findViewById(R.id.signup_group_row_text)).getText());
		fill("Bo", "Lee", "7", "pat@example.com", "555-123-4567");
		submitSignup();
		// The first Submit, with the terms unticked, is refused. Ticking them then shows the
		// participant notice, which must be dismissed before submitting again.
		assertEquals("Must agree to the terms", text("message"));
		run("tap OK", "tap I agree to the Terms & Conditions", "idle 1");
		assertEquals("Participants must be 12 or younger and accompanied by an adult.", text("message"));
		run("tap OK", "idle 1");
		submitSignup();
		// Names come newest first: Bo, then Ann.
		assertEquals("Bo & Ann's information has been received", text("sign_up_confirmation_layout_tv1").trim());
		assertTrue(DataManager.getInstance().getSignupById(1201).completed);

		run("tap sign_up_confirmation_ok_btn", "idle 2");
		assertNull(view("sign_up_confirmation_ok_btn"));
		openSignup();
		// A completed sign-up opens to its confirmation instead of the form.
		assertEquals("Bo & Ann's information has been received", text("sign_up_confirmation_layout_tv1").trim());
	}

	@Test
	public void aSignupWithAnEmptyRequiredFieldOrABadValueIsNotTaken() throws Exception {
		start(RIVERSIDE);
		openSignup();
		// The empty value leaves Last Name blank.
		fill("Ann", "", "9", "pat@example.com");
		agreeAndSubmit();
		assertEquals("Please fill out all required fields", text("message"));
		// Two upward scrolls bring the top fields back into view before the form is filled again.
		run("tap OK", "scroll scroll_listview_layout_sv up", "scroll scroll_listview_layout_sv up", "idle 1");

		// the backend refuses an e-mail address it cannot take
		fill("Ann", "Lee", "9", "pat@example");
		submitSignup();
		assertNotNull(view("sign_up_layout_lv"));
		assertNull(view("sign_up_confirmation_ok_btn"));
		assertFalse(DataManager.getInstance().getSignupById(1201).completed);
		// sent again, Ann is not saved a second time
		submitSignup();
		// After two refused sends, SignupManager still holds a single saved participant.
		assertEquals(1, (int) SignupManager.getInstance().count());

		// back later, with nothing typed: Send takes the saved Ann without the blank entry (refused again)
		restart();
		openSignup();
		agreeAndSubmit();
		run("tap Send", "idle 3");
		assertNotNull(view("sign_up_layout_lv"));
		assertFalse(DataManager.getInstance().getSignupById(1201).completed);
	}

	@Test
	public void savedParticipantsAreUntickedAndDeletedEachWithItsOwnEntry() throws Exception {
		start(RIVERSIDE);
		openSignup();
		fill("Ann", "Lee", "9", "pat@example.com");
		run("tap + ADD A PARTICIPANT", "idle 1");
		fill("Bo", "Lee", "7", "pat@example.com");
		run("tap + ADD A PARTICIPANT", "idle 1", "tap signup_group_row_checkBox1#1", "idle 1");
		// Each entry has six fields, so 12 means two forms are open.
		assertEquals("the blank entry and Bo's", 12, fields().size());
		// a long press asks to delete, and lifting the finger leaves the tick as it was
		longPress(view("signup_group_row_checkBox1#1"));
		run("tap Cancel", "idle 1");
		assertEquals(12, fields().size());
		// deleting the unticked Ann leaves Bo's entry
		run("tap signup_group_row_delete_signup#1", "idle 1", "tap Ok", "idle 1");
		assertEquals(12, fields().size());
		assertEquals("Bo Lee", text("signup_group_row_text"));
		// deleting Bo, unticked, by a long press leaves the blank entry
		run("tap signup_group_row_checkBox1#1", "idle 1");
		longPress(view("signup_group_row_checkBox1#1"));
		run("tap Ok", "idle 1");
		// Six fields: only the blank entry remains.
		assertEquals(6, fields().size());
		assertNull(view("signup_group_row_text"));

		// an incomplete entry left out on Send is not named
		fill("Cy", "Lee", "8", "pat@example.com");
		run("tap + ADD A PARTICIPANT", "idle 1");
		// Di has only a first name, so Send leaves her out and the confirmation names Cy alone.
		fill("Di");
		agreeAndSubmit();
		run("tap Send", "idle 3");
		assertEquals("Cy's information has been received", text("sign_up_confirmation_layout_tv1").trim());
	}

	@Test
	public void couponsFromTheMenuShowTheirTermsAndAreRedeemedOnce() throws Exception {
		start(RIVERSIDE);
		menu("Coupons");
		assertEquals("$2 Off Any Hot Dog", text("coupon_layout_title"));
		// The coupon's scrolling container is two parents above its title.
		scrollTo((View) view("coupon_layout_title").getParent().getParent(), "Legal Terms");
		run("tap coupon_layout_legal_terms", "idle 1");
		assertEquals("One per fan. Not valid with other offers.", text("message"));
		// Legal terms and redeem each need an Ok. After redeeming, the coupon screen closes.
		run("tap Ok", "tap coupon_layout_redeem_btn", "idle 1", "tap Ok", "idle 3");
		assertNull(view("coupon_layout_title"));
		assertTrue(DataManager.getInstance().getCouponId(1501).redeemed);

		// a redeemed coupon is not offered again
		menu("Coupons");
		assertEquals("Free Team Cap", text("coupon_layout_title"));
		assertNull(app.find("$2 Off Any Hot Dog", false));
	}

	@Test
	public void aCouponFromTheFeedUnlocksByLikesAndBySigningUp() throws Exception {
		start(RIVERSIDE);
		scrollTo("showgram_event_lv", "Free Team Cap");
		run("tap Free Team Cap", "idle 3");
		// One tap takes the likes from 23 to 24. With 25 needed, redeem stays disabled.
		assertEquals("23", text("coupon_layout_multiple_facebook_unlock_container_current_likes"));
		assertEquals("25", text("coupon_layout_multiple_facebook_unlock_container_likes_needed"));
		run("tap coupon_layout_multiple_facebook_unlock_container_image", "idle 3");
		assertEquals("24", text("coupon_layout_multiple_facebook_unlock_container_current_likes"));
		assertFalse(view("coupon_layout_redeem_btn").isEnabled());
		run("tap coupon_layout_multiple_facebook_unlock_container_image", "idle 1");
		assertEquals("You've already like this coupon.", text("message"));
		run("tap Ok");

		// chosen after an unlocked coupon, a coupon locked by signing up cannot be redeemed yet
		run("tap $2 Off Any Hot Dog", "idle 1", "tap Buy One Get One Soda", "idle 1");
		assertNotNull(view("coupon_layout_signup_unlock_container"));
		assertFalse(view("coupon_layout_redeem_btn").isEnabled());
		run("type coupon_layout_signup_unlock_container_first_name Pat", "type coupon_layout_signup_unlock_container_last_name Fan",
				"type coupon_layout_signup_unlock_container_email pat@example.com", "tap Unlock Coupon", "idle 3");
		assertNull(view("coupon_layout_signup_unlock_container"));
		assertTrue(view("coupon_layout_redeem_btn").isEnabled());
		assertTrue(DataManager.getInstance().getCouponId(1503).did_unlock);
	}

	@Test
	public void theMapShowsTheItemsAndTheChosenOnesText() throws Exception {
		// an item whose map type has no icon
		server.addVenueItem("riverside_otters", "Map", "{\"name\":\"First Aid\",\"description\":\"Behind section 104.\",\"index\":7,\"x_loc\":30,\"y_loc\":70,\"MapType\":{\"id_2\":4,\"name\":\"Services\"}}");
		start(RIVERSIDE);
		menu("Map");
		// The markers are siblings of the child found by id 0. Five children means the map plus
		// four markers, one of them the item added above.
		ViewGroup markers = (ViewGroup) view("map_layout_mapView_container").findViewById(0).getParent();
		assertEquals("map and four markers", 5, markers.getChildCount());
		run("tap Kids Zone", "idle 2");
		WebView info = (WebView) view("selected_info_webview");
		String page = text("selected_info_webview");
		assertTrue(page, page.contains("Kids Zone") && page.contains("Bounce houses"));
		// an item without a sponsor shows its own text
		run("tap Main Gate", "idle 2");
		page = text("selected_info_webview");
		assertTrue(page, page.contains("Main Gate") && page.contains("Tickets and will call."));
		// choosing the row again leaves its marker (drawn last) where it is
		View chosen = markers.getChildAt(markers.getChildCount() - 1);
		int top = ((ViewGroup.MarginLayoutParams) chosen.getLayoutParams()).topMargin;
		run("tap Main Gate", "idle 2");
		assertEquals(top, ((ViewGroup.MarginLayoutParams) chosen.getLayoutParams()).topMargin);

		// Calls the page's WebViewClient directly, as a link tap would, and expects the sponsor
		// link to open in the in-app web view.
		shadowOf(info).getWebViewClient().shouldOverrideUrlLoading(info, server.url() + "/sponsors/1801");
		run("idle 2");
		assertEquals(server.url() + "/sponsors/1801", ((WebView) view("internal_webview_layout_webview")).getUrl());

		// the feed's map item opens the map with that item chosen
		run("back", "idle 1", "back", "idle 1");
		scrollTo("showgram_event_lv", "Kids Zone");
		run("tap Kids Zone", "idle 3");
		page = text("selected_info_webview");
		assertTrue(page, page.contains("Kids Zone") && page.contains("Bounce houses"));
	}

	@Test
	public void upcomingGamesOpenTheirDetailsAndTheTicketPage() throws Exception {
		start(RIVERSIDE);
		menu("Tickets");
		// endsWith skips the row's leading texts and checks only the opponent and description.
		assertTrue(row("vs. Mill City Millers").endsWith("vs. Mill City Millers | Game day at Riverside Park. Play along all game long! | "));
		run("tap Fireworks Night", "idle 3");
		assertEquals("Fireworks Night", text("upcoming_event_details_2014_layout_webview"));
		run("tap upcoming_event_details_2014_layout_buy_tickets", "idle 2");
		assertEquals(server.url() + "/tickets/1003", ((WebView) view("internal_webview_layout_webview")).getUrl());

		// the feed's ticket row opens tonight's game
		run("back", "idle 1", "back", "idle 1", "back", "idle 1", "tap BUY TICKETS", "idle 3");
		String page = text("upcoming_event_details_2014_layout_webview");
		assertTrue(page, page.contains("Game day at Riverside Park"));

		// the sponsor's page is taken down: once the poll brings that, its logo opens nothing
		server.updateItem("riverside_otters", "Event", 1001, "{\"Sponsor\":{\"url\":\"\"}}");
		try {
			// Waits until the app's copy of event 1001 holds the empty sponsor url.
			for (int i = 0; i < 20 && !"".equals(DataManager.getInstance().getEventId(1001).Sponsor.url); i++) {
				DataManager.getInstance().unlockThread();
				run("idle 1");
			}
			run("tap upcoming_event_layout_row_img_logo", "idle 2");
			assertNull(view("internal_webview_layout_webview"));
		} finally {
			// Puts the sponsor url back, because the backend lives for the whole test class.
			server.updateItem("riverside_otters", "Event", 1001, "{\"Sponsor\":{\"url\":\"{BASE}/sponsors/1801\"}}");
		}
	}

	@Test
	public void aRowThatShowedASponsoredItemKeepsNoneOfItsSponsor() throws Exception {
		start(HARBOR);
		// The feed is scrolled down first, so the sponsored rows have been shown before the
		// reorder moves other items into them.
		scrollTo("showgram_event_lv", "Kids Zone");
		// the club reorders its feed: the sign-up and the information move into the rows of the sponsored vote and coupon
		server.updateItem("harbor_gulls", "Vote", 2101, "{\"index\":3}");
		server.updateItem("harbor_gulls", "Signup", 2201, "{\"index\":1}");
		server.updateItem("harbor_gulls", "Information", 2301, "{\"index\":7}");
		server.updateItem("harbor_gulls", "Coupon", 2501, "{\"index\":4}");
		DataManager data = DataManager.getInstance();
		// Waits until both new indexes have reached DataManager.
		for (int i = 0; i < 20 && (data.getSignupById(2201).index != 1 || data.getInformationById(2301).index != 7); i++) {
			data.unlockThread();
			run("idle 1");
		}
		for (String text : new String[] { "Kids Run the Bases", "Tonight's Promotions" }) {
			scrollTo("showgram_event_lv", text);
			View row = app.find(text, false);
			while (!(row.getParent() instanceof AdapterView)) {
				row = (View) row.getParent();
			}
			ImageView logo = (ImageView) row.findViewById(R.id.showgram_feed_row_sponsor);
			// A reused row must show no sponsor image, and tapping its logo must open no web view.
			assertNull(text, logo.getDrawable());
			logo.performClick();
			run("idle 2");
			assertNull(text, view("internal_webview_layout_webview"));
		}
	}

	@Test
	public void aVideoFromTheFeedPlaysItsEmbed() throws Exception {
		// The game's current checkpoint is set before start, so the app loads with that inning.
		server.updateGame("canyon_hawks", "{\"CheckpointUnitInstance\":{\"id_2\":3,\"status\":0,\"index\":2,\"name\":\"1st Inning\",\"label\":\"1ST\",\"name_short\":\"1ST\",\"mc_name\":\"1st Inning\",\"is_all_game\":false}}");
		start(CANYON);
		scrollTo("showgram_event_lv", "Highlights: last night's walk-off");
		run("tap Highlights: last night's walk-off", "idle 2");
		assertEquals("[frame " + server.url() + "/videos/3451]", text("video_player_layout_video"));
		// leaving the app and coming back, the player goes on
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.topActivity());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.topActivity());
		run("idle 1");
		assertTrue(shadowOf((WebView) view("video_player_layout_video")).wasOnResumeCalled());
	}
}
