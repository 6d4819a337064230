/*
 * Shows a venue's Twitter feed in one of two modes, chosen once in setMainView. When the venue has
 * no social_web_base, it runs a native list bound to the inherited _twitterMedia list, with a
 * reply composer and a 140-character counter. Otherwise it shows a web view loaded by POSTing the
 * venue id to the base URL plus getWebUrl(). In list mode, loadData and clearSocialMedia refill
 * _twitterMedia and notify TwitterAdapter. Every row button is tagged with its tweet and routed to
 * the one onClick, which dispatches on view id; flagging asks for confirmation before calling
 * flagMedia.
 */
package com.fenbevel.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Venue;
import com.fenbevel.ui.ObservableWebView;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.uiutilities.DialogUtilities;

import java.util.ArrayList;
import java.util.Date;

public class SocialMediaTwitterDetails extends SocialMediaTwitter implements View.OnClickListener {
	
	@Override
	public int getLayoutId() {
		return R.layout.social_media_layout;
	}

	@Override
	public String getName() {
		return " Twitter";
	}
	
	public String userNameKey="twitterUserName";
	public String profileImageUrl="twitterProfilePic";
	private static final long serialVersionUID = 1L;
	
	ObservableWebView _webFeed;
	TextView _noDataMessage;
	/**
	 * Both flag constants are 0; onClick passes them to flagMedia when a flagged post is
	 * confirmed.
	 */
	public static int SocialMediaFlagAdminTypeNone = 0;
	public static int SocialMediaFlagTypeTwitter = 0;
	
	TextView _counter;
	LinearLayout _replyView;	
	ImageView _showPostLayout;
	EditText _replyEditText;
	Button _postReply;
	ListView actualList;
	SharedPreferences _sharedPref;
	/**
	 * Set by a reply or retweet tap and read when Post is pressed, so Post relies on an earlier
	 * row tap having set it.
	 */
	TwitterMedia _selectedTwitter;	
	LayoutInflater mInflater;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void setMainView(View view) {
		_sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());			
		mInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_webFeed = (ObservableWebView) view.findViewById(R.id.social_media_layout_webview);		
		
		_showPostLayout = (ImageView) view.findViewById(R.id.social_media_layout_camera);
		_showPostLayout.setImageResource(R.drawable.start_tweet_icon_selector);
		_showPostLayout.setOnClickListener(this);

		DataManager dManager = DataManager.getInstance();

		// A null or empty base selects list mode. Only this branch binds _noDataMessage, the
		// counter and the reply controls, and loadData's null check on _noDataMessage depends on
		// that.
		if(dManager.getVenue().social_web_base==null||dManager.getVenue().social_web_base.equals(""))
		{
			_webFeed.setVisibility(View.GONE);
			_noDataMessage = (TextView) view.findViewById(R.id.social_media_layout_no_data_message);
			_noDataMessage.setTypeface(DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED));
			
			_counter = (TextView) view.findViewById(R.id.social_media_layout_counter);
			_postReply = (Button) view.findViewById(R.id.social_media_layout_post);
			// The button only starts gray here; its enabled state is set the first time the text
			// changes.
			_postReply.setTextColor(Color.GRAY);
			_postReply.setOnClickListener(this);
			_replyView = (LinearLayout) view.findViewById(R.id.social_media_layout_bottom_container_post);
			_replyEditText = (EditText) view.findViewById(R.id.social_media_layout_message);
			_replyEditText.addTextChangedListener(new TextWatcher() {
	
					@Override
					public void afterTextChanged(Editable s) {
						if(_replyEditText.getText().toString().length()==0)
						{ 
							_postReply.setTextColor(Color.GRAY); 		
							_postReply.setEnabled(false);
						}
						else
						{ 
							_postReply.setTextColor(Color.WHITE);
							_postReply.setEnabled(true);
						}
						// Characters left, for example 25 typed gives 115. Nothing caps the input,
						// so 150 typed shows -10.
						int count =140-_replyEditText.getText().toString().length();
						_counter.setText(String.valueOf(count));
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {}});
					
							
			actualList = (ListView) view.findViewById(R.id.social_media_layout_listview);
			actualList.setScrollbarFadingEnabled(false);
			// The adapter is attached before loadData so that loadData's notifyDataSetChanged
			// refreshes this list.
			actualList.setAdapter(TwitterAdapter);
			loadData();
		}		
		else
		{
			WebSettings webSettings = _webFeed.getSettings();
			webSettings.setJavaScriptEnabled(true);		
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			_webFeed.setVisibility(View.VISIBLE);
			// The feed path is appended to the base, giving base +
			// "/social_media_data/twitter_details_feed".
			String url =  dManager.getVenue().social_web_base + getWebUrl();
			
			String postData = "venue_id=" + dManager.getVenue().id_2;			

			// getBytes() with no argument encodes the form body in the platform default charset.
			_webFeed.postUrl(url,postData.getBytes());			
		}
		
	
		// The cancel button is wired in both modes.
		Button cancelReply = (Button) view.findViewById(R.id.social_media_layout_cancel);
		cancelReply.setOnClickListener(this);
	}
	
	@Override
	public boolean getIsFeedItemType() {
		return false;
	}
	
	/**
	 * Reads _twitterMedia on each call instead of keeping a copy, so any code that reassigns or
	 * changes that list must call notifyDataSetChanged afterwards.
	 */
	BaseAdapter TwitterAdapter = new BaseAdapter(){
        @Override
        public int getCount() {
            return _twitterMedia.size();       
        }
        @Override
        public Object getItem(int position) {
           return _twitterMedia.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {           
            View row;
            // Rows are recycled, so every child below (media visibility, texts, tags, listeners)
            // is set again for each position and no state is left over from a previous tweet.
            if (convertView == null) {
                
                row = mInflater.inflate(R.layout.twitter_row, null);
               
            }else{
                row = convertView;
            }
            final TwitterMedia currTwitterMedia = _twitterMedia.get(position);
            
            final TextView name = (TextView) row.findViewById(R.id.twitter_row_name);
            final TextView userName = (TextView) row.findViewById(R.id.twitter_row_username);
            final TextView tweet = (TextView) row.findViewById(R.id.twitter_row_post);
	        final ImageViewDelayLoad profilePic = (ImageViewDelayLoad) row.findViewById(R.id.twitter_row_user_image);
	        ImageView retweet = (ImageView) row.findViewById(R.id.twitter_row_retweet);	        
	        ImageViewDelayLoad mediaImg = (ImageViewDelayLoad) row.findViewById(R.id.twitter_row_media);
	        String mediaUrl = currTwitterMedia.mediaUrl;
	        if (mediaUrl != null) {	        	
	        	mediaImg.setVisibility(View.VISIBLE);
	        	mediaImg.reloadDisplay(mediaUrl);	        	
	        	
	        }
	        else {
	        	mediaImg.setVisibility(View.GONE);
	        }
	        
	        ImageView flag = (ImageView) row.findViewById(R.id.twitter_row_flag);
	        flag.setOnClickListener(SocialMediaTwitterDetails.this);
	        	        
	        TextView time = (TextView) row.findViewById(R.id.twitter_row_time);
	        Date createdTime = currTwitterMedia.createdTime;
	        
	        // Converts milliseconds to whole seconds as text for convertTimeSincePost, for example
	        // 1500000000123 becomes "1500000000". createdTime must be non-null.
	        String createdString = String.valueOf(createdTime.getTime()/1000);
	        String formattedTime = InteractManager.getInstance().convertTimeSincePost(createdString);
	        time.setText(formattedTime);
	        
	        // Retweet, reply and favorite carry the whole TwitterMedia as their tag, while flag
	        // carries only the tweet id string (set below); onClick casts each tag to match.
	        retweet.setTag(currTwitterMedia);
	        retweet.setOnClickListener(SocialMediaTwitterDetails.this);
	       
	        ImageView replyToTweet = (ImageView) row.findViewById(R.id.twitter_row_reply);
	        replyToTweet.setTag(currTwitterMedia);
	        replyToTweet.setOnClickListener(SocialMediaTwitterDetails.this);
	        
	        ImageView favoriteTweet = (ImageView) row.findViewById(R.id.twitter_row_favorite);
	        favoriteTweet.setTag(currTwitterMedia);
	        favoriteTweet.setOnClickListener(SocialMediaTwitterDetails.this);
	        
	        tweet.setText(currTwitterMedia.tweet);
	        userName.setText("@" + currTwitterMedia.userName + ": ");
	        name.setText(currTwitterMedia.name);
	        profilePic.reloadDisplay(currTwitterMedia.profileUrl);	        
	        
	        final String tweetIdStr = String.valueOf(currTwitterMedia.tweetId);
	        flag.setTag(tweetIdStr);
	        
            return row;
        }
    };
	
	public void loadData() {
		
		// getData's result is cast to ArrayList, so it must return that type.
		_twitterMedia = (ArrayList<TwitterMedia>) getData();
		
		// The empty-list message shows only in list mode, where _noDataMessage exists. It reads
		// the venue's twitter hashtag, so the venue and its SocialMediaProfile must be non-null.
		if (_twitterMedia.size() == 0) {
			if(_noDataMessage != null)
			{
			Venue venue = DataManager.getInstance().getVenue();
				_noDataMessage.setVisibility(View.VISIBLE);

				_noDataMessage.setText("No Posts Found. Pull Down to Search Again! Or be the first to post with " + venue.SocialMediaProfile.twitter_hash_tag);
			}
		}
		else
		{
			if(_noDataMessage != null) _noDataMessage.setVisibility(View.GONE);
		}
		
		TwitterAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Dispatches on the clicked view's id, which works because the row buttons and the layout
	 * buttons use distinct ids.
	 */
	public void onClick(View v) {
		int viewId = v.getId();
		if(v.getId()==R.id.twitter_row_favorite)
		{
			TwitterMedia twitterMedia = (TwitterMedia) v.getTag();
			// tweetId is kept as text, so it must be numeric or parseLong throws
			// NumberFormatException.
			Long twitterId = Long.parseLong(twitterMedia.tweetId);
			Toast toast = Toast.makeText(getContext(), "Favorite", Toast.LENGTH_LONG);
			toast.show();
			
		}
		else if (viewId == R.id.twitter_row_reply) {			
			// Remembers the tweet being answered and reveals the composer, using the background
			// resource from getColor().
			_selectedTwitter = (TwitterMedia) v.getTag();
			_replyView.setVisibility(View.VISIBLE);
			_replyView.setBackgroundResource(getColor());
		}
		else if (viewId == R.id.twitter_row_retweet) {
			_selectedTwitter = (TwitterMedia) v.getTag();		
			Long twitterId = Long.parseLong(_selectedTwitter.tweetId);
		}
		else if (viewId == R.id.social_media_layout_post) {
			// Posting goes ahead only with non-empty text and needs _selectedTwitter from an
			// earlier reply or retweet tap.
			if (!_replyEditText.getText().toString().equals("")) {
				Long twitterId = Long.parseLong(_selectedTwitter.tweetId);

			}
		}
		else if (viewId == R.id.social_media_layout_cancel) {
			_replyView.setVisibility(View.GONE);
		}
		else if (viewId == R.id.twitter_row_flag) {
			// The flag tag is the tweet id string; flagMedia runs only if the user confirms the
			// dialog.
			final String postId =(String) v.getTag();
			DialogUtilities.showConfirmTextDialog(getContext(), "Are you sure you want to flag this post?", "Report Abuse",
					new DialogUtilities.IDialogConfirmListener() {
						public void onResult(boolean result) {
							if (result) {
								flagMedia(SocialMediaTwitterDetails.SocialMediaFlagAdminTypeNone,SocialMediaFlagTypeTwitter,postId);
							}
						}
					});
		}
	}	

	@Override
	public void clearSocialMedia() {
		getContext().deleteFile(getFileName());
		getContext().deleteFile(getPagingFilename());
		_feedLayout = null;
		_twitterMedia.clear();
		_twitterMedia = (ArrayList<TwitterMedia>) getData();
		TwitterAdapter.notifyDataSetChanged();	
		
	}
	
	@Override
	public String getWebUrl() {		
		return "/social_media_data/twitter_details_feed";
	}
	
	@Override
	public ObservableWebView getWebView() {
		return _webFeed;
	}

}
