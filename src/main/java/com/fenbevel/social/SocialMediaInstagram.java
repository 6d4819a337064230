/*
 * Loads recent posts for the venue's Instagram search tag from the Instagram tag-media endpoint
 * and keeps them in memory and in a file, along with a pager map of paging cursors. fetch reads
 * the tag from the venue and reloads the saved pager. It then runs _loadInstagram on a background
 * thread through SimpleTask. The task builds the URL for the fetch mode, parses the JSON into
 * InstagramMedia, stores next_url and min_tag_id in the pager, and merges the new posts into
 * _instagramMedia. When the task returns data, the list and pager are saved and InteractManager is
 * notified. getData fills an empty list from the saved file and drops flagged posts, and getView
 * hands that list to one reused InstagramFeed view.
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
import com.fenbevel.ui.InstagramFeed;
import com.fenbevel.ui.ObservableWebView;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.tasks.SimpleTask;
import com.mk.library.tasks.TaskCompleteListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instagram is shown as a single feed item, an InstagramFeed view of the latest photos for the
 * venue's Instagram search tag.
 */
public class SocialMediaInstagram extends SocialMediaImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * Posts in display order: newer fetches go to the front and older ones to the end. Each
	 * getData call replaces the list with a filtered copy.
	 */
	ArrayList<InstagramMedia> _instagramMedia = new ArrayList<InstagramMedia>();
	/**
	 * Paging cursors from the last response. "next" holds the full next_url used for older posts,
	 * and "minTagId" the cursor used for newer posts. fetch replaces the map from disk before each
	 * run.
	 */
	HashMap<String, Object> pager = new HashMap<String, Object>();
	InstagramFeed _feedLayout = null;

	boolean _forceFeedUpdate;
	String _instagramSearchTag;
	/**
	 * Set by fetch before the task starts. The task reads it twice, once to build the URL and
	 * again to merge the results, so both steps always use the same mode.
	 */
	int _fetchMode;

	/**
	 * Runs on a background thread and reads the outer fields, so fetch must set
	 * _instagramSearchTag, _fetchMode and pager before starting it. _failed is reset at the start
	 * of every run.
	 */
	SimpleTask _loadInstagram = new SimpleTask() {
		boolean _failed;

		@Override
		public void performTask() {
			_failed = false;
			ArrayList<InstagramMedia> instagramMedia = new ArrayList<InstagramMedia>();
			SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(SocialMediaInstagram.this.getContext());
			String instagram_accessToken = myPrefs.getString(AppConstants.PREF_KEY_INSTAGRAM_TOKEN, "");
			String full_url = null;
			try {
				// The tag endpoint takes the tag name without its "#".
				String tag = URLEncoder.encode(SocialMediaInstagram.this._instagramSearchTag.replace("#", ""), "UTF-8");
				String url_base;
				// Without a stored token, the request identifies itself with the app's client id
				// instead of a user token.
				if (instagram_accessToken.equals("")) {
					url_base = "https://api.instagram.com/v1/tags/" + tag + "/media/recent?client_id=" + InstagramLoginActivity.CLIENT_ID;
				} else {
					url_base = "https://api.instagram.com/v1/tags/" + tag + "/media/recent?access_token=" + instagram_accessToken;
				}

				// fetch mode: 0 = fresh load, 1 = newer posts, 2 = older posts
				if (SocialMediaInstagram.this._fetchMode == AppConstants.FETCH_INITIAL_MODE) {
					SocialMediaInstagram.this._instagramMedia.clear();
					full_url = url_base + "&count=20";
				} else if (SocialMediaInstagram.this._fetchMode == AppConstants.FETCH_NEW_MODE) {
					// If no min_tag_id has been stored, full_url stays null, new URL then throws,
					// and the catch marks the run as failed.
					String minTagId = (String) SocialMediaInstagram.this.pager.get("minTagId");
					if (minTagId != null) {
						full_url = url_base + "&min_tag_id=" + minTagId;
					}
				} else if (SocialMediaInstagram.this._fetchMode == AppConstants.FETCH_OLD_MODE) {
					// The stored next_url is requested as it is, without url_base.
					full_url = (String) SocialMediaInstagram.this.pager.get("next");
				}

				URL url = new URL(full_url);
				URLConnection connection = url.openConnection();
				BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder body = new StringBuilder();
				String line;
				while ((line = inputStream.readLine()) != null) {
					body.append(line);
				}
				inputStream.close();

				JSONObject json = new JSONObject(body.toString());
				// Each cursor is overwritten only when the response carries it, so a response
				// without next_url keeps the earlier one.
				JSONObject pagination = json.optJSONObject("pagination");
				if (pagination != null) {
					if (pagination.has("next_url")) {
						SocialMediaInstagram.this.pager.put("next", pagination.getString("next_url"));
					}
					if (pagination.has("min_tag_id")) {
						SocialMediaInstagram.this.pager.put("minTagId", pagination.getString("min_tag_id"));
					}
				}

				// A post missing a required field (user, likes, images) throws and ends parsing.
				// Posts parsed before it stay in instagramMedia and are still merged below.
				JSONArray data = json.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject post = data.getJSONObject(i);
					JSONObject user = post.getJSONObject("user");
					JSONObject caption = post.optJSONObject("caption");

					InstagramMedia tmpInstagramMedia = new InstagramMedia();
					tmpInstagramMedia.instagram_Id = post.getString("id");
					tmpInstagramMedia.likes = post.getJSONObject("likes").getInt("count");
					tmpInstagramMedia.caption = caption != null ? caption.optString("text", "") : "";
					tmpInstagramMedia.profileUserName = user.getString("username");
					tmpInstagramMedia.profileImgUrl = user.optString("profile_picture", "");
					tmpInstagramMedia.createdTime = post.getString("created_time");
					tmpInstagramMedia.standardImageUrl = post.getJSONObject("images").getJSONObject("standard_resolution").getString("url");
					instagramMedia.add(tmpInstagramMedia);
				}
			} catch (Exception ex) {
				_failed = true;
			}

			// mode 0 replaces the list, mode 1 prepends, mode 2 appends.
			if (SocialMediaInstagram.this._fetchMode == AppConstants.FETCH_INITIAL_MODE) {
				// Example: list [A, B] and fetched [C]. Initial mode gives [C], new mode gives [C,
				// A, B], and old mode gives [A, B, C].
				SocialMediaInstagram.this._instagramMedia = instagramMedia;
			} else if (SocialMediaInstagram.this._fetchMode == AppConstants.FETCH_NEW_MODE) {
				SocialMediaInstagram.this._instagramMedia.addAll(0, instagramMedia);
			} else if (SocialMediaInstagram.this._fetchMode == AppConstants.FETCH_OLD_MODE) {
				SocialMediaInstagram.this._instagramMedia.addAll(instagramMedia);
			}
		}

		@Override
		public boolean shouldShowDialog() {
			// Only loading older posts shows the progress dialog. Fresh and newer loads run
			// without one.
			return SocialMediaInstagram.this._fetchMode == AppConstants.FETCH_OLD_MODE;
		}

		// A non-null result is what makes fetch's listener save the list and pager.
		@Override
		public Object getData() {
			// null when the load failed
			return _failed ? null : SocialMediaInstagram.this._instagramMedia;
		}
	};

	public SocialMediaInstagram() {
	}

	@Override
	public boolean getIsFeedItemType() {
		return true;
	}

	@Override
	public int getColor() {
		return R.color.instagram_color;
	}

	@Override
	public int getLayoutId() {
		return 0; // feed item does not have a layout
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
		// One InstagramFeed is reused for every position; clearSocialMedia nulls it so it is
		// rebuilt.
		if (_feedLayout == null) {
			_feedLayout = new InstagramFeed(getContext());
		}
		// getData may read the file and always drops flagged posts, so each bind shows the current
		// filtered list.
		_feedLayout.loadData((ArrayList<InstagramMedia>) getData());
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
		return " Instagram";
	}

	@Override
	public String getFileName() {
		return "Instagram.dat";
	}

	@Override
	public int getType() {
		return cInstagramDetailsType;
	}

	@Override
	public HashMap<String, String> getUserInformation() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		String username = sharedPref.getString(AppConstants.PREF_KEY_INSTAGRAM_NAME, "");
		String profilePic = sharedPref.getString(AppConstants.PREF_KEY_INSTAGRAM_PROFILE_PIC, "");
		String accessToken = sharedPref.getString(AppConstants.PREF_KEY_INSTAGRAM_TOKEN, "");

		HashMap<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("username", username);
		userInfo.put("profilePic", profilePic);
		userInfo.put("accessToken", accessToken);
		return userInfo;
	}

	@Override
	public String getHashTagAndHandle() {
		String allText = "";
		Venue tmpVenue = DataManager.getInstance().getVenue();
		// The profile has no Instagram handle, only the tag. Tag "#y" gives "  #y  ".
		String hashTag = tmpVenue.SocialMediaProfile.instagram_hash_tag;

		if (hashTag != null) {
			allText = allText + " " + hashTag + " ";
		}
		return " " + allText + " ";
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized Object getData() {
		// The disk copy is read only while the in-memory list is empty or null; a failed load
		// becomes an empty list.
		if (_instagramMedia == null || _instagramMedia.size() == 0) {
			// Reads the serialized list that fetch's listener saved under getFileName().
			_instagramMedia = (ArrayList<InstagramMedia>) load(getFileName());
		}
		if (_instagramMedia == null) {
			_instagramMedia = new ArrayList<InstagramMedia>();
		}

		ArrayList<InstagramMedia> tmpInstagramMedia = new ArrayList<InstagramMedia>();
		tmpInstagramMedia.addAll(_instagramMedia);

		ArrayList<SocialMediaFlag> flaggedObjs = new ArrayList<SocialMediaFlag>();
		Venue tmpVenue = DataManager.getInstance().getVenue();
		if (tmpVenue != null && tmpVenue.SocialMediaFlag != null) {
			flaggedObjs = tmpVenue.SocialMediaFlag;
		}

		// Network id 2 is the type the details view flags Instagram posts with.
		Set<String> instagramFlags = new HashSet<String>();
		// Only flags whose network_id matches the Instagram flag type count, and flags with a null
		// network_id are skipped.
		for (SocialMediaFlag flags : flaggedObjs) {
			if (flags.network_id != null && flags.network_id.intValue() == AppConstants.SocialMediaFlagTypeInstagram) {
				instagramFlags.add(flags.network_id_str);
			}
		}

		ArrayList<InstagramMedia> filteredList = new ArrayList<InstagramMedia>();
		for (InstagramMedia media : tmpInstagramMedia) {
			// Example: an Instagram flag with network_id_str "123" removes the post whose
			// instagram_Id is "123".
			if (!instagramFlags.contains(media.instagram_Id)) {
				filteredList.add(media);
			}
		}

		// The filtered copy replaces the in-memory list, so flagged posts are also left out of the
		// next save.
		_instagramMedia = (ArrayList<InstagramMedia>) filteredList.clone();
		return _instagramMedia;
	}

	@Override
	public String getPagingFilename() {
		return "Instagram.Pagination.dat";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void fetch(int fetchMode) {
		Venue venue = DataManager.getInstance().getVenue();
		try {
			// If the venue or profile is null, the earlier search tag is kept.
			_instagramSearchTag = venue.SocialMediaProfile.instagram_search_hash_tag;
		} catch (NullPointerException ex) {
		}

		if (_instagramSearchTag == null || _instagramSearchTag.equals("")) {
			return;
		}
		_fetchMode = fetchMode;
		// The pager is reread from disk on every fetch, so cursors from a run that failed and was
		// never saved are discarded.
		pager = (HashMap<String, Object>) load(getPagingFilename());
		// Checked against memory only, before getData reads the file. Example:
		// fetch(FETCH_OLD_MODE) with an empty list requests the first 20 posts.
		if (_instagramMedia.size() == 0)
			_fetchMode = AppConstants.FETCH_INITIAL_MODE;
		if (pager == null) {
			pager = new HashMap<String, Object>();
		}

		// The context must implement IStandardActivity. Posts and pager are saved after the task
		// finishes without error, then listeners are notified.
		SimpleTask.GenerateTask(_loadInstagram, (IStandardActivity) getContext(), new TaskCompleteListener() {

			@Override
			public void onComplete(Object data) {
				// null means the task failed. Nothing is saved then, but listeners are still
				// notified.
				if (data != null) {
					save(_instagramMedia, SocialMediaInstagram.this.getFileName());
					save(pager, getPagingFilename());
				}
				InteractManager.getInstance().notifyInstagramLoadComplete();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void clearSocialMedia() {
		// With the view dropped, the next getView builds a fresh InstagramFeed.
		_feedLayout = null;
		getContext().deleteFile(getFileName());
		getContext().deleteFile(getPagingFilename());
		_forceFeedUpdate = true;
		_instagramMedia.clear();
		// With the list and files cleared, getData rebuilds the list and turns a null load result
		// into an empty list.
		_instagramMedia = (ArrayList<InstagramMedia>) getData();
	}

	@Override
	public String getWebUrl() {
		return "/social_media_data/instagram_feed";
	}

	@Override
	public ObservableWebView getWebView() {
		return null;
	}
}
