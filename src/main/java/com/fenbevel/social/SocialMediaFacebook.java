/*
 * Searches the Facebook Graph API for public posts matching the venue's search tag, turns them
 * into FacebookMedia items and keeps them in one shared list. That list is saved to a file along
 * with the paging links. fetch reads the tag and reloads the saved pager, then runs the reusable
 * background task. The task builds the request URL for the fetch mode, parses the response and
 * merges the new items into _facebookMedia. Its completion listener saves the list and pager and
 * notifies InteractManager. getData reloads the saved list when memory is empty and removes posts
 * flagged on the venue.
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
import com.fenbevel.ui.FacebookFeed;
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

public class SocialMediaFacebook extends SocialMediaImpl {
	private static final long serialVersionUID = 1L;
	String _facebookSearchTag;
	/**
	 * Shared by the task, getData and the subclass adapter. An initial fetch and every getData
	 * call assign a new list object, so a caller holding an older reference keeps the old list.
	 */
	public ArrayList<FacebookMedia> _facebookMedia = new ArrayList<FacebookMedia>();
	int _fetchMode;
	boolean _forceFeedUpdate;
	Venue _venue;
	FacebookFeed _feedLayout = null;
	/**
	 * Holds the "next", "previous" and "minId" strings from the last parsed response. fetch
	 * replaces it with the saved copy each time, and it is written back only after a successful
	 * task.
	 */
	HashMap<String, Object> pager = new HashMap<String, Object>();
	/**
	 * One task instance is reused by every fetch. Its _failed flag is reset at the start of
	 * performTask and read by getData when the result goes to the completion listener.
	 */
	SimpleTask _loadFacebook = new SimpleTask() {
        boolean _failed;

        @Override
        public void performTask() {
            _failed = false;
            ArrayList<FacebookMedia> facebookMedia = new ArrayList<FacebookMedia>();
            String results;
            JSONObject post = null;
            String url_base;
            // The token is read under the same preference key that getUserInformation returns as
            // "accessToken".
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(SocialMediaFacebook.this.getContext());
            String facebook_accessToken = myPrefs.getString("facebookAcessToken2", "");
            String full_url = "";
            try {
                if (facebook_accessToken == null || facebook_accessToken.equals("")) {
                    String client_id = SocialMediaFacebook.this.getContext().getResources().getString(R.string.app_id);
                    String client_secret = SocialMediaFacebook.this.getContext().getResources().getString(R.string.milb_facebook_app_secret_id);
                    // With no stored user token, the app id and app secret joined by "|" are sent
                    // as the access token; otherwise the user's token is used. The search tag is
                    // URL encoded.
                    url_base = "https://graph.facebook.com/search?q=" + URLEncoder.encode(SocialMediaFacebook.this._facebookSearchTag, "UTF-8") + "&type=post&date_format=U&access_token=" + client_id + "|" + client_secret;
                } else {
                    url_base = "https://graph.facebook.com/search?q=" + URLEncoder.encode(SocialMediaFacebook.this._facebookSearchTag, "UTF-8") + "&type=post&date_format=U&access_token=" + facebook_accessToken;
                }

                // fetch mode: 0 = fresh load, 1 = previous page, 2 = next page
                if (SocialMediaFacebook.this._fetchMode == AppConstants.FETCH_INITIAL_MODE) {
                    // A fresh load empties the shared list before the request. A failure in this
                    // mode leaves it empty but unsaved, so getData reloads the posts saved before.
                    SocialMediaFacebook.this._facebookMedia.clear();
                    // Only the first page carries an explicit limit of 20. Later pages use the
                    // paging links exactly as the response returned them.
                    int _numRecordToGet = 20;
                    full_url = url_base + "&limit=" + _numRecordToGet;
                } else if (SocialMediaFacebook.this._fetchMode == AppConstants.FETCH_NEW_MODE) {
                    // Newer posts come from the stored "previous" link and older ones from "next".
                    // Both come from the pager that fetch loaded before starting the task.
                    full_url = (String) SocialMediaFacebook.this.pager.get("previous");
                } else if (SocialMediaFacebook.this._fetchMode == AppConstants.FETCH_OLD_MODE) {
                    full_url = (String) SocialMediaFacebook.this.pager.get("next");
                }

                // If no mode matched, full_url stays empty, URL construction throws, and the catch
                // below turns that into a failed load.
                URL url = new URL(full_url);
                URLConnection connection = url.openConnection();
                BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                // Each line read is parsed as one complete JSON object that must have "data" and
                // "paging". A missing key throws and ends the whole load as failed.
                while ((results = inputStream.readLine()) != null) {

                    JSONObject json = new JSONObject(results);
                    JSONArray data = json.getJSONArray("data");
                    JSONObject paging = json.getJSONObject("paging");
                    // A page without a "next" or "previous" link, as a first or last page often
                    // is, leaves that link null, so paging that way fetches nothing.
                    String next = paging.optString("next", null);
                    String previous = paging.optString("previous", null);
                    // Both links are overwritten by each parsed response, so the saved pager
                    // describes the page fetched last, whichever direction it was.
                    SocialMediaFacebook.this.pager.put("next", next);
                    SocialMediaFacebook.this.pager.put("previous", previous);


                    for (int i = 0; i < data.length(); i++) {
                        FacebookMedia tmpFacebookMedia;
                        // Message, picture and link fall back to empty when absent. Type, id,
                        // created_time, updated_time and from's id and name are required, and a
                        // missing one aborts the rest of the load.
                        post = (JSONObject) data.get(i);
                        JSONObject postFrom = post.getJSONObject("from");
                        String messagePost = "";
                        try {
                            messagePost = post.getString("message");
                        } catch (Exception ex) {
                            ;
                        }

                        tmpFacebookMedia = new FacebookMedia();
                        try {
                            tmpFacebookMedia.photoLink = post.getString("picture");
                        } catch (Exception ex) {
                            tmpFacebookMedia.photoLink = "";
                        }
                        try {
                            tmpFacebookMedia.postLink = post.getString("link");
                        } catch (Exception ex) {
                            tmpFacebookMedia.postLink = "";
                        }
                        tmpFacebookMedia.type = post.getString("type");
                        tmpFacebookMedia.postId = post.getString("id");
                        tmpFacebookMedia.messagePost = messagePost;
                        tmpFacebookMedia.createdTime = post.getString("created_time");
                        tmpFacebookMedia.userId = postFrom.getString("id");
                        tmpFacebookMedia.updateTime = post.getString("updated_time");
                        tmpFacebookMedia.userName = postFrom.getString("name");

                        // A post with neither picture nor message is dropped. For example, a post
                        // with only a link and no message is skipped, though it can still set
                        // minId below.
                        if (!tmpFacebookMedia.photoLink.equals("") || !messagePost.equals("")) {
                            facebookMedia.add(tmpFacebookMedia);
                        }

                        // minId takes the id of the last entry in data, even when that entry was
                        // dropped by the filter above.
                        if (data.length() - 1 == i) {
                            JSONObject lastPost = data.getJSONObject(i);
                            String minId = lastPost.getString("id");
                            SocialMediaFacebook.this.pager.put("minId", minId);
                        }
                    }
                }

            } catch (Exception ex) {
                _failed = true;
            }

            // Initial mode replaces the list with just this page. New mode prepends, so [A,B] plus
            // fetched [C] gives [C,A,B], and old mode appends, giving [A,B,C]. Items parsed before
            // an exception are still merged.
            if (SocialMediaFacebook.this._fetchMode == AppConstants.FETCH_INITIAL_MODE) {
                SocialMediaFacebook.this._facebookMedia = facebookMedia;
            } else if (SocialMediaFacebook.this._fetchMode == AppConstants.FETCH_NEW_MODE) {
                SocialMediaFacebook.this._facebookMedia.addAll(0, facebookMedia);
            } else if (SocialMediaFacebook.this._fetchMode == AppConstants.FETCH_OLD_MODE) {
                SocialMediaFacebook.this._facebookMedia.addAll(facebookMedia);
            }
        }

        @Override
        public boolean shouldShowDialog() {
            // The progress dialog appears only when loading older posts.
            return SocialMediaFacebook.this._fetchMode == AppConstants.FETCH_OLD_MODE;
        }

        @Override
        public Object getData() {
            // null when the load failed
            return _failed ? null : SocialMediaFacebook.this._facebookMedia;
        }

    };

	@Override
	public boolean getIsFeedItemType() {
		return true;
	}

	@Override
	public int getColor() {
		return R.color.facebook_color;
	}

	@Override
	public int getLayoutId() {
		return 0; // feed item does not have a layout
	}

	@Override
	public View getView(LayoutInflater inflater, int position,
			View convertView, ViewGroup parent) {
		// One view is created and returned for every position; position and convertView are
		// ignored.
		if (_feedLayout == null) {
			_feedLayout = new FacebookFeed(getContext());
		}
		return _feedLayout;
	}

	@Override
	public String getFileName() {
		return "Facebook.dat";
	}

	@Override
	public int getIcon() {
		return R.drawable.facebook_logo_selector;
	}

	@SuppressWarnings("unchecked")
	@Override
	synchronized public Object getData() {
		// An empty or null list triggers a read of the saved file, and a null result becomes an
		// empty list.
		if (_facebookMedia == null || _facebookMedia.size() == 0) {
			_facebookMedia = (ArrayList<FacebookMedia>) load(getFileName());
		}
		if (_facebookMedia == null) {
			_facebookMedia = new ArrayList<FacebookMedia>();
		}
		ArrayList<FacebookMedia> tmpFacebookMedia = new ArrayList<FacebookMedia>();
		tmpFacebookMedia.addAll(_facebookMedia);
		// Only flags whose network_id equals the Facebook flag type are collected. Their
		// network_id_str is compared with postId, so a flag with id "123" removes the post whose
		// postId is "123".
		Venue venue = DataManager.getInstance().getVenue();
		ArrayList<SocialMediaFlag> flaggedObjs = new ArrayList<SocialMediaFlag>();
		if (venue != null && venue.SocialMediaFlag != null) {
			flaggedObjs = DataManager.getInstance().getVenue().SocialMediaFlag;
		}
		Set<String> facebookFlags = new HashSet<String>();
		if (flaggedObjs != null) {
			for (SocialMediaFlag flags : flaggedObjs) {
				if (flags.network_id.intValue() == AppConstants.SocialMediaFlagTypeFacebook) {
					facebookFlags.add(flags.network_id_str);
				}
			}
		}

		ArrayList<FacebookMedia> filteredList = new ArrayList<FacebookMedia>();
		filteredList.clear();

		for (FacebookMedia media : tmpFacebookMedia) {
			if (!facebookFlags.contains(media.postId)) {
				filteredList.add(media);
			}
		}
		// The filtered list replaces _facebookMedia, so flagged posts are also missing from the
		// list that a later fetch saves. The field itself is returned, not a copy.
		_facebookMedia = (ArrayList<FacebookMedia>) filteredList.clone();

		return _facebookMedia;
	}

	@Override
	public void setMainView(View view) {
	}

	@Override
	public void setPostView(View view) {
	}

	@Override
	public int getType() {
		return SocialMediaImpl.cFacebookDetailsType;
	}

	@Override
	public String getHashTagAndHandle() {
		String allText = "";
		_venue = DataManager.getInstance().getVenue();
		// Needs a venue with a non-null SocialMediaProfile. Handle "abc" and tag "#x" give " @abc
		// #x  ", and a null handle leaves only the spaced tag.
		String handle = _venue.SocialMediaProfile.facebook_handle;
		String hashTag = _venue.SocialMediaProfile.facebook_hash_tag;

		if (handle != null) {
			allText = "@" + handle;
		}
		if (hashTag != null) {
			allText = allText + " " + hashTag + " ";
		}
        return " " + allText + " ";
    }

	@Override
	public HashMap<String, String> getUserInformation() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		String username = sharedPref.getString("facebookUserName", "");
		String userId = sharedPref.getString("facebookId", "");
		// With no stored user id, the id segment of this picture URL is empty.
		String profilePic = "https://graph.facebook.com/" + userId
				+ "/picture?type=large";
		String accessToken = sharedPref.getString("facebookAcessToken2", "");
		HashMap<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("username", username);
		userInfo.put("profilePic", profilePic);
		userInfo.put("accessToken", accessToken);
		userInfo.put("userId", userId);
		return userInfo;
	}

	@Override
	public String getPagingFilename() {
		return "Facebook.Pagination.dat";
	}

	@Override
	@SuppressWarnings("unchecked")
	public void fetch(int fetchMode) {
		_venue = DataManager.getInstance().getVenue();
		try {
			// A missing venue or profile is caught here, leaving _facebookSearchTag at its
			// previous value. Only a null or empty tag skips the fetch.
			_facebookSearchTag = _venue.SocialMediaProfile.facebook_search_hash_tag;
		} catch (NullPointerException ex) {
		}

		if (_facebookSearchTag == null || _facebookSearchTag.equals("")) {
			return;
		}
		_fetchMode = fetchMode;
		// Links left in memory by a failed run are discarded here, because the saved copy replaces
		// them.
		pager = (HashMap<String, Object>) load(getPagingFilename());
		// With an empty list, any requested mode becomes an initial load, since paging needs a
		// page to start from.
		if (_facebookMedia.size() == 0)
			_fetchMode = AppConstants.FETCH_INITIAL_MODE;
		if (pager == null) {
			pager = new HashMap<String, Object>();
		}

		// The context must implement IStandardActivity. Posts and pager are saved only after the
		// task finishes without error, then listeners are notified.
		SimpleTask.GenerateTask(_loadFacebook, (IStandardActivity) getContext(), new TaskCompleteListener() {

			@Override
			public void onComplete(Object data) {
				// Null data means the task failed: nothing is saved, but listeners are still
				// notified.
				if (data != null) {
					save(_facebookMedia, SocialMediaFacebook.this.getFileName());
					save(pager, getPagingFilename());
				}
				InteractManager.getInstance().notifyFacebookLoadComplete();
			}
		});
	}

	@Override
	public String getName() {
		return " Facebook";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void clearSocialMedia() {
		// Drops the cached feed view and deletes both saved files. getData then sees an empty list
		// and tries the file that was just deleted.
		_feedLayout = null;
		getContext().deleteFile(getFileName());
		getContext().deleteFile(getPagingFilename());
		_forceFeedUpdate = true;
		_facebookMedia.clear();
		_facebookMedia = (ArrayList<FacebookMedia>) getData();
	}

	@Override
	public String getWebUrl() {
		return "/social_media_data/facebook_feed";
	}

	@Override
	public ObservableWebView getWebView() {
		return null;
	}
}
