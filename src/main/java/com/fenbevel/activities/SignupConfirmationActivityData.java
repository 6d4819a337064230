/*
 * Shows the confirmation for a submitted Signup: the header shows its event and a text line lists
 * the participants' first names. Pressing OK broadcasts a signup change through DataManager and
 * returns to the front of the navigation stack. When a signup change arrives while a Signup is
 * set, onChange reloads it by id_2 and re-renders.
 */
package com.fenbevel.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.Signup;
import com.fenbevel.models.TrackingData;
import com.fenbevel.ui.FeedEventHeaderLayout;

public class SignupConfirmationActivityData extends LocalActivityBase
{
	private TextView _tv1;
	FeedEventHeaderLayout _eventHeader;
	private Button okBtn;
	private Signup _signup;

	@Override
	public void setMainView(View view)
	{
		_eventHeader = (FeedEventHeaderLayout) view.findViewById(R.id.signup_up_confirmation_layout_event_header);
		_tv1 = (TextView) view.findViewById(R.id.sign_up_confirmation_layout_tv1);
		okBtn = (Button) view.findViewById(R.id.sign_up_confirmation_ok_btn);
		
		okBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NotifyChange changeObject = new NotifyChange();
				changeObject.signup = true;
				
				DataManager.getInstance().notifyOnChange(changeObject);
				
				SignupConfirmationActivityData.this._parentFragment.popToFront();
			}
		});
		
		setFont();
	}

	@Override
	public TrackingData getPageTrackingData()
	{
		TrackingData trackingData = new TrackingData(_parentFragment.getContext());
		final String pageName = " signup:confirmation";
		trackingData.initForPage(pageName, null);

		return trackingData;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		setSignupConfirmation((Signup)_data);
	}

	public void setSignupConfirmation(Signup signup)
	{
		_signup = signup;
		
		// setSignupConfirmation dereferences the Signup directly, so a null _data fails here.
		_eventHeader.setData(_signup);
		
		String allNames = "";
		
		// With no participants the text keeps its previous content. For participants A and B the
		// loop builds " & A & B", and substring(2) drops the first two characters, giving " A &
		// B".
		if(_signup.participants != null && _signup.participants.size() > 0)
		{
			for (String firstName : _signup.participants)allNames += " & " + firstName;
			
			try
			{
				allNames = allNames.substring(2);
			}
			catch(Exception e){}
			
			_tv1.setText(allNames + "'s information has been received");
		}
	}
	
	@Override
	public void onChange(NotifyChange changeObject)
	{
		// The check on _signup keeps a broadcast that arrives before any Signup was shown from
		// triggering a lookup.
		if(changeObject.signup && _signup != null)
		{
			_signup = DataManager.getInstance().getSignupById(_signup.id_2);
			
			setSignupConfirmation(_signup);
		}
	}

	public void setFont()
	{
		
		// One condensed typeface from DataManager is shared by the names line and the OK button.
		Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		
		_tv1.setTypeface(helveNueBoldCon);
		okBtn.setTypeface(helveNueBoldCon);
		
	}
}
