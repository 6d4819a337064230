/*
 * Inflates the upcoming-event row and fills it from an Event. setData can show a header in the
 * venue's team colour, loads a sponsor or opponent logo, and writes the date and time, the
 * opponent and the description. Each constructor runs initView, which finds the views setData
 * later uses. setData hides the header and clears the logo's click listener each time, so a row
 * filled again keeps nothing from the previous event.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.Calendar;

/**
 * This class contains the header layout for an upcoming event row (upcoming_event_row)...makes it easier to
 * manage coloring etc.
 * 
 */
public class UpcomingEventHeaderLayout extends LinearLayout {

    Context _ctx;
    public LinearLayout _mainContainer;
    ImageViewDelayLoad opponentLogo;
    TextView text, date, opponent, promo;
    LinearLayout header;
    View dropShadow;

    public UpcomingEventHeaderLayout(Context context) {

        super(context);

        _ctx = context;
        initView();
    }

    public UpcomingEventHeaderLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        _ctx = context;

        initView();
    }

    public UpcomingEventHeaderLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        _ctx = context;

        initView();
    }

    public void initView() {

        LayoutInflater inflater = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated straight into this layout, so findViewById below searches its
        // children.
        inflater.inflate(R.layout.upcoming_event_row, this);

        // get the views, style them etc!
        dropShadow = findViewById(R.id.upcoming_event_layout_top_shadow);
        date = (TextView) findViewById(R.id.upcoming_event_layout_row_date);
        opponent = (TextView) findViewById(R.id.upcoming_event_layout_row_oponent);
        // Both texts are fixed at 16sp whatever size the layout sets.
        opponent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        promo = (TextView) findViewById(R.id.upcoming_event_layout_row_time);
        promo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        opponentLogo = (ImageViewDelayLoad) findViewById(R.id.upcoming_event_layout_row_img_logo);
        _mainContainer = (LinearLayout) findViewById(R.id.upcoming_event_main_container);

        header = (LinearLayout) findViewById(R.id.upcoming_event_header);
        text = (TextView) findViewById(R.id.upcoming_event_header_text);

        DataManager dm = DataManager.getInstance();
        Typeface HelveticaNeueBoldCon = dm.getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
        promo.setTypeface(HelveticaNeueBoldCon);
        text.setTypeface(HelveticaNeueBoldCon);
        opponent.setTypeface(HelveticaNeueBoldCon);
        date.setTypeface(HelveticaNeueBoldCon);

    }

    /**
     * in the case in which the header should display with the venue's team color, then assign it!...this is called from objects that use this row
     * 
     * @param showHeader whether to show the header in the team color
     */
    public void setData(final Event evt, boolean showHeader) {

        // set team color for those layouts that show it...
        header.setVisibility(View.GONE);
        // The header and its shadow appear only when showHeader is true and the current venue has
        // a team colour.
        dropShadow.setVisibility(View.GONE);
        if (showHeader) {
            Venue tmpVenue = DataManager.getInstance().getVenue();
            if (tmpVenue != null && tmpVenue.team_color != null) {
                header.setVisibility(View.VISIBLE);
                header.setBackgroundColor(Color.parseColor(tmpVenue.team_color));
                dropShadow.setVisibility(View.VISIBLE);
            }
        }

        // The date is formatted before the try, so a failure here is not caught below.
        String dateString = CalendarUtility._mmddTextFormat.get().format(evt.start);
        try {
            String timeString = Util.gameTimeDisplay(evt.start);

            // A listener from an earlier event is dropped first.
            opponentLogo.setOnClickListener(null);
            // A sponsor logo takes precedence over game logos; it opens a web view only when the
            // URL is neither empty nor "undefined".
            if (evt.Sponsor != null) {

                // load up the delayed image view with the URL...
                opponentLogo.reloadDisplay(evt.Sponsor.logo);
                if ((evt.Sponsor.url != null) && !(evt.Sponsor.url.equals("")) && !(evt.Sponsor.url.equals("undefined"))) {
                    opponentLogo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DataManager.getInstance().pushWebView(evt.Sponsor.url);
                        }
                    });
                }

            } else {

                // A set away team id other than -1 loads a bundled asset named after it, such as
                // logos/12.png for id 12; otherwise the opponent's logo is loaded.
                if ((evt.Game.away_team_id != null) && (evt.Game.away_team_id != -1)) {
                    opponentLogo.reloadFromAssets("file:///android_asset/logos/" + evt.Game.away_team_id + ".png");

                } else {

                    opponentLogo.startDisplay(evt.Game.Opponent.logo);
                }
            }

            Calendar time = Calendar.getInstance();
            time.setTime (evt.start);
            // A start at minute 33 shows "GAME 2" in place of the time, so a 19:33 start reads the
            // date followed by " GAME 2 ".
            if (time.get(Calendar.MINUTE) == 33) {
                date.setText(dateString + " GAME 2 ");
            } else {
                date.setText(dateString + "  " + timeString);
            }

            // Shows "vs. " and the name only when both Game and Opponent exist; otherwise the text
            // is empty.
            opponent.setText((evt.Game != null && evt.Game.Opponent != null) ? "vs. " + evt.Game.Opponent.name : "");
            // Any exception from the time lookup onward stops filling and leaves the later fields
            // as they were.
            promo.setText(evt.description);

        } catch (Exception e) {

        }
    }
}
