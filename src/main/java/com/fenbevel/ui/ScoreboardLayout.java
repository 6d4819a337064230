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
import com.fenbevel.models.EventManager;
import com.fenbevel.models.Venue;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.util.CalendarUtility;

/**
 * This class is a Scoreboard layout class that displays a scoreboard in the header of 
 * Launch.
 * 
 */
public class ScoreboardLayout extends LinearLayout {
	/**
	 * Scoreboard header. It reads the current venue and event from the singletons,
	 * not from arguments.
	 */
	Context _context;
	// Main container
	LinearLayout _mainContainer;

	// Score text views
	AutoScaleTextView _awayScore, _homeScore;

	// Static texts
	TextView _inning, _inningLabel;
	AutoScaleTextView _vs;

	// Logos
	ImageViewDelayLoad _awayLogo, _homeLogo;

	// Static values
	int ALL_GAME = 0, PRE_GAME = 1;

	public ScoreboardLayout(Context context) {
		super(context);
		_context = context;
		initView();
	}

	public ScoreboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		initView();
	}

	public ScoreboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
		initView();
	}

	/**
	 * Initialize all widgets, get reference to views and place logic to initialize all 
	 * elements. Called in constructor for this class.
	 * 
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.scoreboard_2014_layout, this);

		// Get all views from layout
		_mainContainer = (LinearLayout) findViewById(R.id.scoreboard_layout_main_container);
		_homeScore = (AutoScaleTextView) findViewById(R.id.scoreboard_home_score);
		_awayScore = (AutoScaleTextView) findViewById(R.id.scoreboard_away_score);
		_inning = (TextView) findViewById(R.id.scoreboard_2014_inning);
		_inningLabel = (TextView) findViewById(R.id.scoreboard_2014_inning_title);
		_vs = (AutoScaleTextView) findViewById(R.id.scoreboard_vs);

		_homeLogo = (ImageViewDelayLoad) findViewById(R.id.scoreboard_home_logo);
		_awayLogo = (ImageViewDelayLoad) findViewById(R.id.scoreboard_away_logo);

		// The auto-scaling text views shrink to fit, but never below these minimums.
		_homeScore.setMinTextSize(30);
		_awayScore.setMinTextSize(30);
		_vs.setMinTextSize(12);

		// Add data to scoreboard
		setData();
		// setData runs before setFonts, and both run again only when called explicitly.
		setFonts();
	}

	/**
	 * This method is responsible for data initialization of scoreboard. This method calls the
	 * DataManager to get the current venue and gets the event model of current event to 
	 * populate scoreboard requirements. Some of these items are:
	 * <ul>
	 * <li>Venue
	 * <li>Scores
	 * <li>Innings
	 * <li>Logos
	 * <li>Etc.
	 * </ul>
	 */
	public void setData(){
		Venue _venue = DataManager.getInstance().getVenue();
		Event _currEvent = EventManager.getInstance().getCurrentEvent();
		// If the team color is populated use this to override the layouts background
		try  {
		    _mainContainer.setBackgroundColor(Color.parseColor(_venue.team_color));
		}  catch (Exception e) {
			// Fall back to the default navy color
			_mainContainer.setBackgroundColor(_context.getResources().getColor(R.color.navy));
		}
		if(_venue != null && _currEvent != null 
				&& _currEvent.Game != null && !_currEvent.non_game){
			
			// Scores are written only when both are present. If either is missing, both views keep
			// their previous text.
			if(_currEvent.Game.home_score != null && _currEvent.Game.away_score != null){
				_homeScore.setText(String.valueOf(_currEvent.Game.home_score));
				_awayScore.setText(String.valueOf(_currEvent.Game.away_score));
			}

			// If the game is currently live
			if(_currEvent.Game.CheckpointUnitInstance.index!= PRE_GAME && 
					_currEvent.Game.CheckpointUnitInstance.index!= ALL_GAME){
				String inning = _currEvent.Game.CheckpointUnitInstance.mc_name;
				// "Bottom" is shortened by dropping "tom", so "Bottom 7th" becomes "Bot 7th".
				if(inning.contains("Bottom")){
					String correctedInning = inning.replace("tom", "");
					_inning.setText(correctedInning);
				}else{
					_inning.setText(inning);
				}
			}else{
				// Game isn't live, show the next home game label instead
				String startTime = CalendarUtility._hmmAMTextFormat.get().format(_currEvent.start);
				// Outside a live game the inning label is blanked and a fixed caption with the
				// start time is shown.
				_inning.setText("NEXT HOME GAME\n" + startTime);
				_inningLabel.setText("");
			}

			// Set Home logo
			if(_currEvent.Game.home_team_logo != null && !_currEvent.Game.home_team_logo.equals("")){
				_homeLogo.reloadDisplay(_currEvent.Game.home_team_logo);
			}else if (_currEvent.Game.home_team_id != null && _currEvent.Game.home_team_id != -1){
				_homeLogo.reloadFromAssets("file:///android_asset/logos/"+_currEvent.Game.home_team_id+".png");
			}else if(_venue.cap_logo!= null){
				_homeLogo.reloadDisplay(_venue.cap_logo);
			}

			// Set away logo
			if(_currEvent.Game.away_team_id != null && _currEvent.Game.away_team_id != -1){
				// For example, team id 12 loads logos/12.png from the app assets.
				_awayLogo.reloadFromAssets("file:///android_asset/logos/"+_currEvent.Game.away_team_id+".png");
			}else if (_currEvent.Game.Opponent != null && _currEvent.Game.Opponent.logo != null){
				_awayLogo.reloadDisplay(_currEvent.Game.Opponent.logo);
			}
		}
	}

	/**
	 * This method sets all fonts of the appropriate ui elements
	 */
	public void setFonts(){
		// Set fonts
		Typeface helveNeuBolCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		_awayScore.setTypeface(helveNeuBolCon);
		_homeScore.setTypeface(helveNeuBolCon);
		_inning.setTypeface(helveNeuBolCon);
		_inningLabel.setTypeface(helveNeuBolCon);
		_vs.setTypeface(helveNeuBolCon);

	}
}
