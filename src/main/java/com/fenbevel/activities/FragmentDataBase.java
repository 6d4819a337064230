/*
 * A fragment that keeps one view for its whole life. The view is inflated on the first
 * addViewToAnimator call and passed to the subclass's setMainView. onCreateView returns that same
 * view, and detachMainView and onDestroy take it off its current parent so that it can be attached
 * again.
 */
package com.fenbevel.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentDataBase extends Fragment{

	int _titleId;
	int _id;
	int _resId;
	boolean _showAd;
	boolean _showNav;
	View _mainView = null;
	public boolean loaded = false;
	VenueAppStandardFragmentNotifier _viewAnimator;

	public void detachMainView() {
		ViewGroup parentView = (ViewGroup) _mainView.getParent();    
		parentView.removeView(_mainView);
	}

	public abstract void setMainView(View view);

	public View getMainView() {
		return _mainView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the stored view instead of inflating one, so addViewToAnimator must run first or
		// the fragment has no view.
		return _mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ViewGroup parentView = (ViewGroup) _mainView.getParent();
		// The view may already be detached, so the parent is checked before removing it.
		if (parentView != null) {
			parentView.removeView(_mainView);
		}
	}

	public void addViewToAnimator(VenueAppStandardFragmentNotifier viewAnimator, Integer id, int resId,
		int titleId, boolean showAd, boolean showNavBar) {
		_viewAnimator = viewAnimator;
		_id = id;
		_resId = resId;
		_titleId = titleId;
		_showAd = showAd;
		_showNav = showNavBar;

		// The view is inflated and set up only once; later calls update only the stored settings.
		if (_mainView == null) {
			_mainView = LayoutInflater.from(viewAnimator.getActivity()).inflate(resId, null);
			setMainView(_mainView);
		}
	}
}
