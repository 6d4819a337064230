/*
 * Holds one like item of an event, with its sponsor and checkpoint unit, and binds it into a
 * reused list row. updateFrom copies the descriptive fields from another instance and then defers
 * to the base class. liked is local state that updateFrom leaves untouched. getView fills the
 * ViewHolder, shows the sponsor logo and, when the sponsor url is usable, makes the logo open that
 * url in a web view through DataManager. It then switches the row between its liked and unliked
 * look.
 */
package com.fenbevel.models;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;

public class FacebookLike extends EventItem {

	private static final long serialVersionUID = 1L;
	public String facebook_identifier;
	public String sponsor_id;
	public CheckpointUnit CheckpointUnit;
	public Boolean liked = false;
	
	/**
	 * inModel must be a FacebookLike, or the cast throws; liked is not copied.
	 */
	public void updateFrom(BaseModel inModel){
		FacebookLike inItem =(FacebookLike)inModel;
		
		this.description = inItem.description;
		this.facebook_identifier = inItem.facebook_identifier;
		this.name = inItem.name;
		this.sponsor_id = inItem.sponsor_id;
		this.CheckpointUnitInstance = inItem.CheckpointUnitInstance;
		this.Sponsor = inItem.Sponsor;
		this.CheckpointUnit = inItem.CheckpointUnit;
		
		super.updateFrom(inModel);
	}

    @Override
    public void setView(View inView, boolean isFeed) {

    }

    public int getViewType(){
		return 7;
	}

    public int getColor(){
        return R.color.facebook_color;
    }

    public int getIcon(){
        return R.drawable.circle_button_event_like;
    }

    public int getCompletedIcon(){
        return  R.drawable.facebook_liked;
    }

    /**
     * Sets every property it touches in both branches, because the holder belongs to a reused row
     * that would otherwise keep the previous item's state. A null name is replaced by an empty
     * string on this object itself.
     */
    public void getView(View inView, ViewHolder holder){
        holder.subTitle.setTextColor(inView.getContext().getResources().getColor(R.color.dark_gray_text));
        holder.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (this.name == null){
            this.name = "";
        }
        holder.subTitle.setText(this.name);
        holder.rightImage.setImageResource(getIcon());

        holder.title.setVisibility(View.GONE);
        holder.title.setTextColor(Color.WHITE);
        holder.sponsorContainer.setVisibility(View.VISIBLE);
        if (Sponsor != null && Sponsor.logo != null){
            holder.sponsorImage.reloadDisplay(Sponsor.logo);
        } else {
            holder.sponsorImage.reloadDisplay((String) null);
        }
        final String url;

        // A sponsor click listener is set only for a non-empty url other than the literal
        // "undefined". The listener a reused row held is cleared first.
        holder.sponsorImage.setOnClickListener(null);
        holder.sponsorImage.setClickable(false);
        if (Sponsor != null && Sponsor.url != null && !Sponsor.url.equals("") && !Sponsor.url.equals("undefined")){
            url = Sponsor.url;
            holder.sponsorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataManager.getInstance().pushWebView(url);
                }
            });
        }

        holder.iconDescription.setVisibility(View.GONE);

        holder.topDash.setVisibility(View.GONE);
        holder.bottomDash.setVisibility(View.GONE);

        // liked is unboxed, so it must never be set to null.
        if (this.liked){
            holder.titleContainer.setBackgroundColor(inView.getContext().getResources().getColor(R.color.light_gray_text));
            holder.iconContainer.setBackgroundColor(inView.getContext().getResources().getColor(R.color.light_gray_text));
            holder.completedTitle.setText("Liked!");
            holder.completedTitle.setVisibility(View.VISIBLE);
        }
        else{
            holder.titleContainer.setBackgroundColor(Color.WHITE);
            holder.iconContainer.setBackgroundColor(Color.WHITE);
            holder.completedTitle.setVisibility(View.GONE);
        }
    }
}
