/*
 * Screen where the user picks a team's venue. onCreate loads the venue list from a bundled JSON
 * asset and shows it alphabetically in a pinned-section list. It also looks for a location, first
 * from a last-known fix read right away, then from a one-shot GPS update that arrives in
 * onLocationChanged. Whichever location comes first prepends the three nearest venues, and
 * closestAdded makes sure this happens only once. Tapping a venue row shows a blocking progress
 * dialog and hands the venue to DataManager; onGetVenueDataComplete closes the dialog and this
 * screen.
 */
package com.fenbevel.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.adobe.mobile.Analytics;
import com.hb.views.PinnedSectionListView;
import com.fenbevel.R;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.ModelManager;
import com.fenbevel.models.Venue;
import com.fenbevel.models.VenueData;
import com.fenbevel.models.VenueDataList;
import com.fenbevel.models.VenueItemData;
import com.mk.library.ui.ImageViewDelayLoad;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VenuePickerActivity extends VenueAppStandardActivityNotifier implements LocationListener {
    /**
     * View id passed to addViewToAnimator for the single picker layout.
     */
    final static int VenuePickerId = 0;
    public static final int TYPE_ROW = 0;
    public static final int TYPE_SECTION = 1;
    /**
     * Set after the nearest section is first added, so later location callbacks do not insert it
     * again. addNearest prepends rows on every call.
     */
    boolean closestAdded = false;
    ProgressDialog _pDialog;
    Location _location;
    RelativeLayout _header;
    LocationManager _locationManager;
    VenueDataList _venueDataList;
    public VenuePickerAdapter _venuePickerAdapter;
    PinnedSectionListView _venuePickerAlphaListView;
    ImageViewDelayLoad _sponsorLogo;
    /**
     * True when the launching intent marks this as the first pick; it changes what Back does in
     * onKeyDown.
     */
    boolean _firstTime;
    /**
     * Request code for the location permission. onRequestPermissionsResult matches it by the
     * literal 1.
     */
    public int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 1;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_your_team);
        addViewToAnimator(VenuePickerId, R.layout.venue_picker_layout, R.string.choose_your_team, false, true);
        _firstTime = getIntent().getBooleanExtra("venuePickerFirstTime", false);
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locks the navigation drawer closed, so the user cannot leave the picker through it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        _header = (RelativeLayout) findViewById(R.id.base_activity_layout_header);
        _sponsorLogo = (ImageViewDelayLoad) findViewById(R.id.header_image_delay_load);

        setupToolBar();

        removeSplashView();
        _venuePickerAlphaListView = (PinnedSectionListView) findViewById(R.id.venue_picker_listview_alpha);

        // From Android 6.0 on, location needs a runtime grant. If the grant is not yet held, the
        // location lookup waits for onRequestPermissionsResult instead of running now.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Android M Permission check
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
            } else {
                getLocationData();
            }
        } else {
            getLocationData();
        }
        try {
            InputStream is = getApplicationContext().getAssets().open("VenueList.txt");
            // available() is taken as the whole asset size and a single read is expected to fill
            // the buffer. The text is then decoded with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String bufferString = new String(buffer);
            try {
                JSONObject venueDataListObj = new JSONObject(bufferString);
                JSONObject jsonObj = venueDataListObj.getJSONObject("VenueDataList");
                // The JSON must have a top-level VenueDataList object, which ModelManager builds
                // into a model by class name. A parse failure is only logged and leaves
                // _venueDataList null.
                _venueDataList = (VenueDataList) ModelManager.instantiateObjectOfClass("VenueDataList", jsonObj);
            } catch (Exception e) {
                Log.d("venue", "e = " + e);
                e.printStackTrace();
            }
        } catch (IOException e) {
            Log.d("venue", "e = " + e);
            e.printStackTrace();
        }
        _venuePickerAdapter = new VenuePickerAdapter(this);
        _venuePickerAlphaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick (AdapterView<?> arg0, View view, int position, long id) {
                // Positions include section headers, so the item's type decides whether a tap does
                // anything; taps on headers are ignored.
                VenueItemData obj = (VenueItemData) _venuePickerAdapter.getItem(position);
                VenueData tmpVenueData = obj._data;
                int type = obj._type;
                if (type == TYPE_ROW) {
                    _pDialog = new ProgressDialog(VenuePickerActivity.this);
                    _pDialog.setMessage("Loading " + tmpVenueData.name + " Data...");
                    _pDialog.setIndeterminate(false);
                    // The dialog cannot be cancelled, so the user stays on this screen until
                    // onGetVenueDataComplete dismisses it.
                    _pDialog.setCancelable(false);
                    _pDialog.show();
                    // set the selected Venue
                    DataManager.getInstance().setVenueIdentifier(tmpVenueData);
                }
            }

        });
        // setVenueData clears the adapter, so it must run before addNearest or the nearest rows
        // would be wiped.
        _venuePickerAdapter.setVenueData(_venueDataList.VenueData);
        _venuePickerAlphaListView.setAdapter(_venuePickerAdapter);
        // _location is set here only if getLocationData already found a last-known fix. Otherwise
        // onLocationChanged or onProviderEnabled adds the nearest rows later.
        if (_location != null) {
            double lon = _location.getLongitude();
            double lat = _location.getLatitude();
            if (!closestAdded) {
                _venuePickerAdapter.addNearest(_venueDataList.VenueData, lat, lon);
                closestAdded = true;
            }
        }
        int appVersion = 0;

        // If the package lookup fails, the reported version stays 0.
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            appVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("page.name", "MiLB At The Ballpark: Choose a Club");
        data.put("app.version", String.valueOf(appVersion));

        Analytics.trackState("MiLB At The Ballpark: Choose a Club", data);
    }

    /**
     * Asks GPS for one fresh fix, which is delivered to onLocationChanged on the calling thread's
     * looper because the looper argument is null. It then reads a last-known fix from up to the
     * first three providers in getAllProviders order and stops at the first non-null one. A
     * missing permission, or fewer providers, ends the search in the caught exceptions and keeps
     * whatever _location was found so far.
     */
    public void getLocationData () {
        _locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (_locationManager != null) {
            _locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                _locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
            } catch (SecurityException e) {
            } catch (Exception e) {
            }

            List<String> providers = _locationManager.getAllProviders();
            if (providers != null && providers.size() > 0) {
                String currProvider = providers.get(0);
                try {
                    _location = _locationManager.getLastKnownLocation(currProvider);
                    if (_location == null) {
                        currProvider = providers.get(1);
                        _location = _locationManager.getLastKnownLocation(currProvider);
                    }
                    if (_location == null) {
                        currProvider = providers.get(2);
                        _location = _locationManager.getLastKnownLocation(currProvider);
                    }
                } catch (SecurityException e) {
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onGetVenueDataComplete () {
        // The check covers completion arriving before any row tap has created the dialog.
        if (_pDialog != null) {
            _pDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onLocationChanged (Location location) {
        if (location != null) {
            double lon = location.getLongitude();
            double lat = location.getLatitude();
            // The first fix wins. If a last-known location already added the nearest rows, this
            // call only refreshes the list.
            if (!closestAdded) {
                _venuePickerAdapter.addNearest(_venueDataList.VenueData, lat, lon);
                closestAdded = true;
            }
        }
        _venuePickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProviderDisabled (String provider) {

    }

    @Override
    public void onProviderEnabled (String provider) {
        double lon;
        double lat;
        try {
            _location = _locationManager.getLastKnownLocation(provider);
            lon = _location.getLongitude();
            lat = _location.getLatitude();
            if (_location != null) {
                if (!closestAdded) {
                    _venuePickerAdapter.addNearest(_venueDataList.VenueData, lat, lon);
                    closestAdded = true;
                }
            }
        } catch (SecurityException e) {
        } catch (Exception e) {
        }
    }

    @Override
    public void onStatusChanged (String provider, int status, Bundle extras) {

    }

    /**
     * Sets the inherited message field before asking for managed dialog 0, so the message is in
     * place when that dialog is created or shown.
     */
    @Override
    public void showDialog (String message) {
        _dialogMessageIND = message;
        showDialog(0);
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // if this is the first time, then we don't want to let
            // the user go "back" and stay on this screen.
            if (_firstTime) {
                // kill the app
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts with a navy header and changes it only when a current venue exists with a non-null
     * title_sponsor. The team colour must be a string that Color.parseColor accepts, such as
     * #RRGGBB, or the call throws.
     */
    public void setupToolBar () {
        Venue tmpVenue = DataManager.getInstance().getVenue();

        _header.setBackgroundResource(R.color.navy);
        if (tmpVenue != null) {
            if (tmpVenue.title_sponsor != null) {
                if (!tmpVenue.title_sponsor.equals("")) {
                    _sponsorLogo.reloadDisplay(tmpVenue.title_sponsor);
                }
                if (tmpVenue.team_color != null && !tmpVenue.team_color.equals("")) {
                    _header.setBackgroundColor(Color.parseColor(tmpVenue.team_color));
                }
            }
        }
    }

    @Override
    public void onPause () {
        super.onPause();
        Log.d("venue", "paused");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case 1:
                // An empty result array means the request was interrupted, so only an explicit
                // grant starts the location lookup.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocationData();
                }
                break;

            default:
                break;
        }
    }

}
