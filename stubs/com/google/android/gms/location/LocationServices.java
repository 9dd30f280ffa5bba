// Stand-in for Google Play services (not rebuilt here): fused location is read from the platform LocationManager, so a
// location given to the device reaches the listeners and getLastLocation.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Object API = "LocationServices.API";

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static final class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener platformListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            listeners.put(listener, platformListener);
            LocationManager manager = locationManager(client.getContext());
            // This stub subscribes only the providers that are enabled when the request is made
            // and passes on their raw platform fixes, whereas Play services' fused provider
            // chooses its sources itself.
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, platformListener, Looper.getMainLooper());
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener = listeners.remove(listener);
            if (platformListener != null) {
                locationManager(client.getContext()).removeUpdates(platformListener);
            }
        }
    }

    public static final class FusedLocationProviderClient {
        private final Context context;

        FusedLocationProviderClient(Context context) {
            this.context = context;
        }

        /** The newest last-known location of the enabled providers, or null. */
        public Task<Location> getLastLocation() {
            LocationManager manager = locationManager(context);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return new Task<>(newest);
        }
    }
}
