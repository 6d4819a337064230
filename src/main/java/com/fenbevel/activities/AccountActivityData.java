/*
 * Builds a three-row account menu in a list and routes taps on each row. setMainView fills
 * mMenuOptions and binds the list to accountAdapter, which draws each option and tags its row view
 * with the option name. The click listener reads that tag to choose an action. HELP opens a dialog
 * that leads to order history or a mail or dial intent, MY ORDERS pushes the history screen, and
 * MY INFORMATION pushes the order info screen in a state picked from a stored token. setMainView
 * must run before the adapter draws, because getView uses mInflater and mContext, which are set
 * there.
 */
package com.fenbevel.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.MenuOptions;
import com.fenbevel.models.OrderSetting;
import com.mk.library.ui.ImageViewDelayLoad;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountActivityData extends LocalActivityBase {
	
	/**
	 * Rows in display order; getView indexes this list by position, and its names become the row
	 * tags that the click handler matches.
	 */
	ArrayList<MenuOptions> mMenuOptions = new ArrayList<MenuOptions>();
	Context mContext;
	 
	LayoutInflater mInflater;
	ListView mListView;
	
	BaseAdapter mAccountAdapter;
	
	OrderSetting mOrderSetting;
	
	@Override
	public void setMainView(final View view) {
		_parentFragment.showShadow(true);
		
		// Cleared first so that a second call to setMainView does not append another set of three
		// rows.
		mMenuOptions.clear();
		//assign variables
		mContext = view.getContext();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = (ListView)view.findViewById(R.id.account_layout_listView);
		// accountAdapter is a field initializer, so it already exists when this line runs.
		mAccountAdapter = accountAdapter;
		
		// Each name string doubles as the row tag compared in onItemClick, so renaming an option
		// means changing the matching equals check too.
		MenuOptions info = new MenuOptions();
		info.name = "MY INFORMATION";
		info.icon = R.drawable.beer_me_seat;
		MenuOptions order = new MenuOptions();
		order.name = "MY ORDERS";
		order.icon = R.drawable.beer_me_receipt;
		MenuOptions help = new MenuOptions();
		help.name = "HELP";
		help.icon = R.drawable.beer_me_help;
		
    	mMenuOptions.add(info);
    	mMenuOptions.add(order);
    	mMenuOptions.add(help);
		
		// The help contact comes from the current venue's order settings, which may be null; the
		// HELP branch checks for that.
		mOrderSetting = DataManager.getInstance().getVenue().OrderSetting;
		
		mListView.setAdapter(mAccountAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The tag is the option name that getView stored on this row.
				String tag = (String)view.getTag();
				if (tag.equals("HELP")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext);  
					alert.setTitle("I NEED HELP WITH...");  
					final String[] options = new String[]{ "SPECIFIC ORDER", "GENERAL ISSUE"};
			        alert.setItems(options, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	String choice = options[which];
			            	if (choice.equals("SPECIFIC ORDER")) {
			            		Toast.makeText(getContext(), choice, Toast.LENGTH_SHORT);
			            		// Same history screen as MY ORDERS, but with the second argument
			            		// true instead of false.
			            		_parentFragment.pushWithImageOnly(Showgram2014Activity.HistoryId, true, "", "", true, false, R.drawable.back_toolbar_selector, false);
			            	} else {
			            		// The default contact is an email address; it is replaced when the
			            		// venue supplies its own help number.
			            		String phoneNumber = "support@company.example";
			            		Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
			            		
			            		// Rejects a missing settings object, a null number and the literal
			            		// text "null", so any of these keeps the default address.
			            		if (mOrderSetting != null && mOrderSetting.help_phone_number != null && !mOrderSetting.help_phone_number.equals("null")) {
			            			phoneNumber = mOrderSetting.help_phone_number;
			            			// Only when the venue's contact replaces the default is the
			            			// default address added as CC.
			            			String[] emails = { "support@company.example" };
			            			intent.putExtra(android.content.Intent.EXTRA_CC, emails);
			            		}
			            		
			            		// The value's form picks the route: one containing "@" opens a
			            		// mailto compose intent with a subject, otherwise it is dialed, so
			            		// the default address always goes to mail.
			            		if (phoneNumber.contains("@")) {
			            			intent.setData(Uri.parse("mailto:" + Uri.encode(phoneNumber)));
			            			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "MiLB In The Park Issue");
				            		getActivity().startActivity(intent);
			            		} else {
			            			final TelephonyManager teleMgr = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
			    		            // Devices with no telephony get a toast instead of a dial
			    		            // intent.
			    		            if (teleMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			    		                Toast.makeText(getContext(), "Action not supported by device", Toast.LENGTH_LONG).show();
			    		            } else {
			    		                // ACTION_DIAL only opens the dialer with the number filled
			    		                // in and places no call.
			    		                final Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
			    		                phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
			    		                getActivity().startActivity(phoneIntent);
			    		            }
			            		}
			            	}
			            }
			        });
			        alert.setNegativeButton("Cancel", null);
			        alert.show();
					
				} else if (tag.equals("MY ORDERS")) {
					_parentFragment.pushWithImageOnly(Showgram2014Activity.HistoryId, false, "", "", true, false, R.drawable.back_toolbar_selector, false);
				} else if (tag.equals("MY INFORMATION")) {
					HashMap<String, Object> newData = new HashMap<String, Object>();
					newData.put("accessedFromMenu", true);
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			    	// A missing key returns the empty default, so a device with no stored token
			    	// gets the splash state and any other gets the all-view state.
			    	String regtoken = prefs.getString("tokenKey", "");
			    	if (regtoken.equals("")) {
			    		newData.put("orderViewKey", OrderInfoActivityData.kOrderSplashState);
			    	} else {
			    		newData.put("orderViewKey", OrderInfoActivityData.kOrderAllViewState);
			    	}
			    	
					// newData carries the accessedFromMenu flag and the view state chosen above.
					_parentFragment.pushWithImageOnly(Showgram2014Activity.OrderInfoId, newData, "", "", false, false, R.drawable.back_toolbar_selector, false);
				}
				
			}
		});
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedData) {
		super.onActivityCreated(savedData);
		
	}
	
	
	/**
	 * Reads mMenuOptions directly, so the count and rows follow the list's current contents.
	 */
	BaseAdapter accountAdapter =  new BaseAdapter() {
		@Override
		public int getCount() {
			return mMenuOptions.size();
		}

		@Override
		public Object getItem(int position) {
			return mMenuOptions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// Recycled row views are reused, and a new row is inflated only when none is passed
			// in.
			if (view == null) {
				
				view = mInflater.inflate(R.layout.slider_menu_row, parent, false);
			}

			ImageViewDelayLoad img = (ImageViewDelayLoad)(view.findViewById(R.id.slider_menu_row_imageView));
			TextView text = (TextView)view.findViewById(R.id.slider_menu_row_textView);
			text.setTypeface(DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED));
			View shadowView = view.findViewById(R.id.slider_menu_row_shadow);
			
			MenuOptions menuOption = mMenuOptions.get(position);
			
			img.reloadDisplay(menuOption.icon);
			text.setText(menuOption.name);
			
			// Stored so onItemClick can tell which option was tapped.
			view.setTag(menuOption.name);
			
			//For shadow
			if (position == 0) {
				// Only the first row shows the shadow view; the others hide it and free its space.
				shadowView.setVisibility(View.VISIBLE);
			} else {
				shadowView.setVisibility(View.GONE);
			}


			RelativeLayout container = (RelativeLayout)view.findViewById(R.id.slider_menu_row_container);
			
			// Rows alternate by position: 0 and 2 get menu_light, 1 gets menu_dark.
			if (position % 2 == 0) {
				container.setBackgroundColor(mContext.getResources().getColor(R.color.menu_light));
			} else {
				container.setBackgroundColor(mContext.getResources().getColor(R.color.menu_dark));
			}

			return view;
		}

	};
}
