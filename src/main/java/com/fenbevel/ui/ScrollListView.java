package com.fenbevel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenbevel.R;
import com.fenbevel.activities.ScrollListViewAdapter;

/**
 * List-like view for use inside a scrollview: adds every adapter row, plus header and
 * footer, to a LinearLayout.
 * 
 */
public class ScrollListView extends LinearLayout {
	/**
	 * Lays out every adapter row in a LinearLayout, without view recycling, so it
	 * can sit inside a scroll container.
	 */
	Context _context; 
	
	ScrollView _mainScrollView;
	LinearLayout _contentHeaderLayout, _contentLayout, _contentFooterLayout;
	ScrollListViewAdapter _adapter;
	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ScrollListView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Initialization code for widget, sets up widgets.
	 */
	public void init(){
		//Inflate Layout
		LayoutInflater.from(getContext()).inflate(R.layout.scroll_listview_layout, this);
		
		// Get all views from layout
		_mainScrollView = (ScrollView) findViewById(R.id.scroll_listview_layout_sv);
		
		_contentHeaderLayout = (LinearLayout) findViewById(R.id.scroll_listview_layout_header);
		_contentFooterLayout = (LinearLayout) findViewById(R.id.scroll_listview_layout_footer);
		_contentLayout = (LinearLayout) findViewById(R.id.scroll_listview_layout_content);
		
		// The context is taken from the inflated content layout, not from the constructor
		// argument.
		_context = _contentLayout.getContext();
	}
	
	
	/**
	 * Setting the adapter builds the rows at once. Later data changes rebuild them through the
	 * listener.
	 */
	public void setAdapter(ScrollListViewAdapter inAdapter){
		_adapter = inAdapter;
		inAdapter.setAdapterListener(new ScrollListViewAdapter.IScrollListViewAdapterListener() {
			
			@Override
			public void notifyDataChanged() {
				refreshInputs();
			}
		});
		refreshInputs();
	}
	
	/**
	 * Requires an adapter to have been set, because _adapter is used unchecked.
	 */
	public void refreshInputs(){
		_contentLayout.removeAllViews();
		
		// Add Header
		View header = _adapter.getHeader();
		if(header != null){
			// A view can have only one parent. The header is detached from its current parent
			// before it is re-added, otherwise addView throws.
			ViewGroup vg = (ViewGroup) header.getParent();
			if(vg != null ){
				vg.removeAllViews();
			}
			_contentLayout.addView(header);
		}
		
		// Add all items
		for (int i = 0; i < _adapter.getCount(); i++) {
			// Passing null for convertView inflates every row anew on each refresh.
			View v = _adapter.getView(i, null, _contentLayout);
			_contentLayout.addView(v);
		}
		
		// Add Footer
		View footer = _adapter.getFooter();
		if(footer != null){
			_contentLayout.addView(footer);
		}
	}
}
