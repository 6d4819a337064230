/*
 * Adapter behind the picker's pinned-section list. Its one list, mData, holds VenueItemData
 * entries tagged TYPE_ROW or TYPE_SECTION. setVenueData rebuilds that list as a single
 * alphabetical section, and addNearest later prepends a Nearest Teams section holding the three
 * closest venues. getView inflates a different layout for each type and caches its child views in
 * a ViewHolder stored under a tag key for that type. Section views are reported as pinned, so the
 * list keeps the current header at the top.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.VenueData;
import com.fenbevel.models.VenueItemData;
import com.mk.library.ui.ImageViewDelayLoad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VenuePickerAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * A flat list that mixes headers and venue rows. List positions index straight into it, so
     * each insertion shifts every later position.
     */
    private ArrayList<VenueItemData> mData = new ArrayList<VenueItemData>();
    public static final int TYPE_ROW = 0;
    public static final int TYPE_SECTION = 1;
    LayoutInflater mInflater;
    Context _context;
    Typeface _helveNeueBoldCon;
    double _currLat;
    double _currLon;

    public VenuePickerAdapter (Context context) {
        _context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        _helveNeueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

    }

    public void addItem (final VenueData item, int type) {
        mData.add(new VenueItemData(item, type));
    }

    public void addAllItems (final VenueData item, int type) {
        mData.add(new VenueItemData(item, type));
    }

    /**
     * Writes each venue's whole-mile distance to (lat, lon), sorts a copy of the list by that
     * distance, inserts the first three at positions 0 to 2, then puts the header at 0. With 30
     * venues the result is the header, the 3 nearest rows, then the alphabetical header at index
     * 4. The copy keeps the caller's order, but the distances go into the shared VenueData
     * objects, so alphabetical rows for the same venues show miles too.
     */
    public void addNearest (ArrayList<VenueData> venueData, double lat, double lon) {
        ArrayList<VenueData> tmpVenueD = new ArrayList<VenueData>();
        tmpVenueD.addAll(venueData);
        for (VenueData tmpVenueData : tmpVenueD) {
            // The cast truncates, so 69.9 miles becomes 69.
            tmpVenueData.distance = (int) haversine_mi(tmpVenueData.lat, tmpVenueData.lon, lat, lon);
        }
        Collections.sort(tmpVenueD, new Comparator<VenueData>() {
            @Override
            public int compare (VenueData lhs, VenueData rhs) {
                return lhs.distance.compareTo(rhs.distance);
            }
        });
        VenueData ven = new VenueData();
        ven.name = "Nearest Teams";
        for (int i = 0; i < 3 && i < tmpVenueD.size(); i++) {
            VenueData tmpData = tmpVenueD.get(i);
            mData.add(i, new VenueItemData(tmpData, TYPE_ROW));
        }
        mData.add(0, new VenueItemData(ven, TYPE_SECTION));

        notifyDataSetChanged();
    }

    public void setVenueData (ArrayList<VenueData> venueData) {
        // Sorts the caller's list in place by location, then rebuilds mData as one header followed
        // by every venue. The clear also drops any nearest section added earlier.
        mData.clear();
        VenueData ven = new VenueData();
        ven.name = "Teams Alphabetically";
        mData.add(new VenueItemData(ven, TYPE_SECTION));
        Collections.sort(venueData, new Comparator<VenueData>() {
            @Override
            public int compare (VenueData lhs, VenueData rhs) {
                return lhs.location.compareTo(rhs.location);
            }
        });
        for (VenueData data : venueData) {
            mData.add(new VenueItemData(data, TYPE_ROW));
        }


        notifyDataSetChanged();
    }

    @Override
    public int getCount () {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem (int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        VenueItemData itemData = mData.get(position);
        VenueData tmpData = itemData._data;
        int type = itemData._type;
        if (type == TYPE_ROW) {
            ViewHolder rowHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.venue_picker_row, parent, false);
                rowHolder = new ViewHolder();
                rowHolder.name = (TextView) convertView.findViewById(R.id.venue_picker_row_name);
                rowHolder.name.setTypeface(_helveNeueBoldCon);
                rowHolder.distance = (TextView) convertView.findViewById(R.id.venue_picker_row_distance);
                rowHolder.distance.setTypeface(_helveNeueBoldCon);
                rowHolder.logo = (ImageViewDelayLoad) convertView.findViewById(R.id.venue_picker_row_logo);
                convertView.setTag(R.string.venue_id, rowHolder);
            } else {
                // Row and section holders use different tag keys, and getItemViewType keeps
                // recycled views to one type, so each lookup finds the holder of its own layout.
                rowHolder = (ViewHolder) convertView.getTag(R.string.venue_id);
            }
            rowHolder.name.setText(tmpData.location + "  " + tmpData.name);
            rowHolder.distance.setVisibility(View.GONE);
            // distance stays unset until addNearest has run, so no distance is shown before a
            // location fix.
            if (tmpData.distance != null) {
                rowHolder.distance.setText(tmpData.distance + " Miles");
                rowHolder.distance.setVisibility(View.VISIBLE);
            } else {
                rowHolder.distance.setVisibility(View.GONE);
            }
            // Logos are bundled assets named after the team field; for example, team abc loads
            // logos/abc.png.
            rowHolder.logo.reloadFromAssets("file:///android_asset/logos/" + tmpData.team + ".png");

        } else if (type == TYPE_SECTION) {
            ViewHolder sectionHolder;
            if (convertView == null) {
                sectionHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.venue_picker_section, parent, false);
                sectionHolder.sectionTitle = (TextView) convertView.findViewById(R.id.section_header_text);
                sectionHolder.sectionTitle.setTypeface(_helveNeueBoldCon);
                convertView.setTag(R.color.camera_color, sectionHolder);
            } else {
                sectionHolder = (ViewHolder) convertView.getTag(R.color.camera_color);
            }
            sectionHolder.sectionTitle.setText(tmpData.name);


        }

        return convertView;
    }

    public class ViewHolder {
        public void bindView (View view) {
        }

        public TextView sectionTitle;
        public TextView name;
        public TextView distance;
        public ImageViewDelayLoad logo;
    }

    @Override
    public int getViewTypeCount () {
        // Must cover the two values getItemViewType can return, 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType (int position) {
        return mData.get(position)._type;
    }

    @Override
    public boolean isItemViewTypePinned (int viewType) {
        return viewType == TYPE_SECTION;
    }

    /**
     * Great-circle distance in miles between two points given in degrees, using a 3956-mile earth
     * radius. For example, one degree of latitude apart on the same meridian gives a =
     * sin²(0.008727) ≈ 0.0000762, c ≈ 0.017453 and d ≈ 69.04 miles.
     */
    public double haversine_mi (double lat1, double long1, double lat2, double long2) {
        // Ye Olde Haversine Formula
        double EARTH_RADIUS = 3956;

        double dlong = (long2 - long1) * (Math.PI / 180);
        double dlat = (lat2 - lat1) * (Math.PI / 180);
        double a = Math.pow(Math.sin(dlat / 2), 2)
                + Math.cos(lat1 * (Math.PI / 180))
                * Math.cos(lat2 * (Math.PI / 180))
                * Math.pow(Math.sin(dlong / 2), 2);
        // The atan2 form stays numerically stable when a is close to 0 or 1.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = EARTH_RADIUS * c;
        return d;
    }

}
