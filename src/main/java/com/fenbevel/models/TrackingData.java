/*
 * Builds analytics tracking data for a page view or an action: a display name and a key-value map.
 * Both init methods read the stored club name, prefix the given name with a fixed label, look up
 * the app version code and fill the map. They differ only in the key that holds the name.
 */
package com.fenbevel.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class TrackingData {

	public String name;
	public HashMap<String, Object> data = new HashMap<String, Object>();
	
	Context mContext;
	
	public TrackingData (Context context) {
		mContext = context;
	}
	
	public void initForPage (String inName, HashMap<String, String> inData) {
		String team = PreferenceManager.getDefaultSharedPreferences(mContext).getString("clubName", "");
		String base = "MiLB At The Ballpark:";
		
		// With a club name, the name joins the label, the club and inName directly, as label +
		// "Bees" + ":Home". The page name in the map never includes the club.
		if (!team.equals("")) {
			name = base+team+inName;
		} else {
			name = base+inName;
		}
		
		// Stays 0 when the package lookup fails.
		int versionCode = 0;
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionCode = pInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {}
		
		final String theName = base + inName;
		
		data.put("app.version", String.valueOf(versionCode));
		data.put("page.name", theName);
		if (!team.equals("")) {
			data.put("club.name", team);
		}
		
		// Caller entries go in last, so they replace any key set above. The map is never cleared,
		// so keys from earlier calls remain.
		if (inData != null) {
			data.putAll(inData);
		}
	}
	
    public void initForAction (String inName, HashMap<String, String> inData) {
        String team = PreferenceManager.getDefaultSharedPreferences(mContext).getString("clubName", "");
        String base = "MiLB At The Ballpark:";
        
        if (!team.equals("")) {
            name = base+team+inName;
        } else {
            name = base+inName;
        }
        
        int versionCode = 0;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {}
        
        String theName = base + inName;
        
        data.put("app.version", String.valueOf(versionCode));
        data.put("click.name", theName);
        if (!team.equals("")) {
            data.put("club.name", team);
        }
        
        if (inData != null) {
            data.putAll(inData);
        }
    }
}
