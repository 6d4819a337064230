/*
 * Shows a static Facebook feed banner inflated into this LinearLayout. initView sets the bold
 * condensed font on the banner text. When the venue has a Facebook search hashtag, it replaces the
 * text with that tag followed by " posts", adding a "#" if the tag has none. If the venue, its
 * profile or the tag is null, the layout keeps its default text.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Venue;
import com.fenbevel.social.FacebookMedia;

import java.util.ArrayList;

public class FacebookFeed extends LinearLayout {
	
	ArrayList<FacebookMedia> _facebookMedia = new ArrayList<FacebookMedia>();
	TextView _defaultText;
	TextView _message;
	TextView _username;
	LayoutInflater mInflater;
	
	public FacebookFeed(Context context) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView(); 
	}
	
	public FacebookFeed(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  initView();
	}

	public void initView() {		
	  LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.facebook_feed_layout_static,this);
	  TextView text = (TextView) ll.findViewById(R.id.facebook_feed_layout_static_text);
	  Typeface font = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
	  text.setTypeface(font);

	  Venue venue = DataManager.getInstance().getVenue();
	  if (venue != null && venue.SocialMediaProfile != null && venue.SocialMediaProfile.facebook_search_hash_tag != null) {
		  String hashTag = venue.SocialMediaProfile.facebook_search_hash_tag;
		  // This checks for a "#" anywhere, not only at the start, so "goteam" becomes "#goteam
		  // posts" while "go#team" is left as it is.
		  if (!hashTag.contains("#")) {
			  hashTag = "#" + hashTag;
		  }
		  text.setText(hashTag + " posts");
	  }
	}
}
