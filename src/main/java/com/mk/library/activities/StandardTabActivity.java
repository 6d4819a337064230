/*
 * A tab host base activity that draws a custom header: a title placed between a left and a right
 * toolbar of buttons. Buttons are inflated from a shared layout, added to one side and tracked by
 * id in _toolbarItems, and each change ends in layoutHeader, which decides where the title may sit
 * without overlapping them. Child activities register under their tab tag. When the tab changes,
 * the outgoing child keeps a copy of the current buttons and the incoming child's saved set takes
 * their place. onCreate must run before any header method, since it looks up the views they use.
 */
package com.mk.library.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mk.library.R;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class StandardTabActivity extends TabActivity implements TabHost.OnTabChangeListener, IStandardActivityToolbar, IStandardActivity {
	public static final int PROGRESS_DIALOG_IND = 0;

	/**
	 * Read by onCreateDialog, so showDialog(String) stores it before asking for the dialog.
	 */
	String _dialogMessageIND = "";
	RelativeLayout _headerLayout;
	TextView _title;
	
	boolean _tabsLoaded = false;
	
	LinearLayout _leftToolbar;
	LinearLayout _rightToolbar;
	/**
	 * Buttons now in the header, keyed by id; each entry's view is a child of the left or right
	 * toolbar, and setToolBars, clearToolBars and removeToolBarItem keep map and views in step.
	 */
	Hashtable<Integer, ToolbarItem> _toolbarItems = new Hashtable<Integer, ToolbarItem>();
	/**
	 * Child activities by tab tag; a tag with no entry yields null in onTabChanged.
	 */
	protected Hashtable<String, IStandardTabChildActivity> _children = new Hashtable<String, IStandardTabChildActivity>();
	/**
	 * Held weakly so the host does not keep the child alive; null until the first tab change.
	 */
	WeakReference<IStandardTabChildActivity> _currChild = null;
	

	protected boolean requiresAuth() {
		return false;
	}

	
	/**
	 * With managed dialogs, onCreateDialog runs only the first time for this id, so a later
	 * message does not replace the text of the cached dialog.
	 */
	public void showDialog(String message) {
		_dialogMessageIND = message;
		this.showDialog(PROGRESS_DIALOG_IND);
	}

	
	/**
	 * The framework throws IllegalArgumentException if the progress dialog was never shown through
	 * showDialog.
	 */
	public void dismissDialog() {
		this.dismissDialog(PROGRESS_DIALOG_IND);
	}

	
	public Context getContext() {
		return this;
	}
	
	
	public boolean isValidActivity() {
		return true;
	}
	
	
	@Override
	public String getTag() {
		return "";
	}
	
	@Override
	public void onUserInteraction() {};

	/**
	 * ProgressDialog.show both creates and displays an indeterminate dialog that the back key
	 * cannot cancel; unknown ids get null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;

		switch (id) {
		case PROGRESS_DIALOG_IND:
			dialog = ProgressDialog.show(this, "", _dialogMessageIND, true);
			dialog.setCancelable(false);
			break;
		default:
			break;
		}

		return dialog;
	}
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.standard_tab_layout);
		_title = (TextView)this.findViewById(R.id.header_title);
		_headerLayout = (RelativeLayout)findViewById(R.id.standard_tab_header_layout);
		_leftToolbar = (LinearLayout)findViewById(R.id.standard_tab_toolbar_left);
		_rightToolbar = (LinearLayout)findViewById(R.id.standard_tab_toolbar_right);

	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart repeats on every restart, so the flag limits loadTabs to once per instance.
		if (!_tabsLoaded) {
			loadTabs();
			_tabsLoaded = true;
		}
	}

	public void setTitle(String title) {
		_title.setText(title);
		// A new title changes the measured width, so placement is worked out again.
		layoutHeader();
	}
	
	public void showHeader(boolean show) {
		// GONE also frees the header's space in the layout.
		if (show)
			_headerLayout.setVisibility(View.VISIBLE);
		else 
			_headerLayout.setVisibility(View.GONE);
	}

	/**
	 * The listener set here is what drives onTabChanged, so overrides that build tabs need to call
	 * through.
	 */
	public void loadTabs()
	{
		TabHost tabs = getTabHost();
		tabs.setOnTabChangedListener( this );
	}

	public void onTabChanged(String tabId) {
		IStandardTabChildActivity child = _children.get(tabId);
		
		// On the first change there is no previous child, so no buttons are swapped; the child is
		// only recorded.
		if (_currChild != null) {
				// The clone is a separate map sharing the same ToolbarItem objects, so the
				// clearToolBars inside setToolBars does not empty the set just handed to the
				// outgoing child.
				_currChild.get().storeToolbars((Hashtable<Integer, ToolbarItem>)_toolbarItems.clone());
				setToolBars(child.retrieveToolbars());
		}
		_currChild = new WeakReference<IStandardTabChildActivity>(child);
		layoutHeader();
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public Hashtable<Integer, ToolbarItem> getToolbars() {
		return _toolbarItems;
	}
	
	/**
	 * Clears first, then puts each view on the side named by item.left. Hashtable key order is not
	 * insertion order, so buttons may come back reordered. A null map leaves the header empty.
	 */
	public void setToolBars(Hashtable<Integer, ToolbarItem> items) {
		clearToolBars();
		if (items != null) {
			Enumeration<Integer> enumer = items.keys();
			ToolbarItem item;
			while (enumer.hasMoreElements()) {
				item = items.get(enumer.nextElement());
				if (item.left)
					_leftToolbar.addView(item.view);
				else
					_rightToolbar.addView(item.view);
				_toolbarItems.put(item.id, item);
			}
		}
		layoutHeader();
	}
	
	public void clearToolBars() {
		// Each view is removed from both sides without checking item.left; only one call finds it.
		Enumeration<Integer> enumer = _toolbarItems.keys();
		ToolbarItem item;
		while (enumer.hasMoreElements()) {
			item = _toolbarItems.get(enumer.nextElement());
			_leftToolbar.removeView(item.view);
			_rightToolbar.removeView(item.view);
		}
		
		_toolbarItems.clear();
		layoutHeader();
	}
	
	private void layoutHeader() {
		// measure(0, 0) passes an unspecified spec, so each view reports the size its content
		// wants.
		_title.measure(0, 0);
		_headerLayout.measure(0, 0);
		_leftToolbar.measure(0,  0);
		_rightToolbar.measure(0, 0);

		
		// Half the header's measured width; later positions are computed against it. Example:
		// header 480 and title 100 give headerWidth 240, titleLeft 70 and textRight 170.
		int headerWidth = _headerLayout.getMeasuredWidth() / 2;
		int leftMeasuresWidth = _leftToolbar.getMeasuredWidth();
		int rightMeasuresWidth = _rightToolbar.getMeasuredWidth();
		// getLeft comes from the last layout pass; adding the measured width below gives the left
		// toolbar's right edge.
		int leftToolbarRight = _leftToolbar.getLeft();
		int rightToolbarLeft = 12;
		int titleWidth = _title.getMeasuredWidth();
		int titleLeft = (headerWidth/2) - (titleWidth/2);
		int textRight = 0;
		_leftToolbar.getRight();
		leftToolbarRight += leftMeasuresWidth;
		textRight = (headerWidth/2) + ((titleWidth/2));
		// Example: a right toolbar 60 wide gives 240 - 12 - 60 = 168.
		rightToolbarLeft = headerWidth - rightToolbarLeft - rightMeasuresWidth;

		int leftId = _leftToolbar.getId();
		int rightId = _rightToolbar.getId();
		boolean set = true;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// A left toolbar ending at 80 passes titleLeft 70, so the title is anchored right of it
		// with a 4 px margin. A zero headerWidth skips the check.
		if ((leftToolbarRight > titleLeft) && (headerWidth != 0)) {
			set = false;
			params.addRule(RelativeLayout.RIGHT_OF, leftId);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = 4;
		} 
		
		// textRight 170 passes 168, so the title is also anchored left of the right toolbar; both
		// rules can apply at once. An empty right toolbar never triggers this.
		if ((textRight > rightToolbarLeft) &&(headerWidth != 0) && (rightMeasuresWidth != 0)) { 
			set = false;
			params.addRule(RelativeLayout.LEFT_OF, rightId);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.rightMargin = 4;
		}
		// Only when neither check fired is the title centred in the header.
		if (set) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}

		_title.setLayoutParams(params);

	}
	
	public void removeToolBarItem(Integer id) {
		ToolbarItem item;
		// An unknown id does nothing, not even a relayout.
		if (_toolbarItems.containsKey(id)) {
			item = _toolbarItems.get(id);
			item.view.setOnClickListener(null);
			_leftToolbar.removeView(item.view);
			_rightToolbar.removeView(item.view);
			_toolbarItems.remove(id);
			item.view = null;
			item.img = null;
			item.title = null;
			layoutHeader();
		}
	}

	/**
	 * Any item with this id is removed first, so calling again replaces the button instead of
	 * adding a second view.
	 */
	public void addToolBarItemLeft(Integer id, String title, View.OnClickListener listener) {
		removeToolBarItem(id);
		
		Context context = tryParentContext();
		
		View v = LayoutInflater.from(context).inflate(R.layout.toolbar_btn, null);
		ToolbarItem item = new ToolbarItem();
		item.id = id;
		item.left = true;
		item.title = (TextView)v.findViewById(R.id.toolbar_layout_text);
		item.title.setVisibility(View.VISIBLE);
		item.title.setText(title);
		
		item.view = v;
		v.setOnClickListener(listener);
		_leftToolbar.addView(v);
		_toolbarItems.put(id, item);
		layoutHeader();
	}	

	/**
	 * Same as the overload above, plus the given background drawable.
	 */
	public void addToolBarItemLeft(Drawable background, Integer id, String title, View.OnClickListener listener) {
		removeToolBarItem(id);

		Context context = tryParentContext();
		
		View v = LayoutInflater.from(context).inflate(R.layout.toolbar_btn, null);
		v.setBackgroundDrawable(background);
		ToolbarItem item = new ToolbarItem();
		item.id = id;
		item.left = true;
		item.title = (TextView)v.findViewById(R.id.toolbar_layout_text);
		item.title.setVisibility(View.VISIBLE);
		item.title.setText(title);
		
		item.view = v;
		v.setOnClickListener(listener);
		_leftToolbar.addView(v);
		_toolbarItems.put(id, item);
		layoutHeader();
	}
	
	
	public void addToolBarItemRight(Integer id, String title, View.OnClickListener listener) {
		removeToolBarItem(id);

		Context context = tryParentContext();
		
		View v = LayoutInflater.from(context).inflate(R.layout.toolbar_btn, null);
		ToolbarItem item = new ToolbarItem();
		item.id = id;
		item.left = false;
		item.title = (TextView)v.findViewById(R.id.toolbar_layout_text);
		item.title.setVisibility(View.VISIBLE);
		item.title.setText(title);
		item.view = v;
		v.setOnClickListener(listener);
		_rightToolbar.addView(v);
		_toolbarItems.put(id, item);
		layoutHeader();
	}

	
	/**
	 * A second registration under the same tag replaces the first.
	 */
	public void registerChild(String tag, IStandardTabChildActivity child) {
		_children.put(tag, child);
	}
	
	
	public void unregisterChild(String tag) {
		_children.remove(tag);
	}
	
	public void updateToolBarItemText(Integer id, String title) {
		ToolbarItem item;
		
		// An unknown id, or an item without a title view, changes nothing, yet the header is still
		// laid out again.
		if (_toolbarItems.containsKey(id)) {
			item = _toolbarItems.get(id);
			if (item.title != null)
				item.title.setText(title);
		}
		layoutHeader();
	}
	
	/**
	 * background is a resource id; text, colour and background apply only when the item has a
	 * title view.
	 */
	public void updateToolBarItem(Integer id, String title, int textColor, int background) {
		ToolbarItem item;
		
		if (_toolbarItems.containsKey(id)) {
			item = _toolbarItems.get(id);
			if (item.title != null) {
				item.title.setText(title);
				item.title.setTextColor(textColor);
				item.view.setBackgroundResource(background);
			}
		}
		layoutHeader();
	}
	
	/**
	 * Context used to inflate toolbar buttons; subclasses may override it.
	 */
	protected Context tryParentContext()
	{
		return this;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1000 closes this activity; super is not
		// called.
		if ((resultCode == RESULT_OK) && (requestCode == 1000)) {
			finish();
		}
	}
	

	/**
	 * Empty, so a child activity calling finish() no longer finishes this host with it.
	 */
	public void finishFromChild(Activity child) {
		
	}
}
