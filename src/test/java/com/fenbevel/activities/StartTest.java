package com.fenbevel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenbevel.AppTestBase;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.EventManager;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunPicksAClubAndShowsItsGameDayFeed() throws Exception {
		start(null);
		assertEquals("VenuePickerActivity", app.topActivity().getClass().getSimpleName());
		run("tap Riverside  Riverside Otters", "idle 10");
		assertEquals("TargetActivity", app.topActivity().getClass().getSimpleName());
		assertEquals("riverside_otters", DataManager.getInstance().getVenue().identifier);
		assertNotNull(EventManager.getInstance().getCurrentEvent());
		assertNotNull(view("showgram_event_lv"));
		run("screen");
	}
}
