package com.fenbevel.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevel.R;
import com.fenbevel.activities.LocalActivityBase;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.TrackingData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lets the user post one message and optional file to Twitter, Facebook and Instagram. The
 * Continue button turns into Done once every shown row has been sent.
 */
public class MultipleLoginActivityData extends LocalActivityBase implements View.OnClickListener {
	
	protected static final String MESSAGE_KEY = "message";
	protected static final String FILE_KEY = "file";


	ImageView _twitterStatus, _facebookStatus, _instagramStatus;
	TextView _twitterText, _facebookText, _instagramText;
	Button _continue;
	ProgressBar _twitterProgress, _facebookProgress;
	String _message;
	File _file;
	Context _context; 
	float _scale;
	View _view;
	RelativeLayout _twitterContainer, _facebookContainer, _instagramContainer;
	HashMap<String, Object> pendingAction = new HashMap<String, Object>();
	boolean _twitterPending = false, _facebookPending = false, _instagramPending = false, _twitterSent = false, _facebookSent = false;
	/**
	 * _postCount is the number of rows shown, and _sentCount goes up by one per successful send.
	 * When they are equal the screen switches to Done. For example, Twitter and Instagram shown
	 * gives a count of 2, reached after the tweet succeeds and the photo is handed off.
	 */
	int _postCount = 0, _sentCount = 0;

	@Override
	public void setMainView(View v) {
		_view = v;
		_context = v.getContext();
		_scale = _context.getResources().getDisplayMetrics().density;
		_twitterContainer = (RelativeLayout) v.findViewById(R.id.multiple_login_layout_twitter_container);
		_facebookContainer = (RelativeLayout) v.findViewById(R.id.multiple_login_layout_facebook_container);
		_instagramContainer = (RelativeLayout) v.findViewById(R.id.multiple_login_layout_instagram_container);
		_twitterText = (TextView) v.findViewById(R.id.multiple_login_layout_twitter_text);
		_facebookText = (TextView) v.findViewById(R.id.multiple_login_layout_facebook_text);
		_instagramText = (TextView) v.findViewById(R.id.multiple_login_layout_instagram_text);
		_twitterStatus = (ImageView) v.findViewById(R.id.multiple_login_layout_twitter_status);
		_facebookStatus = (ImageView) v.findViewById(R.id.multiple_login_layout_facebook_status);
		_instagramStatus = (ImageView) v.findViewById(R.id.multiple_login_layout_instagram_status);
		_twitterProgress = (ProgressBar) v.findViewById(R.id.multiple_login_layout_twitter_progress);
		_facebookProgress = (ProgressBar) v.findViewById(R.id.multiple_login_layout_facebook_progress);
		_continue = (Button) v.findViewById(R.id.multiple_login_layout_btn);
		_twitterContainer.setOnClickListener(this);
		_facebookContainer.setOnClickListener(this);
		_instagramContainer.setOnClickListener(this);
		_continue.setOnClickListener(this);
		setFonts();
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get pending actions for user
		pendingAction = (HashMap<String,Object>) _data;
		// Set message and files
		_message = (String) pendingAction.get(MESSAGE_KEY);
		_file = (File) pendingAction.get(FILE_KEY);

		// Each of these five keys must hold a Boolean, because a missing entry unboxes null and
		// throws NullPointerException.
		_twitterPending = (Boolean) pendingAction.get("twitterLoginRequired");
		_facebookPending = (Boolean) pendingAction.get("facebookLoginRequired");
		_instagramPending = (Boolean) pendingAction.get("instagramLoginRequired");
		_twitterSent = (Boolean) pendingAction.get("twitterSent");
		_facebookSent = (Boolean) pendingAction.get("facebookSent");
		// A Sent flag posts at once when the screen opens. A Pending flag only shows the row and
		// waits for a tap. Either flag makes the row count toward _postCount.
		if(_twitterPending || _twitterSent) {
			_twitterContainer.setVisibility(View.VISIBLE);
			_postCount++;
			
			if(_twitterSent) {
				_twitterProgress.setVisibility(View.VISIBLE);
				_twitterText.setText("Sending...");
				SocialMediaImpl instagram = InteractManager.getInstance().getInstagramDetails ();
				// The tags are the space-separated words of the hash tag and handle string, plus
				// camera_tag. For example, "#a @b" gives [#a, @b, camera_tag].
				String[] allTags = instagram.getHashTagAndHandle ().split (" ");
				ArrayList<String> tags = new ArrayList<String> ();
				for(String tag : allTags) {
					tags.add(tag);
				}
				String cameraTag = (String) pendingAction.get("camera_tag");
				tags.add (cameraTag);
				InteractManager.getInstance().postToTwitter(_message, tags, _file);
			}
		}
		if(_facebookPending || _facebookSent) {
			_facebookContainer.setVisibility(View.VISIBLE);
			_postCount++;
			if(_facebookSent) {
				_facebookText.setText("Sending...");
				_facebookProgress.setVisibility(View.VISIBLE);
				InteractManager.getInstance().postToFacebook(_file, _message);
			}
		}
		if(_instagramPending) {
			// Instagram needs a file, so without one its row stays hidden and is not counted.
			if(_file != null) {
				_postCount++;
				_instagramContainer.setVisibility(View.VISIBLE);
			}
		}
		
		// The label tells the user whether a tap will post or open the store page.
		if(isInstagramAppInstalled()) {
			_instagramText.setText("Send To Instagram");
		}else {
			_instagramText.setText("Tap To Download");
			
		}
		
		_parentFragment.getView().setOnKeyListener( new View.OnKeyListener(){
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event ){
				if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
					_parentFragment.pop();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public TrackingData getPageTrackingData() {
		TrackingData trackingData = new TrackingData(_parentFragment.getContext());
		String pageName = " multiple_login";
		trackingData.initForPage(pageName, null);
		return trackingData;
	}
	
	public boolean isInstagramAppInstalled () {
		PackageManager mPm = _parentFragment.getActivity().getPackageManager();
		PackageInfo info = null;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which leaves
			// info null.
			info = mPm.getPackageInfo("com.instagram.android", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return (info != null); 

	}

	@Override
	public void onStop() {
		super.onStop ();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.multiple_login_layout_twitter_container:
			// This builds the same tag list as the automatic send in onActivityCreated, so both
			// paths post the same tweet.
			if( _twitterPending) {
				_twitterProgress.setVisibility(View.VISIBLE);
				_twitterText.setText("Sending...");
				SocialMediaImpl instagram = InteractManager.getInstance().getInstagramDetails ();
				String[] allTags = instagram.getHashTagAndHandle ().split (" ");
				ArrayList<String> tags = new ArrayList<String> ();
				for(String tag : allTags) {
					tags.add(tag);
				}
				String cameraTag = (String) pendingAction.get("camera_tag");
				tags.add (cameraTag);
				InteractManager.getInstance().postToTwitter(_message, tags, _file);
			}else {
				Toast.makeText(_context, "Tweet Already Sent", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.multiple_login_layout_facebook_container:
			if( _facebookPending) {
				_facebookProgress.setVisibility(View.VISIBLE);
				_facebookText.setText("Sending...");
				InteractManager.getInstance().postToFacebook(_file, _message);
			}else {
				Toast.makeText(_context, "Facebook Already Sent", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.multiple_login_layout_instagram_container: 
			// Instagram has no completion callback here, so the row counts as sent as soon as the
			// post is handed off, without waiting for a result.
			if(_instagramPending) {
				if(isInstagramAppInstalled()) {
					if(_file != null) {
						_instagramPending = false;
						_sentCount++;
						_instagramContainer.setOnClickListener(null);
						_instagramStatus.setVisibility(View.VISIBLE);
						_instagramContainer.setBackgroundResource(R.color.light_gray_text);
						_instagramText.setText("Photo Sent");
						InteractManager.getInstance().postToInstagram(_parentFragment.getActivity(), _message, _file);
						
						// In the Done state the back key and the left toolbar button both pop two
						// entries, leaving this screen and the one beneath it.
						if(_postCount == _sentCount) {
							_continue.setText("Done");
							_continue.setBackgroundResource(R.drawable.scoreboard_green_selector);
							_view.setFocusableInTouchMode(true);
			    			_view.requestFocus();
			    			_view.setOnKeyListener(new View.OnKeyListener() {
					            @Override
					            public boolean onKey(View v, int keyCode, KeyEvent event) {
					                if( keyCode == KeyEvent.KEYCODE_BACK ) {
					                	_parentFragment.pop();
					    				_parentFragment.pop();
					    				return true;
					    			}
					    			else {
					    				return false;
					    			}
					            }
					        });
							_parentFragment.addToolBarItemLeft(100, "", false, R.drawable.back_toolbar_selector, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									_parentFragment.pop();
									_parentFragment.pop();
								}
							});
						}
					}
				}else {
					// Instagram is not installed: open its store page
					Intent intent = new Intent();
					intent = new Intent(Intent.ACTION_VIEW);
					// The store page opens in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("market://details?id=com.instagram.android"));
					_parentFragment.startActivity(intent);
				}
			}
			break;
		case R.id.multiple_login_layout_btn: 
			// This leaves by popping two entries, just as the Done state does.
			_parentFragment.pop();
			_parentFragment.pop();
			break;
		}
		
	}

	@Override
	public void onTwitterPostComplete(boolean success) {
			_twitterProgress.setVisibility(View.GONE);
			if(success) {
				_twitterText.setText("Tweet sent");
				_twitterContainer.setBackgroundResource(R.color.light_gray_text);
				_twitterStatus.setVisibility(View.VISIBLE);
				// Clearing the pending flag and dropping the click listener keeps the row from
				// tweeting twice. On failure the flag stays as it was, so a tap-driven row can be
				// tapped again to retry.
				_twitterPending = false;
				_sentCount++;
				_twitterContainer.setOnClickListener(null);
			}else {
				_twitterText.setText("Failed... Try Again!");
				_twitterStatus.setVisibility(View.GONE);
			}
			
			// This is the same completion check as in the other send paths, and whichever send
			// finishes last switches the screen to Done.
			if(_postCount == _sentCount) {
				_continue.setText("Done");
				_continue.setBackgroundResource(R.drawable.scoreboard_green_selector);
				_view.setFocusableInTouchMode(true);
    			_view.requestFocus();
    			_view.setOnKeyListener(new View.OnKeyListener() {
		            @Override
		            public boolean onKey(View v, int keyCode, KeyEvent event) {
		                if( keyCode == KeyEvent.KEYCODE_BACK ) {
		                	_parentFragment.pop();
		    				_parentFragment.pop();
		    				return true;
		    			}
		    			else {
		    				return false;
		    			}
		            }
		        });
				_parentFragment.addToolBarItemLeft(100, "", false, R.drawable.back_toolbar_selector, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_parentFragment.pop();
						_parentFragment.pop();
					}
				});
			}
	}

	@Override
	public void onFacebookPostComplete(boolean success) {
			_facebookProgress.setVisibility(View.GONE);
			if(success) {
				_facebookText.setText("Facebook sent");
				_facebookContainer.setBackgroundResource(R.color.light_gray_text);
				_facebookStatus.setVisibility(View.VISIBLE);
				// Clearing the pending flag and dropping the listener keeps the row from posting
				// twice. On failure the flag is left unchanged so a tap-driven row can retry.
				_facebookPending = false;
				_sentCount++;
				_facebookContainer.setOnClickListener(null);
			}else {
				_facebookText.setText("Failed... Try Again!");
				_facebookStatus.setVisibility(View.GONE);
			}

			if(_postCount == _sentCount) {
				_continue.setText("Done");
				_continue.setBackgroundResource(R.drawable.scoreboard_green_selector);
				_view.setFocusableInTouchMode(true);
    			_view.requestFocus();
    			_view.setOnKeyListener(new View.OnKeyListener() {
		            @Override
		            public boolean onKey(View v, int keyCode, KeyEvent event) {
		                if( keyCode == KeyEvent.KEYCODE_BACK ) {
		                	_parentFragment.pop();
		    				_parentFragment.pop();
		    				return true;
		    			}
		    			else {
		    				return false;
		    			}
		            }
		        });
				_parentFragment.addToolBarItemLeft(100, "", false, R.drawable.back_toolbar_selector, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_parentFragment.pop();
						_parentFragment.pop();
					}
				});
			}
	}
	
	public void setFonts() {
		// All three row labels use one typeface.
		Typeface helveNeueBold = DataManager.getInstance ().getFonts(2);
		_facebookText.setTypeface(helveNeueBold);
		_twitterText.setTypeface(helveNeueBold);
		_instagramText.setTypeface(helveNeueBold);
	}
}
