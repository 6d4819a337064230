/*
 * Detail screen for the Facebook feed that either shows a server-rendered feed in a web view or
 * lists the inherited posts in a ListView. The web view is used when the venue has a social web
 * base; otherwise the list comes with a reply box and a flag button on each row. setMainView wires
 * the views, then loadData pulls the filtered posts through getData and refreshes the adapter. A
 * flag click asks for confirmation, then calls flagMedia with the post id stored in that button's
 * tag. clearSocialMedia deletes the saved files and refreshes the list.
 */
package com.fenbevel.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Venue;
import com.fenbevel.ui.ObservableWebView;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.uiutilities.DialogUtilities;
import com.mk.library.util.Util;

import java.util.ArrayList;

public class SocialMediaFacebookDetails extends SocialMediaFacebook implements View.OnClickListener {
	private static final long serialVersionUID = 1L;

	ListView actualListView;
	TextView _noDataMessage;
	LinearLayout _replyView;
	Button _postReply;
	TextView _screenName;
	EditText _replyEditText;
	TextView _counter;
	ImageViewDelayLoad _profilePic;
	/**
	 * Admin type and network type passed to flagMedia when a report is confirmed.
	 */
	public static int SocialMediaFlagAdminTypeNone = 0;
	public static int SocialMediaFlagTypeFacebook = 1;
	LayoutInflater mInflater;
	public String userNameKey = "facebookUserName";
	public String profileImageUrl = "facebookProfilePic";
	FacebookMedia _selectedFacebook;
	ImageView _showPostLayout;
	ObservableWebView _webFeed;
	SharedPreferences _sharedPref;

	/**
	 * The adapter reads the inherited _facebookMedia field on every call, so after the field is
	 * reassigned, notifyDataSetChanged redraws against the new list.
	 */
	BaseAdapter FacebookAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return SocialMediaFacebookDetails.this._facebookMedia.size();
        }

        @Override
        public Object getItem(int position) {
            return SocialMediaFacebookDetails.this._facebookMedia.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are fully rebound. The image container's visibility is set in both
            // branches, so a reused row does not keep an earlier post's picture.
            if (convertView == null) {
                convertView = SocialMediaFacebookDetails.this.mInflater.inflate(R.layout.facebook_row, null);
            }
            FacebookMedia currFacebookMedia = SocialMediaFacebookDetails.this._facebookMedia.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.facebook_row_name);
            TextView arrowName = (TextView) convertView.findViewById(R.id.facebook_row_post_arrow_text);
            arrowName.setText("VIEW LINK");
            arrowName.setTypeface(DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED));
            TextView message = (TextView) convertView.findViewById(R.id.facebook_row_post);
            ImageView flag = (ImageView) convertView.findViewById(R.id.facebook_row_flag);
            flag.setOnClickListener(SocialMediaFacebookDetails.this);
            ImageViewDelayLoad profilePic = (ImageViewDelayLoad) convertView.findViewById(R.id.facebook_row_user_image);
            ImageViewDelayLoad picPost = (ImageViewDelayLoad) convertView.findViewById(R.id.facebook_row_post_image);
            RelativeLayout picContainer = (RelativeLayout) convertView.findViewById(R.id.facebook_row_post_image_container);
            String userId = currFacebookMedia.userId;
            // The avatar is loaded from the Graph picture URL built from the author's user id.
            profilePic.reloadDisplay("https://graph.facebook.com/" + userId + "/picture");
            // The row tag holds the media item; the flag button's tag, set below, holds the postId
            // that onClick reads back.
            convertView.setTag(currFacebookMedia);
            TextView time = (TextView) convertView.findViewById(R.id.facebook_row_time);
            String formattedTime = InteractManager.getInstance().convertTimeSincePost(currFacebookMedia.createdTime);
            time.setText(formattedTime);

            if (currFacebookMedia.photoLink != null && !currFacebookMedia.photoLink.equals("")) {
                picContainer.setVisibility(View.VISIBLE);
                picPost.reloadDisplay(currFacebookMedia.photoLink);
                picPost.setVisibility(View.VISIBLE);

                final String url = currFacebookMedia.postLink;
                // The post link is passed through Util.fixUrl and opened in a browser with
                // ACTION_VIEW. The click casts the view's context to Activity, so the list must
                // sit in an Activity.
                final String fixUrl = Util.fixUrl(url);

                picContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Activity act = (Activity) v.getContext();
                        Uri uriUrl = Uri.parse(fixUrl);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                        act.startActivity(launchBrowser);
                    }
                });

            } else {
                picPost.setVisibility(View.GONE);
                picContainer.setVisibility(View.GONE);
            }
            // With neither message nor photo, the row shows the post link as its text.
            if (currFacebookMedia.messagePost.equals("") && currFacebookMedia.photoLink.equals("")) {
                message.setText(currFacebookMedia.postLink);
            } else {
                message.setText(currFacebookMedia.messagePost);
            }
            name.setText(currFacebookMedia.userName);
            flag.setTag(currFacebookMedia.postId);

            return convertView;
        }
    };

	@Override
	public boolean getIsFeedItemType() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.social_media_layout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setMainView(View view) {
		_sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		mInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		_showPostLayout = (ImageView) view.findViewById(R.id.social_media_layout_camera);
		_showPostLayout.setImageResource(R.drawable.start_tweet_icon_selector);
		_showPostLayout.setOnClickListener(this);

		_webFeed = (ObservableWebView) view.findViewById(R.id.social_media_layout_webview);

		DataManager dManager = DataManager.getInstance();
		// With a web base, the native views are never looked up, so the list, no-data message and
		// reply fields stay null and loadData is not called. The feed is posted with body
		// "venue_id=" plus the venue's id_2.
		if (dManager.getVenue().social_web_base != null && !dManager.getVenue().social_web_base.equals("")) {

			WebSettings webSettings = _webFeed.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

			_webFeed.setVisibility(View.VISIBLE);
			String url = dManager.getVenue().social_web_base + getWebUrl();
			String postData = "venue_id=" + dManager.getVenue().id_2;
			_webFeed.postUrl(url, postData.getBytes());

		} else {
			_webFeed.setVisibility(View.GONE);

			_noDataMessage = (TextView) view.findViewById(R.id.social_media_layout_no_data_message);
			_noDataMessage.setTypeface(DataManager.getInstance().getFonts(
					AppConstants.HELVE_NUE_BOLD_CONDENSED));
			_postReply = (Button) view.findViewById(R.id.social_media_layout_post);
			_postReply.setTextColor(Color.GRAY);
			_postReply.setOnClickListener(this);
			_counter = (TextView) view.findViewById(R.id.social_media_layout_counter);
			_replyView = (LinearLayout) view.findViewById(R.id.social_media_layout_bottom_container_post);
			_screenName = (TextView) view.findViewById(R.id.social_media_layout_screenName);
			_profilePic = (ImageViewDelayLoad) view.findViewById(R.id.social_media_layout_profile_img);
			_replyEditText = (EditText) view.findViewById(R.id.social_media_layout_message);
			_replyEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// The Post button is enabled only when there is text. The counter shows 140
					// minus the length, so 25 characters show 115, and it can go below zero.
					if (_replyEditText.getText().toString().length() == 0) {
						_postReply.setTextColor(Color.GRAY);
						_postReply.setEnabled(false);
					} else {
						_postReply.setTextColor(Color.WHITE);
						_postReply.setEnabled(true);
					}
					int count = 140 - _replyEditText.getText().toString().length();
					_counter.setText(String.valueOf(count));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
			actualListView = (ListView) view.findViewById(R.id.social_media_layout_listview);
			actualListView.setScrollbarFadingEnabled(false);
			actualListView.setAdapter(FacebookAdapter);
			// Runs after the adapter is attached, so its notifyDataSetChanged reaches the list.
			loadData();
		}

		// The cancel control is wired in both the web and the native case.
		TextView cancelReply = (TextView) view.findViewById(R.id.social_media_layout_cancel);
		cancelReply.setOnClickListener(this);
	}

	@Override
	public void setPostView(View view) {
		_sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

	}

	@SuppressWarnings("unchecked")
	synchronized public void loadData() {
		// getData reloads from file if needed and removes flagged posts. In the empty case the
		// venue's SocialMediaProfile must be non-null to build the message.
		_facebookMedia = (ArrayList<FacebookMedia>) getData();
		if (_facebookMedia.size() == 0) {
			if (_noDataMessage != null) {
				Venue venue = DataManager.getInstance().getVenue();
				_noDataMessage.setVisibility(View.VISIBLE);
				_noDataMessage.setText("No Posts Found. Pull Down to Search Again! Or be the first to post with " + venue.SocialMediaProfile.facebook_hash_tag);
			}
		} else {
			if (_noDataMessage != null) {
				_noDataMessage.setVisibility(View.GONE);
			}
		}
		if (actualListView != null) {
		}
		// Notified in every case, so an empty result also clears rows already shown.
		FacebookAdapter.notifyDataSetChanged();
	}

	@Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.social_media_layout_cancel) {
			_replyView.setVisibility(View.GONE);

        } else if (viewId == R.id.social_media_layout_post) {
            // Shows a long toast with fixed text; nothing is sent.
            Toast toast = Toast.makeText(getContext(), "Facebook Reply", Toast.LENGTH_LONG);
            toast.show();
        } else if (viewId == R.id.facebook_row_flag) {
            // The post id comes from the tag set in getView, and the flag is sent only after the
            // dialog is confirmed.
            final String postId = (String) v.getTag();
            DialogUtilities.showConfirmTextDialog(getContext(), "Are you sure you want to flag this post?", "Report Abuse", new DialogUtilities.IDialogConfirmListener() {

                @Override
                public void onResult(boolean confirmed) {
                    if (confirmed) {
                        flagMedia(SocialMediaFlagAdminTypeNone, SocialMediaFlagTypeFacebook, postId);
                    }
                }
            });

        }
    }

	@SuppressWarnings("unchecked")
	@Override
	public void clearSocialMedia() {
		// Unlike the parent, keeps the cached feed layout and leaves _forceFeedUpdate unchanged,
		// then refreshes the adapter so the emptied list is shown.
		getContext().deleteFile(getFileName());
		getContext().deleteFile(getPagingFilename());
		_facebookMedia.clear();
		_facebookMedia = (ArrayList<FacebookMedia>) getData();
		FacebookAdapter.notifyDataSetChanged();
	}

	@Override
	public String getWebUrl() {
		return "/social_media_data/facebook_details_feed";
	}

	@Override
	public ObservableWebView getWebView() {
		// Returns the web view found in setMainView, or null before setMainView has run.
		return _webFeed;
	}
}
