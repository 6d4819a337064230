// Stand-in for Twitter Kit (com.twitter.sdk.android.core.models.Media): an uploaded photo's id.
package com.twitter.sdk.android.core.models;

public class Media {

    public final String mediaIdString;

    public Media(String mediaIdString) {
        this.mediaIdString = mediaIdString;
    }
}
