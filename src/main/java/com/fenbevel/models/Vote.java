/*
 * Vote event item shown as a white-on-dark feed row. updateFrom refreshes the shared fields and
 * then the option list, getVoteOptionById finds an option by its id_2, and getView fills a
 * recycled row holder with the name, label, icon and sponsor logo and link.
 */
package com.fenbevel.models;

import android.graphics.Color;
import android.view.View;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;

import java.util.ArrayList;

/**
 * Vote shown as a play row in the feed, with its options and an optional coupon. A used or
 * inactive vote opens its results instead of the ballot.
 */
public class Vote extends EventItem {

    private static final long serialVersionUID = 1L;

	public ArrayList<VoteOption> VoteOption = new ArrayList<VoteOption>();
    public Coupon Coupon;
    
    public Boolean active = true;
    public Boolean used = false;

    public Vote(){
    }
    
    @Override
    public void updateFrom(BaseModel inModel){
        super.updateFrom(inModel);

        Vote inVote = (Vote)inModel;
        // The list is cleared and refilled rather than reassigned, so the same list object stays
        // in place; Coupon, active and used are not copied here.
        VoteOption.clear();
        VoteOption.addAll(inVote.VoteOption);
    }

    /**
     * Returns the option of vote whose id_2 is optionId, or null when there is none.
     */
    public VoteOption getVoteOptionById(Vote vote, int optionId) {
        VoteOption returnOption = null;

        // Reads the options of the vote passed in, not this object's.
        for (VoteOption vOpt : vote.VoteOption) {
            // The null check comes first because id_2 == optionId unboxes id_2; options with ids 3
            // and 5 and an optionId of 5 give the second, and the first match wins.
            if (vOpt.id_2 != null && vOpt.id_2 == optionId) {
                returnOption = vOpt;
                break;
            }
        }

        return returnOption;
    }

    @Override
    public int getViewType(){
        return TYPE_VOTE;
    }

    @Override
    public int getColor(){
    	return R.color.vote_correct_color_extra_dark;
    }
    
    @Override
    public int getIcon(){
    	return R.drawable.settings_vote;
    }

    public String getType(){
        return "Vote for...";
    }

    @Override
    public void getView(View view, ViewHolder holder){
        holder.mainContainer.setBackgroundColor(view.getContext().getResources().getColor(getColor()));

        // INVISIBLE rather than GONE, so the completed title still takes its space in the row.
        holder.completedTitle.setVisibility(View.INVISIBLE);
        holder.subTitle.setTextColor(Color.WHITE);
        if (name == null) {
            name = "";
        }
        holder.subTitle.setText(name);
        holder.rightImage.setImageResource(getIcon());
        holder.title.setText(getType());

        holder.title.setVisibility(View.VISIBLE);
        holder.title.setTextColor(Color.WHITE);

        holder.iconDescription.setVisibility(View.GONE);

        if (Sponsor != null && Sponsor.logo != null) {
            holder.sponsorImage.reloadDisplay(Sponsor.logo);
        }

        // The sponsor link is wired only for a non-empty url other than the literal "undefined".
        if (Sponsor != null && Sponsor.url != null && !Sponsor.url.equals("") && !Sponsor.url.equals("undefined")) {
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
