/*
 * Models a trivia event item with its options, coupon and active and used flags, and binds it to a
 * row view. setView fills the header with the name and shows the description as a footer only in
 * the feed. It also loads the sponsor logo, places the icon on the item color and shows the inning
 * section.
 */
package com.fenbevel.models;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.mk.library.ui.ImageViewDelayLoad;

import java.util.ArrayList;

public class Trivia extends EventItem  {
	

    private static final long serialVersionUID = 1L;

	public ArrayList<TriviaOption> TriviaOption = new ArrayList<TriviaOption>();
    public Coupon Coupon;
    
    public Boolean active = true;
    public Boolean used = false;

    public Trivia(){
    }
    
    @Override
    public void updateFrom(BaseModel inModel){
        super.updateFrom(inModel);

        // Only the option list is replaced, and the list object itself is kept and refilled.
        // Coupon, active and used keep their current values.
        Trivia inTrivia = (Trivia)inModel;
        TriviaOption.clear();
        TriviaOption.addAll(inTrivia.TriviaOption);
    }
    public int getColor(){
    	return R.color.red;
    }
    
    public int getIcon(){
    	return R.drawable.ic_launcher;
    }
    
    public void setView(View view, boolean isFeed) {
    	
		Typeface helveNueBold = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD);
		Typeface helveNueRom = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_ROM);
		
		//Set up header
		TextView tmpTextView = (TextView) view.findViewById(R.id.in_game_layout_row_tv_header);
		tmpTextView.setTypeface(helveNueBold);
		tmpTextView.setText(name);
		
		//Set up the footer message
		TextView footerTextView = (TextView) view.findViewById(R.id.in_game_layout_row_tv_footer);
        // A null or empty description leaves the footer's visibility as the layout or a reused
        // view had it.
        if ( description!=null && !description.equals("")){
            footerTextView.setVisibility(View.VISIBLE);
            footerTextView.setTextColor(view.getContext().getResources().getColor(R.color.dark_gray_text));
            footerTextView.setTypeface(helveNueRom);
            footerTextView.setText(description);
        }
		
		//Set the sponsors logo
		ImageViewDelayLoad tmpImageView2 = (ImageViewDelayLoad) view.findViewById(R.id.in_game_layout_row_img_logo);
		//Check for the sponsor image to display there
		tmpImageView2.reloadDisplay(Sponsor.logo);
		
		ImageView tmpImageView = (ImageView) view.findViewById(R.id.in_game_layout_row_right_img);
		tmpImageView.setImageResource(getIcon());
		tmpImageView.setBackgroundResource(getColor());


		LinearLayout inningContainer = (LinearLayout) view.findViewById(R.id.in_game_layout_row_inning_container);
		inningContainer.setVisibility(View.VISIBLE);
		
		tmpTextView = (TextView) view.findViewById(R.id.in_game_layout_row_inning_section);
		// The inning text comes from the name of the inherited CheckpointUnitInstance.
		tmpTextView.setText(CheckpointUnitInstance.name);
		
		// This runs after the description step, so outside the feed the footer is hidden even when
		// a description was set.
		if (!isFeed) {
			footerTextView.setVisibility(View.GONE);
		}
    
    }
}
