package com.fenbevel.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.fenbevel.managers.PaymentManager;
import com.fenbevel.managers.SignupManager;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.EventManager;
import com.fenbevel.social.InteractManager;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.activities.StandardFragment;

/**
 * The app's single activity. It wires the managers to itself, hosts the Showgram2014Activity
 * fragment under the tag "feed" (DataManager and PaymentManager look it up by that tag) and starts
 * the login, which opens the club picker on the first run and then loads the venue.
 */
public class MainFragmentActivity extends FragmentActivity implements IStandardActivity {

	/**
	 * Same id StandardFragment.showDialog asks for.
	 */
	public static final int PROGRESS_DIALOG_IND = 0;

	public String _dialogMessageIND = "";
	// true only while showDialog(String) of this activity runs; otherwise the request came from
	// the "feed" fragment, which keeps its message on itself.
	boolean _ownDialogMessage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DataManager.getInstance().setContext(this);
		DataManager.getInstance().setHandler(new Handler());
		InteractManager.getInstance().setContext(this);
		InteractManager.getInstance().setHandler(new Handler());
		PaymentManager.getInstance().setContext(this);
		SignupManager.getInstance().setContext(this);
		// EventManager relays DataManager's notifications to the screens, so it must exist first.
		EventManager.getInstance();

		// Not base_activity_layout_content: the screens are pushed into that id inside "feed".
		if (getSupportFragmentManager().findFragmentByTag("feed") == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new Showgram2014Activity(), "feed").commit();
		}

		// Each call starts another venue poller, so only on a fresh start.
		if (savedInstanceState == null) {
			DataManager.getInstance().loadUser(this);
		}
	}

	/**
	 * super hands results of requests started by a fragment to that fragment. The Twitter login is
	 * started on this activity, so its result goes to the auth client here. The club picker
	 * (request 200 from DataManager.loadUser) returns nothing: it finishes itself once the venue
	 * data is in, and the feed picks the venue up through EventManager and its onResume.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		InteractManager.getInstance().mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Screens ask for permissions on this activity (SocialMediaPostActivityData asks for the
	 * camera with ActivityCompat.requestPermissions), so the answer is handed to the fragments.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment != null) {
				fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	public boolean isValidActivity() {
		return true;
	}

	@Override
	public void showDialog(String message) {
		_dialogMessageIND = message;
		_ownDialogMessage = true;
		showDialog(PROGRESS_DIALOG_IND);
		_ownDialogMessage = false;
	}

	@Override
	public void dismissDialog() {
		try {
			dismissDialog(PROGRESS_DIALOG_IND);
		} catch (Exception ex) {
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * StandardFragment.showDialog stores its message on the fragment and calls showDialog(0) here.
	 */
	String getDialogMessage() {
		if (!_ownDialogMessage) {
			Fragment feed = getSupportFragmentManager().findFragmentByTag("feed");
			if (feed instanceof StandardFragment) {
				return ((StandardFragment) feed)._dialogMessageIND;
			}
		}
		return _dialogMessageIND;
	}

	/**
	 * As StandardActivity: no message, no dialog. The dialog is created once and shown again for
	 * later requests, so it takes the current message each time it is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		String message = getDialogMessage();
		if (id == PROGRESS_DIALOG_IND && message != null && !message.equals("")) {
			ProgressDialog progressDialog = new ProgressDialog(this) {
				@Override
				public void onStart() {
					super.onStart();
					String currentMessage = getDialogMessage();
					if (currentMessage != null && !currentMessage.equals("")) {
						setMessage(currentMessage);
					}
				}
			};
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			dialog = progressDialog;
		}
		return dialog;
	}
}
