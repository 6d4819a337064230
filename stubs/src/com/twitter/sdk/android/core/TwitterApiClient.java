// Stand-in for Twitter Kit (com.twitter.sdk.android.core.TwitterApiClient). No network: an upload
// is accepted when its file exists, and a status update when the client's session is still the
// active one and the status has text. Answers come from the request, on the main thread.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.MediaService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class TwitterApiClient {

    private static final AtomicLong _nextId = new AtomicLong(System.currentTimeMillis());

    private final TwitterSession _session;

    public TwitterApiClient(TwitterSession session) {
        _session = session;
    }

    public MediaService getMediaService() {
        return new MediaService() {
            @Override
            public void upload(TypedFile media, TypedFile mediaData, TypedString additionalOwners, Callback<Media> cb) {
                // Only the media file is used here, and mediaData and additionalOwners are
                // ignored, whereas Twitter Kit sends them with the upload request.
                File file = media != null ? media.file() : null;
                if (file == null || !file.isFile()) {
                    fail(cb, "Media file not found");
                } else if (!isActive()) {
                    fail(cb, "No active session");
                } else {
                    succeed(cb, new Media(String.valueOf(_nextId.incrementAndGet())));
                }
            }
        };
    }

    public StatusesService getStatusesService() {
        return new StatusesService() {
            @Override
            public void update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                               Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser,
                               String mediaIds, Callback<Tweet> cb) {
                // Only the status text is used here, and the reply id, coordinates, place, flags
                // and mediaIds are ignored, so no tweet here carries uploaded media, unlike
                // Twitter Kit.
                if (!isActive()) {
                    fail(cb, "No active session");
                } else if (status == null || status.trim().length() == 0) {
                    fail(cb, "Missing status");
                } else {
                    succeed(cb, new Tweet(_nextId.incrementAndGet(), status));
                }
            }
        };
    }

    private boolean isActive() {
        return _session != null && _session == TwitterCore.getInstance().getSessionManager().getActiveSession();
    }

    private static <T> void succeed(final Callback<T> cb, final T data) {
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.success(new Result<T>(data));
            }
        });
    }

    private static <T> void fail(final Callback<T> cb, final String message) {
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.failure(new TwitterException(message));
            }
        });
    }
}
