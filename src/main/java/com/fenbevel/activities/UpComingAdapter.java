/*
 * Lists upcoming events in rows that show the day, date and time, the opponent, the description
 * and a logo. addItem wraps each event in an ItemData that caches its own inflated row. getView
 * therefore ignores convertView, and each position keeps one view for the adapter's lifetime.
 * clearAll empties the list without notifying, so the caller follows it with notifyDataSetChanged.
 * A position is reported as TYPE_SEPARATOR only when it is in mSeparatorsSet.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.CheckpointUnitSectionEventItem;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Event;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.util.CalendarUtility;
import com.mk.library.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;

public class UpComingAdapter extends BaseAdapter{
	public static final int TYPE_ITEM = 0;
	public static final int TYPE_SEPARATOR = 1;
	public static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
	public ArrayList<CheckpointUnitSectionEventItem> data =new ArrayList<CheckpointUnitSectionEventItem>();
	
	/**
	 * Rows appear in insertion order, so a list position is a direct index into mData.
	 */
	private ArrayList<ItemData> mData = new ArrayList<ItemData>();
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
	public LayoutInflater mInflater;
	
	Context _context;
	
	public UpComingAdapter(Context context) {
		_context = context;
	    mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Pairs one list item with the row view built for it, and _view stays null until getView first
	 * runs for that item.
	 */
	public class ItemData {
		Object _data;
		View _view;
		int _type;
		
		public ItemData(Object data){
			_data = data;
			_view = null;
		}
	}
	/**
	 * Each add triggers its own refresh, so adding n events redraws the list n times.
	 */
	public void addItem(final Object item) {
		mData.add(new ItemData(item));
		notifyDataSetChanged();
	}

	
	@Override 
	public int getItemViewType(int position) {
	   return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	
	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position)._data;
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {

		// condensed bold font
		Typeface helveNeueBoldCon =  DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		
		final ItemData itemData = mData.get(position);
		final Object evtObj = itemData._data;
		
		// Caching the view per item means a row is inflated once and the same view is returned
		// every time that position is shown. Passing parent with attachToRoot false lets the row
		// take its layout params from the list.
		if(itemData._view == null){	
			itemData._view = mInflater.inflate(R.layout.upcoming_event_row, parent, false);
		}
		// Every item must be an Event, and this cast lies outside the try, so another type throws
		// ClassCastException.
		final Event evt = (Event)evtObj;

		View dropShadow = itemData._view.findViewById(R.id.upcoming_event_layout_top_shadow);
				
		TextView date = (TextView) itemData._view .findViewById(R.id.upcoming_event_layout_row_date);
		date.setTypeface(helveNeueBoldCon);
		String dateString = CalendarUtility._mmddTextFormat.get().format(evt.start);

		TextView opponent = (TextView) itemData._view .findViewById(R.id.upcoming_event_layout_row_oponent);
		opponent.setTypeface(helveNeueBoldCon);
		opponent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		TextView promo = (TextView) itemData._view.findViewById(R.id.upcoming_event_layout_row_time);
		promo.setTypeface(helveNeueBoldCon);
		promo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		ImageViewDelayLoad opponentLogo = (ImageViewDelayLoad)itemData._view .findViewById(R.id.upcoming_event_layout_row_img_logo);

		// Every exception in this block is swallowed. For example, an event with no Sponsor and a
		// null Game throws NullPointerException, and the row keeps whatever text and logo it
		// already had.
		try {
			String timeString = Util.gameTimeDisplay(evt.start);
			
			String dayOfWeekText = new SimpleDateFormat("EEE").format(evt.start);
	
			// A sponsor's logo wins over the opponent logo. The click-through is attached only
			// when the sponsor URL is non-null, not empty and not the literal "undefined".
			if(evt.Sponsor != null){
				opponentLogo.reloadDisplay(evt.Sponsor.logo);
				if(evt.Sponsor.url != null && !evt.Sponsor.url.equals("") && !evt.Sponsor.url.equals("undefined")){
					opponentLogo.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
							DataManager.getInstance().pushWebView(evt.Sponsor.url);		
						}
					});
				}
			}else{
				// Without a sponsor, a bundled asset named by the away team id is used. For
				// example, id 12 loads logos/12.png. When the id is null or -1, the opponent's
				// remote logo is used instead.
				if(evt.Game.away_team_id != null && evt.Game.away_team_id != -1)
				opponentLogo.reloadFromAssets( "file:///android_asset/logos/" + evt.Game.away_team_id + ".png");
			else
				opponentLogo.reloadDisplay(evt.Game.Opponent.logo);
				
			}
			Calendar time = Calendar.getInstance();
			time.setTime(evt.start);
			
			// a start minute of 33 marks the second game of a doubleheader
			if(time.get(Calendar.MINUTE) == 33)
				date.setText(dayOfWeekText + ", " + dateString +"  GAME 2");
			else{
				// In other cases the line reads as the weekday abbreviation, a comma, the month
				// and day text and then the game time from Util.gameTimeDisplay.
				date.setText(dayOfWeekText + ", " + dateString +"  " + timeString );
		}
			
			opponent.setText("vs. " + evt.Game.Opponent.name);
			promo.setText(evt.description);
		} catch (Exception ex) {
			
		} 

		// The tag records the row's adapter position on the cached view.
		itemData._view.setTag(position);
		
		// Only the first row shows the top drop shadow, and the else branch hides it on every
		// other row.
		if(position == 0)
			dropShadow.setVisibility(View.VISIBLE);
		else
			dropShadow.setVisibility(View.GONE);
		
		return itemData._view;
	}
	
	public void clearAll(){
		mData.clear();
	}
}
