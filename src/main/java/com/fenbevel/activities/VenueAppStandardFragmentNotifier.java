/*
 * Base fragment for screens that listen to the event manager's data and interaction callbacks. It
 * registers with EventManager when its view is created and unregisters when that view is
 * destroyed, so callbacks only reach it while a view exists. Every callback and both load methods
 * are empty here, so a subclass overrides only the ones it needs. setBadgeCount reaches into the
 * hosting activity's TabHost to put a count on one tab indicator.
 */
package com.fenbevel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.fenbevel.models.EventManager;
import com.fenbevel.models.FacebookLike;
import com.fenbevel.models.IDataManagerListener;
import com.fenbevel.models.IInteractManagerListener;
import com.fenbevel.models.NotifyChange;
import com.mk.library.activities.ViewAnimatorStandardFragment;
import com.mk.library.ui.TabIndicator;

public class VenueAppStandardFragmentNotifier extends ViewAnimatorStandardFragment implements IDataManagerListener, IInteractManagerListener {
    public static final String LOG_TAG = "VenueAppStandardFragmentNotifier";

    public VenueAppStandardFragmentNotifier () {
        super();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventManager.getInstance().addIDataListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void loadEventItems () {
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Pairs with the add in onCreateView, so each created view registers once and removes
        // itself once.
        EventManager.getInstance().removeIDataListener(this);
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
    }

    @Override
    public void onChange (NotifyChange changeObject) {
    }

    @Override
    public void onGetVenueDataComplete () {
    }

    @Override
    public void onTwitterLoadComplete () {
    }

    @Override
    public void onFacebookLoadComplete () {
    }

    @Override
    public void onBoomCountChange () {
    }

    public void loadGameItems () {
    }

    public void notifyCouponBadgeCount (int count) {
        // Tab indexes are zero-based, so this updates the third tab.
        setBadgeCount(2, count);
    }

    /**
     * Does nothing when the fragment has no activity or the activity has no view with the
     * framework tabhost id. Otherwise the tab view at tabIndex must be a TabIndicator for the cast
     * to succeed.
     */
    public void setBadgeCount (int tabIndex, int count) {
        // find tab widget and update count there
        Activity parent = getActivity();
        if (parent != null) {
            View tabHost = parent.findViewById(android.R.id.tabhost);
            if (tabHost != null) {
                TabHost tHost = (TabHost) tabHost;
                TabWidget tWidget = tHost.getTabWidget();
                TabIndicator child1 = (TabIndicator) tWidget.getChildTabViewAt(tabIndex);
                child1.setBadgeCount(count);
            }
        }
    }

    @Override
    public void onInstagramLoadComplete () {
    }

    @Override
    public void onFacebookLikeComplete (FacebookLike fbObjLike) {
    }

    @Override
    public void onFacebookPostComplete (boolean success) {
    }

    @Override
    public void onTwitterPostComplete (boolean success) {
    }
}
