/*
 * Renders one event item as a list row. Each constructor builds an inflater and calls initView,
 * which inflates the row layout into this view, caches its children and sets the condensed font.
 * setData then fills the row from an EventItem, shows or hides the inning column and resizes the
 * text column to match, while setBottomLineVisibility toggles the divider. setData dereferences
 * its argument at once, so the item must not be null.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.EventItem;
import com.fenbevel.models.Map;
import com.mk.library.ui.ImageViewDelayLoad;

/* 
 * Title row shared by events: renders the sponsor logo, inning, title, description
 * and icon of an event item.
 * */
public class ShowgramEventTitleLayout extends LinearLayout {

	// Main layout declarations
	LinearLayout _inningContainer, _textContainer;

	// Layout text views
	TextView _headerText, _footerText, _inningUnits;

	// Layout image views
	ImageViewDelayLoad _logo, _rightImage;

	/**
	 * Single event row with sponsor logo, optional inning column, title, description
	 * and icon.
	 */
	RelativeLayout _rightImageBG;

	// Bottom line and shadow views
	View _bottomLine, _bottomShadow;

	LayoutInflater mInflater;

	public ShowgramEventTitleLayout(Context context) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public ShowgramEventTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public ShowgramEventTitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}
	
	/**
	 * Initialize all UI elements for the current layout
	 */
	public void initView() {
		// Inflation into this view must come before the findViewById calls, which find the
		// children only once they are attached.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.game_info_layout_row, this);

		// Get widget references for all the UI items
		_bottomLine = findViewById(R.id.in_game_layout_bottom_line);
		_logo = (ImageViewDelayLoad) findViewById(R.id.in_game_layout_row_img_logo);
		_inningUnits = (TextView) findViewById(R.id.in_game_layout_row_inning_section);
		_headerText = (TextView) findViewById(R.id.in_game_layout_row_tv_header);
		_footerText = (TextView) findViewById(R.id.in_game_layout_row_tv_footer);
		_rightImage = (ImageViewDelayLoad) findViewById(R.id.in_game_layout_row_right_img);
		_rightImageBG = (RelativeLayout) findViewById(R.id.in_game_layout_row_right_img_background);

		_inningContainer = (LinearLayout) findViewById(R.id.in_game_layout_row_inning_container);
		_textContainer =(LinearLayout) findViewById(R.id.in_game_layout_row_text_container);
		// Set Typefaces
		setFont();
	}

	public void setData(EventItem  eventItem){
		// The logo loads only when the item has a sponsor with a logo URL; otherwise the image
		// view is not changed.
		if(eventItem.Sponsor != null && eventItem.Sponsor.logo != null){
			_logo.reloadDisplay(eventItem.Sponsor.logo);
		}
		
		//Do Click
		if(eventItem.Sponsor != null && eventItem.Sponsor.url!= null && !eventItem.Sponsor.url.equals("") && !eventItem.Sponsor.url.equals("undefined")){
			// Only a non-empty URL other than the literal "undefined" gets a click handler, which
			// passes the URL to DataManager.pushWebView.
			final String url = eventItem.Sponsor.url;
			_logo.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					DataManager.getInstance().pushWebView(url);					
				}
			});
		}

		if(eventItem.CheckpointUnitInstance != null && eventItem.CheckpointUnitInstance.name != null){
			_inningUnits.setText(eventItem.CheckpointUnitInstance.name);
			_inningContainer.setVisibility(View.VISIBLE);
			// LayoutParams resolves to LinearLayout.LayoutParams through the superclass; a width
			// of 0 with weight 3.65 lets the text column share the row width with the visible
			// inning column.
			LayoutParams lp = new LayoutParams(0,LayoutParams.WRAP_CONTENT, 3.65f);
			lp.gravity = Gravity.CENTER_VERTICAL;
			_textContainer.setLayoutParams(lp);
		}
		else{
			_inningContainer.setVisibility(View.GONE);
			// With the inning column gone, the text column's weight rises by one, from 3.65 to
			// 4.65, to take up the freed width.
			LayoutParams lp = new LayoutParams(0,LayoutParams.WRAP_CONTENT, 4.65f);
			lp.gravity = Gravity.CENTER_VERTICAL;
			_textContainer.setLayoutParams(lp);
		}
		_headerText.setText(eventItem.name);
		_headerText.setEllipsize(TextUtils.TruncateAt.END);
		_headerText.setMaxLines(2);
		// A null or empty description leaves the footer text as it was.
		if(eventItem.description != null && !eventItem.description.equals("")){
			_footerText.setText(eventItem.description);
		}
		
		// The icon and its background color both come from the item, and the color is applied to
		// the container as well so the area around the icon matches.
		_rightImage.setImageResource(eventItem.getIcon());	
		_rightImage.setBackgroundResource(eventItem.getColor());
		_rightImageBG.setBackgroundResource(eventItem.getColor());

		//If the event is a map, use its maptype image
		if(eventItem instanceof Map){
			Map selectedMap = (Map) eventItem;
			if(selectedMap.MapType != null){
				// Runs after setImageResource, so a map type image replaces the resource icon.
				_rightImage.reloadDisplay(selectedMap.MapType.image);
			}
		}
	}

	public void setFont(){
		// Set Typefaces
		Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		_inningUnits.setTypeface(helveNueBoldCon);
		_headerText.setTypeface(helveNueBoldCon);
		
	}

	public void setBottomLineVisibility(boolean showLine){
		if(showLine){
			_bottomLine.setVisibility(View.VISIBLE);
		}else{
			_bottomLine.setVisibility(View.GONE);
		}
	}

}
