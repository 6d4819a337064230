package com.fenbevel.social;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevel.ui.ObservableWebView;

import java.util.HashMap;

/**
 * One social network handler. InteractManager keeps one per type constant below, so the six
 * constants must stay distinct: they are the keys of one registry.
 */
public interface ISocialMedia {

	public static final int cTwitterType = 0;
	public static final int cTwitterDetailsType = 1;
	public static final int cInstagramType = 2;
	public static final int cInstagramDetailsType = 3;
	public static final int cFacebookType = 4;
	public static final int cFacebookDetailsType = 5;

	public boolean getIsFeedItemType();
	public int getColor();
	public int getLayoutId();
	public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent);
	public void setMainView(View view);
	public void setPostView(View view);
	public String getName();
	public String getFileName();
	public int getIcon();
	public int getType();
	public HashMap<String, String> getUserInformation();
	public String getHashTagAndHandle();
	public Object getData();
	public String getPagingFilename();
	public void fetch(int fetchMode);
	public void clearSocialMedia();
	public String getWebUrl();
	public ObservableWebView getWebView();
}
