/*
 * Shows a map image inside a pinch-zoom view and places a tappable marker for each map item at its
 * percentage position. The same items are listed below, and the chosen item's details appear as
 * HTML in a WebView. setMainView builds the views first. onActivityCreated then calls setData,
 * which merges event and venue items and starts loading the image, and waits for a layout pass
 * with a drawable before addMapItemImages places the markers. Marker taps and list taps both lower
 * the previously raised marker, zoom to the new one, raise it and fill the WebView.
 */
package com.fenbevel.activities;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Event;
import com.fenbevel.models.EventManager;
import com.fenbevel.models.Map;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.TrackingData;
import com.fenbevel.models.Venue;
import com.mk.library.ui.ImageViewDelayLoad;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pl.polidea.view.ZoomView;

public class MapActivityData2014 extends LocalActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {
	ZoomView _zoomView;
	FrameLayout _mapLayoutcontainer;
	ImageViewDelayLoad _mapImage;
	WebView _mapWebView;
	ListView _mapListView;
	LayoutInflater mInflater;
	Venue _venue;
	Event _event;
	/**
	 * Items merged from the current event and the venue, sorted by index; both the list adapter
	 * and the markers read this list.
	 */
	ArrayList<Map> _mapItems = new ArrayList<Map>();
	Map _map;
	/**
	 * Markers keyed by item index, which addMapItemImages resets to each item's list position, so
	 * a list row and its marker share a key.
	 */
	SparseArray<ImageViewDelayLoad> _mapImages = new SparseArray<ImageViewDelayLoad>();
	RelativeLayout.LayoutParams params;
	ProgressDialog prog;
	float minPinchZoom, initZoom;
	Context _context;
	FrameLayout mapContainer;
	RelativeLayout _mapWebViewContainer;
	ImageViewDelayLoad _selectedImage;
	ObjectAnimator objAnim;
	AlphaAnimation animIn;
	AlphaAnimation animOut;
	BaseAdapter _adapter;
	/**
	 * Map view size in pixels and drawable bounds, filled in by addMapItemImages; setSelectedData
	 * needs them to be set first.
	 */
	float scaleFactor, _destinationWidth, _destinationHeight, _srcImageWidth, _srcImageHeight;
	float _xPercent , _yPercent, scale2;
	int paddingInt;
	Rect _imageBounds;
	float _scale;
	LinearLayout _selectedInfo;
	/**
	 * Guards addMapItemImages so markers are added only once per onActivityCreated.
	 */
	boolean _mapImagesAdded = false;
	boolean isUpdate = false;
	/**
	 * True while _selectedImage is raised by half its height; lowerSelectedImage undoes the raise
	 * only when this is set.
	 */
	boolean isCurrentlySelected = false;
	

	public MapActivityData2014() {
	}

	@Override
	public void setMainView(View view) {
		_context = view.getContext();
		// density converts dp to px below; at 2.0, for example, 60dp gives (int)(60*2+0.5) = 120
		// px.
		_scale = getResources().getDisplayMetrics().density;
		_parentFragment.disableMenu();
		_mapWebViewContainer = (RelativeLayout) view.findViewById(R.id.selected_info_webview_container);
		_mapWebView = (WebView) view.findViewById(R.id.selected_info_webview);
		_mapWebView.setVerticalScrollBarEnabled(true);
		_mapWebView.setWebViewClient(new WebViewClient() {

			// Links tapped inside the details HTML are handed to DataManager; returning true stops
			// the WebView from navigating itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				DataManager.getInstance().pushWebView(url);

				return true;
			}
		});
		
		animIn = new AlphaAnimation(0.0f, 1.0f);
		animIn.setDuration(300);
		// fillAfter keeps the panel opaque after fading in; the fade-out needs no fill because the
		// panel is set GONE right after it starts.
		animIn.setFillAfter(true);
		animOut = new AlphaAnimation(1.0f, 0.0f);
		animOut.setDuration(300);
		_mapLayoutcontainer = (FrameLayout) view.findViewById(R.id.map_layout_mapView_container);
		_selectedInfo= (LinearLayout) view.findViewById(R.id.map_layout_selected_info_container);
		_mapListView = (ListView) view.findViewById(R.id.map_layout_listview);
		_zoomView = new ZoomView(_context);
		_zoomView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// addMapItemImages overwrites these zoom limits, by screen density, once markers exist.
		_zoomView.setMaxZoom(3f);
		_zoomView.setZoom(1.5f);
		_mapLayoutcontainer.addView(_zoomView);

		mapContainer = new FrameLayout(_context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// mapContainer holds the map image and every marker so they pan and zoom together; its
		// 60dp padding is added back where a zoom focus point is computed from image coordinates.
		mapContainer.setLayoutParams(params);

		//Convert 60dp to pixels
		int leftPadding = (int) (60 * _scale + 0.5f);
		int topPadding = (int) (60 * _scale + 0.5f);
		int rightPadding = (int) (60 * _scale + 0.5f);
		int bottomPadding = (int) (60 * _scale + 0.5f);
		
		mapContainer.setPadding(leftPadding,topPadding, rightPadding, bottomPadding);
		
		_zoomView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the map drops the current selection and hides the details panel;
				// returning false lets ZoomView still handle the pan or pinch.
				lowerSelectedImage();
				if(_selectedInfo.isShown()){
					_selectedInfo.startAnimation(animOut);	
					_selectedInfo.setVisibility(View.GONE);}
 				
				return false;
			}
		});
		
		_zoomView.addView(mapContainer);
		_mapImage = new ImageViewDelayLoad(_context);
		_mapImage.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		_mapImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		_mapImage.setAdjustViewBounds(true);

		mapContainer.addView(_mapImage);

		mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// MapItemAdapter comes from a field initializer and reads _mapItems live, so it holds no
		// copy of the data.
		_adapter = MapItemAdapter;
		_mapListView.setOnItemClickListener(this);
		_mapListView.setAdapter(_adapter);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		_map = (Map) _data;
		_mapImagesAdded = false;
		
		if (_map == null) {
			//Do nothing
			
		}

		// setData must run before the layout listener fires, since addMapItemImages walks
		// _mapItems.
		setData();
		final ViewTreeObserver mapLoadListener = _mapImage.getViewTreeObserver();
		mapLoadListener.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {@Override
		public void onGlobalLayout() {
			try {
				// Until the image has loaded, the drawable can be null and getBounds throws; the
				// catch swallows that before the listener is removed, so it stays registered and
				// retries on the next layout pass.
				Drawable drawable = _mapImage.getDrawable();
				_imageBounds = drawable.getBounds();

				if (!_mapImagesAdded) {
					
						addMapItemImages();
				}
				// Removing the listener after the first successful pass keeps markers from being
				// rebuilt on every layout; the older method name is needed below Jelly Bean.
				if (mapLoadListener.isAlive()) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						mapLoadListener.removeGlobalOnLayoutListener(this);
					} else {
						mapLoadListener.removeOnGlobalLayoutListener(this);
					}
				}
			} catch (Exception er) {
				//do nothing
			}
		}
		});
	}

	@Override
	public TrackingData getPageTrackingData() {
		// Reports a fixed page name with no extra tracking data.
		TrackingData trackingData = new TrackingData(_parentFragment.getContext());
		String pageName = " map";
		trackingData.initForPage(pageName, null);
		return trackingData;
	}

	
	/**
	 * Zooms to and selects the item passed in as _map, using its percentage position. It is called
	 * only from the layout listener registered in addMapItemImages, after sizes and the _mapImages
	 * entry exist; that listener's catch keeps it registered if this throws.
	 */
	public void setSelectedData(){
		float maxZoom = _zoomView.getMaxZoom();
		
		float fX_loc = _map.x_loc;
		float fY_loc = _map.y_loc;
		float xFraction = fX_loc / 100;
		float yFraction = fY_loc / 100;
		float xPixels = _destinationWidth * xFraction;
		float yPixels = _destinationHeight * yFraction;
		ImageViewDelayLoad image = _mapImages.get(_map.index);
		_selectedImage = null;
		_selectedImage = image;
		float padding = ((60 * _scale + 0.5f));
		
		float selectedX = (int) xPixels;
		float selectedY = (int) yPixels;
		
		
		// yPixels is the marker centre, so adding half its height aims at the marker's bottom
		// edge, the same point onClick uses.
		_zoomView.smoothZoomTo(maxZoom, selectedX+padding,selectedY+padding  + (_selectedImage.getHeight() / 2));
		setTitleData(_map); 
		// animateChosenImage sets isCurrentlySelected, so the next touch or tap lowers this
		// marker.
		animateChosenImage(image, _map); 
	}
	
	
	public void setData() {

		_venue = DataManager.getInstance().getVenue();
		_event = EventManager.getInstance().getCurrentEvent();

		ArrayList<Map> venueMaps = new ArrayList<Map>();
		ArrayList<Map> eventMaps = new ArrayList<Map>();

		// Either source may be absent, in which case its empty list is used.
		if (_event != null && _event.Map != null) {
			eventMaps = _event.Map;
		}
		if (_venue.Map != null) {
			venueMaps = _venue.Map;
		}


		// Event items come first, then venue items; contains relies on Map.equals, so an item
		// present in both is kept once, as the event's copy.
		_mapItems.clear();

		for (Map map : eventMaps) {
			if (!_mapItems.contains(map)) {
				_mapItems.add(map);
			}
		}

		for (Map map : venueMaps) {
			if (!_mapItems.contains(map)) {
				_mapItems.add(map);
			}
		}

		// Sorting by index fixes the list and marker order; addMapItemImages later renumbers index
		// 0..n-1 in this order.
		Collections.sort(_mapItems, new Comparator<Map>() {

			public int compare(Map s1, Map s2) {
				return s1.index.compareTo(s2.index);
			}
		});
		// The loading dialog and image fetch run only when isUpdate is false.
		if (!isUpdate) {
			prog = ProgressDialog.show(_context, "", "Loading Map...");
			prog.isIndeterminate();
 			// The user can close the dialog early while the image loads.
 			prog.setCancelable(true); 

 			

			// Both callbacks invalidate the image and dismiss the dialog, so a failed load still
			// closes it.
			_mapImage.startDisplayCallback(_venue.map, new Callback() {@Override
			public void onSuccess() {
				_mapImage.invalidate();
				if (prog != null) {
					prog.dismiss();
				}

			}@Override
			public void onError() {
				_mapImage.invalidate();
				if (prog != null) {
					prog.dismiss();
				}
			}
			});

		}

	}

 

	/**
	 * Places one marker per item over the loaded map image. Positions come from the image view's
	 * laid-out size, so this must run after layout with a drawable present; that is why the global
	 * layout listener calls it.
	 */
	public void addMapItemImages() { 
		Drawable drawable = _mapImage.getDrawable();
		_imageBounds = drawable.getBounds(); 
		_destinationWidth = _mapImage.getWidth(); 
		_destinationHeight = _mapImage.getHeight();
		_srcImageWidth = _imageBounds.right;
		_srcImageHeight = _imageBounds.bottom;

		// Source aspect ratio; bounds of 1000x500 in an 800x600 view give scaleFactor 2, newWidth
		// 1200 and padding -200.
		scaleFactor = _srcImageWidth / _srcImageHeight;

		float newWidth = _destinationHeight * scaleFactor;

		float padding = (_destinationWidth - newWidth) / 2;
		paddingInt = (int) padding; 

		// Ratios of view size to source size; for example, 800/1000 gives 0.8 horizontally.
		_xPercent = _destinationWidth / _srcImageWidth;
		_yPercent = _destinationHeight / _srcImageHeight;
 
	 
		// Clearing first makes a repeat call replace entries in the map; views already added to
		// mapContainer are not removed here.
		_mapImages.clear();
		int count = _mapItems.size();
		for (int i = 0; i < count; i++) {
			ImageViewDelayLoad currMapImage = new ImageViewDelayLoad(_context);

			currMapImage.setImageResource(R.drawable.circle_button_map_map);
 

			new Map();

			Map currMap = _mapItems.get(i);
		

			// Items without a type image keep the default circle drawable.
			if (currMap != null && currMap.MapType!=null && currMap.MapType.image!=null && !currMap.MapType.image.equals("")) {
				currMapImage.reloadDisplay(currMap.MapType.image);
			}
			float fX_loc = currMap.x_loc;
			float fY_loc = currMap.y_loc;
			float xFraction = fX_loc / 100;
			float yFraction = fY_loc / 100;
			// Percent positions scale to the view size; x_loc 25 on an 800 px view gives 200 px.
			float xPixels = _destinationWidth * xFraction;
			float yPixels = _destinationHeight * yFraction;

			//Try to show further for big maps and closer for small maps
			if(_scale<1.5 ||_scale==1.5) //is hdpi or less, just show it big
			{ 
 
				// At density 1.5 or below the map zooms in further and uses 16dp markers; higher
				// densities use 20dp markers and zoom 1.5. The zoom settings are the same for
				// every item and are simply reapplied on each pass; with no items none of them
				// run, and initZoom stays 0.
				_zoomView.setZoom(3.0f);
				minPinchZoom = 2.5f;
				initZoom = 2.5f;

				_zoomView.setMinPinchZoom(2.5f);
				//Convert 5dp to pixels
				int paddingPx = (int) (5 * _scale + 0.5f);

				currMapImage.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

				int pixelsH = (int) (16 * _scale + 0.5f);

				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(pixelsH, pixelsH);
				// Margins centre the marker on its point; at density 1.5 pixelsH is
				// (int)(16*1.5+0.5) = 24, so xPixels 200 gives leftMargin 188.
				params2.leftMargin = (int) xPixels - (pixelsH / 2);
				params2.topMargin = (int) yPixels - (pixelsH / 2);
				
				currMapImage.setLayoutParams(params2);
				_zoomView.setMaxZoom(5.5f);
			}
			else {
				_zoomView.setMaxZoom(5f);
				initZoom = 1.5f;
				minPinchZoom = 1.5f;

				//Convert 5dp to pixels
				int paddingPx = (int) (5 * _scale + 0.5f);
				currMapImage.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

				int pixelsH = (int) (20 * _scale + 0.5f);

				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(pixelsH, pixelsH);

				params2.leftMargin = (int) xPixels - (pixelsH / 2);
				params2.topMargin = (int) yPixels - (pixelsH / 2);
				currMapImage.setLayoutParams(params2);
			}

			mapContainer.addView(currMapImage);
			// The id and the overwritten index both equal the list position, so _mapImages, the
			// list and setSelectedData share one key.
			currMapImage.setId(i);
			
			// onClick reads the item back from this tag.
			currMapImage.setTag(R.string.menu_settings, currMap);
			currMapImage.setOnClickListener(this);
			currMap.index = i;
			_mapImages.put(currMap.index, currMapImage);
		}

		_mapImagesAdded = true;
		// With a preselected item, selection waits for the zoom view's next layout so marker sizes
		// are known; otherwise the view zooms to the image centre plus the container padding.
		if(_map!=null){
			final ViewTreeObserver zoomLoadListener = _zoomView.getViewTreeObserver();
			zoomLoadListener.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {@Override
			public void onGlobalLayout() {
				try {
					
					setSelectedData();
					if (zoomLoadListener.isAlive()) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							zoomLoadListener.removeGlobalOnLayoutListener(this);
						} else {
							zoomLoadListener.removeOnGlobalLayoutListener(this);
						}
					}
				} catch (Exception er) {
					//do nothing
				}
			} });
		}
		else{
			float pad = ((60 * _scale + 0.5f));
			float xPixels = _destinationWidth * .5f;
			float yPixels = _destinationHeight * .5f;
			
			// An 800x600 view at density 2, for example, aims at (520, 420).
			_zoomView.smoothZoomTo(initZoom, xPixels+pad, yPixels+pad);
		}

	}
	BaseAdapter MapItemAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return _mapItems.size();
		}

		@Override
		public Object getItem(int position) {
			return _mapItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The font is looked up on every bind, but only newly inflated rows apply it.
			Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
			com.fenbevel.helper.ViewHolder mapListHolder;
			// Holder pattern: the holder is stored under one tag key, and the bound Map under
			// another key that onItemClick reads.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.information_feed_row, parent, false);
				mapListHolder = new com.fenbevel.helper.ViewHolder();
				mapListHolder.sponsorImage = (ImageViewDelayLoad) convertView
						.findViewById(R.id.showgram_feed_row_sponsor);
				mapListHolder.rightImage = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_row_image);
				mapListHolder.subTitle = (TextView) convertView.findViewById(R.id.showgram_feed_row_subtitle);
				mapListHolder.title = (TextView) convertView.findViewById(R.id.showgram_feed_row_title);
				mapListHolder.title.setTypeface(helveNueBoldCon);
				mapListHolder.subTitle.setTypeface(helveNueBoldCon);
				mapListHolder.iconDescription = (TextView) convertView
						.findViewById(R.id.showgram_feed_row_image_description);
				mapListHolder.mainContainer = (LinearLayout) convertView
						.findViewById(R.id.showgram_feed_main_container);
				mapListHolder.topDash = convertView.findViewById(R.id.showgram_feed_row_top_dash);
				mapListHolder.bottomDash = convertView.findViewById(R.id.showgram_feed_row_bottom_dash);
				mapListHolder.titleContainer = (LinearLayout) convertView
						.findViewById(R.id.showgram_feed_title_container);
				mapListHolder.iconContainer = (RelativeLayout) convertView
						.findViewById(R.id.showgram_feed_row_icon_container);
				mapListHolder.sponsorContainer = (LinearLayout) convertView
						.findViewById(R.id.showgram_feed_row_sponsor_container);
				mapListHolder.completedTitle = (TextView) convertView.findViewById(R.id.showgram_feed_row_completed);
				convertView.setTag(R.string.information_received, mapListHolder);
			} else {
				// map List Item view already exists, get its holder
				mapListHolder = (com.fenbevel.helper.ViewHolder) convertView.getTag(R.string.information_received);
			}

			Map currMapItem = _mapItems.get(position);
			// Map.getView fills the row's views from the item.
			currMapItem.getView(convertView, mapListHolder);
			convertView.setTag(R.string.mandatory, currMapItem);
			return convertView;
		}
	};

	@Override
	public void onClick(View v) {
		// The previous marker is lowered before _selectedImage is replaced; otherwise its raise
		// could not be undone.
		Map currMap = (Map) v.getTag(R.string.menu_settings);		
		lowerSelectedImage();
		float maxZoom = _zoomView.getMaxZoom();
		
		_selectedImage = (ImageViewDelayLoad) v;
		// The focus is the marker's horizontal centre and bottom edge, from its position in
		// mapContainer, at the zoom view's maximum zoom.
		_zoomView.smoothZoomTo(maxZoom, (_selectedImage.getX()+(_selectedImage.getWidth() / 2)),_selectedImage.getY()+_selectedImage.getHeight());
 
setTitleData(currMap); 
animateChosenImage(v, currMap); 

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's Map comes from the tag set in getView; currImage is null until markers are
		// placed, and then the tap does nothing.
		Map selectedMap = (Map) view.getTag(R.string.mandatory);
		// The target is the maximum zoom, as in onClick.
		float currZoom = _zoomView.getMaxZoom();
		ImageViewDelayLoad currImage = _mapImages.get(selectedMap.index);
		if(currImage!=null){
			// The marker chosen before is lowered again, as onClick does.
			lowerSelectedImage();
			int width = currImage.getWidth()/2;
			_zoomView.smoothZoomTo(currZoom, currImage.getX()+width, currImage.getY()+currImage.getHeight()); 
			_selectedImage = currImage;
			setTitleData(selectedMap);
			animateChosenImage(currImage, selectedMap);
		}
	}

	/**
	 * Undoes the half-height raise from animateChosenImage. It runs only while isCurrentlySelected
	 * is set, so a marker is never lowered twice.
	 */
	void lowerSelectedImage() {
		if(_selectedImage!=null && isCurrentlySelected)
		{
			_selectedImage.setBackgroundResource(0); // stop blinking after set as current loc
			FrameLayout.LayoutParams newParams = (FrameLayout.LayoutParams) _selectedImage.getLayoutParams();
			int oldmargin = newParams.topMargin;
			newParams.topMargin = oldmargin + (_selectedImage.getHeight() / 2);
			_selectedImage.setLayoutParams(newParams);
			isCurrentlySelected = false;
		}
	}

	/**
	 * Marks v as the selected marker, gives it the pointer background, shows the details panel and
	 * raises the marker by half its height.
	 */
	public void animateChosenImage(View v, Map map) {
		isCurrentlySelected = true;
		
		ImageView mapPointer = (ImageView) v;
	
		
		mapPointer.setBackgroundResource(R.drawable.circle_map_pointer);		

		_selectedInfo.startAnimation(animIn);
		_selectedInfo.setVisibility(View.VISIBLE);
		// With a 1000 px zoom view, a 400 px list and a 40 px pointer, the panel gets 500 + 400 -
		// 80 = 820 px.
		_selectedInfo.getLayoutParams().height = (_zoomView.getHeight()/2) + _mapListView.getHeight() - (mapPointer.getHeight()*2);
		// The marker is detached, its top margin reduced by half its height (a 40 px marker at 60
		// moves to 40), then re-added last.
		mapContainer.removeView(mapPointer);
		
		
		FrameLayout.LayoutParams newParams = (FrameLayout.LayoutParams) mapPointer.getLayoutParams();
		int oldmargin = newParams.topMargin;
		newParams.topMargin = oldmargin - (mapPointer.getHeight() / 2);
		mapPointer.setLayoutParams(newParams);

		// re-add on top so the selected pointer is drawn above the others
		mapContainer.addView(mapPointer, mapContainer.getChildCount());
		
		 
	}

	public ImageView setXYCoordinates(ImageView img, Integer x, Integer y) {
		img.setX(_destinationWidth * (x / 100));
		img.setY(_destinationWidth * (y / 100));
		return img;
	}

	/**
	 * No change notifications are handled here.
	 */
	@Override
	public void onChange(NotifyChange changeObj) {
	}
	
	/**
	 * A missing Sponsor or MapType.image leaves its image empty. A null map throws a
	 * NullPointerException that is caught; the WebView then keeps its previous content.
	 */
	public void setTitleData(Map map){  
					try {
			String mapIcon = "", style = "",headerHtml="",html="", description="";
			
			if (map!=null && map.MapType!=null && map.MapType.image!=null && !map.MapType.image.equals("")) {
				mapIcon = map.MapType.image;				 
			}		  
		
		// The header has three floated columns, holding the sponsor logo, the item name and the
		// type icon; the font face loads from the app's asset fonts folder.
		style = "<style type='text/css'> @font-face {font-family: HelveticaNeue-CondensedBold;src: url('file:///android_asset/fonts/HelveNeuBolCon.ttf')} "			
				+ ".column-left{padding-top:8px; float: left; width: 20%; } "
					+ ".column-right{ text-align:center; padding-top:8px; float: right; width: 20%; } "  
				+ ".column-center{ font-family:HelveticaNeue-CondensedBold; color:gray; font-style:bold; font-size: 120%; float: left; width: 50%; margin-top:20px; padding-left:6px;} "					 
					+ ".column-details{ vertical-align: middle; margin-top:20px;} " 
					+ "</style>";

		headerHtml= "<div>" + "<div class='column-left'>"
		+ "<img style='width:70%; float:left;' src='" + (map.Sponsor != null ? map.Sponsor.logo : "")
		+ "'/></div>" + "<div class='column-center'>"
		+ map.name
		+ 	"</div>"
		+ 	"<div class='column-right'>" + "<img style='width:60%; float:right;' src='" + mapIcon
			+ "'/></div>" + "</div>";
				description = map.description;
				html = style + headerHtml + "</br></br></br><div class='column-details'>" + description+ "</div>";
				// The HTML is loaded as a UTF-8 string; the fifth argument only names the history
				// entry.
				_mapWebView.loadDataWithBaseURL("", html, "text/html", "utf-8", "www.yahoo.com");
				
					} catch (NullPointerException er) {
					}
	}

}
