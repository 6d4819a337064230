/*
 * Draws a scoreboard panel that switches between an offseason countdown and an upcoming-game view.
 * setData counts events explicitly marked as games. With none, it shows the days until opening day
 * and the venue cap logo. Otherwise it shows the upcoming container and loads team logos from the
 * first future game in event-list order. The _offVisible and _upVisible flags record the current
 * mode, so the container visibility flips only when the mode changes. Both views take the venue
 * team color, falling back to navy.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Event;
import com.fenbevel.models.EventManager;
import com.fenbevel.models.Venue;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.util.CalendarUtility;
import com.mk.library.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DynamicScoreboard extends LinearLayout {

	TextView _countDown;
	ImageViewDelayLoad _logo;
	RelativeLayout _offseasonContainer;


	ImageViewDelayLoad _upComingHomeLogo;
	ImageViewDelayLoad _upComingAwayLogo;
	TextView _vs;
	TextView _nextGame;
	LinearLayout _upcomingContainer;
	
	
	public int OffSeasonId = 0;
	public int UpcomingId = 1;
	Context _context;
	
	Venue _currVenue;
	Event _currEvent;
	/**
	 * Mode flags; at most one is true, and both start false so the first setData call always sets
	 * visibility.
	 */
	boolean _offVisible=false;
	boolean _upVisible=false;


	
	public DynamicScoreboard(Context context) {
		super(context);
		_context=context;
		initView();
	}
	
	public void initView() {
		// Captured at construction; setData reloads the venue but never refreshes _currEvent.
		_currVenue = DataManager.getInstance().getVenue();
		_currEvent = EventManager.getInstance().getCurrentEvent();

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.dynamic_scoreboard, this);
		// =========================================OFFSEASON
		_countDown = (TextView) findViewById(R.id.offseason_layout_countdown);
		_logo = (ImageViewDelayLoad) findViewById(R.id.offseason_layout_home_icon);
		_offseasonContainer = (RelativeLayout) findViewById(R.id.offseason_scoreboard_container);
		// ==========================================UPCOMING

		_upComingHomeLogo = (ImageViewDelayLoad) findViewById(R.id.upcoming_event_2014_layout_home_logo);

		_upComingAwayLogo = (ImageViewDelayLoad) findViewById(R.id.upcoming_event_2014_layout_away_logo);
		_vs = (TextView) findViewById(R.id.upcoming_event_2014_layout_vs_tv);
		_nextGame = (TextView) findViewById(R.id.upcoming_scoreboard_next_game);
		_upcomingContainer = (LinearLayout) findViewById(R.id.upcoming_scoreboard_container);

	}

	public void setData() {
		
		ArrayList<Event> allEvents = EventManager.getInstance().getEvents();		
		_currVenue = DataManager.getInstance().getVenue();

		int count=0;
		for (Event tmpEvents: allEvents)
		{
			// A null non_game is not counted; only an explicit false counts as a game.
			if(tmpEvents.non_game!=null)
				if(tmpEvents.non_game==false) count++;
		}
							
		if (count == 0) {
					
			_countDown.setText(String.valueOf(getDays())+" Days till opening day ");
			
			if(_currVenue!=null)
				if(_currVenue.cap_logo!=null)
					_logo.reloadDisplay(_currVenue.cap_logo);
			
			Typeface helveticaBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
			_countDown.setTypeface(helveticaBoldCon);
			
			if(_offVisible==false)
			{
				_offVisible=true;
				_upVisible=false;
			
			_offseasonContainer.setVisibility(View.VISIBLE);
			_upcomingContainer.setVisibility(View.GONE);
			
			}
			// Any failure, such as a malformed team_color like "#12" or a null venue, is caught
			// and the background falls back to navy.
			try {
				_offseasonContainer.setBackgroundColor(Color.parseColor(_currVenue.team_color));
			}
			catch (Exception e)
			{

				_offseasonContainer.setBackgroundColor(_context.getResources().getColor(R.color.navy));
			}
			 
		}
        else
		{						
        	if(_upVisible==false)
        	{
        	_offVisible=false;
        	_upVisible=true;
			_offseasonContainer.setVisibility(View.GONE);
			_upcomingContainer.setVisibility(View.VISIBLE);
        	}

			try {
			_upcomingContainer.setBackgroundColor(Color.parseColor(_currVenue.team_color));
			}
			catch (Exception e)
			{
				_upcomingContainer.setBackgroundColor(_context.getResources().getColor(R.color.navy));
			}
			
			
			Date today = new Date();
			
			for (Event tmpEvent : allEvents) 
			{
														
					// Comparing the Boolean with false unboxes it, so each event reaching here
					// needs a non-null non_game.
					if (tmpEvent.non_game == false && today.before(tmpEvent.start))				
					{					
                     				
						if (tmpEvent != null&& tmpEvent.Game != null) 
						{
							try {
								if (tmpEvent.Game.home_team_logo != null && !tmpEvent.Game.home_team_logo.equals("") && !tmpEvent.Game.home_team_logo.equals("null"))
								{
									_upComingHomeLogo.reloadDisplay(tmpEvent.Game.home_team_logo);
								}
								else if (tmpEvent.Game.home_team_id!=null&&tmpEvent.Game.home_team_id!=-1)
								{
									_upComingHomeLogo.reloadFromAssets("file:///android_asset/logos/" + tmpEvent.Game.home_team_id + ".png");
								}
								else if (_currVenue.cap_logo!=null)
								{
									_upComingHomeLogo.reloadDisplay(_currVenue.cap_logo);
								}
								
								
								// The away logo tries the asset by id first, then the opponent's
								// logo; if neither exists, the view keeps whatever image it had.
								if (tmpEvent.Game.away_team_id!=null&&tmpEvent.Game.away_team_id!=-1)
								{
									_upComingAwayLogo.reloadFromAssets("file:///android_asset/logos/" + tmpEvent.Game.away_team_id + ".png");
								}
								else if(tmpEvent.Game.Opponent!=null&&tmpEvent.Game.Opponent.logo!=null)
								{									
									_upComingAwayLogo.reloadDisplay(tmpEvent.Game.Opponent.logo);
								}
															
								Date startDate = tmpEvent.start;

								Calendar c = Calendar.getInstance();
								c.setTime(startDate);

								String month = CalendarUtility._mmddTextFormat.get().format(tmpEvent.start);
								String day = new SimpleDateFormat("EEE").format(startDate);
								String time = Util.gameTimeDisplay(tmpEvent.start);
								
							} catch (Exception e) {
							}
							
							// Ends the scan at the first future event with Game data, even if logo
							// loading threw above. Events are taken in getEvents order, so this is
							// the first one in the list, not necessarily the earliest by date.
							break;
						}
					}
					
					else
					{
						// Past or non-game events reset both logos to the cap logo. If no future
						// game exists, this state remains. With no venue loaded the logos stay.
						if(_currVenue!=null)
						{
							_upComingHomeLogo.reloadDisplay(_currVenue.cap_logo);
							_upComingAwayLogo.reloadDisplay(_currVenue.cap_logo);
						}
						
					}
					
						
					}
			
			
				Typeface helveticaBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
				_nextGame.setTypeface(helveticaBoldCon);
				_vs.setTypeface(helveticaBoldCon);
		
			
		}
	}

	/**
	 * Returns whole days from now until the venue's opening_day, or until the fallback date when
	 * the venue or its opening_day is null. Long division truncates toward zero, so 36 hours ahead
	 * gives 1 and 30 hours in the past gives -1.
	 */
	public int getDays() {
		
		
		// The parsed fallback is midnight in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Date openingDay=new Date();
		
		try {
			openingDay = sdf.parse("04/04/2016");
		} catch (ParseException e) {			
			e.printStackTrace();
			}
		
		// Prefer the venue's own opening day over the fallback date
		Calendar cal = Calendar.getInstance();
		if(_currVenue!=null && _currVenue.opening_day!=null)
			cal.setTime(_currVenue.opening_day);
		else cal.setTime(openingDay);
	
		Date currentDate = new Date();

		long timeOne = currentDate.getTime();
		long timeTwo = cal.getTimeInMillis();

		// 86,400,000 ms fits in int arithmetic before it widens to long.
		long oneDay = 1000 * 60 * 60 * 24;

		long delta = (timeTwo - timeOne) / oneDay;
		
		return (int) delta;
	}
}
