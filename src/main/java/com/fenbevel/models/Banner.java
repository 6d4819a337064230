/*
 * Feed item showing a tappable banner image. updateFrom copies the image, event ID and link from
 * another Banner. setView loads the image and, if a link is set, opens it in a web view through
 * DataManager on tap.
 */
package com.fenbevel.models;

import android.view.View;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;
import com.mk.library.ui.ImageViewDelayLoad;

public class Banner extends EventItem {
	private static final long serialVersionUID = 1L;
	public String image;
	public Integer event_id;
	public String url;
	
	@Override
	public void updateFrom(BaseModel inModel) {
		super.updateFrom(inModel);
		// Throws ClassCastException if inModel is not a Banner.
		Banner inBanner = (Banner)inModel;
		event_id = inBanner.event_id;
		
		image = inBanner.image;
		url = inBanner.url;
		
		
	}

	@Override
	public int getViewType() {
		return TYPE_BANNER;
	}

	@Override
	public void getView(View view, ViewHolder holder) {
		
		
	}

	@Override
	public void setView(View view, boolean isFeed) {
		ImageViewDelayLoad banner = (ImageViewDelayLoad) view.findViewById(R.id.banner_feed_row_image);
		banner.reloadDisplay(image);
		if (url != null) {
			banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					DataManager.getInstance().pushWebView(url);
					
				}
			});
		}
	}
}
