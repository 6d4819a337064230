package com.fenbevel.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.helper.URLImageParser;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.EventItem;
import com.fenbevel.models.Information;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.TrackingData;
import com.mk.library.ui.ImageViewDelayLoad;

/**
 * Info screen for a feed Information or TeamMessage: name, HTML description and the sponsor logo,
 * whose link opens in the in-app web page.
 */
public class InformationActivityData extends LocalActivityBase {

	Context _context;
	EventItem _item;
	TextView _title;
	TextView _description;
	ImageViewDelayLoad _sponsorImage;

	@Override
	public void setMainView(View view) {
		_context = view.getContext();
		_title = (TextView) view.findViewById(R.id.information_layout_title);
		_description = (TextView) view.findViewById(R.id.information_layout_description);
		_sponsorImage = (ImageViewDelayLoad) view.findViewById(R.id.information_layout_sponsor);

		_title.setTypeface(DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setItem((EventItem) _data);
	}

	public void setItem(EventItem item) {
		_item = item;
		if (_item == null) {
			return;
		}

		_title.setText(_item.name);

		// The parser is bound to the description view, so <img> tags resolve into it.
		if (_item.description != null) {
			URLImageParser p = new URLImageParser(_description, _context);
			_description.setText(Html.fromHtml(_item.description, p, null));
		} else {
			_description.setText("");
		}

		if (_item.Sponsor != null && _item.Sponsor.logo != null) {
			_sponsorImage.reloadDisplay(_item.Sponsor.logo);
		}
		// An empty url or the literal "undefined" counts as no link, as in the feed rows.
		if (_item.Sponsor != null && _item.Sponsor.url != null && !_item.Sponsor.url.equals("") && !_item.Sponsor.url.equals("undefined")) {
			final String url = _item.Sponsor.url;
			_sponsorImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataManager.getInstance().pushWebView(url);
				}
			});
		}
	}

	/**
	 * An edited Information is shown again. One no longer in the venue leaves the screen.
	 */
	@Override
	public void onChange(NotifyChange changeObject) {
		if ((changeObject.venue || changeObject.information) && _item instanceof Information) {
			Information information = DataManager.getInstance().getInformationById(((Information) _item).id_2);
			if (information != null) {
				setItem(information);
			} else {
				_parentFragment.popToFront();
			}
		}
	}

	@Override
	public TrackingData getPageTrackingData() {
		TrackingData trackingData = new TrackingData(_parentFragment.getContext());
		trackingData.initForPage(AppConstants.TRACKING_PAGE_INFORMATION, null);
		return trackingData;
	}
}
