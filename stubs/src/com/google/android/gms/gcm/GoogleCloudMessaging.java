// Stand-in for Google Play services (com.google.android.gms.gcm.GoogleCloudMessaging), which cannot
// be had here. Without Play services there is no registration: register always fails.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging _instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (_instance == null) {
            _instance = new GoogleCloudMessaging();
        }
        return _instance;
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
