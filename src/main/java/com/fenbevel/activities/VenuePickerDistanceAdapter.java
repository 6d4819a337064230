/*
 * A simpler adapter that lists only the three venues nearest a given point, with no section
 * headers. setVenueData copies the list, writes each venue's whole-mile distance, sorts by
 * distance and refreshes; getCount then caps the visible rows at three. Each getView call looks up
 * its child views and fonts again instead of caching them in a holder.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.VenueData;
import com.mk.library.ui.ImageViewDelayLoad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VenuePickerDistanceAdapter extends BaseAdapter {
    ArrayList<VenueData> _venueData = new ArrayList<VenueData>();
    Context _context;
    LayoutInflater mInflater;
    double _currLat;
    double _currLon;

    public VenuePickerDistanceAdapter (Context context) {
        _context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setVenueData (ArrayList<VenueData> venueData, double lat, double lon) {
        // The copy is what gets sorted, not the caller's list, but the distance values are written
        // into the shared VenueData objects.
        _venueData.clear();
        _venueData.addAll(venueData);
        for (VenueData tmpVenueData : _venueData) {
            tmpVenueData.distance = (int) haversine_mi(tmpVenueData.lat, tmpVenueData.lon, lat, lon);
        }
        Collections.sort(_venueData, new Comparator<VenueData>() {
            @Override
            public int compare (VenueData lhs, VenueData rhs) {
                return lhs.distance.compareTo(rhs.distance);
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getCount () {
        // With fewer than three venues, all of them are shown, and getView is only asked for these
        // positions.
        return Math.min(_venueData.size(), 3);
    }

    @Override
    public Object getItem (int position) {
        return _venueData.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.venue_picker_row, parent, false);
        }
        VenueData currVenueData = _venueData.get(position);

        Typeface helveNeueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
        Typeface helveNeueRom = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_ROM);

        TextView name = (TextView) convertView.findViewById(R.id.venue_picker_row_name);
        name.setTypeface(helveNeueBoldCon);
        name.setText(currVenueData.location + "  " + currVenueData.name);
        TextView distance = (TextView) convertView.findViewById(R.id.venue_picker_row_distance);
        distance.setTypeface(helveNeueRom);
        // Relies on setVenueData having run, since distance is only written there.
        distance.setText(currVenueData.distance + " Miles");
        ImageViewDelayLoad logo = (ImageViewDelayLoad) convertView.findViewById(R.id.venue_picker_row_logo);

        logo.reloadFromAssets("file:///android_asset/logos/" + currVenueData.team + ".png");
        return convertView;
    }

    /**
     * The same mile-based great-circle calculation as VenuePickerAdapter. For example, half a
     * degree of longitude along the equator gives a ≈ 0.0000190, c ≈ 0.0087266 and about 34.5
     * miles.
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
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = EARTH_RADIUS * c;
        return d;
    }


}
