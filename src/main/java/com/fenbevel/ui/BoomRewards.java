/*
 * Shows the user's boom count from DataManager in a layout inflated into this LinearLayout. Every
 * constructor calls initView, which binds the views, fills in the count and applies fonts.
 * showPastInfo then toggles the past-info text and re-aligns the points container.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;

public class BoomRewards extends LinearLayout {

	TextView _boomRewards;
	TextView _boomsLabel;
	TextView _pastInfo;
	LinearLayout _pointsContainer;
	TextView _pastInfoText;
	
	public BoomRewards(Context context) {
		super(context);
		initView();
	}

	public BoomRewards(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BoomRewards(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.boom_rewards_layout, this);
		

		_boomRewards = (TextView) findViewById(R.id.boom_rewards_booms_tv);
		_boomsLabel = (TextView) findViewById(R.id.boom_rewards_layout_your_booms);
		// _pastInfoText and _pastInfo use the same view id, so the text styled in setFonts is the
		// view that showPastInfo shows or hides.
		_pastInfoText = (TextView) findViewById(R.id.boom_rewards_layout_past_info_text);
		_pointsContainer = (LinearLayout) findViewById(R.id.boom_rewards_layout_container);
		_pastInfo = (TextView) findViewById(R.id.boom_rewards_layout_past_info_text);
		
		setData();
		setFonts();
	}
	public void setData()
	{	
		// The count is read only when this runs; call setData again to show a changed value.
		int rewards = DataManager.getInstance().getBoomCount();
		_boomRewards.setText(String.valueOf(rewards));
	}

	public void setFonts() {
		Typeface helveNeuBolCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

		_boomRewards.setTypeface(helveNeuBolCon);
		_boomsLabel.setTypeface(helveNeuBolCon);
		_pastInfoText.setTypeface(helveNeuBolCon);		
	}

	public void showPastInfo(boolean show) {
		
		if(show)
		{
			_pastInfo.setVisibility(View.VISIBLE);		
			_pointsContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			_boomsLabel.setGravity(Gravity.CENTER);
		}
		else
		{
			// Hiding does not reset _boomsLabel's gravity, so after one show the label stays
			// centered.
			_pastInfo.setVisibility(View.GONE);
			_pointsContainer.setGravity(Gravity.CENTER);
		}		
	}
}
