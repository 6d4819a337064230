/*
 * Contract for a host that reports its validity, shows and dismisses a message dialog, and
 * supplies a Context.
 */
package com.mk.library.activities;

import android.content.Context;

public interface IStandardActivity {	
	public boolean isValidActivity();
	public void showDialog(String msg);
	public void dismissDialog();
	public Context getContext();
}
