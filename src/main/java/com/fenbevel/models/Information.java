/*
 * Information is an event item shown as one list row: updateFrom refreshes it from a newer copy,
 * and getView binds its name, sponsor logo and type icon into a reused ViewHolder. getView sets
 * every view it touches on each call, so nothing carries over from the item the row showed before.
 * A tap on the sponsor logo opens the sponsor URL through DataManager.pushWebView.
 */
package com.fenbevel.models;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;

public class Information extends EventItem {
    private static final long serialVersionUID = 1L;

    /**
     * These are plain ints. ModelManager.instantiateObjectOfClass matches only boxed field types,
     * so it leaves both at 0.
     */
    public int information_type_id;
    public int sponsor_id;

    /**
     * The field is named like its class so that ModelManager parses a nested "InformationType"
     * JSON object into it.
     */
    public InformationType InformationType;

    @Override
    public void updateFrom(BaseModel inModel) {
        // The superclass fields are copied first. inModel must be an Information, or the cast
        // throws ClassCastException. InformationType is taken by reference, not merged.
        super.updateFrom(inModel);
        Information inInformation = (Information) inModel;
        description = inInformation.description;
        InformationType = inInformation.InformationType;
    }

    @Override
    public int getViewType() {
        return TYPE_INFORMATION;
    }

    @Override
    public int getColor()
    {
        return R.color.information_color;
    }

    @Override
    public int getIcon()
    {
        return R.drawable.circle_button_event_information;
    }

    @Override
    public void getView(View view, ViewHolder holder) {
        holder.subTitle.setTextColor(view.getContext().getResources().getColor(R.color.dark_gray_text));
        holder.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // A null name is replaced with an empty string on the item itself, so later reads see it
        // too.
        if(name == null)
        {
            name = "";
        }

        holder.subTitle.setText(name);


        holder.rightImage.setImageResource(getIcon());
        holder.title.setVisibility(View.GONE);
        holder.title.setTextColor(Color.WHITE);
        holder.sponsorContainer.setVisibility(View.VISIBLE);
        
        // With no sponsor or logo, the image is still reloaded with null rather than left as the
        // reused row had it.
        if(Sponsor != null && Sponsor.logo != null)
        {
            holder.sponsorImage.reloadDisplay(Sponsor.logo);
        }
        else
        {
            holder.sponsorImage.reloadDisplay((String) null);
        }
        
        // An empty Sponsor.url or the literal "undefined" counts as no link, and no listener is
        // set; the one a reused row held is cleared first.
        holder.sponsorImage.setOnClickListener(null);
        holder.sponsorImage.setClickable(false);
        if(Sponsor != null && Sponsor.url != null && !Sponsor.url.equals("") && !Sponsor.url.equals("undefined"))
        {
            // The URL is copied to a final local so the anonymous listener can capture it; it is
            // fixed when the row is bound.
            final String url = Sponsor.url;
            holder.sponsorImage.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    DataManager.getInstance().pushWebView(url);
                }
            });
        }
        holder.iconDescription.setVisibility(View.GONE);
        holder.topDash.setVisibility(View.GONE);
        holder.bottomDash.setVisibility(View.GONE);
        
        // With a type, the icon is loaded from its image URL and labelled with its name. Otherwise
        // the bundled drawable and the label "Information" are used.
        if(InformationType != null)
        {
            holder.rightImage.reloadDisplay(InformationType.image);
            holder.iconDescription.setText(InformationType.name);
        }
        else
        {
            holder.rightImage.setImageResource(getIcon());
            holder.iconDescription.setText("Information");
        } 
        
        holder.titleContainer.setBackgroundColor(Color.WHITE); 
        holder.iconContainer.setBackgroundColor(Color.WHITE);
        
        holder.completedTitle.setVisibility(View.GONE);
        
        
        // Width 0 plus a weight splits the row by weight, so a 400 px row gives 212, 108 and 80
        // px. Any exception is caught and the earlier params stay.
        try
        {
          // column weights: title, sponsor, icon
          holder.titleContainer.setLayoutParams(new LinearLayout.LayoutParams(
                  0,
                  LinearLayout.LayoutParams.MATCH_PARENT,
                  0.53f));
          
          holder.sponsorContainer.setLayoutParams(new LinearLayout.LayoutParams(
              0,
              LinearLayout.LayoutParams.MATCH_PARENT,
              0.27f));
          
          holder.iconContainer.setLayoutParams(new LinearLayout.LayoutParams(
              0,
              LinearLayout.LayoutParams.MATCH_PARENT,
              0.20f));
        }
        catch (Exception e){
          
        } 
    }

    @Override
    public void setView(View view, boolean isFeed) {
        
    }
}
