/*
 * Shows a venue's social feed in a WebView and switches it between Facebook, Twitter and Instagram
 * with three filter tabs. setMainView wires the tabs and, if the venue has a social web base,
 * posts the venue id to that base plus the path from the SocialMediaImpl passed as _data. Its
 * WebViewClient shows a progress dialog while each page loads, labelled from currentSocialFilter.
 * Tab clicks set that filter, restyle the tabs and repost through reloadData. Scrolling slides the
 * tab bar in or out, guarded by flags the animator listeners update, and a venue change recolours
 * the bar.
 */
package com.fenbevel.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenbevel.R;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.TrackingData;
import com.fenbevel.models.Venue;
import com.fenbevel.social.InteractManager;
import com.fenbevel.social.SocialMediaImpl;
import com.fenbevel.ui.ObservableWebView;
import com.mk.library.activities.ActivityDataBase;
import com.mk.library.activities.ViewAnimatorStandardFragment;

public class SocialMediaActivityData extends LocalActivityBase implements ObservableWebView.OnScrollChangedCallback,View.OnClickListener
{

	Context _context;
	SocialMediaImpl _socialMediaImpl;
	ObservableWebView _webFeed;
	ObjectAnimator objAnim;
	ViewPropertyAnimator anim;
	ImageView _socialCamera, _facebookTab,  _twitterTab, _instagramTab;
	RelativeLayout _filterTabs;
	Venue _currentVenue;
	LinearLayout _filterTabContainer;
	/**
	 * Shared by setMainView, the WebViewClient and onDestroyView, so a new page start reuses an
	 * open dialog and leaving the screen closes it.
	 */
	ProgressDialog prog;
	/**
	 * _tabIsAnimating blocks a new slide while one runs, and _tabShowing records where the last
	 * slide ended; the bar starts shown.
	 */
	boolean _tabIsAnimating = false;
	boolean _tabShowing = true;
	int oldScroll = 0;
	/**
	 * Codes stored in currentSocialFilter. The filter starts at Instagram, so the first loading
	 * dialog uses the Instagram label.
	 */
	int _twitter = 0, _facebook = 1, _instagram = 2;
	int currentSocialFilter = _instagram;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setMainView(View view)
	{
		_context = view.getContext();
		
		_currentVenue = DataManager.getInstance().getVenue();
		
		_parentFragment.showShadow(false);

		// A dialog left from an earlier build of this view is closed before rebuilding.
		if (prog != null)
		{
			prog.dismiss();
		}

		_socialMediaImpl = (SocialMediaImpl) _data;

		_socialCamera = (ImageView) view.findViewById(R.id.social_media_layout_camera);
		_socialCamera.setOnClickListener(this);
		_filterTabContainer = (LinearLayout) view.findViewById(R.id.social_filter_tab_container);

		_filterTabs = (RelativeLayout) view.findViewById(R.id.social_filter_tabs);
		
		_facebookTab = (ImageView) view.findViewById(R.id.social_filter_facebook);
		_facebookTab.setOnClickListener(this);
		
		_twitterTab = (ImageView) view.findViewById(R.id.social_filter_twitter);
		_twitterTab.setOnClickListener(this);
		
		_instagramTab = (ImageView) view.findViewById(R.id.social_filter_instagram);
		_instagramTab.setOnClickListener(this);

		_webFeed = (ObservableWebView) view.findViewById(R.id.social_media_layout_webview);

		DataManager dManager = DataManager.getInstance();

		// Remote WebView debugging is enabled only on KitKat or later and only in debuggable
		// builds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (_context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		{
			ObservableWebView.setWebContentsDebuggingEnabled(true);
		}

		// Without a non-empty social web base the WebView is left unconfigured and nothing loads.
		if (dManager.getVenue().social_web_base != null && !dManager.getVenue().social_web_base.equals(""))
		{
			final WebSettings webSettings = _webFeed.getSettings();

			webSettings.setJavaScriptEnabled(true);

			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

			_webFeed.setVisibility(View.VISIBLE);

			_webFeed.setOnScrollChangedCallback(this);

			final String url = dManager.getVenue().social_web_base + _socialMediaImpl.getWebUrl();

			// The venue id goes in a form-style POST body rather than the URL: for id_2 of 42 the
			// body is venue_id=42.
			final String postData = "venue_id=" + dManager.getVenue().id_2;

			_webFeed.setWebViewClient(new WebViewClient()
			{

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
					String filter = getCurrentSocialString();
					
					// A dialog opens only if none is showing, so repeated page starts do not stack
					// dialogs. The user can cancel it.
					if (prog == null || !prog.isShowing())
					{

						prog = ProgressDialog.show(_context, "", filter);
						
						prog.isIndeterminate();
						prog.setCancelable(true);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					if (prog != null)
					{
						prog.dismiss();
					}
				}
			});

			_webFeed.postUrl(url, postData.getBytes());
		}
		
		
		try
		{
			// Color.parseColor throws for a null or malformed team_color, and the navy resource is
			// used instead.
			int teamColor = Color.parseColor(_currentVenue.team_color);
			_filterTabContainer.setBackgroundColor(teamColor);
		}
		catch(Exception e)
		{
			int color = _context.getResources().getColor(R.color.navy);
			_filterTabContainer.setBackgroundColor(color);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public TrackingData getPageTrackingData()
	{
		TrackingData trackingData = new TrackingData(_parentFragment.getContext());
		// The page name comes from the SocialMediaImpl given as _data, not from the tab currently
		// selected.
		final String pageName = _socialMediaImpl.getName();
		trackingData.initForPage(pageName, null);

		return trackingData;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		if (prog != null)
		{
			prog.dismiss();
		}
	}
	
	@Override
	public void onChange(NotifyChange changeObj)
	{
		// Only venue changes are handled: the bar is recoloured with the same fallback as
		// setMainView, but the loaded feed is not reposted.
		if (changeObj.venue)
		{
			try
			{
				_currentVenue = DataManager.getInstance().getVenue();
				int teamColor = Color.parseColor(_currentVenue.team_color);
				_filterTabContainer.setBackgroundColor(teamColor);
			}
			catch(Exception e)
			{
				int color = _context.getResources().getColor(R.color.navy);
				_filterTabContainer.setBackgroundColor(color);
			}
		}
	}
	
	@Override
	public void onScroll(int l, int t)
	{
		// Need to manage when animations should be triggered

		// Create delta to make sure that onScroll is not triggered every
		// pixel of scrolling.
		int delta = Math.abs(oldScroll - t);

		Log.i("top", String.valueOf(t));

		// Direction is judged against the stored offset. Moving up reveals a hidden bar, moving
		// down hides a shown one, and neither starts while a slide runs.
		if (t < oldScroll && !_tabShowing && !_tabIsAnimating)
		{
			animateTabsViewIn();
		}
		else if (t > oldScroll && _tabShowing && !_tabIsAnimating)
		{
			animateTabsViewOut();
		}

		// oldScroll moves only after more than 3 pixels of travel. From 100, a report of 102 keeps
		// 100, while 105 stores 105.
		if (delta > 3)
		{
			oldScroll = t;
		}
	}
	
	public void reloadData(SocialMediaImpl media)
	{
		DataManager dManager = DataManager.getInstance();

		// Uses the WebViewClient installed by setMainView, so the progress dialog appears for the
		// new feed too. With no social web base the request is skipped.
		if (dManager.getVenue().social_web_base != null && !dManager.getVenue().social_web_base.equals(""))
		{
			final String url = dManager.getVenue().social_web_base + media.getWebUrl();

			final String postData = "venue_id=" + dManager.getVenue().id_2;

			_webFeed.postUrl(url, postData.getBytes());
		}

	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		// Each tab sets the filter before reloading so the dialog label matches. The tapped tab
		// gets a transparent background and white icon, and the other two get white backgrounds
		// and grey icons.
		if (id == R.id.social_filter_facebook)
		{
			currentSocialFilter = _facebook;
			SocialMediaImpl facebookImpl = InteractManager.getInstance().getFacebookDetails();
			
			reloadData(facebookImpl);
			 _facebookTab.setBackgroundColor(Color.TRANSPARENT);
			 _facebookTab.setImageResource(R.drawable.sub_toggle_facebook_white);
			 
			 _twitterTab.setBackgroundColor(Color.WHITE);
			 _twitterTab.setImageResource(R.drawable.sub_toggle_twitter_grey);
			 
			 _instagramTab.setBackgroundColor(Color.WHITE);
			 _instagramTab.setImageResource(R.drawable.sub_toggle_instagram_grey);
		}
		else if (id == R.id.social_filter_instagram)
		{
			currentSocialFilter = _instagram;
			SocialMediaImpl instagramImpl = InteractManager.getInstance().getInstagramDetails();

			reloadData(instagramImpl);
			
			 _facebookTab.setBackgroundColor(Color.WHITE);
			 _facebookTab.setImageResource(R.drawable.sub_toggle_facebook_grey);
			 
			 _twitterTab.setBackgroundColor(Color.WHITE);
			 _twitterTab.setImageResource(R.drawable.sub_toggle_twitter_grey);
			 
			 _instagramTab.setBackgroundColor(Color.TRANSPARENT);
			 _instagramTab.setImageResource(R.drawable.sub_toggle_instagram_white);
		}
		else if (id == R.id.social_filter_twitter)
		{
			currentSocialFilter = _twitter;
			SocialMediaImpl twitterImpl = InteractManager.getInstance().getTwitterDetails();

			reloadData(twitterImpl);
			
			 _facebookTab.setBackgroundColor(Color.WHITE);
			 _facebookTab.setImageResource(R.drawable.sub_toggle_facebook_grey);
			 
			 _twitterTab.setBackgroundColor(Color.TRANSPARENT);
			 _twitterTab.setImageResource(R.drawable.sub_toggle_twitter_white);
			
			 _instagramTab.setBackgroundColor(Color.WHITE);
			 _instagramTab.setImageResource(R.drawable.sub_toggle_instagram_grey);
		}
		else if(id == R.id.social_media_layout_camera)
		{
			// The camera finds the social media screen's fragment by its id used as a tag. It then
			// pushes the post screen onto that fragment's parent, passing this object as the new
			// screen's data.
			FragmentActivity act = (FragmentActivity)_context;
			FragmentManager fm = act.getSupportFragmentManager();
			ActivityDataBase tmpBase = (ActivityDataBase)fm.findFragmentByTag(Integer.valueOf(Showgram2014Activity.SocialMediaId).toString());
			
			ViewAnimatorStandardFragment parent = tmpBase.getParent();
			
			parent.pushWithImageOnly(Showgram2014Activity.SocialMediaPostId, this, "< Back", "", true,false, R.drawable.back_toolbar, true);
			
		}
	}

	public void animateTabsViewIn()
	{
		// Slides the bar up by its own height while fading it from transparent to opaque, both
		// over 500 ms. objAnim ends up holding the alpha animator.
		AnimatorSet setIn = new AnimatorSet();

		// Set objects needed for animation
		setIn.playTogether(objAnim = ObjectAnimator.ofFloat(_filterTabs, "y", _filterTabs.getY(), _filterTabs.getY() - _filterTabs.getHeight()).setDuration(500));
		setIn.playTogether(objAnim = ObjectAnimator.ofFloat(_filterTabs, "alpha", 0, 1).setDuration(500));
		// Add Listener to track the animation state
		setIn.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				_tabIsAnimating = true;

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// _tabShowing changes only when the slide ends, so onScroll cannot start the
				// opposite slide before then.
				_tabIsAnimating = false;
				_tabShowing = true;

			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}
		});
		// Start the animation set.
		setIn.start();

		return;
	}

	public void animateTabsViewOut()
	{
		// Mirrors animateTabsViewIn: moves the bar down by its height and fades it out over 500
		// ms.
		AnimatorSet setOut = new AnimatorSet();

		float tranY = _filterTabs.getY();

		// Set objects needed for animation
		setOut.playTogether(objAnim = ObjectAnimator.ofFloat(_filterTabs, "y", tranY, _filterTabs.getY() + _filterTabs.getHeight()).setDuration(500));
		setOut.playTogether(objAnim = ObjectAnimator.ofFloat(_filterTabs, "alpha", 1, 0).setDuration(500));
		// Add Listener to track the animation state
		setOut.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				_tabIsAnimating = true;

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				_tabIsAnimating = false;
				_tabShowing = false;

			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}
		});
		// Start the animation set.
		setOut.start();

		return;

	}
	
	public String getCurrentSocialString()
	{
		// Returns an empty label when currentSocialFilter holds none of the three codes.
		String filter = "";
		
		if(currentSocialFilter == _facebook)
		{
			filter = "Loading Facebook Feed";
		}
		else if(currentSocialFilter == _twitter)
		{
			filter = "Loading Twitter Feed";
		}
		else if(currentSocialFilter == _instagram)
		{
			filter = "Loading Instagram Feed";
		}
		
		return filter;
	}
}
