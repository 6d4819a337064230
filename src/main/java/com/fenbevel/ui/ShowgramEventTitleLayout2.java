/*
 * Renders one event item as a title block in a RelativeLayout. Each constructor builds an inflater
 * and calls initView, which inflates the title layout into this view, caches its children and sets
 * the condensed font on the inning text. setData fills the sponsor logo, click handler, title,
 * description, icon and colors, but unlike the row variant it never changes the inning column or
 * its text. setData dereferences its argument immediately, so a null item is not accepted.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.EventItem;
import com.mk.library.ui.ImageViewDelayLoad;

/* 
 * Title layout shared by events: renders the sponsor logo, inning, title, description
 * and icon of an event item.
 * */
public class ShowgramEventTitleLayout2 extends RelativeLayout {

	// Main layout declarations
	LinearLayout _inningContainer, _textContainer;

	// Layout text views
	TextView _headerText, _footerText, _inningUnits;

	// Layout image views
	ImageViewDelayLoad _logo;
	/**
	 * Title layout variant. Here the right image is a plain ImageView, so only
	 * resource icons can be shown.
	 */
	ImageView _rightImage;

	RelativeLayout _rightImageBG;

	// Bottom line and shadow views
	View _bottomLine, _bottomShadow;

	LayoutInflater mInflater;

	public ShowgramEventTitleLayout2(Context context) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public ShowgramEventTitleLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public ShowgramEventTitleLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}
	
	/**
	 * Initialize all UI elements for the current layout
	 */
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The children exist only after this inflate, so every findViewById below depends on it.
		inflater.inflate(R.layout.game_info_title_layout, this);

		// Get widget references for all the UI items
		_logo = (ImageViewDelayLoad) findViewById(R.id.game_info_title_logo);
		_inningUnits = (TextView) findViewById(R.id.game_info_title_inning);
		_headerText = (TextView) findViewById(R.id.game_info_title_header);
		_footerText = (TextView) findViewById(R.id.game_info_title_footer);
		_bottomLine = findViewById(R.id.game_info_title_bottom_line);
		_rightImage = (ImageView) findViewById(R.id.game_info_title_right_img);
		_rightImageBG = (RelativeLayout) findViewById(R.id.game_info_title_right_img_container);

		_inningContainer = (LinearLayout) findViewById(R.id.game_info_title_inning_container);
	
		// Set Typefaces
		setFont();
	}

	public void setData(EventItem  eventItem){
		// Nothing is loaded when the item lacks a sponsor or a logo, which leaves the image view
		// as it was.
		if(eventItem.Sponsor != null && eventItem.Sponsor.logo != null){
			_logo.reloadDisplay(eventItem.Sponsor.logo);
		}
		
		//Do Click
		if(eventItem.Sponsor != null && eventItem.Sponsor.url!= null && !eventItem.Sponsor.url.equals("") && !eventItem.Sponsor.url.equals("undefined")){
			// A click handler is attached only for a non-empty URL other than the literal
			// "undefined"; the URL is copied into a final local so the listener can capture it.
			final String url = eventItem.Sponsor.url;
			_logo.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					DataManager.getInstance().pushWebView(url);					
				}
			});
		}
		
		_headerText.setText(eventItem.name);
		_headerText.setEllipsize(TextUtils.TruncateAt.END);
		_headerText.setMaxLines(2);
		// A null or empty description leaves the footer unchanged.
		if(eventItem.description != null && !eventItem.description.equals("")){
			_footerText.setText(eventItem.description);
		}
		
		// Only a drawable resource is used here, with the item's color set on both the image and
		// its container.
		_rightImage.setImageResource(eventItem.getIcon());	
		_rightImage.setBackgroundResource(eventItem.getColor());
		_rightImageBG.setBackgroundResource(eventItem.getColor());
	}

	public void setFont(){
		// Set Typefaces
		Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		// Only the inning text gets the condensed font; the title keeps the typeface set by the
		// layout.
		_inningUnits.setTypeface(helveNueBoldCon);
	
	}

	public void setBottomLineVisibility(boolean showLine){
		if(showLine){
			_bottomLine.setVisibility(View.VISIBLE);
		}else{
			_bottomLine.setVisibility(View.GONE);
		}
	}

}
