/*
 * Builds a scoreboard view for an upcoming event that shows two team logos, a "vs" label and the
 * start date and time. Each of the three constructors runs initView, which inflates the layout
 * into this view, caches the child views and applies a bold condensed typeface. Those cached views
 * must exist before setData, setDefaultScoreboard or setBackgroundContainerColor are called. Venue
 * data comes from the DataManager singleton, and its team color tints the container, with navy
 * used whenever that color can't be parsed.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Event;
import com.fenbevel.models.Venue;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.util.CalendarUtility;
import com.mk.library.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Standard scoreboard layout for upcoming event.
 */
public class UpcomingScoreboardLayout extends LinearLayout {
	ImageViewDelayLoad _upComingHomeLogo;
	ImageViewDelayLoad _upComingAwayLogo;
	TextView _dateTime;
	TextView _vs;
	Context _context;
	LinearLayout _mainContainer;
	public UpcomingScoreboardLayout(Context context) {
		super(context);
		_context = context;
		initView();
	}
	public UpcomingScoreboardLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		_context = context;
		initView();
	}
	public UpcomingScoreboardLayout(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		_context = context;
	    initView();
	}
	public void initView() {
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout, so the findViewById calls below can find them.
		inflater.inflate(R.layout.upcoming_scoreboard_layout, this);
		_upComingHomeLogo = (ImageViewDelayLoad)findViewById(R.id.upcoming_event_2014_layout_home_logo);
		_upComingAwayLogo = (ImageViewDelayLoad)findViewById(R.id.upcoming_event_2014_layout_away_logo);
		_dateTime	= (TextView)findViewById(R.id.upcoming_event_2014_layout_date_time);
		_vs 		= (TextView)findViewById(R.id.upcoming_event_2014_layout_vs_tv);
		_mainContainer = (LinearLayout)findViewById(R.id.upcoming_scoreboard_container);

		setFonts();
		
	}

	/**
	 * Shows the venue's cap logo on both sides; a null venue leaves the current images as they
	 * are.
	 */
	public void setDefaultScoreboard(Venue tmpVenue) {
		if(tmpVenue != null)
		{
			_upComingHomeLogo.reloadDisplay(tmpVenue.cap_logo);
			_upComingAwayLogo.reloadDisplay(tmpVenue.cap_logo);
		}
		
	}
	
	public void setData(Event evt) {
		
		Venue _venue = DataManager.getInstance().getVenue();
		// Returns without touching any view when the venue, event or game is missing, so earlier
		// content stays on screen.
		if(_venue == null || evt == null || evt.Game == null)
		{
			return;
		}
		try
		{
			// Any exception from parsing team_color, including one caused by a null or malformed
			// string, falls through to the navy resource color.
			_mainContainer.setBackgroundColor(Color.parseColor(_venue.team_color));
		}
		catch(Exception e)
		{
			_mainContainer.setBackgroundColor(_context.getResources().getColor(R.color.navy));
		}
		// An exception anywhere in this block stops the remaining updates without propagating, so
		// some logos may change while the date text does not.
		try{
			// Home logo priority: a non-empty URL, where the literal text "null" counts as absent;
			// then a bundled asset named by team id, so id 12 loads logos/12.png; then the venue's
			// cap logo.
			if (evt.Game.home_team_logo != null && !evt.Game.home_team_logo.equals("") && !evt.Game.home_team_logo.equals("null")) {
				_upComingHomeLogo.reloadDisplay(evt.Game.home_team_logo);
			} else if (evt.Game.home_team_id != null && evt.Game.home_team_id != -1) {
				_upComingHomeLogo.reloadFromAssets("file:///android_asset/logos/" + evt.Game.home_team_id + ".png");
			} else if (_venue.cap_logo != null) {
				_upComingHomeLogo.reloadDisplay(_venue.cap_logo);
			}
			// The away side checks the asset by team id first and the opponent's logo second; if
			// neither applies, the previous image stays.
			if (evt.Game.away_team_id != null && evt.Game.away_team_id != -1) {
				_upComingAwayLogo.reloadFromAssets("file:///android_asset/logos/" + evt.Game.away_team_id + ".png");
			} else if (evt.Game.Opponent != null && evt.Game.Opponent.logo != null) {
				_upComingAwayLogo.reloadDisplay(evt.Game.Opponent.logo);
			}


			Date startDate = evt.start;
			Calendar c = Calendar.getInstance();
			c.setTime(startDate);
			String startDateString = CalendarUtility._mmddTextFormat.get().format(evt.start);
			SimpleDateFormat _dayOftheWeek = new SimpleDateFormat("EEE");
			String ddTime = _dayOftheWeek.format(startDate);
			String time = Util.gameTimeDisplay(evt.start);
			// Produces the weekday abbreviation in the default locale, a comma, the month-day
			// text, two spaces and the game time.
			_dateTime.setText(ddTime + ", " + startDateString + "  " + time);


		}catch(Exception exc)
		{

		}

		
		
	}
	
	public void setBackgroundContainerColor() {
		// A null venue makes the field access below throw, which the catch turns into the navy
		// fallback.
		Venue _venue = DataManager.getInstance().getVenue();
		try
		{
			_mainContainer.setBackgroundColor(Color.parseColor(_venue.team_color));
		}
		catch(Exception e)
		{
			_mainContainer.setBackgroundColor(_context.getResources().getColor(R.color.navy));
		}
	}
	
	public void setFonts() {
		
		// Only the date and "vs" labels get this typeface.
		Typeface helveticaBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		_dateTime.setTypeface(helveticaBoldCon);
		_vs.setTypeface(helveticaBoldCon);
	}
}
