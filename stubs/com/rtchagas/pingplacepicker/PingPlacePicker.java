// Stand-in for the place picker, which is backed by Google's Places server (not rebuilt here). The
// picker's Intent carries the start position in "lat" and "lng"; the picked place comes back in the
// result Intent's extras "name", "address", "lat" and "lng".
package com.rtchagas.pingplacepicker;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

public final class PingPlacePicker {
    public static final String ACTION_PICK_PLACE = "com.rtchagas.pingplacepicker.PICK_PLACE";

    /** The place the user picked, or null when the result holds none. */
    public static Place getPlace(Intent data) {
        if (data == null || !data.hasExtra("lat") || !data.hasExtra("lng")) {
            return null;
        }
        return new Place(data.getStringExtra("name"), data.getStringExtra("address"),
                new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0)));
    }

    public static final class IntentBuilder {
        private LatLng latLng;

        /** The server keys are not used by this stand-in. */
        public IntentBuilder setAndroidApiKey(String key) {
            return this;
        }

        public IntentBuilder setMapsApiKey(String key) {
            return this;
        }

        public IntentBuilder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Intent build(Activity activity) throws GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE).setPackage(activity.getPackageName());
            if (latLng != null) {
                intent.putExtra("lat", latLng.latitude).putExtra("lng", latLng.longitude);
            }
            return intent;
        }
    }
}
