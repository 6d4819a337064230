package com.fenbevel.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenbevel.AppTestBase;
import com.fenbevel.social.InteractManager;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.tasks.TaskCompleteListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The data path as the app joins it (DataManager, ServerApi, ModelManager, EventManager) against
 * the backend replacement: the app runs on its stored club and the requests are made through
 * DataManager the way the screens make them.
 */
public class DataPathTest extends AppTestBase {

	static final String CLUB = "riverside_otters";
	static final String PRE_GAME = "\"CheckpointUnitInstance\":{\"id_2\":2,\"status\":0,\"index\":1,\"name\":\"Pre Game\"}";

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A later run: the club was chosen before, so the app logs in and downloads it at once. */
	void startAtClub() throws Exception {
		prefs().edit().putString("prefKeyIdentifier", CLUB).commit();
		start(null);
	}

	IStandardActivity host() {
		return (IStandardActivity) app.topActivity();
	}

	/** Makes a request through DataManager and returns what its task hands the listener. */
	Object request(Consumer<TaskCompleteListener> send) throws Exception {
		final List<Object> reply = new ArrayList<Object>();
		send.accept(data -> reply.add(data));
		until(() -> !reply.isEmpty(), false);
		return reply.get(0);
	}

	/** Runs the app until the condition holds; with poll, the poller is woken each round as its timer does. */
	void until(BooleanSupplier done, boolean poll) throws Exception {
		for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
			if (poll) {
				DataManager.getInstance().unlockThread();
			}
			run("idle 1");
		}
		assertTrue(done.getAsBoolean());
	}

	/** The current event's feed items, as type and id. */
	static List<String> feed() {
		List<String> rows = new ArrayList<String>();
		for (EventItem item : EventManager.getInstance().getCurrentEventItems()) {
			rows.add(item.getClass().getSimpleName() + " " + item.id_2);
		}
		return rows;
	}

	@Test
	public void loginDownloadsTheClubIntoTheCurrentEventAndItsFeed() throws Exception {
		startAtClub();
		assertTrue(DataManager.getInstance().getUser().id_2 > 0);
		Event current = EventManager.getInstance().getCurrentEvent();
		assertEquals(1001, (int) current.id_2);
		assertEquals("Mill City Millers", current.Game.Opponent.name);
		// ordered by checkpoint, then index; the event's coupons come with them
		assertEquals(Arrays.asList("Banner 1471", "Vote 1101", "Signup 1201", "Information 1301", "TeamMessage 1351",
				"Map 1401", "Coupon 1501", "Coupon 1502", "Coupon 1503", "Coupon 1504", "Video 1451", "Vote 1102",
				"TeamMessage 1352"), feed());
		Vote vote = DataManager.getInstance().getVoteById(1101);
		assertEquals(EventItem.TYPE_VOTE, vote.getViewType());
		assertEquals(3, vote.VoteOption.size());
		assertEquals(EventItem.TYPE_VIDEO, current.Video.get(0).getViewType());
		// the venue was cached where the next run looks for it, every model in it serializable
		DataManager.getInstance().load(RuntimeEnvironment.getApplication());
		assertEquals(3, DataManager.getInstance().getVoteById(1101).VoteOption.size());
	}

	@Test
	public void pollBringsChangesAndLogsInAgainWhenTheSessionIsLost() throws Exception {
		startAtClub();
		long since = prefs().getLong("prefKeyMili", 0);
		final int added = server.addEventItem(CLUB, "TeamMessage", "{\"name\":\"Rain delay\",\"description\":\"Stay dry\","
				+ "\"index\":2,\"team_message_type_id\":3," + PRE_GAME + "}");
		server.removeItem(CLUB, "Vote", 1102);
		server.updateGame(CLUB, "{\"home_score\":3}");
		until(() -> feed().contains("TeamMessage " + added) && !feed().contains("Vote 1102")
				&& EventManager.getInstance().getCurrentEvent().Game.home_score == 3, true);
		assertTrue(prefs().getLong("prefKeyMili", 0) > since);

		// the poll answers success:false without a session; the app logs in and goes on polling
		server.expireSessions();
		final int later = server.addEventItem(CLUB, "TeamMessage", "{\"name\":\"Fireworks\",\"index\":3,\"team_message_type_id\":1," + PRE_GAME + "}");
		until(() -> feed().contains("TeamMessage " + later), true);

		// the poll period is the club's: 1 s, then 0, which keeps the 1 s the poller's own timer runs on
		server.updateVenue(CLUB, "{\"thread_wait_time\":1}");
		final int second = server.addEventItem(CLUB, "TeamMessage", "{\"name\":\"Gates close\",\"index\":4,\"team_message_type_id\":1," + PRE_GAME + "}");
		until(() -> feed().contains("TeamMessage " + second), true);
		server.updateVenue(CLUB, "{\"thread_wait_time\":0}");
		final int third = server.addEventItem(CLUB, "TeamMessage", "{\"name\":\"Last call\",\"index\":5,\"team_message_type_id\":1," + PRE_GAME + "}");
		until(() -> feed().contains("TeamMessage " + third), false);
		final int fourth = server.addEventItem(CLUB, "TeamMessage", "{\"name\":\"Drive safe\",\"index\":6,\"team_message_type_id\":1," + PRE_GAME + "}");
		until(() -> feed().contains("TeamMessage " + fourth), false);
		server.updateVenue(CLUB, "{\"thread_wait_time\":15}");
	}

	@Test
	public void aVoteIsCountedAndItsResultsComeBackAsAVote() throws Exception {
		startAtClub();
		VoteUser ballot = new VoteUser();
		ballot.vote_id = 1101;
		ballot.vote_option_id = 1112;
		JSONObject answer = new JSONObject((String) request(l -> DataManager.getInstance().jsonExecuteGeneric(ballot, "update_api.json", host(), l)));
		assertEquals(10, answer.getInt("reward"));

		// a used vote opens its results through get_api.json; the answer's root key names the model
		Vote results = (Vote) request(l -> DataManager.getInstance().updateModel(DataManager.getInstance().getVoteById(1101), "get_api.json", host(), l));
		List<Integer> percents = new ArrayList<Integer>();
		for (VoteOption option : results.VoteOption) {
			percents.add(option.result);
		}
		assertEquals(Arrays.asList(0, 100, 0), percents);
		assertTrue(results.used);
	}

	@Test
	public void aCouponRedeemGivesItsCouponUserOnceAndNothingWhenRefused() throws Exception {
		startAtClub();
		CouponUser redeem = new CouponUser();
		redeem.coupon_id = 1501;
		assertEquals(1501, (int) ((CouponUser) request(l -> DataManager.getInstance().updateModel(redeem, host(), l))).coupon_id);
		assertNull(request(l -> DataManager.getInstance().updateModel(redeem, host(), l)));
	}

	@Test
	public void nicknamePostPointsAndTheLeaderBoard() throws Exception {
		startAtClub();
		GenericModel nickname = new GenericModel("User");
		nickname.add("nickname", "Row Nine Rita");
		JSONObject named = new JSONObject((String) request(l -> DataManager.getInstance().jsonExecuteGeneric(nickname, "update_api.json", host(), l)));
		assertEquals("Row Nine Rita", ((User) ModelManager.instantiateObjectOfClass("User", named.getJSONObject("User"))).nickname);

		// a post earns points; the answer's total becomes the venue's rewards
		InteractManager.getInstance().getPostPoints("1", null);
		until(() -> DataManager.getInstance().getBoomCount() == 5, false);

		JSONObject board = new JSONObject((String) request(l -> DataManager.getInstance().jsonExecuteGeneric(new User(), "leader_board_get_api.json", host(), l)));
		List<String> rows = new ArrayList<String>();
		for (LeaderBoardUser row : ((LeaderBoard) ModelManager.instantiateObjectOfClass("LeaderBoard", board.getJSONObject("LeaderBoard"))).LeaderBoardUser) {
			rows.add(row.rank + " " + row.nickname + " " + row.points);
		}
		assertTrue(rows.toString(), rows.contains("5 Row Nine Rita 5"));

		GenericModel taken = new GenericModel("User");
		taken.add("nickname", "SluggerSam");
		JSONObject refused = new JSONObject((String) request(l -> DataManager.getInstance().jsonExecuteGeneric(taken, "update_api.json", host(), l)));
		assertEquals("false", refused.getString("success"));
		assertTrue(refused.has("message"));
	}

	/** A form post of the ordering screens. */
	JSONObject post(String url, String... pairs) throws Exception {
		ContentValues params = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return new JSONObject((String) request(l -> DataManager.getInstance().jsonExecuteGenericWithAction(url, params, host(), l)));
	}

	@Test
	public void orderingKnowsTheAccountByTheSessionAndTheInvoiceByItsProducts() throws Exception {
		startAtClub();
		// not signed in: the answer the ordering screens check word for word
		assertEquals("Invalid Credentials", post("venues/get_order_data.json", "venue_id", "1").getString("error"));

		String token = post("venues/account_login.json", "venue_id", "1", "auth_type", "0", "phone_number", "",
				"email", "fan@example.com", "password", "letmein", "signup_key", AppConstants.kSignupKey).getString("Token");
		// the order data request carries no token: the session tells whose cards to send
		JSONObject data = post("venues/get_order_data.json", "venue_id", "1");
		Product beer = (Product) ModelManager.instantiateObjectOfClass("Product", data.getJSONArray("Product").getJSONObject(0));
		UserPaymentOption card = (UserPaymentOption) ModelManager.instantiateObjectOfClass("UserPaymentOption",
				data.getJSONArray("UserPaymentOption").getJSONObject(0).getJSONObject("UserPaymentOption"));
		assertEquals("4242", card.last_four);

		// the invoice goes as JSON, the Order written by Gson, as PaymentManager sends it
		Order order = new Order();
		order.venue_id = 1;
		order.section = "Lawn Berm";
		OrderItem item = new OrderItem();
		item.product_id = beer.id_2;
		item.quantity = 2;
		order.OrderItem.add(item);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("Order", order);
		param.put("stripeToken", "none");
		param.put("token", token);
		param.put("paymentType", "0");
		param.put("paymentId", String.valueOf(card.id_2));
		server.setApproveCardsForTests(true);
		JSONObject invoice = new JSONObject((String) request(l -> DataManager.getInstance().sendPost("venues/create_invoice_item.json", param, host(), l)));
		server.setApproveCardsForTests(false);
		Order placed = (Order) ModelManager.instantiateObjectOfClass("Order", invoice.getJSONObject("Order"));
		// 2 x 8.00, 8% tax, 1.50 fee
		assertEquals(18.78, placed.grand_total, 0.001);
		assertEquals(2, (int) placed.OrderItem.get(0).quantity);
	}
}
