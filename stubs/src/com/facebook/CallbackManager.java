// Stand-in for the Facebook Android SDK 4.x (com.facebook.CallbackManager): the place an activity
// result is handed to so a login callback registered on a LoginButton hears the outcome.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
