/*
 * Map is an event item for a map entry with x and y coordinates and a URL, shown as a list row
 * like Information. updateFrom copies the coordinates, url and CheckpointUnitInstance, merges the
 * map type, then runs the superclass update. equals and hashCode use only x_loc and y_loc, so maps
 * at the same point count as one in a HashSet. getView binds the name, the sponsor logo and its
 * link, and the type image into a reused ViewHolder.
 */
package com.fenbevel.models;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;

/**
 * Inside this package the simple name Map means this class, so java.util.Map must be imported by
 * name or written in full.
 */
public class Map extends EventItem {
    private static final long serialVersionUID = 1L;

    /**
     * The field is named like its class so that ModelManager parses a nested "MapType" object into
     * it.
     */
    public MapType MapType;

    public Integer x_loc;
    public Integer y_loc;
    public String url;

    /**
     * This is a plain int, so ModelManager, which sets only boxed types, leaves it at 0.
     */
    public int map_type_id;

    @Override
    public void updateFrom(BaseModel inModel) {
        // inModel must be a Map or the cast throws. Subclass fields are copied before
        // super.updateFrom, the reverse of Information.updateFrom.
        Map inMap = (Map) inModel;
        url = inMap.url;
        x_loc = inMap.x_loc;
        y_loc = inMap.y_loc;
        CheckpointUnitInstance = inMap.CheckpointUnitInstance;

        // A missing type takes the incoming one, which may be null. An existing type is updated in
        // place, so anything holding that object sees the new name and image. A null incoming type
        // leaves the old one.
        if (MapType == null) {
            MapType = inMap.MapType;
        } else if (inMap.MapType != null) {
            if (MapType != null) {
                MapType.updateFrom(inMap.MapType);
            } else {
              MapType = inMap.MapType;
            }
        }

        super.updateFrom(inModel);
    }
    
    @Override
    public boolean equals(Object o) {
        if ((o instanceof Map)) {
            Map map = (Map)o;
            // The comparison is null-safe: (3, 5) equals (3, 5) and (null, 5) equals (null, 5),
            // whatever the url or name.
            if (x_loc == null ? map.x_loc == null : x_loc.equals(map.x_loc)) {
                if (y_loc == null ? map.y_loc == null : y_loc.equals(map.y_loc)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The hash comes from x_loc and y_loc, the fields equals compares, so equal maps hash alike.
     */
    public int hashCode()
    {
        // Example: x_loc 2 and y_loc 3 give 7 × 17 + 2 = 121, then 121 × 17 + 3 = 2060. A null
        // coordinate adds 0.
        int hash = 7;
        hash = 17 * hash + (this.x_loc != null ? this.x_loc.hashCode() : 0);
        hash = 17 * hash + (this.y_loc != null ? this.y_loc.hashCode() : 0);
        return hash;
    }

    @Override
    public int getViewType() {
        return 7;
    }
    
    @Override
    public int getColor()
    {
      return R.color.map_color;
    }
    
    @Override
    public int getIcon()
    {
      return R.drawable.circle_button_map_map;
    }
    
    @Override
    public void getView(View view, ViewHolder holder) {
        holder.subTitle.setTextColor(view.getContext().getResources().getColor(R.color.dark_gray_text));
        holder.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // A null name is replaced with an empty string on the item itself.
        if(name == null)
        {
            name = "";
        }

        holder.subTitle.setText(name); 

        holder.rightImage.setImageResource(getIcon());
        holder.title.setVisibility(View.GONE);
        holder.title.setTextColor(Color.WHITE);
        
        // With no sponsor or logo, the image is still reloaded with null instead of keeping the
        // reused row's logo.
        if(Sponsor != null && Sponsor.logo != null)
        {
            holder.sponsorImage.reloadDisplay(Sponsor.logo);
        }
        else
        {
            holder.sponsorImage.reloadDisplay((String) null);
        }
        
        // An empty Sponsor.url or the literal "undefined" counts as no link. The listener a reused
        // row held is cleared first.
        holder.sponsorImage.setOnClickListener(null);
        holder.sponsorImage.setClickable(false);
        if(Sponsor != null && Sponsor.url != null && !Sponsor.url.equals("") && !Sponsor.url.equals("undefined"))
        {
            // The URL goes into a final local captured by the listener, so it is fixed at bind
            // time.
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
        holder.sponsorContainer.setVisibility(View.VISIBLE);
        
        // The MapType image URL and name are used when present; otherwise the bundled drawable and
        // the label "Map".
        if(MapType != null)
        {
            holder.rightImage.reloadDisplay(MapType.image);
            holder.iconDescription.setText(MapType.name);
        }
        else
        {
            holder.rightImage.setImageResource(getIcon());
            holder.iconDescription.setText("Map");
        }
        
        holder.titleContainer.setBackgroundColor(Color.WHITE); 
        holder.iconContainer.setBackgroundColor(Color.WHITE);
        
        holder.completedTitle.setVisibility(View.GONE);
        
        holder.titleContainer.setBackgroundColor(Color.WHITE);
        // On a 300 px row the weights give 159, 81 and 60 px. Any exception is caught and the
        // earlier params stay.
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
