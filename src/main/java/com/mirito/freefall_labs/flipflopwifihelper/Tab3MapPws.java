/*
 * Shows saved wifi profiles as markers on a Google map and follows the device location so the wifi
 * list can be refreshed as the user moves. onActivityCreated asks for the map asynchronously.
 * onMapReady then sets up the gestures, the purchase panel and the info windows, and once fine
 * location permission is held it builds the GoogleApiClient. That client's onConnected creates the
 * location request and starts updates, after which onResume and onPause start and stop them. Each
 * fix goes through doLocationChangedAction, which keeps currentLoc and calls tab2's
 * updateOnListChange. tab2 creates the markers through addMarker, which reads mGoogleMap, so
 * markers can only be added after onMapReady.
 */
package com.mirito.freefall_labs.flipflopwifihelper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.SphericalUtil;

import java.text.NumberFormat;
import java.util.Locale;

public class Tab3MapPws extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Last known device position. It is null until the first fix, and that first fix also triggers
     * a list refresh and a camera move.
     */
    LatLng currentLoc;
    GoogleMap mGoogleMap;
    SupportMapFragment mapFrag;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    /**
     * The minimum distance in metres moved before the wifi list is refreshed. Also passed to the
     * location request as its smallest displacement, so moves under 10 m are not delivered to
     * onLocationChanged at all.
     */
    public final int LOCATION_UPDATE_DISPLACEMENT_GUI_UPDATE = 10;
    /**
     * Reset to null at the start of every addMarker call, so after a failed call it never holds
     * the previous profile's marker.
     */
    Marker mLastAddedMarker = null;
    /**
     * Set whenever an info window's contents are requested. It is cleared only by the close
     * listener, which is registered the first time a plus-version info window is built.
     */
    public Marker mCurrentSelectedMarker = null;
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab3_map_pws, container, false);
        // Kept for the plus flag, the distance unit flag, the permission flag and tab2, which the
        // later callbacks all read.
        mainActivity = (MainActivity) getActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the map fragment is not found, the exception is swallowed and onMapReady is never
        // called, so no location client or markers are set up.
        try {
            mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.wifimap);
            mapFrag.getMapAsync(this);
        } catch (Exception e) {
        }

        /* purchase for extra features button */
        ImageButton ibPurchase = requireActivity().findViewById(R.id.ibPurchase);
        ibPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DonatePurchase.openAppRating(requireContext());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Does nothing while mGoogleApiClient is still null.
        stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the client has not been built yet, so this call is a no-op;
        // onConnected starts the updates instead.
        startLocationUpdates();
    }

    @Override
    public void onMapReady(GoogleMap mapMain) {

        mGoogleMap = mapMain;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); // map types: NORMAL, SATELLITE, TERRAIN, HYBRID, NONE

        // Without the plus version the map is shown but cannot be panned or zoomed, and the
        // purchase panel is made visible over it.
        if (!mainActivity.isPlusVersion) {
            // disable user interactivity on the google map
            mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
            // display the purchase fragment
            View clPurchase = requireActivity().findViewById(R.id.ilPurchase);
            clPurchase.setVisibility(View.VISIBLE);
        } else {
            mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
            // hide the purchase fragment
            View clPurchase = requireActivity().findViewById(R.id.ilPurchase);
            clPurchase.setVisibility(View.GONE);
        }

        // Because getInfoWindow returns null, the map keeps its default frame and asks
        // getInfoContents for the inner view. A null return from getInfoContents in the non-plus
        // case gives the default title-and-snippet window.
        GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                mCurrentSelectedMarker = marker;
                if (!mainActivity.isPlusVersion)
                    return null;

                LinearLayout info = new LinearLayout(getContext());
                info.setOrientation(LinearLayout.VERTICAL);

                TextView title = new TextView(getContext());
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.CENTER);
                title.setTypeface(null, Typeface.BOLD);
                title.setText(marker.getTitle());

                TextView snippet = new TextView(getContext());
                snippet.setTextColor(Color.GRAY);

                info.addView(title);
                if (marker.getSnippet() != null) {
                    snippet.setText(marker.getSnippet());
                    info.addView(snippet);
                }

                // Both listeners are registered again each time contents are built; each call
                // replaces the previous listener on the map.
                mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        int i = mainActivity.tab2.findMarkerInList(marker);
                        // A negative index means tab2 did not find the marker in its list, so no
                        // editor is opened.
                        if (i > -1)
                            mainActivity.tab2.openEditProfileWindow(i, "", "");
                    }
                });

                mGoogleMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
                    @Override
                    public void onInfoWindowClose(Marker marker) {
                        mCurrentSelectedMarker = null;
                    }
                });

                return info;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        };
        mGoogleMap.setInfoWindowAdapter(infoWindowAdapter);

        // From API 23 location permission is granted at runtime, so it must be checked. If it is
        // missing, the request is passed to MainActivity and no client is built here.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                mainActivity.mLocationPermissionGranted = true;
                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);
            } else
                mainActivity.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                        MainActivity.LOCATION_PERMISSION_CODE);
        } else {
            mainActivity.mLocationPermissionGranted = true;
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
        }

        // Runs last so that mGoogleMap is already set when tab2 rebuilds the markers through
        // addMarker.
        mainActivity.tab2.updateAllMarkers(false);
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(requireActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // The connection is asynchronous; onConnected runs later, and location updates only begin
        // there.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        createLocationRequest();
        startLocationUpdates();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Updates arrive about every 20 seconds at most, and then only after a move of at least
        // LOCATION_UPDATE_DISPLACEMENT_GUI_UPDATE metres.
        mLocationRequest.setInterval(20000);
        mLocationRequest.setFastestInterval(20000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setSmallestDisplacement(LOCATION_UPDATE_DISPLACEMENT_GUI_UPDATE);
    }

    public void getLastKnownLocation() {
        // The else binds to the inner if. Nothing happens unless the permission flag is set and at
        // least one of fine or coarse permission is held. A null last location is ignored.
        if (mainActivity.mLocationPermissionGranted)
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED)
                return;
            else
                LocationServices.getFusedLocationProviderClient(requireActivity()).getLastLocation()
                        .addOnSuccessListener(requireActivity(), new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Passing true makes doLocationChangedAction refresh the list
                                // whatever the distance moved.
                                if (location != null)
                                    doLocationChangedAction(location, true);
                            }
                        });
    }

    protected void startLocationUpdates() {
        // Needs the client from buildGoogleApiClient and the request from createLocationRequest,
        // which onConnected creates before calling here.
        if (mGoogleApiClient != null)
            if (mainActivity.mLocationPermissionGranted)
                if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED)
                    return;
                else
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,
                            this);
    }

    protected void stopLocationUpdates() {
        if (mGoogleApiClient != null)
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        doLocationChangedAction(location, false);
    }

    /**
     * Example: the stored position is A and a fix arrives 8 m away. From onLocationChanged,
     * currentLoc becomes the new point but no refresh happens. From getLastKnownLocation (flag
     * true), the list is refreshed. A fix 12 m away refreshes in both cases.
     */
    private void doLocationChangedAction(Location location, boolean newLocationPreviouslyUnknown) {
        LatLng locLatLng = null;
        try {
            locLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (currentLoc == null) {
                currentLoc = locLatLng;
                mainActivity.tab2.updateOnListChange(true, null);
                moveCamera(locLatLng);
            } else {
                if (currentLoc != locLatLng) {
                    double dblMetresMoved = SphericalUtil.computeDistanceBetween(currentLoc, locLatLng);
                    // Stored before the threshold check, so distance is always measured from the
                    // latest fix and not from the last refreshed one.
                    currentLoc = locLatLng;
                    if (newLocationPreviouslyUnknown || dblMetresMoved > LOCATION_UPDATE_DISPLACEMENT_GUI_UPDATE) {
                        mainActivity.tab2.updateOnListChange(true, null);
                    }
                }
            }
        } catch (Exception e) {
            // If a later step throws after the LatLng was built, the position is still kept.
            if (locLatLng != null)
                currentLoc = locLatLng;
        }
    }

    /**
     * Jumps straight to zoom 5 and then animates over 2000 ms to zoom 15. Without the plus version
     * it centres on currentLoc instead of the argument and stays at zoom 5.
     */
    public void moveCamera(LatLng location) {
        if (location != null) {
            int targetZoom = 15;
            int mapCameraZoom = 5;
            if (!mainActivity.isPlusVersion) {
                location = currentLoc;
                targetZoom = 5;
            }
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, mapCameraZoom));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(targetZoom), 2000, null);
        }
    }

    /**
     * The title is the description when one is set, otherwise the SSID. Snippet lines each end in
     * a newline. The icon is azure for the active profile, green for an open network and yellow
     * otherwise. Returns null when the location does not parse or any step throws.
     */
    public Marker addMarker(WifiProfile wifiProfile) {
        try {
            mLastAddedMarker = null;
            LatLng wifiLatLng = strToLatlng(wifiProfile.getLoc());
            if (wifiLatLng != null) {
                MarkerOptions mapMarker = new MarkerOptions();
                mapMarker.position(wifiLatLng);
                String snippetStr = "";
                if (!wifiProfile.getDesc().equals("")) {
                    mapMarker.title(wifiProfile.getDesc());
                    snippetStr = snippetStr +
                            "WiFi name (SSID) : " + wifiProfile.getSSID() + "\n";
                } else
                    mapMarker.title(wifiProfile.getSSID());

                // A distance of -1, the WifiProfile default, means unknown and adds no suffix. A
                // distance of 850 in metric gives a title such as Home (850m away).
                if (wifiProfile.getDist() >= 0)
                    mapMarker.title(mapMarker.getTitle() + " (" + formatDistance(wifiProfile.getDist()) + " away)");

                // When the security value equals the enc_pw string, that string is shown in place
                // of the password.
                if (wifiProfile.getSecurity().equals(getString(R.string.enc_pw)))
                    snippetStr = snippetStr + "Password : " + getString(R.string.enc_pw) + "\n";
                else if (wifiProfile.getPw().isEmpty())
                    snippetStr = snippetStr + "Password : " + getString(R.string.no_pw) + "\n";
                else
                    snippetStr = snippetStr + "Password : " + wifiProfile.getPw() + "\n";

                if (!wifiProfile.getAddr().equals(""))
                    snippetStr = snippetStr + "Address : " + wifiProfile.getAddr() + "\n";
                mapMarker.snippet(snippetStr);

                // The active check comes first, so the active profile is azure even when it is an
                // open network.
                if (mainActivity.tab2.isThisWifiProfileActive(wifiProfile))
                    mapMarker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                else if (wifiProfile.getPw().equals(getString(R.string.no_pw)) || wifiProfile.getPw().isEmpty())
                    mapMarker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                else
                    mapMarker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
                mLastAddedMarker = mGoogleMap.addMarker(mapMarker);
            }
            return mLastAddedMarker;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Metric examples: 850 gives 850m, 2345 gives 2.3 km, and 12345 gives 12 km, since the cast
     * truncates before the integer division. Larger values are grouped in the default locale, so
     * 1234567 gives 1,234 km in a US locale. The other branch uses 1760 as both its threshold and
     * its divisor.
     */
    public String formatDistance(double distance) {
        // distance is passed in in metres
        if (mainActivity.isDistanceMetric)
            if (distance < 1000)
                return String.format("%.0fm", distance);
            else if (distance < 10000)
                return String.format("%.1f km", distance / 1000);
            else
                return NumberFormat.getNumberInstance(Locale.getDefault()).format((int) distance / 1000) + " km";
        else if (distance < 1760)
            return String.format("%.0fy", distance);
        else if (distance < 10000)
            return String.format("%.1f mi", distance / 1760);
        else
            return NumberFormat.getNumberInstance(Locale.getDefault()).format((int) distance / 1760) + " mi";
    }

    /**
     * Produces the form that strToLatlng reads back, for example 51.5,-0.12.
     */
    public String latLngToStr(LatLng latlng) {
        return latlng.latitude + "," + latlng.longitude;
    }

    /**
     * Newlines are stripped before the split. A string with no comma, or with numbers that do not
     * parse, throws, and the method returns null, so addMarker adds no marker.
     */
    public LatLng strToLatlng(String latlng) {
        try {
            // convert a String in the format of 123.456,-12.45 to LatLng
            latlng = latlng.replaceAll("\n", "");
            String[] latlngArr = latlng.split(",");
            double latitude = Double.parseDouble(latlngArr[0]);
            double longitude = Double.parseDouble(latlngArr[1]);
            return new LatLng(latitude, longitude);
        } catch (Exception e) {
        }
        return null;
    }
}
