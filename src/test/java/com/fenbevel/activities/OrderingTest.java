/*
 * Drives the app by scripted taps, typing and idle periods against the test server from
 * AppTestBase, then checks screens, toasts, dialogs and stored preferences for signing in,
 * choosing a seat, the menu, payment, the account screens and re-sending an order. The helpers
 * signIn, seat, waitFor and scanCard hold the step sequences the tests share, and placeOrder with
 * lawnOrder posts an invoice straight to the server without the UI. Tests change shared state:
 * server venue and game data, card approval flags, default SharedPreferences and the
 * "inthepark.server" system property. The @After method and the finally blocks set the card flags,
 * the help contact and the server address back so each test starts from the same defaults.
 */
package com.fenbevel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.fenbevel.AppTestBase;
import com.fenbevel.R;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Order;
import com.fenbevel.models.OrderItem;
import com.fenbevel.models.ServerApi;
import com.fenbevel.social.InteractManager;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.stripe.android.Stripe;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Food and drink ordering: sign in, seat, menu and payment, account, and the pending-order re-send.
 */
public class OrderingTest extends AppTestBase {

	/**
	 * Exact picker row text, including the double space; start() and tap steps match it as
	 * written.
	 */
	static final String RIVERSIDE = "Riverside  Riverside Otters";

	/**
	 * Runs after every test so that a test which turned approval on in either the Stripe client or
	 * the server leaves both declining again, which the payment tests expect as their starting
	 * point.
	 */
	@After
	public void declineCardsAgain() {
		Stripe.setApproveCardsForTests(false);
		server.setApproveCardsForTests(false);
	}

	/**
	 * The app's default preferences, read here under the keys tokenKey, authTypeKey,
	 * sectionListKey, pendingOrder and pendingPaymentId.
	 */
	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Text of the most recent toast Robolectric recorded, so an assertion sees only the last one
	 * shown.
	 */
	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Splash → Sign In with the seeded account (from the feed's delivery row or the menu). */
	void signIn() throws Exception {
		// The idle steps give the login screen time to open and the sign-in request time to return
		// before the next step.
		run("tap Sign In", "idle 2", "type order_login_ui_emailET fan@example.com", "type order_login_ui_passwordET letmein",
				"tap order_login_ui_logInBtn", "idle 5");
	}

	/** The seat form: a section, the extra location info and the disclaimer, then OK. */
	void seat(int section) throws Exception {
		// Picks the spinner row by index, fills the extra location field and ticks the disclaimer,
		// then confirms with the form's OK button; the section index decides which fields are
		// required.
		run("row order_location_spinner " + section, "idle 1", "type order_location_ui_additional Gate B",
				"tap order_location_ui_acceptCB", "tap OK", "scroll order_info_layout_scrollView", "tap order_location_ui_okBtn", "idle 5");
	}

	/** Runs the app until the view shows (at most about 20 seconds). */
	void waitFor(String idName) throws Exception {
		// Stops as soon as the view exists; after 20 idle steps it returns without failing and
		// leaves the caller's assertion to report the timeout.
		for (int i = 0; i < 20 && view(idName) == null; i++) {
			run("idle 1");
		}
	}

	/** The card card.io hands back when the person scans one. */
	void scanCard(String number) {
		// The result carries a CreditCard extra expiring 12/2035 with CVV 123; tests call this
		// before tapping Use new card so the answer is waiting when the app starts the scanner.
		Intent scan = new Intent();
		scan.putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard(number, 12, 2035, "123", null, null));
		app.answerOutside(CardIOActivity.RESULT_CARD_INFO, scan);
	}

	@Test
	public void signInRegisterResetFacebookSeatAndLastCall() throws Exception {
		// The Harbor Gulls' game is past last call (8th inning, last_call 9).
		server.updateGame("harbor_gulls", "{\"CheckpointUnitInstance\":{\"id_2\":10,\"status\":0,\"index\":9,\"name\":\"8th Inning\","
				+ "\"label\":\"8th\",\"name_short\":\"8th\",\"mc_name\":\"8th Inning\",\"is_all_game\":false}}");
		start("Harbor City  Harbor Gulls");
		// Registering with a new email leads straight to the seat form, which carries the entered
		// address.
		run("tap Beer Me", "idle 3", "tap Register", "idle 2", "type order_login_ui_emailET new.fan@example.com",
				"type order_login_ui_phonelET 5559876543", "type order_login_ui_passwordET secret1", "tap order_login_ui_logInBtn", "idle 5");
		assertEquals("HELP US FIND YOU...", text("order_info_layout_title"));
		assertEquals("new.fan@example.com", text("order_location_ui_email"));

		// Two backs return to the splash; a wrong password brings the error dialog read through
		// its message view.
		run("back", "idle 1", "back", "idle 1", "tap Sign In", "idle 2", "type order_login_ui_emailET fan@example.com",
				"type order_login_ui_passwordET wrong", "tap order_login_ui_logInBtn", "idle 3");
		assertEquals("Invalid email, phone number or password.", text("message"));
		run("tap OK", "tap Forgot Password", "tap SEND", "idle 3");
		assertEquals("Instructions to reset your password were sent to fan@example.com.", text("message"));
		// The server records each reset request, so this proves exactly one request, for the
		// address in the field.
		assertEquals(Arrays.asList("fan@example.com"), server.passwordResets());

		// A valid address with a two-letter name and a long top-level domain is sent, not refused here.
		run("tap OK", "type order_login_ui_emailET jo@fans.online", "tap order_login_ui_logInBtn", "idle 3");
		assertEquals("Invalid email, phone number or password.", text("message"));

		run("tap OK", "type order_login_ui_emailET fan@example.com", "type order_login_ui_passwordET letmein", "tap order_login_ui_logInBtn", "idle 5");
		assertEquals("Pat", text("order_location_ui_firstName"));
		// Box seats need a row and a seat; the lawn needs neither, but last call has passed.
		seat(1);
		// Section 1 leaves the seat field empty, so the form puts its error on that field and goes
		// no further.
		assertEquals("Seat Required", ((TextView) view("order_location_ui_seat")).getError().toString());
		// Row 3 is the lawn, which passes the form checks and so reaches the last-call check.
		run("row order_location_spinner 3", "idle 1", "tap order_location_ui_okBtn", "idle 2");
		assertEquals("Sorry last call has passed.  See you next game!", toast());
		assertNull(view("beer_me_layout_list_view"));
		// The section list is still stored in the preferences even though the order is refused.
		assertTrue(prefs().getString("sectionListKey", "").contains("Lawn Berm"));

		run("back", "idle 1", "back", "idle 1", "tap Sign In", "idle 2", "tap Log in with Facebook", "idle 5");
		assertEquals("Facebook", text("order_location_ui_firstName"));
		// Facebook sign-in stores auth type 1, where the email sign-in in
		// invalidCredentialsSignOut uses 0.
		assertEquals(1, prefs().getInt("authTypeKey", 0));
		// Logging out of Facebook (the account view's Facebook button) signs out of ordering too.
		run("back", "idle 1", "back", "idle 1", "back", "idle 1", "tap Beer Me", "idle 3", "scroll order_info_layout_scrollView",
				"tap Log out", "idle 2");
		// An empty token means the app treats the fan as signed out, and it returns to the feed.
		assertEquals("", prefs().getString("tokenKey", ""));
		assertNotNull(view("showgram_event_lv"));
	}

	@Test
	public void aClubWithoutOrderSettingsStillShowsTheSeatAndInformationForms() throws Exception {
		// No other test here goes to the Canyon Hawks.
		server.updateVenue("canyon_hawks", "{\"OrderSetting\":null}");
		start("Canyon Springs  Canyon Hawks");
		// With OrderSetting null, both the seat form after sign-in and the account's information
		// form must still open.
		run("tap Beer Me", "idle 3");
		signIn();
		assertEquals("HELP US FIND YOU...", text("order_info_layout_title"));
		assertNotNull(view("order_location_ui_section"));
		run("back", "idle 1", "back", "idle 1", "back", "idle 1", "tap toolbar_layout_container", "idle 1", "tap My Account", "idle 2",
				"tap MY INFORMATION", "idle 2");
		assertEquals("INFORMATION", text("order_info_layout_title"));
		assertNotNull(view("order_all_view_section"));
	}

	@Test
	public void menuCartAndPaymentWithAStoredCardAndANewOne() throws Exception {
		start(RIVERSIDE);
		run("tap Beer Me", "idle 3");
		signIn();
		seat(3);
		// products of get_order_data, by index
		assertEquals("Draft Beer", ((TextView) view("beer_me_layout_list_view").findViewById(R.id.beer_me_row_name)).getText().toString());
		// Paying with an empty cart only toasts; the check runs before any wait dialog is left
		// open.
		run("tap Pay with Credit Card", "idle 1");
		assertEquals("Please choose at least ONE item", toast());
		assertNull("no wait dialog left", view("progress"));
		// Two limited drinks at most (max_per_order 2); a third is refused.
		run("row beer_me_layout_list_view 1 beer_me_row_add_item", "row beer_me_layout_list_view 1 beer_me_row_add_item",
				"row beer_me_layout_list_view 2 beer_me_row_add_item");
		assertEquals("Maximum order reached!", toast());
		// Adding then removing row 3 leaves the cart at two of row 1 and one of row 4.
		run("row beer_me_layout_list_view 4 beer_me_row_add_item", "row beer_me_layout_list_view 3 beer_me_row_add_item",
				"row beer_me_layout_list_view 3 beer_me_row_removeBtn");
		// 2 x 8.00 + 5.50 = 21.50, tax 8% 1.72, fee 1.50
		assertEquals("$1.72", text("beer_me_footer_taxes_value"));
		// 21.50 + 1.72 tax + 1.50 fee = 24.72.
		assertEquals("$24.72", text("beer_me_footer_total_value"));

		// The backend replacement declines the stored card's charge unless approved here.
		run("tap Pay with Credit Card", "idle 1", "tap Use card ending in: 4242", "idle 5");
		// A server-side decline shows a dialog and no confirmation screen.
		assertEquals("Your card was declined.", text("message"));
		assertNull(view("order_confirm_footer_totalValue"));
		server.setApproveCardsForTests(true);
		run("tap OK", "tap Pay with Credit Card", "idle 1", "tap Use card ending in: 4242", "idle 5");
		assertEquals("$24.72", text("order_confirm_footer_totalValue"));
		assertEquals("ACCT:************4242", text("order_confirm_footer_cardNumber"));
		assertTrue(text("order_confirm_footer_transactionId").startsWith("Transaction Id: \nINV-"));
		assertNull("no wait dialog left", view("progress"));
		// The pending order is cleared once the server's reply arrives.
		assertEquals("", prefs().getString("pendingOrder", ""));

		// A new card: the stand-in declines it, and nothing is sent.
		run("tap order_confirmation_layout_okBtn", "idle 1", "tap Beer Me", "idle 3", "scroll order_info_layout_scrollView",
				"tap order_all_view_okBtn", "idle 5", "row beer_me_layout_list_view 4 beer_me_row_add_item");
		scanCard("4000056655665556");
		run("tap Pay with Credit Card", "idle 1", "tap Use new card", "idle 3");
		// A new card is declined at the Stripe step as a toast, before any invoice is stored as
		// pending.
		assertEquals("Your card was declined.", toast());
		assertNull(view("order_confirm_footer_totalValue"));
		assertEquals("", prefs().getString("pendingOrder", ""));

		Stripe.setApproveCardsForTests(true);
		scanCard("4000056655665556");
		run("tap Pay with Credit Card", "idle 1", "tap Use new card", "idle 5");
		assertEquals("ACCT:************5556", text("order_confirm_footer_cardNumber"));
		// One row-4 item: 5.50 + 0.44 tax (8%) + 1.50 fee = 7.44.
		assertEquals("$7.44", text("order_confirm_footer_totalValue"));
	}

	@Test
	public void withOrderingOffBeerMeAsksForItByMailOnAPhoneWithoutAMailApp() throws Exception {
		server.updateVenue("canyon_hawks", "{\"delivery_status\":false,\"Delivery\":{\"delivery_status\":0}}");
		start("Canyon Springs  Canyon Hawks");
		// Makes Robolectric throw when no activity can handle a started intent, as on a phone
		// without a mail app; the app answers with a toast and stays on the feed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		run("tap Beer Me", "idle 2", "tap I WANT BEER ME", "idle 1");
		assertEquals("Action not supported by device", toast());
		assertNotNull(view("showgram_event_lv"));
	}

	@Test
	public void accountHistoryReceiptIssueAndHelp() throws Exception {
		start(RIVERSIDE);
		run("tap toolbar_layout_container", "idle 1", "tap My Account", "idle 2");
		signIn();
		run("tap HELP", "tap GENERAL ISSUE", "idle 1");
		// The last intent the app sent outside itself.
		Intent mail = app.startedOutside().get(app.startedOutside().size() - 1);
		// While the help contact is an email address it opens as a mailto link with the @ encoded
		// as %40.
		assertEquals("mailto:help%40riversideotters.example", mail.getDataString());
		// The club changes its help contact to a number, which is dialled (checked at the end).
		server.updateVenue("riverside_otters", "{\"OrderSetting\":{\"help_phone_number\":\"5550001111\"}}");
		server.setApproveCardsForTests(true);
		try {
			// Puts one order on the account through the API, so the history has a row without
			// using the menu.
			placeOrder();
			run("tap MY ORDERS", "idle 3");
			assertEquals("CHOOSE AN ORDER...", text("history_layout_title"));
			assertEquals("Pending", text("history_row_status"));
			run("row history_layout_listView 0", "idle 2");
			assertEquals("Bottled Water", text("order_confirm_row_product"));
			assertEquals("$7.98", text("order_confirm_footer_totalValue"));

			run("back", "idle 1", "back", "idle 1", "tap HELP", "tap SPECIFIC ORDER", "idle 3", "row history_layout_listView 0", "idle 2");
			assertEquals("Total: $7.98", text("order_issue_layout_order_total"));
			// An empty description is refused with a toast before anything is sent.
			run("tap order_issue_layout_sendBtn");
			assertEquals("Please describe the issue", toast());
			run("type order_issue_layout_edit The water never came", "tap order_issue_layout_sendBtn", "idle 3");
			assertEquals("Your issue has been submitted", toast());
			assertNotNull(view("showgram_event_lv"));
			// the Facebook session of the social posts ending, with the account screens left, keeps the fan signed in
			InteractManager.getInstance().authorizeFacebook();
			run("idle 3");
			LoginManager.getInstance().logOut();
			run("idle 1");
			// The token is unchanged, so the fan is still signed in to ordering.
			assertNotEquals("", prefs().getString("tokenKey", ""));

			// the venue poll brings the change (the poll timer's tick, without its 15 s wait)
			for (int i = 0; i < 20 && !"5550001111".equals(DataManager.getInstance().getVenue().OrderSetting.help_phone_number); i++) {
				// Releases the poller's wait so it fetches the venue on the next idle; the loop
				// gives up after 20 rounds.
				DataManager.getInstance().unlockThread();
				run("idle 1");
			}
			run("tap toolbar_layout_container", "idle 1", "tap My Account", "idle 2", "tap HELP", "tap GENERAL ISSUE", "idle 1");
			Intent dial = app.startedOutside().get(app.startedOutside().size() - 1);
			// A help contact that is a number is opened in the dialer as a tel: link.
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:5550001111", dial.getDataString());
		} finally {
			// Puts the mail contact back so later tests that open help find an email address.
			server.updateVenue("riverside_otters", "{\"OrderSetting\":{\"help_phone_number\":\"help@riversideotters.example\"}}");
		}
	}

	/** An earlier purchase of this account: 2 bottled waters to the lawn with the stored Visa. */
	void placeOrder() throws Exception {
		// Reads the token from the preferences, so it must run after sign-in; payment id "1"
		// selects the stored card, and the test fails unless the reply reports success.
		Order order = lawnOrder();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Order", order);
		params.put("token", prefs().getString("tokenKey", ""));
		params.put("paymentId", "1");
		assertTrue(new ServerApi().sendPost("venues/create_invoice_item.json", params).contains("\"Success\":true"));
	}

	Order lawnOrder() {
		Order order = new Order();
		order.venue_id = 1;
		order.section = "Lawn Berm";
		// The lawn needs no row or seat, so both are filled with "--".
		order.row = order.seat = "--";
		// nanoTime makes each order's external id distinct between calls.
		order.external_id = "pending-" + System.nanoTime();
		OrderItem water = new OrderItem();
		water.product_id = 1603;
		water.quantity = 2;
		order.OrderItem.add(water);
		return order;
	}

	@Test
	public void aPendingOrderIsSentAgainAtStart() throws Exception {
		// The club was chosen and the fan signed in on an earlier run; the reply to the last order
		// never came, so it is still kept.
		ContentValues login = new ContentValues();
		login.put("email", "fan@example.com");
		login.put("password", "letmein");
		login.put("signup_key", "YOUR_SIGNUP_KEY");
		// Signs in through the API to get a valid token without the UI.
		String token = new JSONObject(new ServerApi().postUrlCallWithParams("venues/account_login.json", login)).getString("Token");
		// Rebuilds what an earlier run leaves behind: the chosen club, the token and an unanswered
		// order with its payment id; commit() writes synchronously, so it is stored before
		// start().
		prefs().edit().putString("prefKeyIdentifier", "riverside_otters").putString("tokenKey", token).putString("pendingOrder", new Gson().toJson(lawnOrder()))
				.putInt("pendingPaymentId", 1).commit();
		server.setApproveCardsForTests(true);
		// With a club already saved, start opens it without the picker and re-sends the kept
		// order, whose confirmation then shows.
		start(null);
		assertEquals("2x", text("order_confirm_row_qty"));
		assertEquals("$7.98", text("order_confirm_footer_totalValue"));
		assertEquals("", prefs().getString("pendingOrder", ""));
	}

	@Test
	public void invalidCredentialsSignOut() throws Exception {
		// A token the server rejects, with auth type 0 for email sign-in.
		prefs().edit().putString("tokenKey", "t-expired").putInt("authTypeKey", 0).commit();
		start(RIVERSIDE);
		run("tap toolbar_layout_container", "idle 1", "tap My Account", "idle 2", "tap MY ORDERS", "idle 3");
		assertEquals("Invalid Credentials", text("message"));
		run("tap OK", "idle 1");
		// Accepting the dialog clears the token and returns to the feed; My Account then offers
		// sign-in again.
		assertEquals("", prefs().getString("tokenKey", ""));
		assertNotNull(view("showgram_event_lv"));
		run("tap toolbar_layout_container", "idle 1", "tap My Account", "idle 2");
		assertNotNull(view("order_info_layout_splash_signin"));
	}

	@Test
	public void anInvoiceWithoutReplyIsRetried() throws Exception {
		start(RIVERSIDE);
		run("tap Beer Me", "idle 3");
		signIn();
		seat(3);
		server.setApproveCardsForTests(true);
		// The app reads the server address from this property, so changing it between steps
		// redirects later requests.
		String up = System.getProperty("inthepark.server");
		// Port 0 makes the OS pick a free port; the socket is closed at once so connections to it
		// are refused.
		ServerSocket closed = new ServerSocket(0);
		// Swaps only the trailing port, so an address ending ":8080" becomes one ending in the
		// closed port.
		String down = up.replaceFirst(":\\d+$", ":" + closed.getLocalPort());
		closed.close();
		try {
			run("row beer_me_layout_list_view 4 beer_me_row_add_item", "tap Pay with Credit Card", "idle 1");
			// Switched only after the cart is ready, so the invoice send is the request that
			// fails.
			System.setProperty("inthepark.server", down);
			run("tap Use card ending in: 4242", "idle 1");
			// The failed invoice stays in the preferences; product 1604 is the row-4 item.
			assertTrue(prefs().getString("pendingOrder", "").contains("\"product_id\":1604"));
			assertNull(view("order_confirm_footer_totalValue"));
			System.setProperty("inthepark.server", up);
			// With the server back, the retry confirms without another tap and clears the pending
			// order.
			waitFor("order_confirm_footer_totalValue");
			assertEquals("$7.44", text("order_confirm_footer_totalValue"));
			assertEquals("", prefs().getString("pendingOrder", ""));

			// No reply to any of the four sends: the person is asked to resolve it by mail.
			run("tap order_confirmation_layout_okBtn", "idle 1", "tap Beer Me", "idle 3", "scroll order_info_layout_scrollView",
					"tap order_all_view_okBtn", "idle 5", "row beer_me_layout_list_view 4 beer_me_row_add_item",
					"tap Pay with Credit Card", "idle 1");
			System.setProperty("inthepark.server", down);
			run("tap Use card ending in: 4242");
			waitFor("alertTitle");
			// After the sends fail the app shows this dialog instead of a confirmation.
			assertEquals("Possible Issue", text("alertTitle"));
			System.setProperty("inthepark.server", up);
			run("tap RESOLVE ISSUE", "idle 1");
			assertEquals("mailto:help%40riversideotters.example", app.startedOutside().get(app.startedOutside().size() - 1).getDataString());
			// Choosing to resolve by mail opens the help address and drops the pending order.
			assertEquals("", prefs().getString("pendingOrder", ""));
			assertNotNull(view("showgram_event_lv"));
		} finally {
			System.setProperty("inthepark.server", up);
		}
	}
}
