/*
 * Runs the off-season feed screen: a scoreboard header above a list backed by MyCustomAdapter,
 * rebuilt whenever data changes. setMainView must run first, since it creates the adapter, the ad
 * item and the listeners that loadData and onChange rely on. loadData then clears the adapter and
 * refills it with a social row, the ad, an upcoming-game ticket and the current event's items.
 * Scrolling past the scoreboard's top line tells the parent fragment to show its shadow, and item
 * clicks reach the parent fragment as event items.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenbevel.R;
import com.fenbevel.models.AdMarvelFeedItem;
import com.fenbevel.models.CheckpointUnitInstance;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Event;
import com.fenbevel.models.EventItem;
import com.fenbevel.models.EventManager;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.TicketFeedEventItem;
import com.fenbevel.models.TrackingData;
import com.fenbevel.models.Venue;
import com.fenbevel.social.InteractManager;
import com.fenbevel.ui.DynamicScoreboard;

import java.util.ArrayList;
import java.util.Date;

public class NonGameDayActivityData
        extends LocalActivityBase
{
	public static final int TYPE_SOCIAL = MyCustomAdapter.TYPE_SOCIAL;
    MyCustomAdapter _listviewAdapter;
    ListView _listview;
    Context _context;
    DynamicScoreboard _dynamicScoreboard;
    View _topWhiteLine;
    Event _currEvent;
    Venue _tmpVenue;
    AdMarvelFeedItem adFeed;

    @Override public void setMainView(View v)
    {
        _context = v.getContext();

        DataManager dm = DataManager.getInstance();

        _tmpVenue = dm.getVenue();
        _currEvent = EventManager.getInstance().getCurrentEvent();

        _parentFragment.enableSlidingMenuOnThisView();

        _listview = (ListView)v.findViewById(R.id.offseason_layout_listview);

        _dynamicScoreboard = new DynamicScoreboard(v.getContext());
        _topWhiteLine = _dynamicScoreboard.findViewById(R.id.top_separator);
        _dynamicScoreboard.setData();

        // Update the Scoreboard Background
        try
        {
            // Any exception here, such as from a null venue or a color string parseColor rejects,
            // falls back to the navy resource color.
            _dynamicScoreboard.setBackgroundColor(Color.parseColor(_tmpVenue.team_color));
        }
        catch (Exception ex)
        {
            int teamColor = _context.getResources().getColor(R.color.navy);

            _dynamicScoreboard.setBackgroundColor(teamColor);
        }

        // Added before setAdapter, which older Android versions require for header views;
        // isSelectable false keeps the scoreboard out of item clicks.
        _listview.addHeaderView(_dynamicScoreboard, null, false);
        _listviewAdapter = new MyCustomAdapter(_context);

        _listview.setAdapter(_listviewAdapter);
        _listview.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount)
            {
                View view = listView.getChildAt(0);

                if (view != null)
                {
                    // Estimates the scroll offset from the first visible child, treating every
                    // earlier row as that child's height. Example: with the second row first
                    // visible, 100 pixels tall and its top at -20, scrolly is 20 + 100 = 120.
                    int scrolly = (-view.getTop()) + (listView.getFirstVisiblePosition() * view.getHeight());
                    int height = _topWhiteLine.getHeight();

                    // The shadow shows once the content has moved further than the top separator's
                    // height.
                    if (scrolly > height)
                    {
                        _parentFragment.showShadow(true);
                    }
                    else
                    {
                        _parentFragment.showShadow(false);
                    }
                }
            }

            @Override public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }
        });

        _listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Reads the item from the tag MyCustomAdapter sets on every row, so the header's
                // shift of positions doesn't matter here.
                EventItem typeEvent = (EventItem)view.getTag();

                ((Showgram2014ActivityData.IShowgramActivityData)_parentFragment).onEventItemClick(typeEvent);
            }
        });

        // The ad item is created once here and re-added by every loadData as the same instance.
        adFeed = new AdMarvelFeedItem(_context);
        _listviewAdapter.addAdMarvelItem(adFeed);
    }

    public void loadData()
    {
        Event event = EventManager.getInstance().getCurrentEvent();

        // Rebuilds from scratch so repeated reloads don't duplicate rows.
        _listviewAdapter.clearAll();

        EventItem eventItem = InteractManager.getInstance().getInstagramDetails();
        
        _listviewAdapter.addItem(eventItem, TYPE_SOCIAL);
        
        // With only the social row present, the ad goes to index 1.
        _listviewAdapter.addAdMarvelItem(adFeed);

        // count only records whether any game event (non_game false) starts after now; the loop
        // stops at the first such event.
        int count = 0;
        Date today = new Date();

        if (event != null)
        {
            ArrayList<Event> sortedEvents = DataManager.getInstance().getEvents();

            for (Event tmpEvent : sortedEvents)
            {
                if (tmpEvent.non_game == false)
                {
                    if (today.before(tmpEvent.start)){
                        count++;
                        break;
                    }
                }
            }


            if (count > 0)
            {
                Event currEvent = EventManager.getInstance().getNextEvent();

                if (currEvent != null)
                {
                    TicketFeedEventItem ticket = new TicketFeedEventItem(_context);

                    ticket.mEvent = currEvent;

                    // Inserted at index 0, above the social row and the ad, which each move down
                    // one place.
                    _listviewAdapter.addItem(ticket, ticket.getViewType(), 0);
                }
            }

            CheckpointUnitInstance currentCheckpoint = new CheckpointUnitInstance();

            currentCheckpoint.index = 0;
            currentCheckpoint.id_2 = 0;

            ArrayList<EventItem> tmpItems = EventManager.getInstance().getCurrentEventItems();

            // Current event items follow the ad, in the order EventManager returns them.
            for (EventItem items : tmpItems)
            {
                _listviewAdapter.addItem(items, items.getViewType());
            }
        }

        // One redraw after all rows are added.
        _listviewAdapter.notifyDataSetChanged();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        // Fills the list once the screen is created; setMainView must already have run, since
        // loadData uses the adapter.
        loadData();
    }

    @Override public void onStop()
    {
        super.onStop();
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        // stops the ad's refresh timer
        if (adFeed != null)
        {
            adFeed.destroy();
        }
    }

    @Override public TrackingData getPageTrackingData()
    {
        TrackingData trackingData = new TrackingData(_parentFragment.getContext());
        String pageName = "OffSeason: ";
        trackingData.initForPage(pageName, null);
        return trackingData;
    }

    @Override public void onGetVenueDataComplete()
    {
        loadData();
    }

    @Override public void onChange(NotifyChange changeObject)
    {
        // Any content flag reloads the whole list.
        if (changeObject.banner || changeObject.camera || changeObject.coupon || changeObject.event || changeObject.game
                || changeObject.information || changeObject.team_message || changeObject.map || changeObject.signup
                || changeObject.video || changeObject.vote)
        {
            loadData();
        }

        // Venue or event changes refresh the scoreboard; the null check covers calls made before
        // setMainView.
        if (changeObject.venue || changeObject.event)
        {
            if (_dynamicScoreboard != null)
            {
                _dynamicScoreboard.setData();
            }
        }
    }
}
