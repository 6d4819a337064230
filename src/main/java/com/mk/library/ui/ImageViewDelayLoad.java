package com.mk.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * An ImageView that loads its image in the background from a URL (or an asset URI such as
 * "file:///android_asset/logos/1.png"). A new load replaces any load still pending for this view.
 */
public class ImageViewDelayLoad extends ImageView {

	public ImageViewDelayLoad(Context context) {
		super(context);
	}

	public ImageViewDelayLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startDisplay(String url) {
		startDisplayCallback(url, null);
	}

	public void reloadDisplay(String url) {
		startDisplayCallback(url, null);
	}

	public void reloadFromAssets(String assetUri) {
		startDisplayCallback(assetUri, null);
	}

	/**
	 * Shows a local drawable, cancelling any URL load still pending for this view.
	 */
	public void reloadDisplay(int resId) {
		Picasso.with(getContext()).cancelRequest(this);
		setImageResource(resId);
	}

	/**
	 * Loads the URL and then calls back on the main thread: onSuccess when the image is shown,
	 * onError when it could not be loaded. A null or empty URL clears the image and reports an
	 * error at once.
	 */
	public void startDisplayCallback(String url, Callback callback) {
		if (url == null || url.trim().length() == 0) {
			Picasso.with(getContext()).cancelRequest(this);
			setImageDrawable(null);
			if (callback != null) {
				callback.onError();
			}
			return;
		}
		Picasso.with(getContext()).load(url).into(this, callback);
	}
}
