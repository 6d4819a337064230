/*
 * Callback for a finished activity, taking the same request code, result code and returned Intent
 * as Activity.onActivityResult.
 */
package com.mk.library.activities;

import android.content.Intent;

//=============================================================================================================
// INTERFACE - ACTIVITY RESULT LISTENER
//=============================================================================================================

public interface IActivityResultListener {
	
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
}

//END OF INTERFACE - ACTIVITY RESULT LISTENER
//=============================================================================================================
