/*
 * Embedded page that plays the Video held in the inherited _data field inside a WebView.
 * setMainView must run before onActivityCreated, because that is where the WebView is found.
 * onActivityCreated builds the same iframe-stretching HTML as VideoActivity around the video url,
 * turns JavaScript on and loads the page. onPause and onResume are forwarded to the WebView, so
 * its work follows the page's lifecycle.
 */
package com.fenbevel.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenbevel.R;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.TrackingData;
import com.fenbevel.models.Video;

public class VideoPlayerActivityData extends LocalActivityBase {
	WebView _videoPlayer;
	Video _video;
	
	@Override
	public void setMainView (View view) {
		_videoPlayer = (WebView) view.findViewById(R.id.video_player_layout_video);
	}
	
	@Override
	public void onChange(NotifyChange changeObject) {

	}
	

	@Override @SuppressLint("SetJavaScriptEnabled")
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		_video = (Video)_data;
		// A null Video or a null url leaves the WebView empty.
		if ( _video != null && _video.url != null) {
			String playVideo = "<div style='width:100%; height:100%'>"+_video.url+"</div>";
			String style = "<style> iframe { height:100%; width:100%;} </style>";
			String html = style + playVideo;
			_videoPlayer.getSettings().setAllowFileAccess(true);
		    _videoPlayer.getSettings().setJavaScriptEnabled(true);
		    _videoPlayer.setWebChromeClient(new WebChromeClient());
			_videoPlayer.loadData(html, "text/html", "utf-8");
		}
	}

	   @Override
       public TrackingData getPageTrackingData () {
	   	TrackingData trackingData = new TrackingData(_parentFragment.getContext());
	   	String pageName = " video";
	   	
	    // No values beyond the page name are attached to the tracking data.
	    trackingData.initForPage(pageName, null);
	   	return trackingData;
	   }
	
	@Override
	public void onPause () {
		super.onPause();
		// Pauses the WebView's own processing while the page is hidden; onResume below starts it
		// again.
		_videoPlayer.onPause();
	}

	@Override
	public void onResume () {
		super.onResume();
		_videoPlayer.onResume();
	}


	
}
