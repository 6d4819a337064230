/*
 * Keeps a 50dp banner ad view loaded with ads targeted from default shared preferences. The
 * constructor sets up the view. If no advertising ID has been stored yet, it starts a background
 * fetch that saves the ID and then calls getTargetParams. If an ID was stored earlier, it calls
 * getTargetParams directly. getTargetParams reads the club ID and the advertising ID, adds fixed
 * size and section entries, and requests an ad. A Timer posts further requests to DataManager's
 * handler, and the UNIQUE_AD_ID preference carries the ID across instances.
 */
package com.fenbevel.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.AdSize;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Feed row showing a 50dp AdMarvel banner. It requests an ad on creation and again on every timer
 * tick until destroy. The context passed in must be an Activity.
 */
public class AdMarvelFeedItem extends EventItem implements
		AdMarvelView.AdMarvelViewListener {
	private static final long serialVersionUID = 1L;

	Context _context;
	AdMarvelView adMarvelView;
	RelativeLayout _view;
	View _dropShadow;
	/**
	 * Started in the constructor and cancelled only in destroy, so its thread and ticks keep
	 * running until destroy is called.
	 */
	Timer _refreshTimer;

	/**
	 * Value of UNIQUE_AD_ID at construction; null means the key was never written.
	 */
	String _adId;

	private String _siteId = "YOUR_ADMARVEL_SITE_ID";
	private String _partnerId = "YOUR_ADMARVEL_PARTNER_ID";

	public View getDropShadow() {
		return _dropShadow;
	}

	@Override
	public int getViewType() {
		return TYPE_ADMARVEL;
	}

	public View getView() {
		return adMarvelView;
	}

	public AdMarvelFeedItem(Context context) {
		_context = context;
		// Throws ClassCastException for a non-Activity context, before any view is created.
		Activity lActivity = (Activity) _context;

		adMarvelView = new AdMarvelView(lActivity, AdSize.HEIGHT_50);
		adMarvelView.setEnableClickRedirect(true);
		adMarvelView.setDisableAnimation(true);
		adMarvelView.setListener(this);
		adMarvelView.setEnableAutoScaling(true);
		adMarvelView.setBackgroundColor(Color.WHITE);

		final double scale = _context.getResources().getDisplayMetrics().density;
		// Converts 50dp to pixels with rounding: density 1.5 gives 75.5, which truncates to 75;
		// density 2.0 gives 100.
		int pixels = (int) (50.0 * scale + 0.5);

		// AbsListView params let the view sit directly as a list row; both sizes wrap, and the
		// minimum height keeps the 50dp slot before an ad arrives.
		adMarvelView.setLayoutParams(new AbsListView.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		adMarvelView.setMinimumHeight(pixels);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(_context);
		_adId = preferences.getString("UNIQUE_AD_ID", null);
		
		// Only a never-written key triggers the fetch; an empty string saved after a failed fetch
		// counts as present, so the fetch is not retried.
		if(_adId == null){
	        
	         new asyncGetUniqueAdId().execute();
		} else {
			getTargetParams();
		}

		// refresh the ad every 20 seconds on the main thread
		_refreshTimer = new Timer();
		// Zero initial delay, then every 20000 ms at fixed rate, so ticks delayed by a busy timer
		// thread run back to back to catch up.
		_refreshTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the request is handed to this
				// handler rather than made here.
				Handler handler = DataManager.getInstance().getHandler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						HashMap<String, Object> targetParams = getTargetParams();
						adMarvelView
								.requestNewAd(targetParams, _partnerId, _siteId);
					}
				});
			}
		}, 0, 20000);
	}

	public class asyncGetUniqueAdId extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			AdvertisingIdClient.Info lAdInfo = null;
			try {
				lAdInfo = AdvertisingIdClient
						.getAdvertisingIdInfo(_context);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			}
			// Any of the caught failures leaves lAdInfo null, so the result is an empty string
			// rather than null.
			String lUniqueId = "";

			if (lAdInfo != null) {
				lUniqueId = lAdInfo.getId();
			}

			return lUniqueId;
		}

		@Override
		protected void onPostExecute(String result) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(_context);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("UNIQUE_AD_ID", result);
			editor.commit();
			
			getTargetParams();
		}
	}

	public void pause() {
		if (adMarvelView != null) {
			adMarvelView.pause((Activity) _context);
		}
	}

	public void destroy() {
		if (adMarvelView != null)
			adMarvelView.destroy();
		// Without this cancel, the timer thread keeps posting requests to the destroyed view every
		// 20 seconds.
		_refreshTimer.cancel();
	}

	public HashMap<String, Object> getTargetParams() {
		HashMap<String, Object> targetParams = new HashMap<String, Object>();

		// get the shared prefs
		SharedPreferences myPrefs = PreferenceManager
				.getDefaultSharedPreferences(_context);

		// get the club ID and the unique ad ID (if we have them)
		final String clubId = myPrefs.getString(
				AppConstants.PREF_KEY_IDENTIFIER, null);
		final String uniqueId = myPrefs.getString(
				"UNIQUE_AD_ID", null);

		// put the unique id if, we have it
		if (uniqueId != null && !uniqueId.equals("")) {
			targetParams.put("UNIQUE_ID", uniqueId);
		}

		// put the clubId if we have it
		if (clubId != null) {
			targetParams.put("CLUB_ID", clubId);

		}

		// put the rest of the stuff
		targetParams.put("SECTION_ID", "GameFeedViewController");
		targetParams.put("APP_VERSION",
				"2.1.4");

		targetParams.put("DEVICE_OS", Build.VERSION.RELEASE);
		targetParams.put("AD_TRACKING_ENABLED", "Yes");
		// The three size entries describe the same 320 by 50 slot as the 50dp minimum height set
		// on the view.
		targetParams.put("SIZE_HEIGHT", "50");
		targetParams.put("SIZE_WIDTH", "320");
		targetParams.put("FRAMESIZE", "320x50");
		targetParams.put("xml_with_xhtml", "RESPONSE_TYPE");
		// Besides returning the map, every call issues an ad request, so refreshAd and the
		// constructor rely on this call to load ads.
		adMarvelView.requestNewAd(targetParams, _partnerId, _siteId);

		return targetParams;
	}

	public void refreshAd() {
		getTargetParams();
	}

	@Override
	public void onClickAd(AdMarvelView arg0, String arg1) {

	}

	@Override
	public void onClose(AdMarvelView arg0) {

	}

	@Override
	public void onExpand(AdMarvelView arg0) {

	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1,
			AdMarvelUtils.ErrorReason arg2) {

	}

	@Override
	public void onReceiveAd(AdMarvelView arg0) {

	}

	@Override
	public void onRequestAd(AdMarvelView arg0) {

	}

}
