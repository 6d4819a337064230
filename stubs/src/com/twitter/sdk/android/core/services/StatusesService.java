// Stand-in for Twitter Kit (com.twitter.sdk.android.core.services.StatusesService): status update.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

public interface StatusesService {

    /**
     * Twitter Kit's update carries Retrofit form POST and field annotations; this one has none.
     */
    void update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser,
                String mediaIds, Callback<Tweet> cb);
}
