/*
 * Runs a stack of screens inside one ViewAnimator. Views are registered under an id by
 * addViewToAnimator, which records their child position, title and ad and header flags in
 * _viewAnimatorData. Switching by id reads that entry to set the title, ad and header and picks a
 * slide direction. push saves the current view id, title and toolbar buttons on _panelStack, shows
 * the new view and adds a back button that calls pop; pop restores them in reverse, and the back
 * key pops until the stack is empty, then finishes.
 */
package com.mk.library.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import com.mk.library.R;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

public class ViewAnimatorStandardActivity extends StandardActivity {
	ViewAnimator _viewAnimator;
	Hashtable<Integer, ViewAnimatorData> _viewAnimatorData = new Hashtable<Integer, ViewAnimatorData>();
	protected Stack<PanelData> _panelStack = new Stack<PanelData>();
	/**
	 * -1 means nothing added yet, so the next addViewToAnimator makes its view current.
	 */
	int _currId = -1;
	
	/**
	 * Toolbar item id of the back button push adds.
	 */
	static final int BackID = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStandardActivityContent(R.layout.view_animator_layout);	
		
		_viewAnimator = (ViewAnimator)findViewById(R.id.view_animator_layout);
		_viewAnimator.setBackgroundColor(Color.WHITE);
	}

	
	/**
	 * Called by pop after the restored view is shown, with its id.
	 */
	public void onBackPop(Integer id) {
		// nothing by default
	}

	
	public void clearData()
	{
		_viewAnimator.removeAllViews();
		_panelStack.clear();
		_viewAnimatorData.clear();
		_viewAnimator.invalidate();
		// Reset so the next added view counts as the first again.
		_currId = -1;
	}
	
	
	public void push(Integer id, IStandardActivityToolbar toolbar, String backTitle, String toolbarTitle)
	{
		push(id, toolbar, backTitle, toolbarTitle, true);
	}	


	/**
	 * The buttons are copied into a separate map before clearToolBars, so clearing does not empty
	 * the saved set. The panel records the view being left and its title so pop can return to
	 * both.
	 */
	public void push(Integer id, IStandardActivityToolbar toolbar, String backTitle, String toolbarTitle, boolean animate)
	{
		PanelData panel = new PanelData();
		
		if (toolbar != null)  {
			Hashtable<Integer, ToolbarItem> items = toolbar.getToolbars();
			Enumeration<Integer> enumer = items.keys();
			while (enumer.hasMoreElements()) {
				Integer theId = enumer.nextElement();
				panel._toolbarItems.put(theId, items.get(theId));
			}
			toolbar.clearToolBars();
		}
		panel.Id = _currId;
		panel.toolbar = toolbar;
		panel.title = this.getToolbarTitle();
		_panelStack.push(panel);
		
		animateToViewById(id, true, animate);
		// Runs after the switch, so toolbarTitle replaces the title animateToViewById took from
		// the view's entry. A null toolbar gets no back button, but the back key still pops.
		setTitle(toolbarTitle);
		if (toolbar == null)
			return;
		toolbar.addToolBarItemLeft(R.drawable.blue_arrow_selector, BackID, backTitle, new View.OnClickListener() {

			public void onClick(View v) {
				pop();
			}});
	}

	
	/**
	 * Same as push, except the back button shows imgRes instead of text.
	 */
	public void pushWithImage(Integer id, IStandardActivityToolbar toolbar, int imgRes, String toolbarTitle, boolean animate)
	{
		PanelData panel = new PanelData();
		
		if (toolbar != null)  {
			Hashtable<Integer, ToolbarItem> items = toolbar.getToolbars();
			Enumeration<Integer> enumer = items.keys();
			while (enumer.hasMoreElements()) {
				Integer theId = enumer.nextElement();
				panel._toolbarItems.put(theId, items.get(theId));
			}
			toolbar.clearToolBars();
		}
		panel.Id = _currId;
		panel.toolbar = toolbar;
		panel.title = this.getToolbarTitle();
		_panelStack.push(panel);
		
		animateToViewById(id, true, animate);
		setTitle(toolbarTitle);
		if (toolbar == null)
			return;
		toolbar.addToolBarItemImgLeft(BackID, imgRes, new View.OnClickListener() {

			public void onClick(View v) {
				pop();
			}});
	}

	
	public void popToFront()
	{
		// pop returns false once the stack is empty, ending the loop; each step animates.
		while (pop())
			;
	}
	
	
	public boolean pop()
	{
		boolean popped = true;
		PanelData panel;
		
		
		if (_panelStack.size() > 0) {
			panel = _panelStack.pop();
			if (panel.toolbar != null) {
				panel.toolbar.setToolBars(panel._toolbarItems);
			}
			// If the restored id differs from the current one, animateToViewById then overwrites
			// this with the title from that view's entry.
			setTitle(panel.title);
			animateToViewById(panel.Id, false, true);
			onBackPop(panel.Id);
		} else
			popped = false;

		return popped;
	}

	
	/**
	 * The stored index is the child count before addView, which is the position the view then
	 * takes: with two views already added it gets index 2.
	 */
	public View addViewToAnimator(Integer id, int resId, int titleId, boolean showAd, boolean showNavBar) {
		View v;
		
		if (_currId == -1) { 
			_currId = id;
			showAd(showAd);
			showHeader(showNavBar);
		}
		
		Context context = tryParentContext();
		v = LayoutInflater.from(context).inflate(resId, null);
		
		_viewAnimatorData.put(id, new ViewAnimatorData(_viewAnimator.getChildCount(), titleId, showAd, showNavBar));
		_viewAnimator.addView(v);
		return v;
	}

	
	/**
	 * Takes an already built view instead of inflating one.
	 */
	public View addViewToAnimator(Integer id, int resId, int titleId, boolean showAd, boolean showNavBar, View view) {
		View v;
		
		if (_currId == -1) {
			_currId = id;
			showAd(showAd);
			showHeader(showNavBar);
		}
		
		v = view;
		_viewAnimatorData.put(id, new ViewAnimatorData(_viewAnimator.getChildCount(), titleId, showAd, showNavBar));
		_viewAnimator.addView(v);
		return v;
	}

	
	/**
	 * Steps by child order only; _currId, title, ad and header are left unchanged.
	 */
	public void prevView()
	{
		_viewAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		_viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));		
		_viewAnimator.showPrevious();
	}
	
	public void nextView()
	{
		_viewAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		_viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));		
		_viewAnimator.showNext();
	}
	

	public int getCurrentViewId()
	{
		return _currId;
	}
	
	
	/**
	 * id must be registered. Switching to the id already shown does nothing. forward slides left
	 * and backward right; animate false clears both animations so the switch is instant.
	 */
	public void animateToViewById(Integer id, boolean forward, boolean animate)
	{
		if (_currId != id) {
			_currId = id;
			ViewAnimatorData data = _viewAnimatorData.get(id);
			int index = data.index;
	
			setTitle(data.title);
			showAd(data.showAd);
			showHeader(data.showNavBar);
			if (!animate) {
				_viewAnimator.setInAnimation(null);
				_viewAnimator.setOutAnimation(null);
			} else if (!forward) {
				_viewAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				_viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));		
			} else {
				_viewAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				_viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));		
			}
			_viewAnimator.setDisplayedChild(index);		
		}
	}

	
	/**
	 * Direction comes from positions: a target before the displayed child slides right, so showing
	 * child 2 and moving to child 0 uses push_right.
	 */
	public void animateToViewById(Integer id, boolean animate)
	{
		if (_currId != id) {
			_currId = id;
			ViewAnimatorData data = _viewAnimatorData.get(id);
			int index = data.index;
			int currIndex = _viewAnimator.getDisplayedChild();
	
			setTitle(data.title);
			showAd(data.showAd);
			showHeader(data.showNavBar);
			if (!animate) {
				_viewAnimator.setInAnimation(null);
				_viewAnimator.setOutAnimation(null);
			} else if (index < currIndex) {
				_viewAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				_viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));		
			} else {
				_viewAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				_viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));		
			}
			_viewAnimator.setDisplayedChild(index);		
		}
	}
	
	
	/**
	 * Sets no animations, so whichever were set last are used. If no entry has this index, the
	 * view changes but title, ad and header do not.
	 */
	public void animateToViewByIndex(int index)
	{
		_viewAnimator.setDisplayedChild(index);
		
		// entries are keyed by view id, so search them by their child index
		for (ViewAnimatorData data : _viewAnimatorData.values()) {
			if (data.index == index) {
				setTitle(data.title);
				showAd(data.showAd);
				showHeader(data.showNavBar);
				break;
			}
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rc = true;
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// A non-empty stack turns back into a pop and consumes the key; otherwise the activity
			// finishes and the key still goes to super.
			if (_panelStack.size() > 0) {
				pop();
				return rc;
			} else {
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, event);
		}
		// For other keys the result is whatever super returns.
		if (!super.onKeyDown(keyCode, event))
			rc = false;
		
		return rc;
	}

	
	public void showSplashView(int res) {
		this._splash.setBackgroundResource(res);
		this._splash.setVisibility(View.VISIBLE);
	}

	
	public void removeSplashView() {
		this._splash.setVisibility(View.GONE);
	}
}
