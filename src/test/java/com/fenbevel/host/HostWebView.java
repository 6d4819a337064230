package com.fenbevel.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The host's part of a WebView's engine for pages the app posts a form to (postUrl, which
 * Robolectric's WebView leaves undone): the form is posted, the page's text is kept for the
 * person to read, and the WebViewClient hears the page start and finish, as on a phone. A page
 * the app hands over itself (loadData, loadDataWithBaseURL) is kept for reading the same way.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

	@RealObject
	WebView _view;
	String _pageText;
	static boolean _contentsDebugging;

	@Implementation
	public static void setWebContentsDebuggingEnabled(boolean enabled) {
		_contentsDebugging = enabled;
	}

	/** Whether the app has let a debugger attached to the phone inspect its WebViews' pages. */
	public static boolean contentsDebuggingEnabled() {
		return _contentsDebugging;
	}

	@Implementation
	protected void postUrl(final String url, final byte[] postData) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				WebViewClient client = getWebViewClient();
				if (client != null) {
					client.onPageStarted(_view, url, null);
				}
				_pageText = post(url, postData);
				pushEntryToHistory(url);
				if (client != null) {
					client.onPageFinished(_view, url);
				}
			}
		});
	}

	@Implementation
	protected void loadData(String data, String mimeType, String encoding) {
		super.loadData(data, mimeType, encoding);
		_pageText = read(data);
	}

	@Implementation
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		_pageText = read(data);
	}

	/** The text a person reads on the page the WebView shows, or null when it was given none. */
	public static String pageText(WebView view) {
		return ((HostWebView) Shadow.extract(view))._pageText;
	}

	private static String post(String url, byte[] postData) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(postData);
			out.close();
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while (in != null && (n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			return read(body.toString("UTF-8"));
		} catch (Exception e) {
			return "Webpage not available";
		}
	}

	/** A page's text, with the address of each embedded frame and image where it stands. */
	private static String read(String html) {
		html = html.replaceAll("(?s)<head>.*</head>", "").replaceAll("(?is)<(style|script)\\b.*?</\\1>", " ");
		html = html.replaceAll("(?i)<iframe\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>", " [frame $1] ");
		html = html.replaceAll("(?i)<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>", " [image $1] ");
		return html.replaceAll("<[^>]*>", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&amp;", "&").replaceAll("\\s+", " ").trim();
	}
}
