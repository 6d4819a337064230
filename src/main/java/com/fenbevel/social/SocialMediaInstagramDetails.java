/*
 * Shows a venue's Instagram posts in one of two ways: as a native list, or as a web page that a
 * WebView loads by POST when the venue has a social web base. setMainView measures the screen,
 * finds the views and picks the path. On the list path it binds InstagramAdapter and calls
 * loadData, which takes the post list from getData and shows or hides a no-posts message. The
 * adapter fills each row, sends flag taps to onClick for a confirm dialog and flagMedia, and sends
 * like taps to InteractManager. _instagramMedia is the list that the adapter, loadData, plusBoom
 * and clearSocialMedia all share, and the adapter needs mInflater and _layoutParams, which only
 * setMainView sets.
 */
package com.fenbevel.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Venue;
import com.fenbevel.ui.ObservableWebView;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.uiutilities.DialogUtilities;

import java.util.ArrayList;

public class SocialMediaInstagramDetails extends SocialMediaInstagram implements View.OnClickListener {


	private static final long serialVersionUID = 1L;
	/**
	 * Flag constants passed to flagMedia as its first two arguments when the user confirms a
	 * report.
	 */
	public static int SocialMediaFlagAdminTypeNone = 0;
	public static int SocialMediaFlagTypeInstagram = 2;

	/**
	 * Screen size in pixels, read in setMainView; only the width is used, to size post images.
	 */
	int _width;
	int _height;

	/**
	 * Backing list for InstagramAdapter; loadData and clearSocialMedia replace it, so the adapter
	 * always reads the current reference.
	 */
	ArrayList<InstagramMedia> _instagramMedia = new ArrayList<InstagramMedia>();


	/**
	 * Square params built from the screen width, so every post image is width by width, for
	 * example 1080 by 1080 on a 1080-pixel-wide screen.
	 */
	LinearLayout.LayoutParams _layoutParams;
	ImageView _showPostLayout;
	TextView _noDataMessage;
	SharedPreferences _sharedPref;
	ObservableWebView _webFeed;
	ListView _listView;
	LayoutInflater  mInflater;
	ListView actualListView; 


	public SocialMediaInstagramDetails(){
	}

	@Override
	public boolean getIsFeedItemType() {
		return false;
	}


	@Override
	public int getLayoutId() {
		return R.layout.instagram_layout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setMainView(View view) {
		// The cast assumes the context is an Activity and throws ClassCastException otherwise.
		Activity act = (Activity) getContext();
		Display display = act.getWindowManager().getDefaultDisplay();
		Point size = new Point(); 
		display.getSize(size); 
		_width = size.x;
		_height = size.y;

		_layoutParams = new LinearLayout.LayoutParams(_width,_width);
		_showPostLayout = (ImageView)view.findViewById(R.id.social_media_layout_camera);
		_showPostLayout.setOnClickListener(this);

		mInflater = (LayoutInflater) view.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		_listView = (ListView)view.findViewById(R.id.social_media_layout_listview); 
		_webFeed = (ObservableWebView)view.findViewById(R.id.social_media_layout_webview);

		DataManager dManager = DataManager.getInstance();
		
		
		
		/*Check if Venue supports a web URL 
		 * for the social media data feed*/
		if(dManager.getVenue().social_web_base == null || dManager.getVenue().social_web_base.equals("")){

			// List path, taken when social_web_base is null or empty.
			_webFeed.setVisibility(View.GONE);
			_listView.setVisibility(View.VISIBLE);

			_noDataMessage = (TextView) view.findViewById(R.id.social_media_layout_no_data_message);
			_noDataMessage.setTypeface(DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED));

			// The adapter is bound before loadData so that its notifyDataSetChanged reaches this
			// list.
			_listView.setAdapter(InstagramAdapter);
			loadData();

		}else{


			// Web path, for a venue with a base URL; the no-data message is never looked up here,
			// so it stays null.
			WebSettings webSettings = _webFeed.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

			_webFeed.setVisibility(View.VISIBLE);
			_listView.setVisibility(View.GONE);

			// The URL is the venue base plus getWebUrl, and the body is form-style "venue_id="
			// followed by the venue id, encoded with the platform default charset.
			String url = dManager.getVenue().social_web_base+getWebUrl();
			String postData = "venue_id="+dManager.getVenue().id_2;	
			_webFeed.postUrl(url, postData.getBytes());


		}


	}

	@Override
	public void setPostView(View view) {


		_sharedPref = PreferenceManager.getDefaultSharedPreferences(view.getContext());

	}

	@Override
	public String getName() {
		return " Instagram";
	}


	/**
	 * Synchronized so two reloads cannot interleave their swap of the list and the adapter
	 * refresh; the null checks cover the web path, where _noDataMessage is never set.
	 */
	public synchronized void loadData(){	
		_instagramMedia = (ArrayList<InstagramMedia>)getData();

		if(_instagramMedia.size() == 0){
			if(_noDataMessage != null){

				Venue venue = DataManager.getInstance().getVenue();
				_noDataMessage.setVisibility(View.VISIBLE);
				// Reads the hashtag through the venue's SocialMediaProfile, so both must be
				// non-null when the list is empty.
				_noDataMessage.setText("No Posts Found. Pull Down to Search Again! Or be the first to post with "+venue.SocialMediaProfile.instagram_hash_tag);
			}
		}else{
			if(_noDataMessage != null){
				_noDataMessage.setVisibility(View.GONE);
			}
		}
		InstagramAdapter.notifyDataSetChanged();
	}


	//////////////////////////////----- On Click Events -----////////////////////////////////////

	@Override
	public void onClick(View v) {
		// Only the flag icon id is acted on; taps on any other view this listens to do nothing.
		final int id = v.getId();


		if(id == R.id.instagram_layout_flag){

			// The tag holds the post's instagram_Id string, set in getView.
			final String postId = (String) v.getTag();

			DialogUtilities.showConfirmTextDialog(getContext(), "Are you sure you want to flag this post?", "Report Abuse", new DialogUtilities.IDialogConfirmListener() {
				@Override
				public void onResult(boolean confirmed) {
					if(confirmed){
						flagMedia(SocialMediaFlagAdminTypeNone, SocialMediaFlagTypeInstagram, postId);
					}					
				}
			});
		}
	}


	/**
	 * Every method reads _instagramMedia at call time, so the count and items follow whichever
	 * list is current.
	 */
	public BaseAdapter InstagramAdapter = new BaseAdapter(){

		@Override
		public int getCount() {
			return _instagramMedia.size();
		}

		@Override
		public Object getItem(int position) {
			return _instagramMedia.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so ids are not stable across reloads.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Rows are recycled, so every field and tag below is set again on each bind to avoid
			// showing the previous post's data.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.instagram_row, null);
			}

			InstagramMedia currInstagramMedia = _instagramMedia.get(position);

			ImageViewDelayLoad instagramPhoto = (ImageViewDelayLoad) convertView.findViewById(R.id.instagram_layout_image);
			instagramPhoto.setLayoutParams(_layoutParams);


			ImageViewDelayLoad profilePhoto = (ImageViewDelayLoad) convertView.findViewById(R.id.instagram_layout_user_image);
			TextView username = (TextView) convertView.findViewById(R.id.instagram_layout_username);
			TextView caption = (TextView) convertView.findViewById(R.id.instagram_layout_caption);
			TextView username2 = (TextView) convertView.findViewById(R.id.instagram_layout_username2);
			TextView time = (TextView) convertView.findViewById(R.id.instagram_layout_time_since_post);
			
			TextView likeCount = (TextView) convertView.findViewById(R.id.instagram_layout_booms_number);
			likeCount.setText(String.valueOf(currInstagramMedia.likes));
			ImageView flag = (ImageView) convertView.findViewById(R.id.instagram_layout_flag);
			flag.setOnClickListener(SocialMediaInstagramDetails.this);

			Button boom = (Button) convertView.findViewById(R.id.instagram_layout_booms_btn);
			// The listener reads the post from the button's tag, not from position, so it always
			// likes the post bound last.
			boom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					InstagramMedia selectedInstagram = (InstagramMedia)v.getTag();
					InteractManager.getInstance().likeInstagramPost(selectedInstagram);
				}
			});	
						
			String captionText = currInstagramMedia.caption;
			caption.setText(captionText);
			username2.setText(currInstagramMedia.profileUserName +":");


			String formattedTime = InteractManager.getInstance().convertTimeSincePost(currInstagramMedia.createdTime);
			time.setText(formattedTime);	
			
			instagramPhoto.reloadDisplay(currInstagramMedia.standardImageUrl);

			username.setText(currInstagramMedia.profileUserName);			
			profilePhoto.reloadDisplay(currInstagramMedia.profileImgUrl);
			
			// Updated on each bind so a recycled button points at the current post.
			boom.setTag(currInstagramMedia);
			
			Typeface helveNeuBold = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD);
			Typeface helveNeuRom = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_ROM);
			
			username.setTypeface(helveNeuBold);
			likeCount.setTypeface(helveNeuBold);
			boom.setTypeface(helveNeuBold);
			time.setTypeface(helveNeuRom);
			
			flag.setTag(currInstagramMedia.instagram_Id);
			
			return convertView;
		}

	};


	/**
	 * Copies the like count onto each cached post whose id matches; the adapter is not notified
	 * here.
	 */
	public void plusBoom(InstagramMedia instagramMedia){

		for(InstagramMedia in: _instagramMedia){
			// The == test matches when both ids are null, and equals covers equal strings held in
			// different objects.
			if(in.instagram_Id == instagramMedia.instagram_Id
					|| (in.instagram_Id != null && in.instagram_Id.equals(instagramMedia.instagram_Id))){

				in.likes = instagramMedia.likes;
			}
		}
	}

	@Override
	public void clearSocialMedia() {
		// Deletes the cached post file and paging file, empties the list, then reloads it through
		// getData and refreshes the rows.
		getContext().deleteFile(getFileName());
		getContext().deleteFile(getPagingFilename());
		_instagramMedia.clear();
		_instagramMedia = (ArrayList<InstagramMedia>)getData();
		InstagramAdapter.notifyDataSetChanged();
	}

	@Override
	public String getWebUrl() {
		return "/social_media_data/instagram_details_feed";
	}

	@Override
	public ObservableWebView getWebView() {
		return _webFeed;
	}

}
