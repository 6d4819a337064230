/*
 * Photo-challenge feed item. updateFrom copies the event ID and hashtag. getView fills a row
 * holder with camera colours, the name, icon and type label, plus a sponsor logo that opens the
 * sponsor link on tap.
 */
package com.fenbevel.models;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;

public class Camera extends EventItem {
	private static final long serialVersionUID = 1L;

	
	public String			  hash_tag;
	public Integer            event_id;
	
	@Override
	public void updateFrom(BaseModel inModel) {
		super.updateFrom(inModel);
		Camera inCamera = (Camera)inModel;
		event_id = inCamera.event_id;
		
		hash_tag = inCamera.hash_tag;
		
		
	}

	public Bitmap preview;

	@Override
	public int getViewType() {
		return 6;
	}

	@Override
	public int getIcon() {

		return R.drawable.camera_event;
	}

	public String getType() {
		return "Photo Challenge...";
	}

	@Override
	public void getView(View view, ViewHolder holder) {
		holder.mainContainer.setBackgroundColor(view.getContext().getResources()
				.getColor(R.color.camera_color));

		// Each visibility and colour is set on every call because the holder's fields are also
		// written by other item types.
		holder.completedTitle.setVisibility(View.INVISIBLE);
		holder.subTitle.setTextColor(Color.WHITE);
		// A null name is replaced with an empty string and kept, so later calls see empty text.
		if (name == null) {
			name = "";
		}
		holder.subTitle.setText(name);
		holder.rightImage.setImageResource(getIcon());
		holder.title.setText(getType());

		holder.title.setVisibility(View.VISIBLE);
		holder.title.setTextColor(view.getContext().getResources()
				.getColor(R.color.camera_color_dark));

		holder.iconDescription.setVisibility(View.GONE);

		if(Sponsor != null && Sponsor.logo != null) {
			holder.sponsorImage.reloadDisplay(Sponsor.logo);
		}

		if(Sponsor != null && Sponsor.url != null && !Sponsor.url.equals("") && !Sponsor.url.equals("undefined")){

			// A final local, so the listener captures the link at bind time instead of reading
			// Sponsor when tapped.
			final String url = Sponsor.url;

			holder.sponsorImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					DataManager.getInstance().pushWebView(url);

				}
			});

		}

	}

	@Override
	public void setView(View view, boolean isFeed) {


	}
}
