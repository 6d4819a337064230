package com.fenbevel.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's activity with a note of finishAffinity. On a device that finishes the activity and
 * every one below it in the app's task, so the host closes the app when it sees it.
 */
@Implements(Activity.class)
public class ShadowAffinityActivity extends ShadowActivity {

	boolean affinityFinished;

	@Implementation
	@Override
	protected void finishAffinity() {
		super.finishAffinity();
		affinityFinished = true;
	}
}
