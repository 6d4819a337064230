/*
 * Shows the user's coupons as a selectable list beside a detail panel, and handles redeeming a
 * coupon and unlocking it through a like or a signup. setMainView binds the views first, then
 * onActivityCreated fills _coupons through updateCoupons, picks the coupon to show, and calls
 * setCouponInfo. setCouponInfo fills the detail panel and hands off to determineUnlockType, which
 * picks one of three unlock panels and enables or disables the redeem button. Each unlock or
 * redeem request goes through DataManager. On success the flags are changed on both the held
 * coupon and DataManager's copy found by id, then the data is saved and the panel is redrawn.
 * _coupons, selectedIndex and _selectedCoupon are shared by the list adapter, the click handlers
 * and the change callback.
 */
package com.fenbevel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.Coupon;
import com.fenbevel.models.CouponUnlockUser;
import com.fenbevel.models.CouponUser;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Event;
import com.fenbevel.models.EventManager;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.TrackingData;
import com.mk.library.tasks.TaskCompleteListener;
import com.mk.library.ui.ImageViewDelayLoad;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivityData extends LocalActivityBase implements View.OnClickListener{

	/**
	 * Backing list for couponAdapter. updateCoupons replaces it with a new list rather than
	 * changing it in place, so the adapter must be told to refresh after each rebuild.
	 */
	ArrayList<Coupon> _coupons = new ArrayList<Coupon>();

	/**
	 * Coupon shown in the detail panel. The click handlers read its id and flags, so most of them
	 * expect it to be set before a button is tapped.
	 */
	Coupon _selectedCoupon;

	Context _context;
	ImageViewDelayLoad _sponsorLogo, _barcode;
	ListView _couponListView;
	TextView _title, _description, _expirationDate, _legalTerms;
	Button _redeemBtn;

	LayoutInflater _mInflater;

	LinearLayout _singleFacebookUnlockView, _multipleFacebookUnlockView;
	TextView _likeMessage, _multipleLikeMessage;


	TextView _currFacebookLikes, _totalLikesNeeded;
	ImageView _multipleLikeFacebookUnlockBtn, _singleLikeFacebookUnlockBtn;
	
	TextView _hintTell, _unlockMessage, _emailHint;
	EditText _firstNameInput, _lastNameInput, _emailInput;
	Button _signupUnlockCouponButton;

	TextView _topText, _bottomText;

	/**
	 * Row index that getView highlights. It starts at 0, so the first row is marked until a row is
	 * tapped or onActivityCreated finds a matching coupon.
	 */
	int selectedIndex;

	RelativeLayout _defaultContainer;
	ScrollView _signupUnlock;


	/**
	 * Must run before onActivityCreated, which uses the views bound here. It caches every view and
	 * registers this class as the click listener for the redeem, legal-terms, like and signup
	 * buttons.
	 */
	@Override
	public void setMainView(View view) {

		_context = view.getContext();
		Activity parentAct = _parentFragment.getActivity();
		// ADJUST_NOTHING keeps the soft keyboard from resizing or panning the window when the
		// signup fields get focus.
		parentAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		_sponsorLogo = (ImageViewDelayLoad) view.findViewById(R.id.coupon_layout_sponsor_logo);
		_barcode = (ImageViewDelayLoad) view.findViewById(R.id.coupon_layout_barcode);
		_title = (TextView) view.findViewById(R.id.coupon_layout_title);
		_description = (TextView) view.findViewById(R.id.coupon_layout_description);
		_expirationDate = (TextView) view.findViewById(R.id.coupon_layout_expiration_date);
		_legalTerms = (TextView) view.findViewById(R.id.coupon_layout_legal_terms);
		_legalTerms.setOnClickListener(this);
		// Adds underlining to whatever paint flags the legal-terms text already has, so it reads
		// as a link.
		_legalTerms.setPaintFlags(_legalTerms.getPaintFlags()    | Paint.UNDERLINE_TEXT_FLAG);

		_redeemBtn = (Button) view.findViewById(R.id.coupon_layout_redeem_btn);
		_redeemBtn.setOnClickListener(this);

		_couponListView = (ListView) view.findViewById(R.id.coupon_layout_listview);

		_couponListView.setAdapter(couponAdapter);
		// A tapped row gives its Coupon through the plain view tag, which getView sets on every
		// bind. The row's ViewHolder is kept under a separate keyed tag, so the two never collide.
		_couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				_selectedCoupon = (Coupon) v.getTag();
				selectedIndex = position;
				// Rebinds the rows so the highlight moves to the new selectedIndex before the
				// detail panel is redrawn.
				couponAdapter.notifyDataSetChanged();
				setCouponInfo(_selectedCoupon);
				
				
			}
		});

			// getView uses this inflater for new rows.
			_mInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
		_singleFacebookUnlockView = (LinearLayout) view.findViewById(R.id.coupon_layout_single_facebook_unlock_container);
		_likeMessage= (TextView)  view.findViewById(R.id.coupon_layout_single_facebook_unlock_container_text);

		_singleLikeFacebookUnlockBtn = (ImageView) view.findViewById(R.id.coupon_layout_single_facebook_unlock_container_image);
		_singleLikeFacebookUnlockBtn.setOnClickListener(this);
		
		_multipleFacebookUnlockView = (LinearLayout) view.findViewById(R.id.coupon_layout_multiple_facebook_unlock_container);
		
		_currFacebookLikes = (TextView) view.findViewById(R.id.coupon_layout_multiple_facebook_unlock_container_current_likes);
		_totalLikesNeeded = (TextView) view.findViewById(R.id.coupon_layout_multiple_facebook_unlock_container_likes_needed);
		_multipleLikeMessage = (TextView)  view.findViewById(R.id.coupon_layout_multiple_facebook_unlock_container_unlock_message);
	
		_multipleLikeFacebookUnlockBtn = (ImageView) view.findViewById(R.id.coupon_layout_multiple_facebook_unlock_container_image);
		_multipleLikeFacebookUnlockBtn.setOnClickListener(this);
		_hintTell = (TextView)  view.findViewById(R.id.coupon_layout_multiple_facebook_unlock_container_hint);
	
		_signupUnlock = (ScrollView) view.findViewById(R.id.coupon_layout_signup_unlock_container);
		_unlockMessage = (TextView)  view.findViewById(R.id.coupon_layout_signup_unlock_container_text);
		_firstNameInput =  (EditText)  view.findViewById(R.id.coupon_layout_signup_unlock_container_first_name);
		_lastNameInput =  (EditText)  view.findViewById(R.id.coupon_layout_signup_unlock_container_last_name);
		_emailInput =  (EditText)  view.findViewById(R.id.coupon_layout_signup_unlock_container_email);
	
		_signupUnlockCouponButton = (Button) view.findViewById(R.id.coupon_layout_signup_unlock_container_unlock_button);
		_signupUnlockCouponButton.setOnClickListener(this);
		_emailHint = (TextView)  view.findViewById(R.id.coupon_layout_signup_unlock_container_text1);
		

		_defaultContainer = (RelativeLayout) view.findViewById(R.id.coupon_layout_default_container);

		_topText = (TextView) view.findViewById(R.id.coupon_layout_default_top_text);
		_bottomText = (TextView) view.findViewById(R.id.coupon_layout_default_bottom_text);
		
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		// Picks the coupon to show on entry. An optional coupon in _data is preselected, and
		// otherwise the first one in the filtered list is used.
		super.onActivityCreated(savedInstanceState);
		
		Coupon currCoupon = (Coupon) _data;
		updateCoupons();
		// updateCoupons always assigns a non-empty-or-empty list, never null. An empty list shows
		// the default placeholder container and leaves the detail panel unfilled.
		if(_coupons == null || _coupons.size() == 0)
		{
			_defaultContainer.setVisibility(View.VISIBLE);
			_coupons = new ArrayList<Coupon>();
		}
		else
		{
			_defaultContainer.setVisibility(View.GONE);
				
			// No coupon was passed in, so the first coupon is shown and selectedIndex keeps its
			// starting 0, which matches that row.
			if(currCoupon == null)
				currCoupon = _coupons.get(0);
			else
			{
				if(_coupons != null)
				{
					// Matches on id_2 rather than object identity, because the passed coupon may
					// be a different instance than the one in the list. If nothing matches,
					// selectedIndex keeps its old value while the passed coupon is still
					// displayed.
					for (int i = 0; i < _coupons.size(); i++) {
						Coupon tmpCoupon = _coupons.get(i);
						if(tmpCoupon.id_2 == currCoupon.id_2)
							selectedIndex = i;
						
					}
				}
			}
		
			setCouponInfo(currCoupon);
					
			// Scrolling is only needed when the match is past the first row. Row 0 is already at
			// the top.
			if(selectedIndex != 0)
				_couponListView.setSelection(selectedIndex);
		}

		setFonts();
		
	}
	
	/**
	 * Builds the tracking record for this page from its fixed page name with no extra data.
	 */
	@Override
	public TrackingData getPageTrackingData() 
	{
		TrackingData trackingData = new TrackingData(_parentFragment.getContext());
		String pageName = " coupon";

		trackingData.initForPage(pageName, null);
		
		return trackingData;
	}

	/**
	 * Rebuilds _coupons from EventManager's coupons, keeping those that are non-null and not
	 * redeemed and whose event fits. Example with current event id 5: event_id 5 is kept; event_id
	 * 8 is kept only if getEventById(8) returns an event; event_id 0 or below is always kept.
	 */
	public void updateCoupons()
	{
		ArrayList<Coupon> tmpItems = EventManager.getInstance().getCoupon();
		ArrayList<Coupon>runningTotal = new ArrayList<Coupon>();
		Coupon tmpCoupon;
		Event currEvent = EventManager.getInstance().getCurrentEvent();
		
		if(tmpItems != null)
		{
			for (int i = 0; i < tmpItems.size(); i++) 
			{
				tmpCoupon = tmpItems.get(i);			
				if(tmpCoupon != null 
						&& !tmpCoupon.redeemed)
				{
					
				
						// When there is no current event, a coupon with a positive event_id falls
						// to the next check and is kept only if its event is known.
						if(currEvent != null && tmpCoupon.event_id == currEvent.id_2)
						{
							runningTotal.add(tmpCoupon);
						}
						else if(tmpCoupon.event_id > 0)
						{
							Event couponEvent = EventManager.getInstance().getEventById(tmpCoupon.event_id);
							if(couponEvent != null)
								runningTotal.add(tmpCoupon);
						}
						else
						{
							runningTotal.add(tmpCoupon);
						}
					
				}
			}
		}
			
		_coupons = runningTotal;
		// The adapter reads _coupons directly, so the list only reflects the rebuild after this
		// notify.
		couponAdapter.notifyDataSetChanged();
	}

	/**
	 * Records the coupon as selected and fills the detail panel from it. A null coupon only clears
	 * _selectedCoupon and leaves the old texts on screen.
	 */
	public void setCouponInfo(Coupon coupon)
	{
		_selectedCoupon = coupon;

		if(coupon != null)
		{
			_title.setText(coupon.name);
			Date date = coupon.expiration;

			// Month without padding, two-digit day and two-digit year, separated by slashes. The
			// result is shown after an "EXP. " prefix, and coupon.expiration must be non-null for
			// format to succeed.
			SimpleDateFormat df = new SimpleDateFormat("M/dd/yy");
			String expiration = df.format(date);
			
			_expirationDate.setText("EXP. " +expiration);
			
			if(coupon.description != null)
				_description.setText(coupon.description);
	
			// The logo is loaded only when there is a sponsor logo. The tap listener that opens
			// the sponsor's web page is attached only when the sponsor url is non-empty.
			if (coupon.Sponsor != null) {
				if (coupon.Sponsor.logo != null) {
					_sponsorLogo.reloadDisplay(coupon.Sponsor.logo);
					String url = coupon.Sponsor.url;
					if(coupon.Sponsor.url != null && !coupon.Sponsor.url.equals("")){

						_sponsorLogo.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								DataManager.getInstance().pushWebView(url);
							}
						});
					}
				}
			}
			
			
			// A missing or empty barcode clears the image, so the previous coupon's barcode is not
			// left on screen.
			if(coupon.barcode != null && !coupon.barcode.equals(""))
				_barcode.reloadDisplay(coupon.barcode);
			else
				_barcode.setImageBitmap(null);


			determineUnlockType(coupon);

		}
	}

	/**
	 * Branches are checked in order, so the first match wins. A coupon that is not locked, or type
	 * 1, always gets the plain view with redeem enabled. A coupon already unlocked also gets it
	 * unless it is type 3, which keeps its like counter visible. Types 2 and 4 reach their panels
	 * only while not yet unlocked. Any other type id that is locked and not unlocked matches no
	 * branch and keeps whatever panels and button state the previous coupon left.
	 */
	public void determineUnlockType(Coupon coupon)
	{
		// 1 is no lock
		
		if(coupon.coupon_unlock_type_id == 1 || coupon.locked == false || (coupon.did_unlock && coupon.coupon_unlock_type_id != 3))
		{
			_multipleFacebookUnlockView.setVisibility(View.GONE);
			_signupUnlock.setVisibility(View.GONE);
			_singleFacebookUnlockView.setVisibility(View.GONE);

			_redeemBtn.setEnabled(true);
		} //2 is single facebook
		else if(coupon.coupon_unlock_type_id == 2 && !coupon.did_unlock)
		{			
			_multipleFacebookUnlockView.setVisibility(View.GONE);
			_signupUnlock.setVisibility(View.GONE);
			_singleFacebookUnlockView.setVisibility(View.VISIBLE);

			_likeMessage.setText(coupon.like_message);
			
			_redeemBtn.setEnabled(false);
		} //3 is facebook multiple 
		else if(coupon.coupon_unlock_type_id == 3)
		{
			_singleFacebookUnlockView.setVisibility(View.GONE);
			_signupUnlock.setVisibility(View.GONE);
			_multipleFacebookUnlockView.setVisibility(View.VISIBLE);
		
			_multipleLikeMessage.setText(coupon.like_message);
			_currFacebookLikes.setText(String.valueOf(coupon.like_count_received));
			_totalLikesNeeded.setText(String.valueOf(coupon.like_count));
			
		
			// While locked, the counter never shows the goal as reached. With like_count 10 and 12
			// received it shows 9, overriding the value set a few lines up. The branch only runs
			// while the coupon is locked, liked (did_unlock) or not.
			if( coupon.like_count_received >= coupon.like_count)
				_currFacebookLikes.setText(String.valueOf(coupon.like_count - 1));
			else
				_currFacebookLikes.setText(String.valueOf(coupon.like_count_received));


			_redeemBtn.setEnabled(false);
		}
		
		// 4 is signup
		else if(coupon.coupon_unlock_type_id == 4)
		{
		
			_singleFacebookUnlockView.setVisibility(View.GONE);
			_multipleFacebookUnlockView.setVisibility(View.GONE);		
			_signupUnlock.setVisibility(View.VISIBLE);
			// Reattaches the signup click listener on each display. It replaces the one set in
			// setMainView with the same listener, so taps are not handled twice.
			_signupUnlockCouponButton.setOnClickListener(this);
			
			_redeemBtn.setEnabled(false);
		}
	}
	
	/**
	 * Reacts only to change notifications flagged as coupon changes. It rebuilds the list and
	 * shows or hides the placeholder to match.
	 */
	@Override
	public void onChange(NotifyChange changeObject)
	{
		if (changeObject.coupon) {
			updateCoupons();
			if(_coupons == null || _coupons.size() == 0)
			{
				_defaultContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				// Redraws from the coupon already held in _selectedCoupon, not from the rebuilt
				// list, so the selection stays the same across the refresh.
				setCouponInfo(_selectedCoupon);
				_defaultContainer.setVisibility(View.GONE);
			}
									
				
		}

	};

	@Override
	public void onClick(View v) {

		// Handles every button that setMainView or determineUnlockType registered, dispatching on
		// the tapped view's id.
		int Id = v.getId();

		// Redeeming is confirmed in a dialog first, because a redeemed coupon is filtered out by
		// updateCoupons and cannot be shown again.
		if(Id == R.id.coupon_layout_redeem_btn)
		{
			// 1. Instantiate an AlertDialog.Builder with its constructor
			AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
			builder.setTitle("Coupon");
			builder.setMessage("Warning! \nAre you sure you want to redeem this coupon? \n\nYou will not be able to use this coupon again!")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) 
				{
					if(_selectedCoupon != null)
					{
						// Defaults fine_print to an empty string so the legal-terms dialog always
						// has text to show.
						if(_selectedCoupon.fine_print == null)
							_selectedCoupon.fine_print = "";							

						CouponUser couponUser = new CouponUser();
						couponUser.coupon_id = _selectedCoupon.id_2;

						// The callback runs after the redeem request finishes. It marks both the
						// selected instance and DataManager's stored copy as redeemed and not new,
						// and saves, so the next updateCoupons drops the coupon.
						DataManager.getInstance().updateModel(couponUser,getStandardActivityInterface(), new TaskCompleteListener() {
							@Override
							public void onComplete(Object data) {
								_selectedCoupon.redeemed = true;
								_selectedCoupon.is_new = false;

								Coupon coupon = DataManager.getInstance().getCouponId(_selectedCoupon.id_2);
								coupon.redeemed = true;
								coupon.is_new = false;

								DataManager.getInstance().save(getActivity());

								couponAdapter.notifyDataSetChanged();

								// _coupons is not rebuilt here, so its first entry may be the
								// coupon just redeemed. The fragment is popped right after anyway.
								if(_coupons != null && _coupons.size() > 0)
									setCouponInfo(_coupons.get(0));
								else
									_defaultContainer.setVisibility(View.VISIBLE);
								
								// An empty NotifyChange is broadcast through DataManager.
								// Listeners receive it through onChange.
								NotifyChange changeObject = new NotifyChange();
								DataManager.getInstance().notifyOnChange(changeObject);

								_parentFragment.pop();

							}
						});


					}
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			// 3. Get the AlertDialog from create()
			AlertDialog dialog = builder.create();
			// show() on the builder creates and shows its own dialog.
			builder.show();
		} 
		else if(Id == R.id.coupon_layout_legal_terms)
		{
			// 1. Instantiate an AlertDialog.Builder with its constructor
			AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
			builder.setTitle("Coupon");
			// Shows the selected coupon's fine print as the dialog message. This branch expects a
			// selected coupon.
			builder.setMessage(_selectedCoupon.fine_print)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			});
			// 3. Get the AlertDialog from create()
			AlertDialog dialog = builder.create();
			builder.show();
		}
		else if(Id == R.id.coupon_layout_single_facebook_unlock_container_image)
		{
			// Single-like unlock sends only the coupon id to the update endpoint. The reply is a
			// JSON string with a boolean "success" and, on success, "like_count_received".
			CouponUnlockUser couponUser = new CouponUnlockUser();

			couponUser.coupon_id = _selectedCoupon.id_2;

			DataManager.getInstance().jsonExecuteGeneric( couponUser,  "update_api.json", getStandardActivityInterface(),  new TaskCompleteListener() {

				@Override
				public void onComplete(Object data) {

					String dataStr = (String) data;

					try {
						JSONObject rootObj = new JSONObject(dataStr);
						boolean likeSuccess = rootObj.getBoolean("success");

						if(likeSuccess)
						{
							// The count is read as a string and parsed, so a non-integer value
							// would throw from parseInt, which the JSONException catch does not
							// cover.
							String likeCount = rootObj.getString("like_count_received");
							DataManager.getInstance().showBoom();
							_selectedCoupon.did_unlock = true;
							// Setting locked to false makes determineUnlockType pick its first
							// branch on the redraw below, which hides the like panel and enables
							// redeem.
							_selectedCoupon.locked = false;
							_selectedCoupon.like_count_received = Integer.parseInt(likeCount);

							Coupon coupon = DataManager.getInstance().getCouponId(_selectedCoupon.id_2);
							coupon.did_unlock = true;
							coupon.locked = false;
							
							setCouponInfo(_selectedCoupon);

							DataManager.getInstance().save(_context);
							
							final Activity act = (Activity) _context;

							
							// The keyboard is hidden 50 ms later on the title view's handler. When
							// nothing has focus, getCurrentFocus is null and the caught exception
							// turns the call into a no-op.
							_title.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									try
									{
										InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
									}
									catch(NullPointerException e)
									{

									}

									
								}
							}, 50);

						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			});
		}
		else if(Id == R.id.coupon_layout_signup_unlock_container_unlock_button)
		{
			
			// The request is only sent when all three fields are non-empty. The last name is
			// checked but not sent; the request carries only the id, first name and email.
			if(validateSignupEmail()){
				CouponUnlockUser couponUser = new CouponUnlockUser();
				couponUser.coupon_id = _selectedCoupon.id_2;
				couponUser.first_name = _firstNameInput.getText().toString();
				couponUser.email = _emailInput.getText().toString();

				DataManager.getInstance().jsonExecuteGeneric( couponUser,  "update_api.json", getStandardActivityInterface(),  new TaskCompleteListener() {

					@Override
					public void onComplete(Object data) {

						String dataStr = (String) data;

						try {
							JSONObject rootObj = new JSONObject(dataStr);
							boolean likeSuccess = rootObj.getBoolean("success");

							if(likeSuccess)
							{
								
								// On success the coupon is marked unlocked on both instances. The
								// redraw then takes determineUnlockType's first branch and enables
								// redeem.
								_selectedCoupon.did_unlock = true;
								_selectedCoupon.locked = false;
								
								Coupon coupon = DataManager.getInstance().getCouponId(_selectedCoupon.id_2);
								coupon.did_unlock = true;
								coupon.locked = false;
								
								setCouponInfo(_selectedCoupon);
								
								DataManager.getInstance().save(_context);
								

							}
							
							// Unlike the single-like branch, the keyboard is hidden whether or not
							// the server reported success, as long as the reply parsed as JSON.
							final Activity act = (Activity) _context;
							
							_title.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									try
									{
										InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
									}
									catch(NullPointerException e)
									{

									}

									
								}
							}, 50);
							
							
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
			}
			else
			{
				// 1. Instantiate an AlertDialog.Builder with its constructor
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				builder.setTitle("Required");
				builder.setMessage("Fields required")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
				// 3. Get the AlertDialog from create()
				AlertDialog dialog = builder.create();
				builder.show();
			}
			
			
		}
		else if(Id == R.id.coupon_layout_multiple_facebook_unlock_container_image)
		{
			// A coupon the user has already liked only gets an info dialog. did_unlock here means
			// the like was recorded, not that the goal was reached.
			if(_selectedCoupon.did_unlock)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				builder.setTitle("Like");
				builder.setMessage("You've already like this coupon.")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
				// 3. Get the AlertDialog from create()
				AlertDialog dialog = builder.create();
				builder.show();

			}
			else
			{
				CouponUnlockUser couponUser = new CouponUnlockUser();

				couponUser.coupon_id = _selectedCoupon.id_2;

				DataManager.getInstance().jsonExecuteGeneric( couponUser,  "update_api.json", getStandardActivityInterface(),  new TaskCompleteListener() {

					@Override
					public void onComplete(Object data) {

						String dataStr = (String) data;

						try {
							JSONObject rootObj = new JSONObject(dataStr);
							boolean likeSuccess = rootObj.getBoolean("success");

							if(likeSuccess)
							{
								String likeCount = rootObj.getString("like_count_received");
								
								// did_unlock is set on every successful like, but the coupon is
								// unlocked only once the received count reaches like_count.
								// Example with like_count 10: a reply of 7 keeps it locked and the
								// counter shows 7; a reply of 10 unlocks it and the redraw enables
								// redeem.
								_selectedCoupon.did_unlock = true;
								
								Coupon coupon = DataManager.getInstance().getCouponId(_selectedCoupon.id_2);
								coupon.did_unlock = true;
								
								_selectedCoupon.like_count_received = Integer.parseInt(likeCount);
								
								if( _selectedCoupon.like_count_received >= _selectedCoupon.like_count){
									_selectedCoupon.locked = false;
									coupon.locked = false;
								}
								
								setCouponInfo(_selectedCoupon);

								DataManager.getInstance().save(_context);
							
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
			}
		}
		
	}
	
	/**
	 * Checks each signup field for exact emptiness only, so a field holding just spaces passes.
	 * Every field is checked even after one fails, and the result is the logical AND of the three
	 * checks.
	 */
	public boolean validateSignupEmail(){

		boolean validated = true;

		if(_firstNameInput.getText().toString().equals(""))
		{
			validated = false;
		}

		if(_lastNameInput.getText().toString().equals(""))
		{
			validated = false;
		}

		if(_emailInput.getText().toString().equals(""))
		{
			validated = false;
		}

		return validated;
	}
	
	/**
	 * Attaches live required-field errors to the three signup inputs. Each input checks its own
	 * text both before and after every edit.
	 */
	public void addAllTextWatchers()
	{
		_firstNameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged sees the new text and runs last, so its verdict is the one that
				// stays. Example: deleting the only character, beforeTextChanged sees "a" and
				// clears the error, then this sees "" and sets it.
				if(_firstNameInput.getText().toString().equals(""))
					_firstNameInput.setError("Field Required");
				else{
					_firstNameInput.setError(null);
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// beforeTextChanged still sees the old text, so the error it sets or clears
				// reflects the state before the edit.
				if(_firstNameInput.getText().toString().equals(""))
					_firstNameInput.setError("Field Required");
				else{
					_firstNameInput.setError(null);
					
				}

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {



			}
		});		

		_lastNameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if(_lastNameInput.getText().toString().equals(""))
					_lastNameInput.setError("Field Required");
				else{
					_lastNameInput.setError(null);
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				if(_lastNameInput.getText().toString().equals(""))
					_lastNameInput.setError("Field Required");
				else{
					_lastNameInput.setError(null);
					
				}

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				

			}
		});	

		_emailInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if(_emailInput.getText().toString().equals(""))
					_emailInput.setError("Field Required");
				else{
					_emailInput.setError(null);
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if(_emailInput.getText().toString().equals(""))
					_emailInput.setError("Field Required");
				else{
					_emailInput.setError(null);
					
				}


			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				

			}
		});		
		
		
		
	}
	
	/**
	 * After the view is torn down, schedules the keyboard to hide 50 ms later on the list view's
	 * handler. A null focus is swallowed as in the unlock handlers.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
			final Activity act = (Activity) _context;
		
		_couponListView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
				}
				catch(NullPointerException e)
				{

				}
			}
		}, 50);
	}

	/**
	 * Renders _coupons into rows, reading the list on every call, so it always reflects the latest
	 * assignment made by updateCoupons.
	 */
	BaseAdapter couponAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return _coupons.size();
		}

		@Override
		public Object getItem(int position) {
			return _coupons.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id. Rows have no stable ids, and a tapped coupon is
			// read from the row tag instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			
			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			if (convertView == null) {
				
				convertView = _mInflater.inflate(R.layout.information_feed_row, parent, false);

				viewHolder = new ViewHolder();

				Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

				viewHolder.sponsorImage = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_row_sponsor);
				viewHolder.rightImage = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_row_image);

				viewHolder.subTitle = (TextView) convertView.findViewById(R.id.showgram_feed_row_subtitle);
				viewHolder.title = (TextView) convertView.findViewById(R.id.showgram_feed_row_title);

				viewHolder.title.setTypeface(helveNueBoldCon);
				viewHolder.subTitle.setTypeface(helveNueBoldCon);

				viewHolder.iconDescription = (TextView) convertView.findViewById(R.id.showgram_feed_row_image_description);

				viewHolder.mainContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_main_container);

				viewHolder.topDash = convertView.findViewById(R.id.showgram_feed_row_top_dash);
				viewHolder.bottomDash = convertView.findViewById(R.id.showgram_feed_row_bottom_dash);
				viewHolder.titleContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_title_container);

				viewHolder.iconContainer = (RelativeLayout) convertView.findViewById(R.id.showgram_feed_row_icon_container);
				viewHolder.sponsorContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_row_sponsor_container);

				viewHolder.completedTitle = (TextView) convertView.findViewById(R.id.showgram_feed_row_completed);

				// The keyed tag leaves the plain tag free for the Coupon, which onItemClick reads.
				convertView.setTag(R.string.information_received, viewHolder);

			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				viewHolder = (ViewHolder) convertView.getTag(R.string.information_received);
			}

			// Bind the corresponding object in the data list to the child views.

			// Set the tag to the Coupon
			Coupon currCoupon = _coupons.get(position);
			// Reset on every bind, because a recycled row still carries the coupon it showed
			// before.
			convertView.setTag(currCoupon);
			
			// Set the highlight if this is selected
			View selectedView = convertView.findViewById(R.id.showgram_feed_row_selected);
			// Visibility is set in both cases, because a recycled row may carry the highlight from
			// an earlier position.
			if(position == selectedIndex)
				selectedView.setVisibility(View.VISIBLE);
			else
				selectedView.setVisibility(View.GONE);	
		
			// The Coupon fills the row's cached views itself.
			currCoupon.getView(convertView, viewHolder);
			
			return convertView;
		}
	};


	
	/**
	 * Applies the three fonts fetched from DataManager to the detail, unlock and placeholder
	 * texts. onActivityCreated calls it after every view has been bound.
	 */
	public void setFonts()
	{
		Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		Typeface helveNueBold = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD);
		Typeface helveNueRom = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_ROM);
		
		_title.setTypeface(helveNueBoldCon);
		_description.setTypeface(helveNueRom);

		_expirationDate.setTypeface(helveNueBold);
		_legalTerms.setTypeface(helveNueRom);
		_redeemBtn.setTypeface(helveNueBold);
		
		_likeMessage.setTypeface(helveNueBoldCon);

		_multipleLikeMessage.setTypeface(helveNueBoldCon);
		_unlockMessage.setTypeface(helveNueBoldCon);
		
		_signupUnlockCouponButton.setTypeface(helveNueBoldCon);
		_firstNameInput.setTypeface(helveNueBoldCon);
		_lastNameInput.setTypeface(helveNueBoldCon);
		_emailInput.setTypeface(helveNueBoldCon);
		
		_currFacebookLikes.setTypeface(helveNueBoldCon);
		
		_totalLikesNeeded.setTypeface(helveNueBoldCon);
		_hintTell.setTypeface(helveNueBoldCon);	
		_emailHint.setTypeface(helveNueBoldCon);
		
		_topText.setTypeface(helveNueBoldCon);
		_bottomText.setTypeface(helveNueBoldCon);
		
		
	}


}
