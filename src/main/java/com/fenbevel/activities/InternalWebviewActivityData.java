package com.fenbevel.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenbevel.R;

/**
 * In-app web page. _data is the URL to show (a String, possibly null or empty, which loads
 * nothing). Links followed on the page stay in this WebView.
 */
public class InternalWebviewActivityData extends LocalActivityBase {

	WebView _webView;

	@Override
	public void setMainView(View view) {
		_webView = (WebView) view.findViewById(R.id.internal_webview_layout_webview);
	}

	@Override @SuppressLint("SetJavaScriptEnabled")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String url = (String) _data;
		if (url != null && !url.equals("")) {
			_webView.getSettings().setJavaScriptEnabled(true);
			_webView.setWebViewClient(new WebViewClient());
			_webView.loadUrl(url);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		_webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		_webView.onResume();
	}
}
