/*
 * Shows a list-based signup form for one Signup and submits its participants. setMainView builds
 * the adapter and list view. onActivityCreated then gives the adapter the Signup passed in as
 * _data and adds a participant row, so it relies on setMainView having run first. On submit the
 * participants go through DataManager. A JSON reply with a success key swaps this screen for the
 * confirmation screen and marks the stored Signup completed.
 */
package com.fenbevel.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.adobe.mobile.Analytics;
import com.fenbevel.R;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Signup;
import com.fenbevel.models.SignupUser;
import com.fenbevel.models.TrackingData;
import com.fenbevel.ui.ScrollListView;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.tasks.TaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class SignupActivityData extends LocalActivityBase
{
	Context _context;
	private ScrollListView signUpListView;
	public SignUpListViewAdapter signUpAdapter;
	private Signup _signup;
	
	
	@Override
	public void setMainView(View view)
	{
		_context = view.getContext();
		signUpListView = (ScrollListView) view.findViewById(R.id.sign_up_layout_lv);
		
		signUpAdapter = new SignUpListViewAdapter(view.getContext());
		signUpListView.setAdapter(signUpAdapter);
		
		signUpAdapter.setSignupAdapterListener(new SignUpListViewAdapter.ISignUpAdapterListener()
		{
			//submit event... something was clicked!
			@Override
			public void onSubmit(ArrayList<SignupUser> signupUser, final Signup signup)
			{
				Analytics.trackAction("milb:Android:ballparks:signup:SIGNUP",null);
				
				// The update is asynchronous, and onComplete gets the server reply as a String to
				// parse as JSON. A reply without a success key does nothing: no navigation and no
				// message.
				DataManager.getInstance().updateModel(signupUser, "SignupUsers/update_list_api.json", (IStandardActivity)_parentFragment.getActivity(), new TaskCompleteListener()
				{
					@Override
					public void onComplete(Object data)
					{
						String response = (String)data;
						
						try
						{
							JSONObject obj = new JSONObject(response);
							
							if(obj.has("success"))
							{
								//go to confirmation
								SignupActivityData.this._parentFragment.pop();
								SignupActivityData.this._parentFragment.pushWithImageOnly(Showgram2014Activity.SignupConfirmation, signup, "", "", false, true, R.drawable.back_toolbar_selector, false);
								
								// The completed flag is set on the copy DataManager holds, looked
								// up by id_2, rather than on the submitted object, and save
								// persists it.
								Signup origSignup = DataManager.getInstance().getSignupById(signup.id_2);
								
								origSignup.completed = true;
									
								DataManager.getInstance().save(SignupActivityData.this._context);
								
								DataManager.getInstance().showBoom();
							}
						}
						catch (Exception e)
						{
							// Any exception in the block ends here with a toast, including one
							// thrown by the lookup or save after the confirmation screen was
							// already pushed.
							Toast.makeText(_context, "Error signing up, please try again!", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
	
	@Override
	public TrackingData getPageTrackingData()
	{
		TrackingData trackingData = new TrackingData(_parentFragment.getContext());
		final String pageName = " signup";
		trackingData.initForPage(pageName,null);
		
		return trackingData;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// A null _data leaves the adapter without a Signup, but addParticipant and
		// reindexHeaderLayout still run.
		setSignup((Signup)_data);
		signUpAdapter.addParticipant();
		signUpAdapter.reindexHeaderLayout();
	}
	
	public void setSignup(Signup signup)
	{
		_signup = signup;
		
		if(_signup != null)
		{
			signUpAdapter.setSignup(_signup);
			signUpListView.refreshInputs();
		}
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		// The keyboard is hidden 50 ms after teardown through this captured activity. If nothing
		// has focus, getCurrentFocus returns null and the NullPointerException is swallowed.
		final Activity act = (Activity)_context;
		
		signUpListView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					//force the keyboard to hide
					InputMethodManager imm = (InputMethodManager) SignupActivityData.this._context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
				}
				catch (NullPointerException e){}
			}
		},50);
	}
}
