/*
 * Base FragmentActivity that inflates one shared layout holding a header, a content frame and left
 * and right toolbars, and keeps the header title centered unless it would overlap a toolbar.
 * Subclasses inflate their own screen into the content frame. Toolbar buttons are inflated from
 * one button layout, added to a toolbar and recorded in _toolbarItems by caller id, so they can
 * later be replaced, updated or removed. Every toolbar change and title change ends in
 * layoutHeader, which recomputes where the title sits. A single progress dialog runs through the
 * Activity showDialog(int) mechanism, with _dialogMessageIND as its text. onCreate binds every
 * view, so it must run before any header or toolbar method.
 */
package com.mk.library.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mk.library.R;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.ui.RelativeLayoutThatDetectsSoftKeyboard;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A base Activity that provides a header with a title and left/right toolbars.
 */
public abstract class StandardActivity extends FragmentActivity 
	implements IStandardActivityToolbar,
			   IStandardActivity, 
			   RelativeLayoutThatDetectsSoftKeyboard.Listener {


	/**
	 * Dialog id used for the progress dialog; onCreateDialog looks up any other id in _dialogs.
	 */
	public static final int PROGRESS_DIALOG_IND = 0;

	public static final boolean do_log = false;

	
	LinearLayout _adLayoutTop;
	LinearLayout _adLayoutBottom;
	ImageView _splash;
	TextView _title;
	ImageView _image;
	FrameLayout _contentLayout;
	RelativeLayout _footerLayout;
	RelativeLayout _headerLayout;
	LinearLayout _leftToolbar;
	RelativeLayoutThatDetectsSoftKeyboard _mainKeyboardDetect;
	LinearLayout _rightToolbar;
	ImageViewDelayLoad _sponsorLogo;

	/**
	 * Dialogs keyed by id that onCreateDialog returns for ids other than PROGRESS_DIALOG_IND;
	 * cleared in both onCreate and onDestroy.
	 */
	protected Hashtable<Integer,Dialog> _dialogs = new Hashtable<Integer,Dialog>();
	/**
	 * Progress dialog text; while it is null or empty, onCreateDialog returns null for every id,
	 * including ids stored in _dialogs.
	 */
	public String _dialogMessageIND = "";
	/**
	 * True only between onResume and onPause.
	 */
	private boolean _isActive = false;
	public boolean _isAdShowing = false;
	/**
	 * Indicates whether or not to load Ads
	 * 
	 * @return Default True
	 */
	protected boolean showAd() {
		return true;
	}

	/**
	 * Indicates whether or not to load Ads at the top of layout
	 * 
	 * @return Default False
	 */
	protected boolean showAdTop() {
		return false;
	}

	
	/**
	 * @return False, Override to change
	 */
	protected boolean requiresAuth() {
		return false;
	}
	
	public boolean isActive() {
        return _isActive;
    }

	@Override
	public String getTag() {
		return "";
	}

	@Override
	public void showDialog(String message) {
		// Stored before showDialog(int) because the framework reads it back inside onCreateDialog
		// and onPrepareDialog.
		_dialogMessageIND = message;
		this.showDialog(PROGRESS_DIALOG_IND);
	}

	@Override
	public void dismissDialog() {
		// Activity.dismissDialog(int) throws IllegalArgumentException when no dialog with that id
		// was shown through showDialog, so calling this before any progress dialog is harmless;
		// any other exception is also swallowed.
		try {
			this.dismissDialog(PROGRESS_DIALOG_IND);
		}
		catch(Exception ex) {}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public boolean isValidActivity() {
		return true;
	}


	@Override
	public void onSoftKeyboardShown(boolean isShowing) {}

	@Override
	public void onUserInteraction()
	{
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		// The message check wraps both cases, so a dialog registered in _dialogs is also not
		// created while the message is empty.
		if(_dialogMessageIND != null && !_dialogMessageIND.equals("")) {
			switch(id)
			{
			case PROGRESS_DIALOG_IND:
                // Indeterminate progress dialog; as it is not cancelable, the back key does not
                // close it, and only dismissDialog() does.
                dialog = ProgressDialog.show(this, "", _dialogMessageIND, true);
				dialog.setCancelable(false);
				break;
			default:
				dialog = _dialogs.get(id);
				break;
			}
		}
		
		return dialog;
	}	

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// The progress dialog is created once, so each showDialog(String) sets its message here.
		if(id == PROGRESS_DIALOG_IND) {
			((ProgressDialog)dialog).setMessage(_dialogMessageIND);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must precede setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_activity_layout);


		_title = (TextView)findViewById(R.id.header_title);
		_image = (ImageView)findViewById(R.id.header_image);
		_contentLayout = (FrameLayout)findViewById(R.id.base_activity_layout_content);
		_splash = (ImageView) findViewById(R.id.home_layout_splash);

		_title.setVisibility(View.GONE);
		_image.setVisibility(View.GONE);
		
		_sponsorLogo = (ImageViewDelayLoad)findViewById(R.id.header_image_delay_load);
		
		// Screen density scale, for example 1.0, 1.5 or 2.0; only at 1.5 or below is the sponsor
		// logo resized to 40 by 200 dp in pixels, rounded by adding 0.5: at 1.5 that gives 60.5 to
		// 60 high and 300.5 to 300 wide. Denser screens keep the size set in the layout.
		final float scale = getContext().getResources().getDisplayMetrics().density;
		
		if(scale < 1.5 || scale == 1.5) {
			int pixelsH = (int) (40 * scale + 0.5f);
			int pixelsW = (int) (200 * scale + 0.5f);
			_sponsorLogo.getLayoutParams().height = pixelsH;
			_sponsorLogo.getLayoutParams().width = pixelsW;
		}
					
		_headerLayout = (RelativeLayout)findViewById(R.id.base_activity_layout_header);
		_leftToolbar = (LinearLayout)findViewById(R.id.standard_tab_toolbar_left);
		_rightToolbar = (LinearLayout)findViewById(R.id.standard_tab_toolbar_right);

		clearDialogs();
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		clearDialogs();
	}
	
	public void clearDialogs() {
		_dialogs.clear();
	}

	public void adWhirlGeneric() {};

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		_isActive = true;		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		_isActive = false;				
	}

	private void layoutHeader() {
		// A measure spec of 0 means UNSPECIFIED with size 0, so each view measures at the size it
		// wants; this fills getMeasuredWidth before the first layout pass has run.
		_contentLayout.measure(0, 0);
		_title.measure(0, 0);
		_image.measure(0, 0);
		_headerLayout.measure(0, 0);
		_leftToolbar.measure(0, 0);
		_rightToolbar.measure(0, 0);
		
		DisplayMetrics metrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 		

		final int TOOLBAR_MARGINS = 12;
		final int TEXT_MARGINS = 4;
		// Half the screen width in dp, for example 720 px at density 2.0 gives 180; it only serves
		// as a non-zero check in the collision tests below.
		final int dWidth = (int)((metrics.widthPixels / metrics.density)/2);
		
		final int leftToolbarWidth = _leftToolbar.getMeasuredWidth();
		final int rightToolbarWidth = _rightToolbar.getMeasuredWidth();
		// getLeft() is 0 until the view has been laid out, so before the first layout pass this
		// equals the measured width.
		final int leftToolbarRight = _leftToolbar.getLeft() + leftToolbarWidth;
		_title.getMeasuredWidth();

		// Centering the _title text makes this a bit more difficult. We have to find out
		// when the text would overlap the Left or Right Toolbars
		// The problem with using the TextView's width is that once the content fills up the width 
		// the textview width will match the parent, so we use an actual text bound size
		Rect absoluteTextWidth = new Rect();
		Paint titlePaint = _title.getPaint();
		String text = _title.getText().toString();
		// Text bounds give the pixel width of the glyphs themselves, independent of how wide the
		// TextView has been stretched.
		titlePaint.getTextBounds(text, 0, text.length(), absoluteTextWidth);		
		final int centeredTextWidth = absoluteTextWidth.width();
		
		// Left edge of the text if centered on the screen: a 720 px screen and 200 px of text give
		// 360 - 100 = 260, with a right edge of 460.
		final int titleTextLeftMargin = (metrics.widthPixels / 2) - (centeredTextWidth / 2);
		
		// Check to see if we overlap
		final int titleTextRightMargin = (metrics.widthPixels / 2) + (centeredTextWidth / 2);
		// Rightmost pixel the text may reach: screen width minus a 12 px margin minus the right
		// toolbar, for example 720 - 12 - 150 = 558, so the 460 edge above does not collide.
		final int maxTextRightMargin = metrics.widthPixels - TOOLBAR_MARGINS - rightToolbarWidth;

		final int leftToolbarId = _leftToolbar.getId();
		final int rightToolbarId = _rightToolbar.getId();
		
		// Top Left is Left aligned, but vertically centered
		// Top Right is Right aligned, but vertically centered

		boolean centered = true;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// If the left toolbar ends at, say, 300 px, which is past 260, the title is anchored to
		// the right of the left toolbar with a 4 px margin. Both this rule and the right one can
		// apply together, which pins the title between the two toolbars.
		if(leftToolbarRight > titleTextLeftMargin && dWidth != 0){
			// There's collision on the left
			params.addRule(RelativeLayout.RIGHT_OF, leftToolbarId);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = TEXT_MARGINS;
			centered = false;
		}
		// The right check is also skipped when the right toolbar has zero width, for example when
		// it is empty.
		if(titleTextRightMargin > maxTextRightMargin && dWidth != 0 && rightToolbarWidth != 0){
			// There's collision on the right
			params.addRule(RelativeLayout.LEFT_OF, rightToolbarId);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.rightMargin = TEXT_MARGINS;
			centered = false;
		}
		if(centered) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		// Fresh params are built on every call, so rules from an earlier layout never carry over.
		_title.setLayoutParams(params);
	}

	public String getToolbarTitle() {
		return _title.getText().toString();
	}

	public void setTitle(String title) {
		_title.setText(title);
		layoutHeader();
	}

	public void setImage(int resImg) {
		_image.setImageResource(resImg);
		_image.setVisibility(View.VISIBLE);
		layoutHeader();
		// The title is hidden after layoutHeader has run, so the title placement is still computed
		// from its text.
		_title.setVisibility(View.GONE);
	}
	
	@Override
	public void setTitle(int res) {
		_title.setText(this.getResources().getString(res));
		layoutHeader();
	}

	public void showHeader(boolean show) {
		if(show) {
			_headerLayout.setVisibility(View.VISIBLE);
		} else {
			_headerLayout.setVisibility(View.GONE);
		}
	}

	public void showAd(boolean show) {
	}

	public void setStandardActivityContent(int res) {
		// Inflated into _contentLayout and attached to it, using the parent activity's context
		// when this activity is embedded in another one.
		LayoutInflater li = LayoutInflater.from(tryParentContext());
		li.inflate(res, _contentLayout);
	}
	public void setStandardActivityContent(Context ctx, int res) {
		LayoutInflater li = LayoutInflater.from(ctx);
		li.inflate(res, _contentLayout);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of RESULT_OK for request code 1000 also finishes this activity.
		if(resultCode == Activity.RESULT_OK &&
				requestCode == 1000) {
			this.finish();
		}
	}

	/**
	 * Toolbar entries keyed by caller id; each stored view is a child of exactly one of the two
	 * toolbars.
	 */
	Hashtable<Integer,ToolbarItem> _toolbarItems = new Hashtable<Integer,ToolbarItem>();

	@Override
	public Hashtable<Integer,ToolbarItem> getToolbars() {
		return _toolbarItems;
	}

	@Override
	public void setToolBars(Hashtable<Integer,ToolbarItem> items) {
		// The previous items are cleared first. Hashtable key enumeration is not insertion order,
		// so buttons appear in enumeration order, and each entry is stored under ti.id rather than
		// its key in items.
		clearToolBars();
		Enumeration<Integer> enu = items.keys();
		while(enu.hasMoreElements()) {
			ToolbarItem ti = items.get(enu.nextElement());
			if(ti.left) {
				_leftToolbar.addView(ti.view);
			} else {
				_rightToolbar.addView(ti.view);
			}
			_toolbarItems.put(ti.id, ti);
		}
		layoutHeader();
	}

	@Override
	public void clearToolBars() {
		// Removal is tried on both toolbars because removing a view that is not a child does
		// nothing.
		Enumeration<Integer> enu = _toolbarItems.keys();
		while(enu.hasMoreElements()) {
			ToolbarItem ti = _toolbarItems.get(enu.nextElement());
			_leftToolbar.removeView(ti.view);
			_rightToolbar.removeView(ti.view);
		}
		_toolbarItems.clear();
		layoutHeader();
	}
	
	@Override
	public void removeToolBarItem(Integer id) {
		
		// An unknown id is a no-op and triggers no relayout.
		if(_toolbarItems.containsKey(id)) {
			ToolbarItem ti = _toolbarItems.get(id);			
			
			// The listener and the entry's references are dropped, so a caller that still holds
			// the ToolbarItem sees null fields.
			ti.view.setOnClickListener(null);
			_leftToolbar.removeView(ti.view);
			_rightToolbar.removeView(ti.view);
			
			_toolbarItems.remove(id);
			
			ti.view = null;
			ti.img = null;			
			ti.title = null;
			
			layoutHeader();
		}
	}

	@Override
	public void addToolBarItemLeft(Integer id, String title, View.OnClickListener onClick) {

		// Removing first keeps ids unique: adding an id that already exists replaces the old
		// button.
		removeToolBarItem(id);
		
		Context ctx = tryParentContext();

		LayoutInflater li = LayoutInflater.from(ctx);
		// Inflating with a null root ignores the layout_ attributes of the button's root, so
		// addView applies default layout params.
		View v = li.inflate(R.layout.toolbar_btn, null);
		ToolbarItem item = new ToolbarItem();
		item.id = id;
		item.left = true;
		item.title = (TextView)v.findViewById(R.id.toolbar_layout_text);
		item.title.setVisibility(View.VISIBLE);
		item.title.setText(title);
		item.view = v;
		v.setOnClickListener(onClick);
		_leftToolbar.addView(v);
		_toolbarItems.put(id, item);
		v.setPadding(8, 2, 8, 2);
		v.invalidate();
		layoutHeader();		
	}
	
	@Override
	public void addToolBarItemLeft(int resId, Integer id, String title, View.OnClickListener onClick) {

		removeToolBarItem(id);
		
		Context ctx = tryParentContext();

		LayoutInflater li = LayoutInflater.from(ctx);
		View v = li.inflate(R.layout.toolbar_btn, null);
		v.setBackgroundResource(resId);
		ToolbarItem item = new ToolbarItem();
		item.id = id;
		item.left = true;
		item.title = (TextView)v.findViewById(R.id.toolbar_layout_text);
		item.title.setVisibility(View.VISIBLE);
		item.title.setText(title);
		item.view = v;
		v.setOnClickListener(onClick);
		_leftToolbar.addView(v);
		_toolbarItems.put(id, item);
		// Padding is set after the background because setting a background drawable applies that
		// drawable's padding to the view, which would otherwise override these values.
		v.setPadding(12, 2, 8, 2);
		v.invalidate();
		layoutHeader();		
	}
	
	@Override
	public void addToolBarItemLeft(Drawable back, Integer id, String title, View.OnClickListener onClick) {

		removeToolBarItem(id);
		
		Context ctx = tryParentContext();

		LayoutInflater li = LayoutInflater.from(ctx);
		View v = li.inflate(R.layout.toolbar_btn, null);
		// View.setBackground(Drawable) requires API level 16.
		v.setBackground(back);
		ToolbarItem item = new ToolbarItem();
		item.id = id;
		item.left = true;
		item.title = (TextView)v.findViewById(R.id.toolbar_layout_text);
		item.title.setVisibility(View.VISIBLE);
		item.title.setText(title);
		item.view = v;
		v.setOnClickListener(onClick);
		_leftToolbar.addView(v);
		_toolbarItems.put(id, item);
		v.setPadding(12, 2, 8, 2);
		v.invalidate();
		layoutHeader();		
	}

	public void addToolBarBackImgLeft(Integer id, int imgResId, View.OnClickListener onClick) {

		removeToolBarItem(id);
		
		Context ctx = tryParentContext();

		LayoutInflater li = LayoutInflater.from(ctx);
		View v = li.inflate(R.layout.toolbar_btn, null);
		// Back-style button: fixed arrow background, text hidden, only the image shown.
		v.setBackgroundResource(R.drawable.blue_arrow_selector);
		ToolbarItem item = new ToolbarItem();
		item.id = id;
		item.left = true;
		item.title = (TextView)v.findViewById(R.id.toolbar_layout_text);
		item.title.setVisibility(View.GONE);
		item.img = (ImageView)v.findViewById(R.id.toolbar_layout_img);
		item.img.setImageResource(imgResId);
		item.img.setVisibility(View.VISIBLE);
		item.view = v;
		v.setOnClickListener(onClick);
		_leftToolbar.addView(v);
		_toolbarItems.put(id, item);
		v.setPadding(8, 2, 8, 2);
		v.invalidate();
		layoutHeader();		
	}
	
	@Override
	public void addToolBarItemImgLeft(Integer id, int imgResId, View.OnClickListener onClick) {

		removeToolBarItem(id);
		
		Context ctx = tryParentContext();

		LayoutInflater li = LayoutInflater.from(ctx);
		View v = li.inflate(R.layout.toolbar_btn, null);
		v.setBackgroundResource(R.drawable.toolbar_bg_selector);
		ToolbarItem item = new ToolbarItem();
		item.id = id;
		item.left = true;
		item.title = (TextView)v.findViewById(R.id.toolbar_layout_text);
		item.title.setVisibility(View.GONE);
		item.img = (ImageView)v.findViewById(R.id.toolbar_layout_img);
		item.img.setImageResource(imgResId);
		item.img.setVisibility(View.VISIBLE);
		item.view = v;
		v.setOnClickListener(onClick);
		_leftToolbar.addView(v);
		_toolbarItems.put(id, item);
		v.setPadding(8, 2, 8, 2);
		v.invalidate();
		layoutHeader();
	}
	
	public void addToolBarItemImgRight(Integer id, int imgResId, View.OnClickListener onClick) {

		removeToolBarItem(id);
		
		Context ctx = tryParentContext();

		LayoutInflater li = LayoutInflater.from(ctx);
		View v = li.inflate(R.layout.toolbar_btn, null);
		v.setBackgroundResource(R.drawable.toolbar_bg_selector);
		ToolbarItem item = new ToolbarItem();
		item.id = id;
		item.left = false;
		item.title = (TextView)v.findViewById(R.id.toolbar_layout_text);
		item.title.setVisibility(View.GONE);
		item.img = (ImageView)v.findViewById(R.id.toolbar_layout_img);
		item.img.setImageResource(imgResId);
		item.img.setVisibility(View.VISIBLE);
		item.view = v;
		v.setOnClickListener(onClick);
		_rightToolbar.addView(v);
		_toolbarItems.put(id, item);
		v.setPadding(8, 2, 8, 2);
		v.invalidate();
		layoutHeader();
	}

	@Override
	public void addToolBarItemRight(Integer id, String title, View.OnClickListener onClick) {

		removeToolBarItem(id);
		
		Context ctx = tryParentContext();

		LayoutInflater li = LayoutInflater.from(ctx);
		View v = li.inflate(R.layout.toolbar_btn, null);
		ToolbarItem item = new ToolbarItem();
		item.id = id;
		item.left = false;
		item.title = (TextView)v.findViewById(R.id.toolbar_layout_text);
		item.title.setVisibility(View.VISIBLE);
		item.title.setText(title);
		item.view = v;
		v.setOnClickListener(onClick);
		_rightToolbar.addView(v);
		_toolbarItems.put(id, item);
		v.setPadding(8, 2, 8, 2);
		v.invalidate();
		layoutHeader();
	}
	
	/**
	 * Inflates any layout into the right toolbar with no click listener; its title and img stay
	 * null, so the text and item updates skip it.
	 */
	public void addToolBarViewRight(Integer id, int resId) {

		removeToolBarItem(id);
		
		Context ctx = tryParentContext();

		LayoutInflater li = LayoutInflater.from(ctx);
		View v = li.inflate(resId, null);
		ToolbarItem item = new ToolbarItem();
		item.id = id;
		item.left = false;
		item.view = v;
		_rightToolbar.addView(v);
		_toolbarItems.put(id, item);
		v.setPadding(8, 2, 8, 2);
		v.invalidate();
		layoutHeader();
	}

	@Override
	public void updateToolBarItemText(Integer id, String title) {

		if(_toolbarItems.containsKey(id)) {
			ToolbarItem ti = _toolbarItems.get(id);			
			// title is null for views added through addToolBarViewRight.
			if(ti.title != null) {
				ti.title.setText(title);
			}
		}
		// Relayout runs even when the id is unknown.
		layoutHeader();

	}
	
	/**
	 * Change the title, text color and background of the button item
	 * @param id
	 * @param title
	 * @param textColor
	 * @param background
	 */
	public void updateToolBarItem(Integer id, String title, int textColor, int background) {
		
		if(_toolbarItems.containsKey(id)) {
			ToolbarItem ti = _toolbarItems.get(id);			
			if(ti.title != null) {
				ti.title.setText(title);
				ti.title.setTextColor(textColor);
				// The background changes only for entries that have a title view.
				ti.view.setBackgroundResource(background);
			}
		}
		layoutHeader();
				
	}

	protected Context tryParentContext() {
		// getParent() returns the hosting activity when this one is embedded, otherwise null, in
		// which case this activity is used.
		Context ctx = this.getParent();

		if(ctx == null) {
			ctx = this;
		}
		return ctx;
	}
		

}
