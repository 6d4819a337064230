/*
 * Twitter source for the social feed: it supplies one reused TwitterFeed view, keeps cached tweets
 * from a file, and hides tweets the venue has flagged. getData fills _twitterMedia from
 * Twitter.dat when it is empty, then replaces it with a filtered copy on each call. fetch reads
 * the search tag, the fetch mode and the paging map saved in Twitter.Pagination.dat.
 * clearSocialMedia deletes both files, drops the view and reloads.
 */
package com.fenbevel.social;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.SocialMediaFlag;
import com.fenbevel.models.Venue;
import com.fenbevel.ui.ObservableWebView;
import com.fenbevel.ui.TwitterFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SocialMediaTwitter extends SocialMediaImpl {

	private static final long serialVersionUID = 1L;


	ArrayList<TwitterMedia> _twitterMedia = new ArrayList<TwitterMedia>();
	/**
	 * Paging state read from the paging file in fetch; it becomes an empty map when nothing was
	 * saved.
	 */
	HashMap<String,Object> pager = new HashMap<String,Object>();
	/**
	 * Created on first getView and returned for every position; clearSocialMedia nulls it so a
	 * fresh one is built.
	 */
	TwitterFeed _feedLayout = null;

	boolean _forceFeedUpdate;
	String _twitterSearchTag;
	int _fetchMode;

	public SocialMediaTwitter(){
	}


	@Override
	public boolean getIsFeedItemType() {
		return true;
	} 

	@Override
	public int getColor() {
		return R.color.twitter_color;
	}

	@Override
	public int getLayoutId() {
		// No layout resource; the view comes from getView instead.
		return 0;
	}

	@Override
	public View getView(LayoutInflater inflater,int position,View convertView, ViewGroup parent) {
		if(_feedLayout == null){
			_feedLayout = new TwitterFeed(this.getContext());
		}
		return _feedLayout;
	}

	@Override
	public void setMainView(View view) {
	}

	@Override
	public void setPostView(View view) {
	}

	@Override
	public String getName() {
		return " Twitter";
	}

	@Override
	public String getFileName() {
		return "Twitter.dat";
	}

	@Override
	public int getIcon() {
		return R.drawable.twitter_logo_selector;
	}


	@Override
	public int getType() {
		return cTwitterDetailsType;
	}

	@Override
	public HashMap<String, String> getUserInformation() {
		// Any missing preference gives an empty string for that key.
		SharedPreferences _sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		String username = _sharedPref.getString("twitterScreenName", "");
		String profilePic = _sharedPref.getString("twitterProfilePic", "");
		String accessToken = _sharedPref.getString("preKeyTwitterToken", "");

		HashMap<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("username", username);
		userInfo.put("profilePic", profilePic);
		userInfo.put("accessToken", accessToken);
		return userInfo;
	}

	@Override
	public String getHashTagAndHandle() {

		// With handle "x" and tag "#y" this gives "@x", then "@x #y ", and the method returns " @x
		// #y  "; with both null it returns two spaces.
		String allText = "";

		Venue tmpVenue = DataManager.getInstance().getVenue();
		String handle =  tmpVenue.SocialMediaProfile.twitter_handle;
		String hashTag =  tmpVenue.SocialMediaProfile.twitter_hash_tag;
		
		if(handle != null){
			allText = "@"+handle;
		}
		if(hashTag != null){
			allText = allText + " "+hashTag+" ";
		}

		return " "+allText+" ";
	}

	@Override
	public synchronized Object getData() {


		// The file is read only when the list is empty or null; if the last filter removed every
		// tweet, the next call reads the file again.
		if((_twitterMedia == null || _twitterMedia.size() == 0)){
			_twitterMedia = (ArrayList<TwitterMedia>)load(getFileName());
		}

		if(_twitterMedia == null){
			_twitterMedia = new ArrayList<TwitterMedia>();
		}
		
		// Filters a copy so the cached list is not changed while it is iterated.
		ArrayList<TwitterMedia> tmpTwitterMedia = new ArrayList<TwitterMedia>();
		tmpTwitterMedia.addAll(_twitterMedia);

		ArrayList<SocialMediaFlag> flaggedObjs = new ArrayList<SocialMediaFlag>();
		Venue tmpVenue = DataManager.getInstance().getVenue();

		// A null venue or flag list leaves flaggedObjs empty, so no tweet is removed.
		if(tmpVenue != null && tmpVenue.SocialMediaFlag != null){
			flaggedObjs = DataManager.getInstance().getVenue().SocialMediaFlag;
		}

		Set<String> twitterFlags = new HashSet<String>();
		if(flaggedObjs != null){
			for(SocialMediaFlag flags:flaggedObjs){

				// Only flags for the Twitter network are kept; a null network_id would throw when
				// it is unboxed.
				if(flags.network_id.intValue() == AppConstants.SocialMediaFlagTypeTwitter){
					twitterFlags.add(flags.network_id_str);
				}
			}
		}

		ArrayList<TwitterMedia> filteredList = new ArrayList<TwitterMedia>();
		filteredList.clear();

		for(TwitterMedia media:tmpTwitterMedia){
			if(!twitterFlags.contains(media.tweetId)){
				filteredList.add(media);
			}
		}

		// The filtered copy replaces the cache, so flagged tweets are dropped from memory as well
		// as from the result.
		_twitterMedia = (ArrayList<TwitterMedia>)filteredList.clone(); 

		return _twitterMedia;
	}


	@Override
	public String getPagingFilename() {
		return "Twitter.Pagination.dat";
	}	

	/**Stores the fetch mode and loads the saved pagination data
	 * when the venue has a Twitter search tag */
	@Override
	public void fetch(int fetchMode) {

		Venue tmpVenue = DataManager.getInstance().getVenue();
		// A NullPointerException from a missing venue or profile is ignored, and any tag set by an
		// earlier call stays in place.
		try{
			_twitterSearchTag = tmpVenue.SocialMediaProfile.twitter_search_hash_tag;
		}catch(NullPointerException e){

		}

		// Without a search tag, fetch leaves the mode and pager untouched.
		if(_twitterSearchTag != null && !_twitterSearchTag.equals("")){


			_fetchMode = fetchMode;

			pager = (HashMap<String,Object>)load(getPagingFilename());


			/*If no Twitter Data reset fetch mode*/
			if(_twitterMedia.size() == 0){
				_fetchMode = AppConstants.FETCH_INITIAL_MODE;
			}

			if(pager == null){
				pager = new HashMap<String,Object>();
			}

		}
	}


	@Override
	public void clearSocialMedia() {
		// Dropping the view makes getView build a new TwitterFeed next time.
		_feedLayout = null;
		getContext().deleteFile(getFileName());
		getContext().deleteFile(getPagingFilename());
		_forceFeedUpdate = true;
		_twitterMedia.clear();
		// Runs after the files are deleted; getData falls back to an empty list if load returns
		// null.
		_twitterMedia = (ArrayList<TwitterMedia>)getData();
	}


	@Override
	public String getWebUrl() {
		return "/social_media_data/twitter_feed";
	}

	@Override
	public ObservableWebView getWebView() {
		// Twitter has no web view, so callers get null.
		return null;
	}

}
