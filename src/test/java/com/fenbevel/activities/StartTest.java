/*
 * Checks how the app starts and what its shell shows: the club picker on a first run, reopening
 * the saved club with changes made since, the club's colour, sponsor and menu links, the reward
 * animation, the game-day feed with its score and filters, and the non-game-day screen. Each test
 * changes the server's fixture data before start() so the app loads it, then uses AppTestBase's
 * run, view and text steps. The private helpers read list contents from the adapter, the top
 * activity's class name and the web view's address.
 */
package com.fenbevel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.fenbevel.AppTestBase;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.EventManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTestBase {

	/** The names of the items of a list, shown or scrolled away (a section row repeats its first item's). */
	private List<String> rows(String listId) throws Exception {
		// Reads the adapter rather than the shown rows, so items scrolled out of view are counted
		// too.
		Adapter adapter = ((AdapterView<?>) view(listId)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item != null) {
				// Reads each non-null item's public field "name" by reflection; an item type
				// without that field throws and fails the test.
				names.add((String) item.getClass().getField("name").get(item));
			}
		}
		return names;
	}

	private String topActivity() {
		return app.topActivity().getClass().getSimpleName();
	}

	private String webPage() {
		return ((WebView) view("internal_webview_layout_webview")).getUrl();
	}

	@Test
	public void firstRunPicksAClubAndTheNextRunOpensItWithWhatChangedMeanwhile() throws Exception {
		// No club is saved yet, so the picker opens first.
		start(null);
		assertEquals("VenuePickerActivity", topActivity());
		run("tap Riverside  Riverside Otters", "idle 10");
		assertEquals("TargetActivity", topActivity());
		assertEquals("riverside_otters", DataManager.getInstance().getVenue().identifier);
		assertNotNull(EventManager.getInstance().getCurrentEvent());
		assertTrue(rows("showgram_event_lv").contains("Pick the Player of the Game"));
		// before the game the scoreboard shows when it starts
		assertEquals("NEXT HOME GAME\n7:05 PM", text("scoreboard_2014_inning"));

		// Added after the first run, so it reaches the app only through the poller after the
		// restart.
		server.addEventItem("riverside_otters", "TeamMessage",
				"{\"name\":\"Gates open early\",\"team_message_type_id\":1,\"CheckpointUnitInstance\":{\"id_2\":9,\"index\":8,\"name\":\"7th Inning\"}}");
		// Restarts with the stored preferences, so the saved club opens without the picker.
		restart();
		assertEquals("TargetActivity", topActivity());
		assertEquals("riverside_otters", DataManager.getInstance().getVenue().identifier);
		// the stored venue shows at once; the poller brings the message added since
		for (int i = 0; i < 10 && !rows("showgram_event_lv").contains("Gates open early"); i++) {
			run("idle 1");
		}
		assertTrue(rows("showgram_event_lv").contains("Gates open early"));
	}

	@Test
	public void clubPickerListsClubsAlphabeticallyThenNearestFirstAndBackLeavesTheApp() throws Exception {
		start(null);
		// Without a location only the alphabetical section is shown.
		assertEquals("Teams Alphabetically", text("section_header_text"));
		assertEquals(Arrays.asList("Canyon Springs  Canyon Hawks", "Harbor City  Harbor Gulls", "Lakeview  Lakeview Pilots",
				"Riverside  Riverside Otters"), app.texts("venue_picker_row_name"));

		// A location fix adds a "Nearest Teams" section above the alphabetical one, led by the
		// closest club at 0 miles.
		run("location 33.84 -117.12", "idle 2");
		assertEquals(Arrays.asList("Nearest Teams", "Teams Alphabetically"), app.texts("section_header_text"));
		assertEquals("Lakeview  Lakeview Pilots", app.texts("venue_picker_row_name").get(0));
		assertEquals("0 Miles", app.texts("venue_picker_row_distance").get(0));

		run("back");
		// Back on the picker closes the app instead of opening a club.
		assertTrue(app.isClosed());
	}

	@Test
	public void shellHasTheClubsColourSponsorAndMenuWithItsOwnLinks() throws Exception {
		// Each item's UsherType id selects how it opens: 1 in the app's web view, 2 in another
		// app, 3 the dialer, 4 mail; the index fields order them, so Write to Us comes first in
		// the menu.
		server.addVenueItem("harbor_gulls", "Usher", "{\"name\":\"Team Store\",\"index\":2,\"details\":\"{BASE}/store\",\"UsherType\":{\"id_2\":1,\"name\":\"Open in App\"}}");
		server.addVenueItem("harbor_gulls", "Usher", "{\"name\":\"Fan Guide\",\"index\":3,\"details\":\"www.harborgulls.example/guide\",\"UsherType\":{\"id_2\":2,\"name\":\"Open Out of App\"}}");
		server.addVenueItem("harbor_gulls", "Usher", "{\"name\":\"Box Office\",\"index\":4,\"details\":\"5550102\",\"UsherType\":{\"id_2\":3,\"name\":\"Phone Number\"}}");
		server.addVenueItem("harbor_gulls", "Usher", "{\"name\":\"Write to Us\",\"index\":1,\"details\":\"fans@harborgulls.example\",\"UsherType\":{\"id_2\":4,\"name\":\"Email\"}}");
		start("Harbor City  Harbor Gulls");
		// The header and the status bar both take the club's colour.
		assertEquals(Color.parseColor("#1F4E79"), ((ColorDrawable) view("base_activity_layout_header").getBackground()).getColor());
		assertEquals(Color.parseColor("#1F4E79"), app.topActivity().getWindow().getStatusBarColor());

		run("tap header_image_delay_load", "idle 2");
		// {BASE} in the fixture is replaced by the test server's address.
		assertEquals(server.url() + "/sponsors/2801", webPage());
		run("back", "idle 1");
		assertNull(view("internal_webview_layout_webview"));

		run("tap toolbar_layout_container", "idle 1");
		// The club's items sit between the fixed entries and Settings, in index order.
		assertEquals(Arrays.asList("My Account", "Camera & Stickers", "MiLB First Pitch", "Coupons", "Map", "Tickets", "Social Media Feeds",
				"Write to Us", "Team Store", "Fan Guide", "Box Office", "Settings"), rows("slider_menu_layout_listview"));
		run("tap Team Store", "idle 2");
		assertEquals(server.url() + "/store", webPage());
		run("back", "idle 1");
		run("tap toolbar_layout_container", "idle 1", "tap Fan Guide", "idle 1");
		run("tap toolbar_layout_container", "idle 1", "tap Box Office", "idle 1");
		run("tap toolbar_layout_container", "idle 1", "tap Write to Us", "idle 1");
		run("tap toolbar_layout_container", "idle 1", "tap MiLB First Pitch", "idle 1");
		// Before the package is installed the earlier tap on the third menu item opens its store
		// page; once installed, the same tap launches that app's activity.
		PackageInfo firstPitch = new PackageInfo();
		firstPitch.packageName = "com.bamnetworks.mobile.android.gameday.milb";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(firstPitch);
		run("tap toolbar_layout_container", "idle 1", "tap MiLB First Pitch", "idle 1");

		List<String> started = new ArrayList<String>();
		for (Intent intent : app.startedOutside()) {
			// Records each outside intent as its action plus the target class, or the data URI
			// when there is no component.
			started.add(intent.getAction() + " " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString()));
		}
		assertEquals(Arrays.asList(Intent.ACTION_VIEW + " http://www.harborgulls.example/guide", Intent.ACTION_DIAL + " tel:5550102",
				Intent.ACTION_VIEW + " mailto:fans%40harborgulls.example",
				Intent.ACTION_VIEW + " market://details?id=com.bamnetworks.mobile.android.gameday.milb",
				Intent.ACTION_MAIN + " com.bamnetworks.mobile.android.gameday.scoreboard.ScoreboardActivity"), started);
		assertEquals("TargetActivity", topActivity());
	}

	@Test
	public void aRewardShowsTheBoomForTwoSeconds() throws Exception {
		start("Riverside  Riverside Otters");
		run("tap Vote for...", "idle 2", "tap Leadoff hitter");
		// Polls every 0.3 s, up to 10 times, for the overlay to appear.
		for (int i = 0; i < 10 && view("boom_plus_layout_background") == null; i++) {
			run("idle 0.3");
		}
		assertNotNull(view("boom_plus_layout_background"));
		// Five seconds covers the two-second display, after which the overlay is gone.
		run("idle 5");
		assertNull(view("boom_plus_layout_background"));
		// the results screen of the vote stays
		assertNotNull(view("vote_layout_lv"));
	}

	@Test
	public void gameDayFeedShowsTheScoreFiltersItsRowsAndPullsEarlierItems() throws Exception {
		// Puts the game in the 3rd inning with the home side ahead 3 to 2.
		server.updateGame("canyon_hawks", "{\"home_score\":3,\"away_score\":2,\"CheckpointUnitInstance\":{\"id_2\":5,\"status\":0,\"index\":4,"
				+ "\"name\":\"3rd Inning\",\"label\":\"3RD\",\"name_short\":\"3RD\",\"mc_name\":\"Bottom 3rd\",\"is_all_game\":false}}");
		start("Canyon Springs  Canyon Hawks");
		assertEquals("3", text("scoreboard_home_score"));
		assertEquals("2", text("scoreboard_away_score"));
		// The checkpoint's mc_name "Bottom 3rd" is shown shortened to "Bot 3rd".
		assertEquals("Bot 3rd", text("scoreboard_2014_inning"));
		// earlier checkpoints are left out until the list is pulled
		List<String> all = rows("showgram_event_lv");
		assertTrue(all.contains("Walk-up song of the night") && all.contains("Seventh inning stretch"));
		assertFalse(all.contains("Pick the Player of the Game"));

		// The info filter keeps only the stretch item and the play filter only the song item.
		run("tap showgram_filter_info", "idle 1");
		assertTrue(rows("showgram_event_lv").contains("Seventh inning stretch"));
		assertFalse(rows("showgram_event_lv").contains("Walk-up song of the night"));
		run("tap showgram_filter_play", "idle 1");
		assertTrue(rows("showgram_event_lv").contains("Walk-up song of the night"));
		assertFalse(rows("showgram_event_lv").contains("Seventh inning stretch"));

		// The All filter followed by a pull loads the earlier checkpoints left out before.
		run("tap showgram_filter_all", "idle 1", "pull showgram_event_lv", "idle 3");
		all = rows("showgram_event_lv");
		assertTrue(all.contains("Pick the Player of the Game") && all.contains("Kids Run the Bases"));
	}

	@Test
	public void nonGameDayScreenOpensAnInformationItemAndItsSponsorPage() throws Exception {
		// {BASE} in the sponsor's logo and link is replaced by the test server's address.
		server.addEventItem("lakeview_pilots", "Information", "{\"name\":\"Autograph Alley\",\"description\":\"<p>Meet the players by gate B.</p>\","
				+ "\"Sponsor\":{\"id_2\":4802,\"name\":\"Lakeview Bank\",\"logo\":\"{BASE}/images/sponsor_4801.png\",\"url\":\"{BASE}/sponsors/4802\"},"
				+ "\"CheckpointUnitInstance\":{\"id_2\":1,\"index\":0,\"name\":\"All Game\"}}");
		start("Lakeview  Lakeview Pilots");
		// This club has no game today, so the off-season list shows instead of the feed.
		assertNull(view("showgram_event_lv"));
		assertTrue(rows("offseason_layout_listview").containsAll(Arrays.asList("Fan Fest Schedule", "Season tickets on sale", "Autograph Alley")));

		run("tap Autograph Alley", "idle 2");
		assertEquals("Autograph Alley", text("information_layout_title"));
		// The HTML description is shown as plain text; trim drops any whitespace around it.
		assertEquals("Meet the players by gate B.", text("information_layout_description").trim());
		run("tap information_layout_sponsor", "idle 2");
		assertEquals(server.url() + "/sponsors/4802", webPage());
		// Two backs leave the sponsor page and the information screen.
		run("back", "idle 1", "back", "idle 1");
		assertNull(view("information_layout_title"));

		run("tap Season tickets on sale", "idle 2");
		assertEquals("Season tickets on sale", text("information_layout_title"));
		assertEquals("Lock in your seats for opening day.", text("information_layout_description").trim());
	}

	@Test
	public void noEventTodayShowsTheNonGameDayScreen() throws Exception {
		// Removing this event leaves the club with no event today, so the non-game-day screen
		// shows.
		server.removeItem("harbor_gulls", "Event", 2001);
		start("Harbor City  Harbor Gulls");
		assertNull(EventManager.getInstance().getCurrentEvent());
		assertNull(view("showgram_event_lv"));
		assertEquals("Next Game", text("upcoming_scoreboard_next_game"));
	}
}
