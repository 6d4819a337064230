/*
 * Shows a strip of photo rows for Instagram media. Each constructor builds mInflater before
 * initView, because the anonymous adapter uses it to inflate rows. initView inflates the container
 * layout, finds the row parent and the default text, and shows the default text until data
 * arrives. loadData swaps in a new list and rebuilds the rows through the adapter, which serves
 * only as a row factory.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.social.InstagramMedia;
import com.mk.library.ui.ImageViewDelayLoad;

import java.util.ArrayList;

/**
 * Shows up to six Instagram photos, or a default text when there are none.
 */
public class InstagramFeed extends RelativeLayout {
	Context _context;

	ImageViewDelayLoad _photo;
	TextView _defaultText;

	/**
	 * Starts empty so the adapter counts zero rows before loadData is first called.
	 */
	ArrayList<InstagramMedia> _instagramMedia = new ArrayList<InstagramMedia>();
	LinearLayout _mainView;

	LayoutInflater mInflater;

	public InstagramFeed(Context context) {
		super(context);
		_context = context;
		mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public InstagramFeed(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public InstagramFeed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context =context;
		mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.instagram_feed_layout, this);

		_mainView = (LinearLayout) findViewById(R.id.instagram_feed_parent_view_add);
		_defaultText = (TextView) findViewById(R.id.instagram_feed_row_default);
		_defaultText.setTypeface(DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED));
		showDefault(true);
	}

	public void showDefault(Boolean show){
		if(show){
			_defaultText.setVisibility(View.VISIBLE);
		}else{
			_defaultText.setVisibility(View.GONE);
		}
	}

	public void loadData(ArrayList<InstagramMedia> instagramMedia) {
		// A null list is treated as empty, which shows the default text and leaves no rows.
		if (instagramMedia == null)
			instagramMedia = new ArrayList<InstagramMedia>();
		_instagramMedia = instagramMedia;
		if(instagramMedia.size() == 0){
			showDefault(true);
		}else{
			showDefault(false);
		}

		// Old rows are dropped before rebuilding, so repeated calls do not stack rows.
		_mainView.removeAllViews();

		// create at most 6 rows
		for (int i = 0; i < InstagramAdapter.getCount(); i++) {
			// A null convertView makes getView inflate a fresh row each time; for example nine
			// items give six rows and two items give two.
			View v = InstagramAdapter.getView(i, null, null);
			_mainView.addView(v);
		}
	}

	/**
	 * The adapter is never attached to an AdapterView. It only produces row views
	 * that loadData adds to _mainView.
	 */
	BaseAdapter InstagramAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// Caps the count at six, which is the bound the loop in loadData runs to.
			return Math.min(_instagramMedia.size(),6);
		}

		@Override
		public Object getItem(int position) {
			// Throws IndexOutOfBoundsException for a position at or past the list size.
			return _instagramMedia.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Uses mInflater, which each constructor sets before initView runs.
				convertView = mInflater.inflate(R.layout.instagram_feed_row, null);
			}

			InstagramMedia currInstagramMedia = _instagramMedia.get(position);

			ImageViewDelayLoad instagramPhoto = (ImageViewDelayLoad) convertView.findViewById(R.id.instagram_feed_row_image);
			instagramPhoto.reloadDisplay(currInstagramMedia.standardImageUrl);

			return convertView;
		}
	};
}
