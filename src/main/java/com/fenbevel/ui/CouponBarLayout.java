/*
 * Wraps a coupon row as a LinearLayout. Each constructor inflates the row layout into itself and
 * binds the title and subtitle views. setData hands the root view to Coupon.setView, which fills
 * the row. Constructors do not call setFonts, so callers must call it themselves for the typefaces
 * to apply.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.Coupon;
import com.fenbevel.models.DataManager;
import com.mk.library.ui.ImageViewDelayLoad;

public class CouponBarLayout extends LinearLayout {
	
	public CouponBarLayout(Context context) {
		super(context);
		initView();
	}

	public CouponBarLayout(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  initView();
	}
	
	public CouponBarLayout(Context context, AttributeSet attrs,int defStyle)
	{
	  super(context, attrs, defStyle); 
	  initView();
	}

	/**
	 * Because inflate attaches to this, it returns this layout, so view is the CouponBarLayout
	 * itself.
	 */
	View view;
	TextView _header;
	TextView _footer;
	RelativeLayout _rightBackground;
	ImageView _rightImage;
	ImageViewDelayLoad _sponsor;
	
	public void initView()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.showgram_feed_row, this);
		_header = (TextView) view.findViewById(R.id.showgram_feed_row_title);
		_footer = (TextView) view.findViewById(R.id.showgram_feed_row_subtitle);
	}
	
	public void setData(Coupon coupon){
		coupon.setView(view, true);
	}
	
	public void setFonts()
	{
		Typeface helveNeueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		Typeface helveNeueRom = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_ROM);
		_header.setTypeface(helveNeueBoldCon);
		_footer.setTypeface(helveNeueRom);
	}

}
