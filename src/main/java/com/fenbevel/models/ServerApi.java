package com.fenbevel.models;

import android.content.ContentValues;

import com.google.gson.Gson;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the backend over HTTP. Every call returns the raw response body (read as UTF-8 for any
 * status code) and throws IOException when the server cannot be reached.
 *
 * The backend base URL is read from the system property "inthepark.server" at each call
 * (default http://127.0.0.1:8080). Absolute urls (http:// or https://) are used as they are.
 *
 * All instances share one cookie store, so the session set up by the login call is sent with
 * every later request, whichever manager makes it.
 */
public class ServerApi {

	public static final String ServerProperty = "inthepark.server";
	public static final String DefaultServer = "http://127.0.0.1:8080";

	/**
	 * Service used by getJsonUpdateModel(model) when the caller names none.
	 */
	public static final String DefaultService = "update_api.json";

	static final int _timeout = 15000;

	static final String _formContentType = "application/x-www-form-urlencoded; charset=UTF-8";
	static final String _jsonContentType = "application/json; charset=UTF-8";

	static final CookieManager _cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	public ServerApi() {
	}

	/**
	 * GET {server}/venues/{identifier}.json, the whole venue.
	 */
	public String getJsonString(String venueIdentifier) throws IOException {
		String path = "venues/" + URLEncoder.encode(venueIdentifier, "UTF-8").replace("+", "%20") + ".json";
		return request("GET", path, null, null);
	}

	public String getJsonUpdateModel(BaseModel model) throws IOException {
		return getJsonUpdateModel(model, DefaultService);
	}

	/**
	 * POST {server}/{alias}/{service}. The body follows the model's param type: form fields from
	 * getParams, or the JSON text of getJsonParams / getJSONArray.
	 */
	public String getJsonUpdateModel(BaseModel model, String service) throws IOException {
		String path = model.getAlias() + "/" + service;

		switch (model.getParamType()) {
			case BaseModel.BaseModelParamTypeJson:
				return request("POST", path, _jsonContentType, model.getJsonParams());
			case BaseModel.BaseModelParamTypeJsonArray:
				return request("POST", path, _jsonContentType, model.getJSONArray().toString());
			default:
				return request("POST", path, _formContentType, formEncode(model.getParams()));
		}
	}

	/**
	 * POST {server}/{service}; the service already names its controller. The body is a JSON array
	 * holding each model's own array, one per participant.
	 */
	public String getJsonUpdateModelArray(ArrayList<SignupUser> models, String service) throws IOException {
		JSONArray postArray = new JSONArray();

		for (SignupUser tmpUser : models) {
			postArray.put(tmpUser.getJSONArray());
		}

		return request("POST", service, _jsonContentType, postArray.toString());
	}

	/**
	 * POST {server}/{url} with the map as a JSON object (values may be models, written by Gson).
	 */
	public String sendPost(String url, HashMap<String, Object> params) throws IOException {
		return request("POST", url, _jsonContentType, new Gson().toJson(params));
	}

	/**
	 * POST {server}/{url} with the values as form fields.
	 */
	public String postUrlCallWithParams(String url, ContentValues params) throws IOException {
		return request("POST", url, _formContentType, formEncode(params));
	}

	/**
	 * POST to the url with an empty body.
	 */
	public String postUrlCall(String url) throws IOException {
		return request("POST", url, null, "");
	}

	public static String getServer() {
		String server = System.getProperty(ServerProperty, DefaultServer);

		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}

		return server;
	}

	static String buildUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}

		while (url.startsWith("/")) {
			url = url.substring(1);
		}

		return getServer() + "/" + url;
	}

	static String formEncode(ContentValues params) throws IOException {
		StringBuilder body = new StringBuilder();

		for (Map.Entry<String, Object> entry : params.valueSet()) {
			if (body.length() > 0) {
				body.append('&');
			}

			Object value = entry.getValue();
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			body.append('=');
			body.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
		}

		return body.toString();
	}

	/**
	 * Sends one request. A null body sends none; contentType may be null.
	 */
	String request(String method, String url, String contentType, String body) throws IOException {
		URL tmpUrl = new URL(buildUrl(url));
		URI uri;

		try {
			uri = tmpUrl.toURI();
		} catch (Exception e) {
			throw new IOException("Bad url " + tmpUrl, e);
		}

		HttpURLConnection connection = (HttpURLConnection) tmpUrl.openConnection();

		try {
			connection.setConnectTimeout(_timeout);
			connection.setReadTimeout(_timeout);
			connection.setUseCaches(false);
			connection.setRequestMethod(method);

			if (contentType != null) {
				connection.setRequestProperty("Content-Type", contentType);
			}

			// the session cookies
			Map<String, List<String>> cookieHeaders = _cookieManager.get(uri, connection.getRequestProperties());

			for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
				if (entry.getValue() != null && !entry.getValue().isEmpty()) {
					connection.setRequestProperty(entry.getKey(), join(entry.getValue()));
				}
			}

			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");

				connection.setDoOutput(true);

				OutputStream out = connection.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}

			int status = connection.getResponseCode();

			_cookieManager.put(uri, connection.getHeaderFields());

			InputStream in = (status >= 400) ? connection.getErrorStream() : connection.getInputStream();

			return readBody(in);
		} finally {
			connection.disconnect();
		}
	}

	static String join(List<String> values) {
		StringBuilder joined = new StringBuilder();

		for (String value : values) {
			if (joined.length() > 0) {
				joined.append("; ");
			}
			joined.append(value);
		}

		return joined.toString();
	}

	static String readBody(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];

		try {
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}

		return new String(bytes.toByteArray(), "UTF-8");
	}
}
