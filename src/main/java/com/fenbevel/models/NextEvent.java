/*
 * NextEvent is a list row for the upcoming event held in mEvent. getView looks its views up by id
 * in the row view rather than through the ViewHolder, colors the header with the venue's team
 * color, and sets the AppConstants.HELVE_NUE_BOLD_CONDENSED font on all four texts. It then fills
 * the date, opponent and promo text. The logo comes from the event sponsor, else from a bundled
 * asset named by the away team id, else from the opponent's logo URL.
 */
package com.fenbevel.models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.util.CalendarUtility;
import com.mk.library.util.Util;

import java.util.Calendar;

public class NextEvent extends EventItem
{
  
  private static final long serialVersionUID = 1L;
  
  Context _context;
  
  /**
   * getView binds nothing while this is null.
   */
  public Event mEvent;
  
  /**
   * The Context is stored in _context. This is the only constructor, so ModelManager cannot
   * instantiate this class.
   */
  public NextEvent(Context context)
  {
    _context = context;
  }
  
  public int getViewType()
  {
    return TYPE_NEXT_EVENT;
  }

  @Override
  public void getView(View view, ViewHolder holder) {
    if(mEvent != null)
    {
      // The venue supplies the header color. A null venue or team_color leaves the header
      // background unchanged.
      Venue tmpVenue = DataManager.getInstance().getVenue();
      
      TextView date = (TextView) view.findViewById(R.id.upcoming_event_layout_row_date);
      TextView opponent = (TextView) view.findViewById(R.id.upcoming_event_layout_row_oponent);
      opponent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      TextView promo = (TextView) view.findViewById(R.id.upcoming_event_layout_row_time);
      promo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      ImageViewDelayLoad opponentLogo = (ImageViewDelayLoad) view.findViewById(R.id.upcoming_event_layout_row_img_logo);
      LinearLayout header = ((LinearLayout)view.findViewById(R.id.upcoming_event_header));
      header.setVisibility(View.VISIBLE);
      
      if(tmpVenue != null && tmpVenue.team_color != null)
      {
        try
        {
          // Color.parseColor throws IllegalArgumentException on strings it cannot parse, such as
          // "#12345". The catch then leaves the previous background.
          header.setBackgroundColor(Color.parseColor(tmpVenue.team_color));
        }
        catch (Exception e){
          
        }
      }
      
      TextView text = (TextView) view.findViewById(R.id.upcoming_event_header_text);
      Typeface helveNeueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
      promo.setTypeface(helveNeueBoldCon);
      text.setTypeface(helveNeueBoldCon);
      opponent.setTypeface(helveNeueBoldCon);
      date.setTypeface(helveNeueBoldCon);
      
      // Any exception in this block stops the steps after it, so later texts keep what the reused
      // view showed.
      try
      {
          String timeString = Util.gameTimeDisplay(mEvent.start);
          
          // Logo priority: the sponsor logo, then the bundled team asset, then the opponent logo
          // URL.
          if(mEvent.Sponsor != null)
          {
            opponentLogo.reloadDisplay(mEvent.Sponsor.logo);
            
            if(mEvent.Sponsor.url != null && !mEvent.Sponsor.url.equals("") && !mEvent.Sponsor.url.equals("undefined"))
            {
              // Unlike Information, this listener reads mEvent.Sponsor.url when tapped, not when
              // bound.
              opponentLogo.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    DataManager.getInstance().pushWebView(mEvent.Sponsor.url);
                }
              });
            } 
          }
          else if(mEvent.Game.away_team_id != null && mEvent.Game.away_team_id != -1)
          {
              opponentLogo.reloadFromAssets("file:///android_asset/logos/" + mEvent.Game.away_team_id + ".png");
          }
          else
          {
              opponentLogo.startDisplay(mEvent.Game.Opponent.logo);
          }
            
          String dateString = CalendarUtility._mmddTextFormat.get().format(mEvent.start);
          // Calendar.getInstance uses the device's default time zone, so the minute is read in
          // that zone.
          Calendar time = Calendar.getInstance();
          time.setTime(mEvent.start);
          // a start minute of 33 marks the second game of a doubleheader
          if(time.get(Calendar.MINUTE) == 33)
          {
              date.setText(dateString +" GAME 2");
          }
          else
          {
              // Otherwise the date and the Util.gameTimeDisplay time are joined with two spaces.
              date.setText(dateString + "  " +timeString);
          }
            
            opponent.setText("vs. " + mEvent.Game.Opponent.name);
            promo.setText(mEvent.description);
            
          }
          catch(Exception e)
          {
            
          }
      }
  }
}
