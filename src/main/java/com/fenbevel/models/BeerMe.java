/*
 * Feed item of the beer-me row type; getView loads the sponsor image from its sponsor field, which
 * starts empty and is not changed in this class.
 */
package com.fenbevel.models;

import android.content.Context;
import android.view.View;

import com.fenbevel.helper.ViewHolder;

public class BeerMe extends EventItem {
	private static final long serialVersionUID = 1L;
	String sponsor = "";
	Context _context;

	public BeerMe(Context context){
		
		_context = context;
		
	}
	
	@Override
	public int getViewType() {
		return TYPE_BEER_ME;
	}

	@Override
	public void getView(View view, ViewHolder holder) {

		holder.sponsorImage.reloadDisplay(sponsor);

	}
}
