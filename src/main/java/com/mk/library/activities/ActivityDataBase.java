/*
 * Base fragment for screens hosted by ViewAnimatorStandardFragment. setData, usually called
 * through createFrag, records a layout resource id, a title id, ad and header flags and an
 * arbitrary payload. onCreateView later inflates that layout, passes the view to the subclass's
 * setMainView and asks the parent to show or hide its header. The static latestResId remembers the
 * last id given to any instance and serves as a fallback when an instance has none of its own, and
 * _parentFragment must be set before onCreateView runs.
 */
package com.mk.library.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class ActivityDataBase extends Fragment {

	
	public Object _data;
	private int resId;
	private int titleId;
	private boolean showAd;
	private boolean showNavBar;
	private String imgUrl;
	
	/**
	 * Shared by all instances; each setData call overwrites it.
	 */
	public static int latestResId = 0;
	public ViewAnimatorStandardFragment _parentFragment = null;
	
	public IStandardActivity getStandardActivityInterface() {
		return _parentFragment;
	}
	protected View _mainView = null;
	public boolean loaded = false;
	public View getMainView(){
		return _mainView;
	}
	public void onRootResume() {
		
	}
	public void onRootPause() {
		
	}
	
	/**
	 * Only stores values, which onCreateView reads later; inShowHeader becomes showNavBar.
	 */
	public void setData(int inResId, int inTitleId, boolean inShowAd, boolean inShowHeader, Object inData) {
		Log.d("resId",String.valueOf(inResId) + "set data");
		resId = inResId;
		latestResId = inResId;
		titleId = inTitleId;
		showAd = inShowAd;
		showNavBar = inShowHeader;
		_data = inData;
	}
	
	public void setParentFragment(ViewAnimatorStandardFragment parentFragment)
	{
		_parentFragment = parentFragment;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Only resId is written to the bundle; the other fields survive recreation only through
		// the retained instance.
		outState.putInt("resId", resId);
		Log.d("resId","OnSavedInstanceState" + String.valueOf(resId));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A retained instance keeps these fields across configuration changes instead of being
		// rebuilt.
		this.setRetainInstance(true);
		
		if (savedInstanceState != null) {
			resId = savedInstanceState.getInt("resId");
			Log.d("resId","onCreateView, SavedInstanceState" + String.valueOf(resId));
		}

		Log.d("resId",this.getClass().getName());
		Log.d("resId",String.valueOf(resId));
		// Fall back to the most recently set layout when none was restored
		if (resId == 0) {
			// An instance left with 0 takes whatever id the most recent setData call stored, which
			// may have been set for a different fragment.
			resId = latestResId;
			Log.d("resId" ,"Latest Resid = "+  String.valueOf(resId));
		}
		// Inflated with no parent; the returned view is attached to the container by the fragment
		// framework.
		View v = inflater.inflate(resId, null);
		setMainView(v);
		// Throws if setParentFragment was not called first.
		_parentFragment.showHeader(showNavBar);
		
		return v;
	}

	public abstract void setMainView(View v);

	@Override
	public void onDestroyView() {
	
		super.onDestroyView();
	}

	public void detachMainView() {
		
		// Requires _mainView to be built and attached; a null parent makes the next line throw.
		ViewGroup parentView = (ViewGroup)_mainView.getParent();
		parentView.removeView(_mainView);
	}
	
	public static Fragment createFragmentSolo(ViewAnimatorStandardFragment viewAnimator, Integer inId, int inResId, int inTitleId, boolean inShowAd, boolean inShowNavBar, Class<?> inClass, Object inData) throws IllegalArgumentException, java.lang.InstantiationException, IllegalAccessException, InvocationTargetException {
		// The viewAnimator, inId and flag arguments are not used; the fragment is always created
		// with ad and header set to false.
		return createFrag(inClass, inResId, inTitleId, false, false, inData);
	}
	
	public static void addViewToAnimatorWithImage(ViewAnimatorStandardFragment viewAnimator , Integer inId, int inResId, int inTitleId, boolean inShowAd, boolean inShowNavBar, String imgUrl, Class<?> inClass) {
		
		viewAnimator.addViewToAnimatorWithImage(inId, inResId, inTitleId, inShowAd, inShowNavBar, imgUrl, inClass);
		
	}
	
	public static void addViewToAnimator(ViewAnimatorStandardFragment viewAnimator , Integer inId, int inResId, int inTitleId, boolean inShowAd, boolean inShowNavBar, Class<?> inClass) {
		
		viewAnimator.addViewToAnimator(inId, inResId, inTitleId, inShowAd, inShowNavBar, inClass);	
	}
	
	public static Fragment createFrag(Class<?> inClass, Integer resId, Integer titleId, Boolean showAd, Boolean showHeader, Object inData) throws IllegalArgumentException, java.lang.InstantiationException, IllegalAccessException, InvocationTargetException {
		Constructor<?>[] ctors = inClass.getDeclaredConstructors();
		Fragment newFragment = null;
    	// Invokes the first declared constructor with no arguments, so the class must have a
    	// no-argument constructor, and the cast below fails unless it extends ActivityDataBase.
    	newFragment = (Fragment) ctors[0].newInstance();
    	ActivityDataBase frag = (ActivityDataBase)newFragment;
    	frag.setData(resId, titleId, showAd, showHeader, inData);
		return newFragment;
	}
	
	public void addViewToAnimator(ViewAnimatorStandardActivity viewAnimator , Integer id , int resId , int titleId , boolean showAd , boolean showNavBar ) {
		
		// The first call has the animator build the view and hands it to setMainView; later calls
		// pass the existing view back for reuse.
		if (_mainView == null) { //First pass
			_mainView = viewAnimator.addViewToAnimator(id, resId, titleId, showAd, showNavBar);
			setMainView(_mainView);
		} else {
			viewAnimator.addViewToAnimator(id, resId, titleId, showAd, showNavBar, _mainView);
		}
	}
	
	/**
	 * @return the parent
	 */
	public ViewAnimatorStandardFragment getParent() {
		return _parentFragment;
	}	
}
