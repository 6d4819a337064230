/*
 * Base activity that registers itself with EventManager as a data listener in onCreate and
 * unregisters in onDestroy. Subclasses therefore receive onChange and the other callbacks only
 * between those two points. The load methods and listener callbacks are empty here, so subclasses
 * override the ones they need. setBadgeCount puts a badge count on a tab of the parent activity's
 * TabHost.
 */
package com.fenbevel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.fenbevel.models.EventManager;
import com.fenbevel.models.IDataManagerListener;
import com.fenbevel.models.NotifyChange;
import com.mk.library.activities.ViewAnimatorStandardActivity;
import com.mk.library.ui.TabIndicator;

public class VenueAppStandardActivityNotifier extends
		ViewAnimatorStandardActivity implements IDataManagerListener {
	public static final String LOG_TAG = VenueAppStandardActivityNotifier.class
			.getSimpleName();

	boolean _isLoaded;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventManager.getInstance().addIDataListener(this);

	}

	public void loadEventItems() {
	}
	
	public void loadGameItems(){
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventManager.getInstance().removeIDataListener(this);

	}

	@Override
	public void onGetVenueDataComplete() {
	}

	public void notifyCouponBadgeCount(int count) {
		// coupons tab
		setBadgeCount(2, count);
	}

	@Override
	public void onChange(NotifyChange changeObject) {
	}

	@Override
	public void onBoomCountChange() {
		
	}
	
	/**
	 * Does nothing when there is no parent activity or the parent has no android.R.id.tabhost
	 * view. Otherwise tabIndex must name an existing tab whose view is a TabIndicator.
	 */
	public void setBadgeCount(int tabIndex, int count) {
		Activity parent = this.getParent();
		if (parent != null) {
			View tabHostView = parent.findViewById(android.R.id.tabhost);
			if (tabHostView != null) {
				TabHost tabHost = (TabHost) tabHostView;
				TabWidget widget = tabHost.getTabWidget();
				TabIndicator child1 = (TabIndicator) widget
						.getChildTabViewAt(tabIndex);
				child1.setBadgeCount(count);
			}
		}
	}
}
