/*
 * Extends the main fragment activity so the Config analytics library follows the activity
 * lifecycle: onCreate gives it the application context, onResume starts lifecycle data collection
 * and onPause pauses it, pairing each resume with a pause.
 */
package com.velrira.inthepark;

import android.os.Bundle;

import com.adobe.mobile.Config;
import com.fenbevel.activities.MainFragmentActivity;

public class TargetActivity extends MainFragmentActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Required Adobe context call to activty */
        Config.setContext(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.collectLifecycleData();
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
