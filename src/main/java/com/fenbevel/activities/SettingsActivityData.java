/*
 * Builds a settings list with a change-team row, Twitter and Instagram account rows, and one
 * toggle row per user alert setting. setMainView caches the context, inflater, list view and
 * shared preferences; onActivityCreated then fills mData in a fixed order, loads fonts and
 * attaches SettingsAdapter. getView inflates each row once, caches it on its ItemData and rebinds
 * its text and click listeners on every call. The activity registers with InteractManager, so its
 * Facebook, Twitter and Instagram load callbacks redraw the list with fresh login state.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.UserAlertSetting;
import com.fenbevel.models.UserSetting;
import com.fenbevel.social.InteractManager;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.tasks.TaskCompleteListener;
import com.mk.library.uiutilities.DialogUtilities;
import com.mk.library.uiutilities.DialogUtilities.IDialogConfirmListener;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;

public class SettingsActivityData extends LocalActivityBase {

	ListView _settingsListView;
	SharedPreferences _sharedPrefs;
	Context _context;
	LayoutInflater mInflater;
	Typeface _helveRom;
	Typeface _helveBold;
	UserSetting _userSettings;

	public static final int TYPE_CHANGE_TEAM=0;
	public static final int TYPE_SOCIAL=1;
	public static final int TYPE_NICK_NAME=2;
	public static final int TYPE_ALERTS=3;
	
	/**
	 * Must run before onActivityCreated, which calls setAdapter on _settingsListView, and before
	 * getView, which inflates rows through mInflater.
	 */
	@Override
	public void setMainView(View view){
		_context = view.getContext();
		mInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_settingsListView = (ListView) view.findViewById(R.id.settings_layout_listview);
		_sharedPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
	}



	/**
	 * One list row: _data is the row payload (a boxed int identifier for fixed rows, a
	 * UserAlertSetting for alert rows), _type picks the layout branch in getView, and _view caches
	 * the inflated row.
	 */
	public class ItemData {
	    Object _data;
	    int _type;
	    View _view;

	    public ItemData(Object data, int type) {
	        _data = data;
	        _type = type;
	        // Null marks the row as not yet inflated; getView inflates it on first use and reuses
	        // it afterwards, ignoring convertView.
	        _view = null;
	    }
	}

	public ArrayList<ItemData> mData = new ArrayList<ItemData>();

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// Registering here lets onTwitterLoadComplete and the other callbacks below refresh the
		// rows once an authorization finishes.
		InteractManager.getInstance().addIInteractManagerListener(this);
		
		// The order matters: the three fixed rows take positions 0 to 2, and the alert branch of
		// getView maps position to alert index by subtracting 3.
		addItem(VENUE,TYPE_CHANGE_TEAM);
		addItem(TWITTER,TYPE_SOCIAL);
		addItem(INSTAGRAM,TYPE_SOCIAL);
		
		_userSettings = DataManager.getInstance().getUserSettings();
		
		for (UserAlertSetting userAlertSettings: _userSettings.UserAlertSetting){
			addItem(userAlertSettings,TYPE_ALERTS);
		}
		
		DataManager dataM = DataManager.getInstance();
		_helveBold = dataM.getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		_helveRom = dataM.getFonts(AppConstants.HELVE_NUE_ROM);
		
		


		// Attached only after mData is complete, so the adapter's first count already covers every
		// row.
		_settingsListView.setAdapter(SettingsAdapter);
		
	}
	
	public void addItem(Object item, int type) {
        mData.add(new ItemData(item, type));
    }
	
	public BaseAdapter SettingsAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return 	mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position)._data;
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}
		 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ItemData itemData = mData.get(position);
		    Object currObj = itemData._data;
		    RelativeLayout container=null;
		    
		    if(itemData._type == TYPE_CHANGE_TEAM){
		    	
		    	// The row view is inflated once per item and stored on itemData, so each item
		    	// keeps its own view for its lifetime.
		    	if(itemData._view==null)itemData._view = mInflater.inflate(R.layout.settings_change_venue_row, parent, false);

		    	TextView changeVenueText =(TextView)itemData._view.findViewById(R.id.settings_change_venue_text);
		    	changeVenueText.setTypeface(_helveBold);
				changeVenueText.setText("Change Team");
				
				container = (RelativeLayout)itemData._view.findViewById(R.id.settings_row_container);
				
				itemData._view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Launches the venue picker through the parent fragment and then calls
						// popToFront on it.
						Intent loadVenuePickerIntent = new Intent(_context, VenuePickerActivity.class);
						_parentFragment.startActivity(loadVenuePickerIntent);
						_parentFragment.popToFront();
						
					}
				});
				
		    }else if(itemData._type == TYPE_SOCIAL){
		    	
		    	if(itemData._view==null)itemData._view = mInflater.inflate(R.layout.settings_social_media_row, parent, false);
		    	
		    	ImageView icon = (ImageView) itemData._view.findViewById(R.id.settings_social_media_row_icon);
		    	TextView userName = (TextView) itemData._view.findViewById(R.id.settings_social_media_row_username_value);
		    	TextView socialMediaName = (TextView) itemData._view.findViewById(R.id.settings_social_media_row_name);
		    	TextView statusText = (TextView) itemData._view.findViewById(R.id.settings_social_media_row_username_label);
		    	
		    	userName.setTypeface(_helveRom);
		    	socialMediaName.setTypeface(_helveBold);
		    	statusText.setTypeface(_helveRom);
		    	
		    	container = (RelativeLayout)itemData._view.findViewById(R.id.settings_row_container);
				
		    	// currObj holds a boxed Integer here, so the cast unboxes it and compares it with
		    	// the FACEBOOK, TWITTER and INSTAGRAM identifiers.
		    	if((int)currObj == FACEBOOK){
		    		icon.setImageResource(R.drawable.settings_facebook);
		    		socialMediaName.setText("Facebook Account");
		    		final String name = _sharedPrefs.getString("facebookUserName", "");
					final String facebookToken = _sharedPrefs.getString("facebookAcessToken2", "");
					userName.setText(name);
					
					// An empty stored token counts as logged out; the row then offers login,
					// otherwise it offers logout behind a confirmation dialog.
					if(facebookToken.equals("") || facebookToken==null) {
						statusText.setText("Tap to login!");
						
						itemData._view.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								InteractManager.getInstance().authorizeFacebook();
								
							}
						});
						
					}else{
						statusText.setText("Name: ");
						
						itemData._view.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								DialogUtilities.showConfirmTextDialog(_context, "Are you sure you want to logout of Facebook?", "", new IDialogConfirmListener() {

									@Override
									public void onResult(boolean isYes) {

										if(isYes){
											
											InteractManager.getInstance().deauthorizeFacebook();
											Toast.makeText(_context, "Facebook lougout successful!", Toast.LENGTH_LONG).show();
											
										}
										
									}
								});

							}
						});
						
					}
					
				}
		    	else if((int)currObj == TWITTER){
					icon.setImageResource(R.drawable.settings_twitter);
					socialMediaName.setText("Twitter Account");
					String name = _sharedPrefs.getString("twitterScreenName", "");
					userName.setText(name);
					
					TwitterSession session = Twitter.getSessionManager().getActiveSession();
					
					// Login state comes from the active Twitter session rather than from
					// preferences; without a session or token, the stored screen name is hidden
					// and a tap starts authorization.
					if(session==null || session.getAuthToken()==null) {
						statusText.setText("Tap to login! ");
						userName.setText("");
						
						itemData._view.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {

								InteractManager.getInstance().authorizeTwitter(_context, null, null, null);
								
								
							}
						});
						
					}else{
						statusText.setText("Account: ");
						
						itemData._view.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								DialogUtilities.showConfirmTextDialog(_context, "Are you sure you want to logout of Twitter?", "", new IDialogConfirmListener() {

									@Override
									public void onResult(boolean isYes) {

										if(isYes){
											InteractManager.getInstance().deauthorizeTwitter();
											
											Toast.makeText(_context, "Twitter lougout successful!", Toast.LENGTH_LONG).show();
											
										}
										
									}
								});

							}
						});
					}
				}
		    	else if((int)currObj == INSTAGRAM){

		    		icon.setImageResource(R.drawable.settings_instagram);
		    		socialMediaName.setText("Instagram App");
		    		
		    		PackageManager mPm =  _parentFragment.getActivity().getPackageManager();
		    		PackageInfo info = null;
		    		// getPackageInfo throws NameNotFoundException when the package is absent, so
		    		// info stays null and installed becomes false.
		    		try {
		    			info = mPm.getPackageInfo("com.instagram.android", 0);
				    	
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
		    		Boolean installed = (info!=null);
		    		
		    		statusText.setTypeface(_helveRom);
		    		statusText.setText("Status:");
		    		
		    		if(installed){
						userName.setText("Installed");
						
						itemData._view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								
								Toast.makeText(_context, "Instagram app already installed", Toast.LENGTH_LONG).show();

							}
						});
						
					}else{
						statusText.setText("Install Instagram App");
						
						itemData._view.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								Intent newIntent = new Intent();
								String packageName = "com.instagram.android";
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// The market scheme opens the store listing for the package;
								// NEW_TASK is set on the intent before it is started.
								intent.setData(Uri.parse("market://details?id=" + packageName));
								_parentFragment.startActivity(intent);

							}
						});
					}
		    		

				}
		    }
		    else if(itemData._type == TYPE_ALERTS){
		    	if(itemData._view==null)itemData._view = mInflater.inflate(R.layout.settings_alerts_row, parent, false);
			    
		    	// Alert rows start at position 3, so position 5 reads UserAlertSetting index 2;
		    	// this breaks if fixed rows are added or removed in onActivityCreated.
		    	UserAlertSetting currAlertSettings = _userSettings.UserAlertSetting.get(position-3);
		    	ImageView alertIcon = (ImageView)itemData._view.findViewById(R.id.settings_alerts_row_icon);
		    	TextView text = (TextView)itemData._view.findViewById(R.id.settings_alerts_row_text);
		    	text.setTypeface(_helveBold);
		    	
		    	alertIcon.setImageResource(currAlertSettings.icon);
		    	text.setText(currAlertSettings.type);
		    	
		    	final CheckBox checkbox =(CheckBox)itemData._view.findViewById(R.id.settings_alerts_row_switch);
		    	checkbox.setChecked(currAlertSettings.value);
		    	// The checkbox does not take taps itself; the whole row handles the toggle, so the
		    	// tap area and the state change stay in one place.
		    	checkbox.setClickable(false);
		    	container = (RelativeLayout)itemData._view.findViewById(R.id.settings_row_container);
		    	
		    	// The tag carries the setting into the click handler, which reads it back from the
		    	// clicked view instead of capturing the position.
		    	itemData._view.setTag(currAlertSettings);
		    	
		    	itemData._view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
				    	
				    	final UserAlertSetting userAlertSettings = (UserAlertSetting)v.getTag();
				    	
				    	ViewGroup vg = (ViewGroup)v;
				    	// Relies on the checkbox being the third direct child of the row's root
				    	// layout.
				    	View view = vg.getChildAt(2);
				    	final CheckBox checkbox = (CheckBox)view;
				    	// The checkbox and setting are flipped before the request is sent, so the
				    	// UI updates at once and is reverted if the server does not confirm.
				    	checkbox.setChecked(!checkbox.isChecked());
				    	
				    	userAlertSettings.value=checkbox.isChecked();
				    	
				    	DataManager.getInstance().jsonExecuteGeneric(userAlertSettings, "update_api.json", (IStandardActivity)_parentFragment.getActivity(), new TaskCompleteListener() {
							
							@Override
							public void onComplete(Object data) {
								
								String results = (String) data;
								// Any reply containing "success" counts as accepted; the whole
								// settings object is then saved, not only this alert.
								if (results != null && results.contains("success"))
								{
									DataManager.getInstance().saveUserSettings(_userSettings);
								}
								else{
									//set back on failure
									checkbox.setChecked(!checkbox.isChecked());
									userAlertSettings.value=checkbox.isChecked();
									
								}
								
							}
						});
					    	
					}
				});
		    	
		    }
		    
		    // Even positions get a light gray background, giving alternating row colors; odd rows
		    // keep their layout's background.
		    if(position%2==0){
		    	container.setBackgroundColor(_context.getResources().getColor(R.color.settings_light_gray));
		    }
			
			return itemData._view;
		}
	};

	
	@Override
	public void onInstagramLoadComplete(){
		// Redrawing re-runs getView, which rereads login and install state and replaces each row's
		// click listener.
		SettingsAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onTwitterLoadComplete(){
		SettingsAdapter.notifyDataSetChanged();
	}
	@Override
	public void onFacebookLoadComplete(){
		SettingsAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onGetVenueDataComplete(){
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result to the Twitter auth client lets a Twitter login started from this
		// screen complete.
		InteractManager.getInstance().mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
	}


		 /**
		  * Row identifiers stored as _data for social rows; they must stay distinct from FACEBOOK
		  * and VENUE because getView tells rows apart by comparing these values.
		  */
		 public static final int TWITTER=5;
		 public static final int INSTAGRAM=6;

    
	//-- Alert Type lists --//
	public static final int COUPON_ALERT = 8;
	public static final int MESSAGE_ALERT = 7;
	public static final int SIGNUP_ALERT = 10;
	public static final int VOTE_ALERT = 9;
	public static final int WEATHER_ALERT = 11;
	public static final int UPCOMING_GAME_ALERT = 12;
	/**
	 * Identifier for the Facebook branch in getView.
	 */
	public static final int FACEBOOK=4;
	
	public static final int NICKNAME = 14;
	/**
	 * Payload of the change-team row; that row is selected by TYPE_CHANGE_TEAM, not by this value.
	 */
	public static final int VENUE = 13;
    
}
