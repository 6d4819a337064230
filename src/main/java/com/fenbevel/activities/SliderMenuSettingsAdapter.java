/*
 * Feeds the slider menu with rows built from a mixed list of MenuOptions and Usher items, each row
 * showing a label and an icon. Items are appended with addMenuOptions. getView renders them into
 * recycled row views, tags each row with its item and styles it by position.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.MenuOptions;
import com.fenbevel.models.Usher;
import com.mk.library.ui.ImageViewDelayLoad;

import java.util.ArrayList;

public class SliderMenuSettingsAdapter extends BaseAdapter
{
	Context _context;
	/**
	 * Holds both MenuOptions and Usher items, the only two types getView renders.
	 */
	ArrayList<Object> _settings;
	LayoutInflater mInflater;

	// Starting Constructor, Adapter needs to know what context to use as well
	// as take the inflater to inflate the rows.
	public SliderMenuSettingsAdapter(Context context)
	{
		_settings = new ArrayList<Object>();
		_context = context;
		mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return _settings.size();
	}

	@Override
	public Object getItem(int position)
	{
		return _settings.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an item's id changes if items before it change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Object currSetting = _settings.get(position);

		// The typeface is created from the asset file on every getView call.
		Typeface helveNueBoldCondensed = Typeface.createFromAsset(_context.getAssets(), "fonts/HelveNeuBolCon.ttf");
		
		View dropShadow = null;
		
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.slider_menu_row, parent, false);

		}

		// An item of any other type leaves the label, icon and tag as they were, which for a
		// recycled row means the previous item's content.
		if (currSetting instanceof MenuOptions)
		{
			MenuOptions menuOptions = (MenuOptions) currSetting;

			TextView label = (TextView) convertView.findViewById(R.id.slider_menu_row_textView);
			label.setText(menuOptions.name);
			label.setTypeface(helveNueBoldCondensed);
			
			ImageViewDelayLoad image = (ImageViewDelayLoad) convertView.findViewById(R.id.slider_menu_row_imageView);
			image.setImageResource(menuOptions.icon);

			convertView.setTag(currSetting);
			
			dropShadow = convertView.findViewById(R.id.slider_menu_row_shadow);
		}
		else if (currSetting instanceof Usher)
		{
			Usher tmpUsher = (Usher) currSetting;

			TextView label = (TextView) convertView.findViewById(R.id.slider_menu_row_textView);
			label.setText(tmpUsher.name);
			label.setTypeface(helveNueBoldCondensed);
			
			ImageViewDelayLoad image = (ImageViewDelayLoad) convertView.findViewById(R.id.slider_menu_row_imageView);
			
			//if there is an file, load it
			if(tmpUsher.UsherImage != null && tmpUsher.UsherImage.image != null && !tmpUsher.UsherImage.image.equals(""))image.reloadDisplay(tmpUsher.UsherImage.image);
			else image.setImageResource(R.drawable.menu_icons_generic);
			
			convertView.setTag(tmpUsher);
			
			dropShadow = convertView.findViewById(R.id.slider_menu_row_shadow);
		}

		// Only the row at position 0 shows its shadow. Visibility is set both ways because a
		// recycled row keeps whatever its last item set.
		if (dropShadow != null)
		{
			if (position == 0)
			{
				dropShadow.setVisibility(View.VISIBLE);
			}
			else
			{
				dropShadow.setVisibility(View.GONE);
			}
		}

		RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.slider_menu_row_container);
		// Rows alternate shades: positions 0, 2 and 4 get #999999, and 1, 3 and 5 get #848585.
		if (position % 2 == 0)
		{
			container.setBackgroundColor(Color.parseColor("#999999"));
		}
		else
		{
			container.setBackgroundColor(Color.parseColor("#848585"));
		}

		return convertView;
	}
	
	/**
	 * Appends to the end of the list without notifying the adapter's observers.
	 */
	public void addMenuOptions(Object menuOption)
	{
		_settings.add(menuOption);
	}
}
