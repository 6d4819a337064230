/*
 * Fills the ticket-feed row with the date and time of the current game or, failing that, the next
 * event. getView prefers the current event unless it is missing or a non-game, then falls back to
 * the next event. It records whichever event it shows in mEvent. The row background takes the
 * venue's team color when one is set.
 */
package com.fenbevel.models;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.fenbevel.helper.ViewHolder;
import com.mk.library.util.CalendarUtility;
import com.mk.library.util.Util;

import java.util.Calendar;

//Event Item that holds the next game info
public class TicketFeedEventItem extends EventItem {

    private static final long serialVersionUID = 1L;

    public Event mEvent;
    Context _context;

    public TicketFeedEventItem(Context context){
        _context = context;
    }


    public int getViewType(){
        return TYPE_TICKETFEED;
    }


    public void getView(View view, ViewHolder holder){
        holder.title.setGravity(Gravity.LEFT);
        Venue tmpVenue = DataManager.getInstance().getVenue();
        if (tmpVenue != null && tmpVenue.team_color != null){
            holder.container.setBackgroundColor(Color.parseColor(tmpVenue.team_color));
        }
        holder.sponsorContainer.setBackgroundColor(Color.TRANSPARENT);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);

        Event currEvent = EventManager.getInstance().getCurrentEvent();
        if (currEvent==null || currEvent.non_game) {
            //Check for the next game
            currEvent = EventManager.getInstance().getNextEvent();
        }


        //Show the date and time of the current or next game
        if (currEvent!=null && !currEvent.non_game){

            //Set the main data for the message
            mEvent = currEvent;

            String dateString = CalendarUtility._MMdTextFormat.get().format(currEvent.start);
            String timeString = CalendarUtility._hmmAMTextFormat.get().format(currEvent.start);


            Time today = new Time(Time.getCurrentTimezone());
            today.setToNow();

            Boolean sameDay = false;
            Calendar tmpCalendar = Calendar.getInstance();
            tmpCalendar.setTime(currEvent.start);
            int day = tmpCalendar.get(Calendar.DAY_OF_MONTH);
            int month = tmpCalendar.get(Calendar.MONTH);
            int year = tmpCalendar.get(Calendar.YEAR);
            // Time.month is zero-based like Calendar.MONTH, and monthDay matches DAY_OF_MONTH, so
            // the fields compare directly. Both objects use the device's default time zone.
            if (today.monthDay == day && today.month == month && today.year == year){
                sameDay = true;
            }

            if (sameDay){

                //A start time at minute 33 marks game 2 - indicate this to the user
                if (tmpCalendar.get(Calendar.MINUTE)==33){
                    holder.time.setText("TODAY \nGAME 2");
                } else {
                    holder.time.setText("TODAY \n" + timeString);
                }

            } else {
                holder.time.setText(dateString+"\n"+timeString);
            }

        } else {
            // This branch is reached when neither the current nor the next event is a game; the
            // next event, even a non-game, is shown with its date and a time from
            // Util.gameTimeDisplay. If there is no next event or no start, neither mEvent nor the
            // time text is changed.
            Event nextEvent = EventManager.getInstance().getNextEvent();

            //If there is no next event - return right away
            if (nextEvent==null || nextEvent.start==null) return;

            mEvent = nextEvent;
            String dateString = CalendarUtility._MMdTextFormat.get().format(nextEvent.start);
            String time = Util.gameTimeDisplay(nextEvent.start);

            holder.time.setText(dateString+"\n"+time);
        }
    }
}
