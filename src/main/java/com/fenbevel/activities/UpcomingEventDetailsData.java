/*
 * Shows the details of one event: a header, a Buy Tickets button and a WebView that renders the
 * event's description. onActivityCreated takes the Event from _data and fills the views through
 * setEventData. onChange fetches the event again by id_2 from DataManager and fills the views once
 * more. A null event shows a toast and pops the screen. Links inside the description and the
 * ticket link both open through DataManager.pushWebView.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.adobe.mobile.Analytics;
import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Event;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.ui.UpcomingEventHeaderLayout;

public class UpcomingEventDetailsData extends LocalActivityBase{
	
	Button _buyTickets;
	Context _context;
	Event _event;
	WebView _upcomingWebView;
	UpcomingEventHeaderLayout _upcomingEventHeader;

	/*
	 * Interface
	 */
	public interface IUpcomingEventDetailsData{
		public void onUpcomingTicketsClick(Event event);
	}

	@Override
	public void setMainView(View view) {
		_parentFragment.enableSlidingMenuOnThisView();
		_context = view.getContext();
		_upcomingEventHeader = (UpcomingEventHeaderLayout) view.findViewById(R.id.upcoming_event_details_2014_layout_header);
		_upcomingWebView = (WebView) view.findViewById(R.id.upcoming_event_details_2014_layout_webview);
		// Returning true stops the WebView from navigating by itself, so each link the user taps
		// opens through pushWebView instead.
		_upcomingWebView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	DataManager.getInstance().pushWebView(url);
		        return true;
		    }
		});
		
		_buyTickets = (Button) view.findViewById(R.id.upcoming_event_details_2014_layout_buy_tickets);
		
		setFont();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Event event = (Event) _data;
		setEventData(event);
		
		// The listener reads _event at click time, so after onChange it uses the refreshed event's
		// ticket link.
		_buyTickets.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Analytics.trackAction("milb:Android:ballparks:upcoming_event:details:BUY_TICKETS", null);
				
				DataManager.getInstance().pushWebView(
						_event.ticket_link);

			}
		});
	}

	public void setEventData(Event event) {
		_event = event;
		if (_event != null) {
			
			_upcomingEventHeader.setData(event, false);
	
			// The button is hidden for free events and for a null or empty ticket link.
			if(_event.is_free || _event.ticket_link == null || _event.ticket_link.equals("")){
				_buyTickets.setVisibility(View.GONE);
			}else{
				_buyTickets.setVisibility(View.VISIBLE);
			}
			
			String htmlStr = "<html>"
					+ "<style> h1{font-family:HelveticaNeue; font-size:20px; color:#9fc9eb; } "
					+ ".inserted-image { max-width: 90%; max-height: 90%; display: block; margin: auto; } "
					+ "body{ font-family:HelveticaNeue; font-size:15; color:#666666; } </style> "
					+ "<center></center>" 
					+ "<body>"
					+  _event.description
					+ "</body></html>";
			
			
			// Line breaks in the description become HTML breaks. \r\n is tried before \n, so a
			// Windows line ending yields one break and not two.
			htmlStr = htmlStr.replaceAll("\r\n|\n", "<br />");
			
			
			
			_upcomingWebView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", "UTF-8");
			

		}else{
			Toast.makeText(_context, "Game no longer available", Toast.LENGTH_SHORT).show();
			_parentFragment.popToFront();
		}
	}
	
	@Override
	public void onChange(NotifyChange changeObject){
		if(changeObject.venue || changeObject.event){
		// After a refresh, getEventId may return null, and then setEventData shows the toast and
		// pops the screen.
		if(_event !=null){
			_event = DataManager.getInstance().getEventId(_event.id_2);
			setEventData(_event);
		}
		}
	}
	
	public void setFont() {
		// condensed bold font
		Typeface HelveNeuBolCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		_buyTickets.setTypeface(HelveNeuBolCon);
	}			
}
