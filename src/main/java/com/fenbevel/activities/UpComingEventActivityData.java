/*
 * Screen listing upcoming events beneath a scoreboard header. setMainView builds the header, the
 * adapter and the scroll and click listeners, and it colors the scoreboard. onActivityCreated then
 * reads _data as a Boolean for root handling and calls loadEventItems. loadEventItems rebuilds the
 * adapter from DataManager's events and shows the no-events text when nothing is scheduled for
 * today or later. It also asks DataManager to drop events from earlier years and passes one event
 * to the scoreboard. onChange runs it again whenever the venue or the events change.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.BaseModel;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Event;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.Venue;
import com.fenbevel.social.InteractManager;
import com.fenbevel.ui.UpcomingScoreboardLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UpComingEventActivityData extends LocalActivityBase {

	private ListView _upComingListView;
	public UpComingAdapter _upComingAdapter;
	Context _context;
	Venue _venue;
	LinearLayout _scoreboardContainer;
	UpcomingScoreboardLayout _upcomingScoreboardLayout;
	View _topWhiteLine;
	TextView noEventsContainer;

	@Override
	public void setMainView(View view) {
		_context = view.getContext();
		_venue = DataManager.getInstance().getVenue();
		noEventsContainer = (TextView) view.findViewById(R.id.upcoming_events_2014_no_events);
		_upcomingScoreboardLayout = new UpcomingScoreboardLayout(_context);
		_scoreboardContainer = (LinearLayout) _upcomingScoreboardLayout.findViewById(R.id.upcoming_scoreboard_container);
		_topWhiteLine = _upcomingScoreboardLayout.findViewById(R.id.upcoming_top_seperator);
		_upComingListView = (ListView) view
				.findViewById(R.id.upcoming_events_2014_listview);

		// The header is not selectable and takes list position 0, so every adapter index is one
		// less than its list position.
		_upComingListView.addHeaderView(_upcomingScoreboardLayout, null,false);

		_upComingAdapter = new UpComingAdapter(view.getContext());
		_upComingListView.setAdapter(_upComingAdapter);

		_upComingListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override  
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,	int totalItemCount) {
			     View view = listView.getChildAt(0);
			     if (view != null) {
				        // Estimates the scroll offset by assuming every row is as tall as the
				        // first visible one. For example, first visible position 2, rows of 100px
				        // and a top of -30 give 230. The shadow appears once this passes the
				        // height of the header's top line.
				        int scrolly = -view.getTop() + listView.getFirstVisiblePosition() * view.getHeight();
				        int  height = _topWhiteLine.getHeight();
				        if(scrolly>height){
				        	_parentFragment.showShadow(true);
				        }else{
				        	_parentFragment.showShadow(false);
				        }
				    }	
			}
		});
		
		_upComingListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {	
				if(position != 0){ //account for header 
					// List position 1 maps to adapter item 0.
					Object tmpObject = _upComingAdapter.getItem(position-1);							
					_parentFragment.pushWithImageOnly(Showgram2014Activity.UpComingDetailsId, tmpObject, null, "", true, false, R.drawable.back_toolbar_selector, true);
				}
			}
		});
		
		// Color.parseColor throws on a team color it cannot parse, and a null venue also throws
		// here. Both cases fall back to navy.
		try{
			_scoreboardContainer.setBackgroundColor(Color.parseColor(_venue.team_color));
		}catch(Exception e){
			_scoreboardContainer.setBackgroundColor(_context.getResources().getColor(R.color.navy));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// _data must be a non-null Boolean, because unboxing null throws NullPointerException.
		isRoot((Boolean)_data);		
		loadEventItems();
	}

	/**
	 * The method is synchronized, so calls from the lifecycle and from onChange on this instance
	 * run one at a time.
	 */
	public synchronized void loadEventItems(){

		_venue = DataManager.getInstance().getVenue();

		_upComingAdapter.clearAll();		
		ArrayList<Event> removedEvents = new ArrayList<Event>();
		if (_venue != null) {			
			
			ArrayList<Event> arrSorted = new ArrayList<Event>();
			
			arrSorted=DataManager.getInstance().getEvents();

			for(Event evt : arrSorted){
					
				Calendar start = Calendar.getInstance();
				start.setTime(evt.start);
				long startTime = start.getTimeInMillis();

				long now = System.currentTimeMillis();	
				
				Calendar startDate = Calendar.getInstance();
				Calendar currentDate = Calendar.getInstance();
				
				startDate.setTime(evt.start);
				boolean sameDay = false;
				// An event counts as started once the current time reaches its start time. sameDay
				// compares the calendar year and the day of the year.
				boolean hasStarted = (now >= startTime);
				

				
				if(startDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR) &&
				   startDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR)){
					sameDay = true;
				}
				
				// An event is shown when its status is neither not-ready nor deleted, it is not a
				// non-game, and it has either not started or starts today. For example, a game
				// that began an hour ago today still shows, but yesterday's game does not.
				if(!evt.status.equals(BaseModel.StatusNotReady) && !evt.status.equals(BaseModel.StatusDeleted)
						&& !evt.non_game && (!hasStarted || sameDay))
				{	
					_upComingAdapter.addItem(evt);
				}else{ //not shown; drop it if it is from an earlier year
				
					int currYear = currentDate.get(Calendar.YEAR);
					int startYear = startDate.get(Calendar.YEAR);


					// Hidden events from earlier in the current year are kept, and only those from
					// earlier years are queued for removal.
					if(startYear < currYear){
						removedEvents.add(evt);	
					}
				}
			}							
					
			Date today = new Date();
			
			int count = 0;
			// The loop stops at the first event that is today or later, regardless of its status,
			// so count ends as 0 or 1.
			for(Event evt : arrSorted){
				boolean isToday = DateUtils.isToday(evt.start.getTime());
				if(isToday || today.before(evt.start)){
					count++;
					break;
				}
			}	
		
			if (count == 0) {
				_upcomingScoreboardLayout.setDefaultScoreboard(_venue);
				noEventsContainer.setVisibility(View.VISIBLE);
			} else
				noEventsContainer.setVisibility(View.GONE);
			
			// Removal runs only after both loops over arrSorted have finished.
			if(removedEvents.size() > 0){
				DataManager.getInstance().removeEvents(removedEvents);
			}			
			
			// Earlier-year events were removed just above. An event matches from today's day of
			// the year on, or in a later year, so on day 300 a next-year event on day 10 matches.
			// The order of getEvents decides which match wins.
			for(Event event : DataManager.getInstance().getEvents()){
				Calendar cal = Calendar.getInstance();
				cal.setTime(event.start);
				
				int startDay = cal.get(Calendar.DAY_OF_YEAR);
				Calendar cal1 = Calendar.getInstance();
				int currentDay = cal1.get(Calendar.DAY_OF_YEAR);

				if(currentDay <= startDay || cal.get(Calendar.YEAR) > cal1.get(Calendar.YEAR)){
					_upcomingScoreboardLayout.setData(event);
					break;
				}
			}
			
			_upComingAdapter.notifyDataSetChanged();
		}
		

	}

	@Override
	public void onRootResume() {
		super.onRootResume();
	}
	
	@Override
	public void onChange(NotifyChange changeObject){
		// Venue or event changes reload the list and reapply the scoreboard's background color.
		if(changeObject.venue || changeObject.event){
			loadEventItems();
			_upcomingScoreboardLayout.setBackgroundContainerColor();
		}
	}
	
	/**
	 * Root screens remove the splash, enable the sliding menu, start the InteractManager timer and
	 * show the scoreboard. Pushed screens only hide the scoreboard.
	 */
	public void isRoot(boolean isRoot){
		if(isRoot){
			_parentFragment.removeSplashView();
			_parentFragment.enableSlidingMenuOnThisView();
			InteractManager.getInstance().startTimer();
			_scoreboardContainer.setVisibility(View.VISIBLE);
		}
		else{
			_scoreboardContainer.setVisibility(View.GONE);
		}
	}
}
