package com.fenbevel.models;

import android.text.format.Time;

import com.fenbevel.social.InteractManager;
import com.fenbevel.social.SocialFeedItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Singleton over DataManager's venue data. It registers as a DataManager listener and relays each
 * callback to its own listeners.
 */
public class EventManager implements Serializable, IDataManagerListener {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Static fields are never serialized, so transient has no effect here. The instance is created
	 * lazily by getInstance.
	 */
	static transient EventManager _instance = null;
	ArrayList<IDataManagerListener> _eventManagerListener = new ArrayList<IDataManagerListener>();
	/**
	 * Lock object for the listener list. getNextEvent holds it too, so it cannot run while
	 * callbacks are being dispatched.
	 */
	String _listenerSyn = "";
    /**
     * Filter codes for getCurrentEventItems(checkpoint, filter): 0 gives all items, 1 gives
     * Map/Information/TeamMessage, 2 gives Vote/Signup/Trivia/Video/Camera/Banner.
     */
    private int _allFilter = 0;
    private int _infoFilter = 1;
    private int _playFilter = 2;
	
	/**
	 * Each new instance adds itself to DataManager's listeners.
	 */
	public EventManager(){
        DataManager.getInstance().addIDataListener(this);
    }
	public static EventManager getInstance(){
		if (_instance == null){
			_instance = new EventManager();
		}
		return _instance;
	}
	
	public ArrayList<Event> getEvents(){
		return DataManager.getInstance().getEvents();
	}
	
	/**
	 * Returns the first event whose id_2 matches, or null. Requires a loaded venue.
	 */
	public Event getEventById(int eventId){
		Event returnEvent = null;
		DataManager theManger = DataManager.getInstance();
		synchronized (this) {			
			for (Event event : theManger.getVenue().Event) {
				if (event.id_2.intValue() == eventId){
					returnEvent = event;
					break;
				}
			}
		}
		return returnEvent;
	}
	
	/**
	 * Skips not-ready and inactive events. Returns the first game event whose start falls on
	 * today's date in the device timezone. Otherwise it returns the last non-game event in list
	 * order, or null if there is neither or no venue.
	 */
	public Event getCurrentEvent(){
		Event tmpCurrEvent = null;
        Event nonGameDayEvent = null;

		Venue venue = DataManager.getInstance().getVenue();
		if (venue != null) {
			Time today = new Time (Time.getCurrentTimezone());
			today.setToNow();
			Calendar tmpCalendar = Calendar.getInstance();
			
			for (Event tmpEvent : venue.Event) {
				if (tmpEvent.status.equals(BaseModel.StatusNotReady) || tmpEvent.status.equals(BaseModel.ModelInactive)){
					continue;
				} else if (tmpEvent.non_game != null && tmpEvent.non_game){
                    nonGameDayEvent = tmpEvent;
                } else{
					tmpCalendar.setTime(tmpEvent.start);

					int day = tmpCalendar.get(Calendar.DAY_OF_MONTH);
					int month = tmpCalendar.get(Calendar.MONTH);
					int year = tmpCalendar.get(Calendar.YEAR);

					// Time.month and Calendar.MONTH are both 0-based and monthDay matches
					// DAY_OF_MONTH, so a start of 5 March gives month 2, day 5 on both sides.
					boolean isSameDay = today.monthDay == day && today.month == month && today.year == year;

					if (isSameDay) {
						tmpCurrEvent = tmpEvent;
						break;
					}
				}
			}
		}

        // A game on today's date takes priority over any non-game event.
        if (tmpCurrEvent != null){
            nonGameDayEvent = tmpCurrEvent;
        }

		return nonGameDayEvent;
	}
	
	/**
	 * Walks active events in list order and returns null when nothing qualifies. A future event on
	 * another day with start minute 33 wins first. Otherwise, once a game event dated today is
	 * seen, the next active event after it is returned, whether or not it is a game.
	 */
	public Event getNextEvent(){
		
		synchronized (_listenerSyn) {
			
			Event tmpEvent;
			Event nextGame = null;
			Boolean isNextGame = false;
			ArrayList<Event> allEvents = getEvents();
			
			for (Iterator<Event> iterator = allEvents.iterator(); iterator.hasNext();) {
				tmpEvent = iterator.next();
				if (tmpEvent.status.equals(BaseModel.StatusNotReady) || tmpEvent.status.equals(BaseModel.ModelInactive)){
					continue;
				}

				// get times for current date and time
				Time now = new Time (Time.getCurrentTimezone());
				now.setToNow();
				
				// get times for current event time
				Calendar tmpCal = Calendar.getInstance();
				tmpCal.setTime(tmpEvent.start);
				
				int day1 = tmpCal.get(Calendar.DAY_OF_MONTH);
				int month1 = tmpCal.get(Calendar.MONTH);
				int year1 = tmpCal.get(Calendar.YEAR);
				
				boolean isSameDay1 = now.monthDay == day1 && now.month == month1 && now.year == year1;
				// the event starts later on another day and its start minute is 33
				Calendar calendar = Calendar.getInstance();
				if ((calendar.getTime().before(tmpEvent.start)) && !isSameDay1 && tmpCal.get(Calendar.MINUTE) == 33){
					nextGame = tmpEvent;
					break;
				}else if (isNextGame){
					nextGame = tmpEvent;
					break;
				} else if (!tmpEvent.non_game){ // if the event is a game event
					// get times for current date and time
					Time today = new Time (Time.getCurrentTimezone());
					today.setToNow();
					
					// get times for current event time
					Calendar tmpCalendar = Calendar.getInstance();
					tmpCalendar.setTime(tmpEvent.start);
					
					int day = tmpCalendar.get(Calendar.DAY_OF_MONTH);
					int month = tmpCalendar.get(Calendar.MONTH);
					int year = tmpCalendar.get(Calendar.YEAR);
					
					boolean isSameDay = today.monthDay == day && today.month == month && today.year == year;
					
					if (isSameDay || tmpCalendar.getTime().before(tmpEvent.start)){
						// the following event is the next one
						isNextGame = true;
					} 
				}
			}
			
			return nextGame;
		}
	}

	/**
	 * Returns null, not an empty list, when there is no venue or no coupons. Otherwise it returns
	 * unredeemed coupons, soonest expiration first.
	 */
	public ArrayList<Coupon> getCoupon(){
		Venue venue = DataManager.getInstance().getVenue();
		ArrayList<Coupon> sortedGroupedCoupons = null;
		if (venue != null && venue.Coupon.size() > 0){
			sortedGroupedCoupons = new ArrayList<Coupon>();
			Coupon tmpCoupon;
			Calendar tmpExpirationData;
			Calendar today;
			
			for (int i = 0; i < venue.Coupon.size(); i++) {
				tmpCoupon = venue.Coupon.get(i);
				
				// get the expiration day for the current coupon
				tmpExpirationData =  Calendar.getInstance();
				tmpExpirationData.setTime(tmpCoupon.expiration);
				int expire = tmpExpirationData.get(Calendar.DAY_OF_YEAR);
				
				// get current date
				today =  Calendar.getInstance();
				int now = today.get(Calendar.DAY_OF_YEAR);
				
				// if the no redeemed and has not expired add to list
				if (tmpCoupon.redeemed == false && now <= expire){
					sortedGroupedCoupons.add(tmpCoupon);
				}
			}
			
			Collections.sort(sortedGroupedCoupons, new Comparator<Coupon>() {
		        @Override
		        public int compare(Coupon arg0, Coupon arg1) {
		        	return arg0.expiration.compareTo(arg1.expiration);
		        }
		    });			
			
		}
		return sortedGroupedCoupons;
	}

    /**
     * Merges every item list of the current event plus that event's unredeemed coupons, ordered by
     * checkpoint then item index. Returns an empty list when there is no current event.
     */
    public ArrayList<EventItem> getCurrentEventItems(){
        ArrayList<EventItem> allItems = new ArrayList<EventItem>();
        Event currEvent = getCurrentEvent();

        if (currEvent != null){

            if (currEvent.Vote != null){
                for (EventItem tmpEventItem : currEvent.Vote) {
                    if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)){
                        allItems.add(tmpEventItem);
                    }
                }
            }

            if (currEvent.Signup != null){
                for (EventItem tmpEventItem : currEvent.Signup) {
                    if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)){
                        allItems.add(tmpEventItem);
                    }
                }
            }

            if (currEvent.Trivia != null){
                for (EventItem tmpEventItem : currEvent.Trivia) {
                    if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                        allItems.add(tmpEventItem);
                    }
                }
            }

            if (currEvent.Video != null){
                for (EventItem tmpEventItem : currEvent.Video) {
                    if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                        allItems.add(tmpEventItem);
                    }
                }
            }

            if (currEvent.Camera != null){
                for (EventItem tmpEventItem : currEvent.Camera) {
                    if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                        allItems.add(tmpEventItem);
                    }
                }
            }

            if (currEvent.Banner != null){
                for (EventItem tmpEventItem : currEvent.Banner) {
                    if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                        allItems.add(tmpEventItem);
                    }
                }
            }

            // Map, Information and TeamMessage are iterated without a null check, so the current
            // event must have them set.
            for (EventItem tmpEventItem: currEvent.Map) {
                if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)){
                    allItems.add(tmpEventItem);
                }
            }

            for (EventItem tmpEventItem: currEvent.Information) {
                if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                    allItems.add(tmpEventItem);
                }
            }

            for (EventItem tmpEventItem: currEvent.TeamMessage) {
                if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                    allItems.add(tmpEventItem);
                }
            }

            ArrayList<TeamMessage> messageArray = new ArrayList<TeamMessage>();
            TeamMessage tmpTeamMessage;

            for (Iterator<TeamMessage> iterator = currEvent.TeamMessage.iterator(); iterator.hasNext();) {
                tmpTeamMessage = iterator.next();
                messageArray.add(tmpTeamMessage);
            }

            ArrayList<Coupon> tmpCoupons = getCoupon();

            if (tmpCoupons != null) {
                for (Coupon tmpCoupon : tmpCoupons) {
                    if (tmpCoupon.event_id.equals(currEvent.id_2) && tmpCoupon.redeemed == false) {
                        allItems.add(tmpCoupon);
                    }
                }
            }

            // Orders by checkpoint index, with item index breaking ties. The == test covers two
            // null checkpoint indexes, and equals covers equal boxed values.
            Collections.sort(allItems, new Comparator<EventItem>() {
                @Override
                public int compare(EventItem lhs, EventItem rhs) {

                    if(lhs.CheckpointUnitInstance.index == rhs.CheckpointUnitInstance.index
                            || (lhs.CheckpointUnitInstance.index != null && lhs.CheckpointUnitInstance.index.equals(rhs.CheckpointUnitInstance.index))){
                        return lhs.index.compareTo(rhs.index);
                    }else{
                        return lhs.CheckpointUnitInstance.index.compareTo(rhs.CheckpointUnitInstance.index);
                    }
                }

            });

        }


        return allItems;
    }

	/**
	 * Same merge as above, restricted by filter. Coupons are added under every filter.
	 * currentCheckpoint must be non-null, because its index is read even when there is no current
	 * event.
	 */
	public ArrayList<EventItem> getCurrentEventItems(CheckpointUnitInstance currentCheckpoint, int filter){
        ArrayList<EventItem> allItems = new ArrayList<EventItem>();
        Event currEvent = getCurrentEvent();

        if (currEvent != null){
            if (filter == _allFilter || filter == _playFilter) {

                if (currEvent.Vote != null) {
                    for (EventItem tmpEventItem : currEvent.Vote) {
                        if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                            allItems.add(tmpEventItem);
                        }
                    }
                }

                if (currEvent.Signup != null) {
                    for (EventItem tmpEventItem : currEvent.Signup) {
                        if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                            allItems.add(tmpEventItem);
                        }
                    }
                }

                if (currEvent.Trivia != null) {
                    for (EventItem tmpEventItem : currEvent.Trivia) {
                        if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                            allItems.add(tmpEventItem);
                        }
                    }
                }

                if (currEvent.Video != null) {
                    for (EventItem tmpEventItem : currEvent.Video) {
                        if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                            allItems.add(tmpEventItem);
                        }
                    }
                }

                if (currEvent.Camera != null) {
                    for (EventItem tmpEventItem : currEvent.Camera) {
                        if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                            allItems.add(tmpEventItem);
                        }
                    }
                }

                if (currEvent.Banner != null) {
                    for (EventItem tmpEventItem : currEvent.Banner) {
                        if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                            allItems.add(tmpEventItem);
                        }
                    }
                }
            }

            if (filter == _allFilter || filter == _infoFilter) {

                for (EventItem tmpEventItem : currEvent.Map) {
                    if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                        allItems.add(tmpEventItem);
                    }
                }

                for (EventItem tmpEventItem : currEvent.Information) {
                    if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                        allItems.add(tmpEventItem);
                    }
                }

                for (EventItem tmpEventItem : currEvent.TeamMessage) {
                    if (!BaseModel.StatusDeleted.equals(tmpEventItem.status)) {
                        allItems.add(tmpEventItem);
                    }
                }

            }

            ArrayList<TeamMessage> messageArray = new ArrayList<TeamMessage>();
            TeamMessage tmpTeamMessage;
            int messageLimit = currentCheckpoint.id_2;
            for (Iterator<TeamMessage> it = currEvent.TeamMessage.iterator(); it.hasNext(); ) {

                tmpTeamMessage = it.next();

                // weather messages within 2 checkpoints
                if (tmpTeamMessage.team_message_type_id.intValue() == tmpTeamMessage.TYPE_WEATHER) {
                    if (messageLimit < tmpTeamMessage.CheckpointUnitInstance.id_2.intValue() + 2) {
                        messageArray.add(tmpTeamMessage);
                    }
                }

                // other messages within 4 checkpoints
                else {
                    if (messageLimit < tmpTeamMessage.CheckpointUnitInstance.id_2.intValue() + 4) {
                        messageArray.add(tmpTeamMessage);
                    }
                }
            }

            ArrayList<Coupon> tmpCoupons = getCoupon();

            if (tmpCoupons != null) {

                for (Coupon tmpCoupon : tmpCoupons) {
                    if (tmpCoupon.event_id.equals(currEvent.id_2) && tmpCoupon.redeemed == false) {
                        allItems.add(tmpCoupon);
                    }
                }
            }
        }

        int currIndex;
        int mod;

        currIndex = currentCheckpoint.index;
        // Cycles 0,1,2 with checkpoint index: index 2 gives 1, index 4 gives 0. Indexes below 2
        // are clamped to 1 with mod 0, which also avoids Java's negative remainder (e.g. (0-1)%3 =
        // -1).
        mod = (currIndex - 1)%3;

        if (currIndex < 2){
            currIndex = 1;
            mod = 0;
        }


		// Expects at least three SocialFeedItem entries, in twitter, facebook, instagram order.
		// Fewer throws IndexOutOfBoundsException. These items are not added to allItems; only
		// their index fields are set on the returned objects.
		ArrayList<EventItem> feedItems = InteractManager.getInstance().getSocialFeedItems();

		SocialFeedItem twitterFeed = (SocialFeedItem)feedItems.get(0);
		SocialFeedItem facebookFeed = (SocialFeedItem)feedItems.get(1);
		SocialFeedItem instagramFeed = (SocialFeedItem)feedItems.get(2);

		// Index 0 places each feed first among items sharing its checkpoint index.
		instagramFeed.index = 0;
		twitterFeed.index = 0;
		facebookFeed.index = 0;

		// rotate the order of the social feeds after the current checkpoint
		if (mod == 0){
			instagramFeed.CheckpointUnitInstance.index = currIndex + 1;
			twitterFeed.CheckpointUnitInstance.index = instagramFeed.CheckpointUnitInstance.index + 1;
			facebookFeed.CheckpointUnitInstance.index = twitterFeed.CheckpointUnitInstance.index + 1;
		} else if (mod == 1){
			twitterFeed.CheckpointUnitInstance.index = currIndex + 1;
			facebookFeed.CheckpointUnitInstance.index = twitterFeed.CheckpointUnitInstance.index + 1;
			instagramFeed.CheckpointUnitInstance.index = facebookFeed.CheckpointUnitInstance.index + 1;
			
		} else if (mod == 2){
			facebookFeed.CheckpointUnitInstance.index = currIndex + 1;
			instagramFeed.CheckpointUnitInstance.index = facebookFeed.CheckpointUnitInstance.index + 1;
			twitterFeed.CheckpointUnitInstance.index = instagramFeed.CheckpointUnitInstance.index + 1;
			
		}

        Collections.sort(allItems, new Comparator<EventItem>() {
            @Override
            public int compare(EventItem lhs, EventItem rhs) {

                if(lhs.CheckpointUnitInstance.index == rhs.CheckpointUnitInstance.index
                        || (lhs.CheckpointUnitInstance.index != null && lhs.CheckpointUnitInstance.index.equals(rhs.CheckpointUnitInstance.index))){
                    return lhs.index.compareTo(rhs.index);
                }else{
                    return lhs.CheckpointUnitInstance.index.compareTo(rhs.CheckpointUnitInstance.index);
                }
            }

        });

		return allItems;
	}
	
	/**
	 * Uses the all-items filter. Returns null when index is past the end; a negative index throws.
	 */
	public EventItem getCurrentEventItemAt(int index, CheckpointUnitInstance checkpoint){
		ArrayList<EventItem> allItems = getCurrentEventItems(checkpoint, 0);
		EventItem returnItem = null;
		
		if (index < allItems.size()){
			returnItem =  allItems.get(index);
		}
		
		return returnItem;
	}
	
	/**
	 * Sorts the list DataManager returns in place by index and returns that same list.
	 */
	public ArrayList<FanTypeOption> getFanTypeOptions(){
		ArrayList<FanTypeOption> sortedFanTypeOption = DataManager.getInstance().getFanTypeOption();
		
		Collections.sort(sortedFanTypeOption, new Comparator<FanTypeOption>() {
			@Override
			public int compare(FanTypeOption arg0, FanTypeOption arg1) {
				return arg0.index.compareTo(arg1.index);
			}
		});		
		
		return sortedFanTypeOption;
	}
	
	/**
	 * Sorts the list DataManager returns in place by index and returns that same list.
	 */
	public ArrayList<Usher> getUsher(){
		
		ArrayList<Usher> sortedUsher = DataManager.getInstance().getUsher();
		
		Collections.sort(sortedUsher, new Comparator<Usher>() {
			@Override
			public int compare(Usher arg0, Usher arg1) {
				return arg0.index.compareTo(arg1.index);
			}
		});		
		
		return sortedUsher;
	}
	
	/**
	 * Requires a current event. Returns null when no like matches; Integer id_2 is unboxed for the
	 * comparison.
	 */
	public FacebookLike getFacebookLikeById(int inId){
		Event currEvent = getCurrentEvent();
		FacebookLike returnLike = null;
		for (Iterator<FacebookLike> iterator = currEvent.FacebookLike.iterator(); iterator.hasNext();) {
			FacebookLike tmpLike = (FacebookLike) iterator.next();
			if (tmpLike.id_2 == inId){
				returnLike = tmpLike;
				break;
			}
		}
		
		return returnLike;
	}
	
	// event listeners
	public void addIDataListener(IDataManagerListener  listener){
		synchronized (_listenerSyn) {
			if (!_eventManagerListener.contains(listener)){
				_eventManagerListener.add(listener);
			}
		}
	}
	
	public void removeIDataListener(IDataManagerListener listener){
		synchronized (_listenerSyn) {
			_eventManagerListener.remove(listener);
		}
	}

    @Override
    public void onGetVenueDataComplete() {
        synchronized (_listenerSyn) {
            // Snapshot, so a listener may add or remove listeners during dispatch without
            // ConcurrentModificationException. The lock is reentrant for the calling thread.
            ArrayList<IDataManagerListener> tmp = new ArrayList<IDataManagerListener>(_eventManagerListener);

            for (IDataManagerListener listener : tmp)
            {
                listener.onGetVenueDataComplete();
            }
        }
    }

	@Override
	public void onBoomCountChange() {
		synchronized (_listenerSyn) {
			ArrayList<IDataManagerListener> tmp = new ArrayList<IDataManagerListener>(_eventManagerListener);
			
			for (IDataManagerListener listener : tmp) 
			{
				listener.onBoomCountChange();
			}
		}
	}
	
	@Override
	public void onChange(NotifyChange changeObject) {
		synchronized (_listenerSyn) {
			ArrayList<IDataManagerListener> tmp = new ArrayList<IDataManagerListener>(_eventManagerListener);
			
			for (IDataManagerListener listener : tmp) 
			{
				listener.onChange(changeObject);
			}
		}
	}

}
