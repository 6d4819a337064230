/*
 * Video event item for the feed: updateFrom copies the embed url after the shared fields, and
 * getView fills a recycled row holder with the name, the "Video" label, the camera icon and the
 * sponsor's logo and link.
 */
package com.fenbevel.models;

import android.view.View;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;

/**
 * Video feed item. url holds the embed HTML (an iframe), which the player page puts inside a div.
 */
public class Video extends EventItem {
	private static final long serialVersionUID = 1L;

	public String url;

	/**
	 * inModel must be a Video; otherwise the cast throws.
	 */
	@Override
	public void updateFrom(BaseModel inModel) {
		super.updateFrom(inModel);
		Video inVideo = (Video)inModel;

		url = inVideo.url;
	}

	@Override
	public int getViewType() {
		return TYPE_VIDEO;
	}

	@Override
	public int getIcon() {
		return R.drawable.camera_event;
	}

	public String getType() {
		return "Video";
	}

	@Override
	public void getView(View view, ViewHolder holder) {
		// A null name is replaced in the field itself, so later calls also see the empty string.
		if (name == null) {
			name = "";
		}
		holder.subTitle.setText(name);
		holder.title.setText(getType());
		holder.rightImage.setImageResource(getIcon());

		holder.iconDescription.setVisibility(View.GONE);

		if (Sponsor != null && Sponsor.logo != null) {
			holder.sponsorImage.reloadDisplay(Sponsor.logo);
		}

		// The link is wired only for a non-empty url that is not the literal "undefined";
		// otherwise no listener is set here.
		if (Sponsor != null && Sponsor.url != null && !Sponsor.url.equals("") && !Sponsor.url.equals("undefined")) {
			final String sponsorUrl = Sponsor.url;

			holder.sponsorImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataManager.getInstance().pushWebView(sponsorUrl);
				}
			});
		}
	}

	@Override
	public void setView(View view, boolean isFeed) {
	}
}
