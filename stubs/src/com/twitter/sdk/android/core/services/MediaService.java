// Stand-in for Twitter Kit (com.twitter.sdk.android.core.services.MediaService): photo upload.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Media;

import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface MediaService {

    /**
     * Twitter Kit's upload carries Retrofit multipart POST annotations; this one has none.
     */
    void upload(TypedFile media, TypedFile mediaData, TypedString additionalOwners, Callback<Media> cb);
}
