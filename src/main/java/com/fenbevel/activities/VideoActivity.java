/*
 * Activity that plays a video passed as an HTML snippet in the video_url extra. On a fresh start
 * it wraps the snippet in a div, adds a style that stretches any iframe to fill the page, and
 * loads the result into the WebView. After recreation it restores the WebView's saved state
 * instead of loading again.
 */
package com.fenbevel.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenbevel.R;

public class VideoActivity extends Activity {
    WebView _videoPlayer;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_layout);
        _videoPlayer = (WebView) findViewById(R.id.video_player_layout_video);
        if (savedInstanceState == null) {

            String url = getIntent().getStringExtra("video_url");

            // An absent or empty extra leaves the WebView blank.
            if (url != null && !url.equals("")) {
                // The extra is inserted as raw markup, not as a link, so it has to hold embed code
                // such as an iframe.
                String playVideo = "<div style='width:100%; height:100%'>" + url + "</div>";
                String style = "<style> iframe { height:100%; width:100%;} </style>";
                String html = style + playVideo;
                _videoPlayer.getSettings().setAllowFileAccess(true);
                _videoPlayer.setWebChromeClient(new WebChromeClient());
                _videoPlayer.loadData(html, "text/html", "utf-8");
            }
        } else {
            _videoPlayer.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {

    }


    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restores the player from this state
        if (_videoPlayer != null) {
            _videoPlayer.saveState(outState);
        }

    }

}
