package com.fenbevel.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.mobile.Analytics;
import com.fenbevel.managers.PaymentManager;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.EventManager;
import com.fenbevel.models.FacebookLike;
import com.fenbevel.models.IDataManagerListener;
import com.fenbevel.models.IInteractManagerListener;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.Order;
import com.fenbevel.models.TrackingData;
import com.fenbevel.social.InteractManager;
import com.google.gson.Gson;
import com.mk.library.activities.ActivityDataBase;

/**
 * Base of the app's screens. Every screen listens to EventManager and InteractManager while its
 * view exists, so the onChange and onGetVenueDataComplete overrides and the social load and post
 * callbacks run (empty here). Roots are never attached, so nothing here relies on getActivity().
 */
public abstract class LocalActivityBase extends ActivityDataBase implements IDataManagerListener, IInteractManagerListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventManager.getInstance().addIDatListener(this);
		InteractManager.getInstance().addIInteractManagerListener(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventManager.getInstance().removeIDataListener(this);
		InteractManager.getInstance().removeIInteractManagerListener(this);
	}

	/**
	 * Pushed screens report their page view here, roots in onRootResume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		trackPage();
	}

	@Override
	public void onRootResume() {
		super.onRootResume();
		trackPage();
	}

	private void trackPage() {
		TrackingData trackingData = getPageTrackingData();
		if (trackingData != null) {
			Analytics.trackState(trackingData.name, trackingData.data);
		}
	}

	/**
	 * Page view sent when the screen shows. null sends nothing.
	 */
	public TrackingData getPageTrackingData() {
		return null;
	}

	/**
	 * Re-sends the order PaymentManager.create_invoice stored before its post, when no reply
	 * removed it. context must be the activity, as create_invoice requires.
	 */
	public void checkPendingOrders(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String pendingOrder = prefs.getString(AppConstants.kPendingOrder, "");
		PaymentManager paymentManager = PaymentManager.getInstance();
		if (!pendingOrder.equals("") && !paymentManager.orderInProgress) {
			Order order = new Gson().fromJson(pendingOrder, Order.class);
			String token = prefs.getString(AppConstants.kPendingToken, "");
			int paymentId = prefs.getInt(AppConstants.kPendingPaymentId, 0);
			paymentManager.orderInProgress = true;
			paymentManager.create_invoice(token, order, paymentId, context);
		}
	}

	@Override
	public void onBoomCountChange() {
	}

	@Override
	public void onChange(NotifyChange changeObject) {
	}

	@Override
	public void onGetVenueDataComplete() {
	}

	@Override
	public void onFacebookLoadComplete() {
	}

	@Override
	public void onTwitterLoadComplete() {
	}

	@Override
	public void onInstagramLoadComplete() {
	}

	@Override
	public void onFacebookLikeComplete(FacebookLike facebookLike) {
	}

	@Override
	public void onTwitterPostComplete(boolean complete) {
	}

	@Override
	public void onFacebookPostComplete(boolean complete) {
	}
}
