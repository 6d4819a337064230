/*
 * Models a team message event item whose type id picks one of three looks: alert (2), weather (3),
 * or a plain message for any other id. The color, the icon and the type label all follow that same
 * choice. getView restyles the shared row holder into a white, left-aligned text row that shows
 * only the name and the icon. It hides the title, sponsor, description, dashes and completed line.
 */
package com.fenbevel.models;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;

public class TeamMessage extends EventItem {

    private static final long serialVersionUID = 1L;

    public Boolean is_alert;
    public String sponsor_id;
    public Integer team_message_type_id;
    
    public int TYPE_MESSAGE = 1;
    public int TYPE_ALERT = 2;
    public int TYPE_WEATHER = 3;

    
    public TeamMessage () {
        super();
    }
    
    public void updateFrom(BaseModel inModel) {
        TeamMessage inItem = (TeamMessage) inModel;
        description=  inItem.description;
        name=inItem.name;
        is_alert = inItem.is_alert;
        sponsor_id = inItem.sponsor_id;
        team_message_type_id=inItem.team_message_type_id;
        
        super.updateFrom(inModel);
    }
    
    public int getColor(){
    	// For example, type id 3 gives the weather color, while 1, 4 or any other unmatched value
    	// falls through to the message color.
    	return team_message_type_id==TYPE_ALERT ? R.color.alert_color : team_message_type_id == TYPE_WEATHER ? R.color.weather_color : R.color.message_color;
    }
    
    public int getIcon(){
    	return team_message_type_id==TYPE_ALERT ? R.drawable.alert : team_message_type_id == TYPE_WEATHER ? R.drawable.weather : R.drawable.message;
    }
    
    public String getType(){
        return team_message_type_id==TYPE_ALERT ? "Alert" : team_message_type_id == TYPE_WEATHER ? "Weather" : "Message";
    }

    public int getViewType(){
        return 7;
    }

    public void getView(View view, com.fenbevel.helper.ViewHolder holder){
        
        holder.subTitle.setTextColor(view.getContext().getResources().getColor(R.color.dark_gray_text));
        holder.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        holder.subTitle.setGravity(Gravity.LEFT);
        // A null name is replaced with an empty string before display, and the field keeps that
        // empty string afterwards.
        if (name==null) name = "";
        holder.subTitle.setText(name);
        holder.rightImage.setImageResource(getIcon());
        
        //Remove unused items
        holder.title.setVisibility(View.GONE);
        holder.title.setTextColor(Color.WHITE);
        holder.sponsorContainer.setVisibility(View.GONE);
        holder.iconDescription.setVisibility(View.GONE);
        holder.topDash.setVisibility(View.GONE);
        holder.bottomDash.setVisibility(View.GONE);
        
        //Change the background color to a white background
        holder.titleContainer.setBackgroundColor(Color.WHITE);
        // Gives the title container zero width and a weight of 0.8 in the LinearLayout. Any
        // exception from setting the params is ignored, and the container then keeps its earlier
        // params.
        try {
        	holder.titleContainer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.8));
        } catch (Exception e){}
        
        holder.iconContainer.setBackgroundColor(Color.WHITE);
        
        holder.completedTitle.setVisibility(View.GONE);
        
    }

    @Override
    public void setView(View view, boolean isFeed) {
    }
}
