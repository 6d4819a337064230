/*
 * Drives one step of the ordering sign-up flow, choosing what to show from the state number in the
 * HashMap passed as _data. State 0 shows a splash whose sign-in and register buttons push a new
 * screen of this same type with state 2 or 1. States 1 and 2 host a login view, 3 a location view
 * and 4 an all-information view inside the container. Every map the splash pushes carries the
 * accessedFromMenu flag forward, and when it is true the delivery header is hidden. While the
 * screen exists, a Facebook token tracker clears the stored token and auth type and returns to the
 * front screen when the user logs out.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.TrackingData;
import com.fenbevel.ui.UIDeliveryHeader;
import com.fenbevel.ui.UIOrderAllView;
import com.fenbevel.ui.UIOrderLocation;
import com.fenbevel.ui.UIOrderLogIn;

import java.util.HashMap;

public class OrderInfoActivityData extends LocalActivityBase {

    /**
     * These are static, so all instances share one preferences object and editor; each setMainView
     * call reassigns them, and the logout handler writes through mEditor.
     */
    public static SharedPreferences myPrefs;
    public static SharedPreferences.Editor mEditor;

    /**
     * These are the values of the "orderViewKey" entry. The splash buttons write 2 and 1 into new
     * maps, so changing a number changes which screen those buttons open.
     */
    public static int kOrderSplashState = 0;
    public static int kOrderRegisterState = 1;
    public static int kOrderSignInState = 2;
    public static int kOrderLocationState = 3;
    public static int kOrderAllViewState = 4;

    private int mCurrentState;
    private RelativeLayout mSplashView;
    private ScrollView mScrollView;
    private UIOrderLogIn mOrderLogIn;
    private UIOrderLocation mOrderLocation;
    private UIOrderAllView mOrderAllView;

    private TextView mTitle;
    private Button mSignIn, mRegister;

    LinearLayout mContainerView;

    private HashMap<String, Object> dataMap = new HashMap<>();

    Context mContext;

    public boolean mAccessedFromMenu = false;

    private AccessTokenTracker mAccessTokenTracker;

    public void setMainView(View view){
        mContext = view.getContext();
        myPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        mEditor = myPrefs.edit();
        mContainerView = (LinearLayout)view.findViewById(R.id.order_info_layout_container);
        UIDeliveryHeader deliveryHeader = (UIDeliveryHeader)view.findViewById(R.id.order_info_layout_UIDeliveryHeader);
        mSignIn = (Button)view.findViewById(R.id.order_info_layout_splash_signin);
        mRegister = (Button)view.findViewById(R.id.order_info_layout_splash_register);
        mTitle = (TextView)view.findViewById(R.id.order_info_layout_title);
        mScrollView = (ScrollView)view.findViewById(R.id.order_info_layout_scrollView);

        // _data must be a HashMap holding an Integer "orderViewKey" and a Boolean
        // "accessedFromMenu"; a missing key fails when the casts below unbox it.
        dataMap = (HashMap<String, Object>)_data;
        mCurrentState = (int)dataMap.get("orderViewKey");
        mAccessedFromMenu = (boolean)dataMap.get("accessedFromMenu");
        if (mAccessedFromMenu)
            deliveryHeader.setVisibility(View.GONE);
        // A state outside 0 to 4 matches no branch, so the container stays empty and only the
        // fonts are set.
        if (mCurrentState == kOrderSplashState){
            // Just show the splash screen
            mSplashView = (RelativeLayout)view.findViewById(R.id.order_info_layout_location_splash);
            mSplashView.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);

            mSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("orderViewKey", kOrderSignInState);
                    data.put("accessedFromMenu", mAccessedFromMenu);
                    _parentFragment.pushWithImageOnly(Showgram2014Activity.OrderInfoId, data, "", "", false, false, R.drawable.back_toolbar_selector, false);
                }
            });

            mRegister = (Button)view.findViewById(R.id.order_info_layout_splash_register);
            mRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("orderViewKey",kOrderRegisterState);
                    data.put("accessedFromMenu", mAccessedFromMenu);
                    _parentFragment.pushWithImageOnly(Showgram2014Activity.OrderInfoId, data, "", "", false, false, R.drawable.back_toolbar_selector, false);
                }
            });
        }else if (mCurrentState == kOrderRegisterState || mCurrentState == kOrderSignInState ){
            // Sign in or register screen
            mOrderLogIn = new UIOrderLogIn(mContext, _parentFragment, this, mCurrentState);
            mContainerView.addView(mOrderLogIn);
        } else if (mCurrentState == kOrderLocationState) {
            // Location Screen
            mTitle.setText("HELP US FIND YOU...");
            mOrderLocation = new UIOrderLocation(mContext, _parentFragment);
            mContainerView.addView(mOrderLocation);
        } else if (mCurrentState == kOrderAllViewState){
            mTitle.setText("INFORMATION");
            mOrderAllView = new UIOrderAllView(mContext, _parentFragment, mAccessedFromMenu);
            mContainerView.addView(mOrderAllView);
        }
        // setFont touches mTitle, mRegister and mSignIn, which are looked up in every state, so it
        // can run whichever branch was taken.
        setFont();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _parentFragment.showShadow(true);
        // Tracks while the screen's view exists; onDestroyView stops it.
        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
                    // User logged out
                    mEditor.remove("tokenKey");
                    mEditor.remove("authTypeKey");
                    // commit writes synchronously, so the token is gone from preferences before
                    // popToFront leaves this screen.
                    mEditor.commit();
                    _parentFragment.popToFront();
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes onActivityCreated ran, since mAccessTokenTracker is created only there.
        mAccessTokenTracker.stopTracking();
    }

    public TrackingData getPageTrackingData(){
        TrackingData trackingData = new TrackingData(_parentFragment.getContext());
        // Reports the simple class name, so every state of this screen is tracked as the same
        // page.
        String pageName = getClass().getSimpleName();
        trackingData.initForPage(pageName, null);
        return trackingData;
    }

    public void setFont(){
        final Typeface helveticaBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
        mTitle.setTypeface(helveticaBoldCon);
        mRegister.setTypeface(helveticaBoldCon);
        mSignIn.setTypeface(helveticaBoldCon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands Facebook login results to the login view; mOrderLogIn is created only in the
        // register and sign-in states.
        mOrderLogIn.onFacebookActivityResult(requestCode, resultCode, data);
    }
}
