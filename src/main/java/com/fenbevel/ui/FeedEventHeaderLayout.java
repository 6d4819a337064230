/*
 * Renders one event item as a header. Each constructor stores the context and calls initView,
 * which inflates the header layout into this view, caches the child views and applies fonts from
 * the DataManager singleton. setData then fills those views from an EventItem, so it must run
 * after construction, and it can be called again to show another item. A null item leaves every
 * view as it was.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.helper.URLImageParser;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.EventItem;
import com.fenbevel.models.Information;
import com.mk.library.ui.ImageViewDelayLoad;

/* 
 * Header layout shared by feed events: renders the title, description, inning,
 * sponsor logo and event icon of an event item.
 * */
public class FeedEventHeaderLayout extends LinearLayout {
	/**
	 * Header for one event item, filled by setData. Every view reference is looked
	 * up once in initView, so the inflated layout must contain all five ids.
	 */
	Context _ctx;

	TextView _inning;
	ImageViewDelayLoad _sponsorImage;
	TextView _titleText;
	TextView _descriptionText;
	ImageViewDelayLoad _eventIcon;
	public FeedEventHeaderLayout(Context context) {
		super(context);
		_ctx = context;
		initView();
	}

	public FeedEventHeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_ctx = context;
		initView();
	}

	public FeedEventHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_ctx =context;
		initView();
	}

	/**
	 * Inflating with this view as root attaches the layout's children directly to it, so the
	 * findViewById calls below search them; any lookup made before the inflate call would return
	 * null.
	 */
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.feed_event_header, this);

		// Get widget references
		_titleText = (TextView) findViewById(R.id.feed_event_title);
		_descriptionText = (TextView) findViewById(R.id.feed_event_description);
		_inning = (TextView) findViewById(R.id.feed_event_inning);
		_sponsorImage = (ImageViewDelayLoad) findViewById(R.id.feed_event_sponsor);
		_eventIcon = (ImageViewDelayLoad) findViewById(R.id.feed_event_icon);

		// Set Typefaces
		Typeface helveNeuBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		_inning.setTypeface(helveNeuBoldCon);

		Typeface helveNeuBold = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD);
		_titleText.setTypeface(helveNeuBold);
	}

	public void setData(EventItem modelData){
		if (modelData != null) {
			Spanned htmlSpan;

			// The parser gets the description view and the context, and Html.fromHtml calls it for
			// each img tag in the description to supply that image.
			URLImageParser p = new URLImageParser(_descriptionText, _ctx);
			htmlSpan = Html.fromHtml(modelData.description, p, null);
			_descriptionText.setText(htmlSpan);

			_titleText.setText(modelData.name);
			if (modelData.Sponsor != null) {
				_sponsorImage.reloadDisplay(modelData.Sponsor.logo);
			}
			_eventIcon.setImageResource(modelData.getIcon());

			// Each space becomes a line break so the name stacks, for example "Top 5" becomes
			// "Top\n5".
			String inning = modelData.CheckpointUnitInstance.name.replace(" ", "\n");
			_inning.setText(inning);
			
			//Do Click
			if(modelData.Sponsor != null && modelData.Sponsor.url!= null && !modelData.Sponsor.url.equals("") && !modelData.Sponsor.url.equals("undefined")){
				// The listener is attached only for a non-empty URL that is not the literal
				// "undefined"; the URL is copied into a final local so the anonymous listener can
				// capture it.
				final String url = modelData.Sponsor.url;
				_sponsorImage.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						DataManager.getInstance().pushWebView(url);					
					}
				});
			}
			
			// If the information item is of a particular type, show its icon instead
			if(modelData instanceof Information){
				Information tmpInfo = (Information) modelData;
				if(tmpInfo.InformationType != null && tmpInfo.InformationType.image != null && !tmpInfo.InformationType.image.equals("")){
					// Runs after setImageResource above, so a non-empty type image replaces the
					// item's resource icon.
					_eventIcon.reloadDisplay(tmpInfo.InformationType.image);
				}
			}
		}
	}

}
