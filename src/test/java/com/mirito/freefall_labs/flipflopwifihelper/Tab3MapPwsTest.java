/*
 * Checks the map tab with MainActivity under Robolectric: each network's marker colour, title and
 * text; the free build's purchase panel against the plus build's info-window editor; device
 * location moving the camera and re-sorting the list by distance; location permission granted
 * after launch; and the choice and formatting of metric or imperial units. Location reaches the
 * app through moveDeviceTo, which hands a fix to the platform LocationManager. The stubbed fused
 * location classes forward that fix to the app's listeners.
 */
package com.mirito.freefall_labs.flipflopwifihelper;

import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.CAFE;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.HOME;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.cell;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.connectTo;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.idle;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.ssids;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.start;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.writeConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Tab3MapPwsTest {

    /**
     * A located network with an address but no description, used to check a marker titled by its
     * SSID with an Address line.
     */
    static final String LOCKED = "[Locked]\npw:key\nsec:\nloc:1.0,2.002\ndesc:\naddr:Dock 4\n";

    /**
     * Sends one GPS fix at the given point through the platform location service, then idles the
     * main looper so the app's listeners have run by the time it returns.
     */
    static void moveDeviceTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // fixes come at most once every 20 s, as the app asks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    @Test
    public void markersAreColouredAndTitledAndTheFreeMapShowsThePurchasePanel() throws IOException {
        // Home is given a location here, while Bad's location 'nowhere' cannot be parsed.
        writeConfig(HOME.replace("loc:", "loc:1.0,2.001") + CAFE + LOCKED + "[Bad]\npw:\nsec:\nloc:nowhere\ndesc:\naddr:\n");
        connectTo("Home");
        MainActivity activity = start();

        Marker home = activity.tab2.wifiList.get(0).getMarker();
        // Home's marker is titled with its description 'House', and its snippet lists the SSID and
        // password.
        assertEquals("House", home.getTitle());
        assertEquals("WiFi name (SSID) : Home\nPassword : secret\n", home.getSnippet());
        // The connected network's marker is azure, Cafe's is green and Locked's is yellow.
        assertEquals(BitmapDescriptorFactory.HUE_AZURE, home.getIcon().hue, 0);
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, activity.tab2.wifiList.get(1).getMarker().getIcon().hue, 0);
        Marker locked = activity.tab2.wifiList.get(2).getMarker();
        assertEquals(BitmapDescriptorFactory.HUE_YELLOW, locked.getIcon().hue, 0);
        // With no description, Locked is titled by its SSID, and its snippet gives the password
        // and address.
        assertEquals("Locked|Password : key\nAddress : Dock 4\n", locked.getTitle() + "|" + locked.getSnippet());
        // A location that can't be parsed leaves the profile without a marker.
        assertNull(activity.tab2.wifiList.get(3).getMarker());

        // The free build shows the purchase panel, and its button opens the store page for this
        // app's package.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ilPurchase).getVisibility());
        activity.findViewById(R.id.ibPurchase).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.mirito.freefall_labs.flipflopwifihelper", store.getDataString());
    }

    @Test
    public void plusVersionInfoWindowTapOpensTheEditor() throws IOException {
        writeConfig(HOME + CAFE);
        // The true argument starts the plus build, where the purchase panel is gone.
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN), true);
        assertEquals(View.GONE, activity.findViewById(R.id.ilPurchase).getVisibility());

        activity.tab2.wifiList.get(1).getMarker().showInfoWindow();
        ViewGroup map = (ViewGroup) activity.tab3.mapFrag.getView();
        // The open info window is the last child added to the map view, and its first child shows
        // the title.
        ViewGroup infoWindow = (ViewGroup) map.getChildAt(map.getChildCount() - 1);
        assertEquals("Corner cafe", ((TextView) infoWindow.getChildAt(0)).getText().toString());
        // Tapping the window opens the editor for a result, passing the row's list index (1,
        // Cafe).
        infoWindow.performClick();

        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(1, editor.getIntExtra("index", -1));
    }

    @Test
    public void deviceLocationMovesTheCameraAndReordersByDistance() throws IOException {
        // Going by the distances asserted below, Far is 0.0095° of longitude from the first device
        // position and Cafe 0.0005°. Permission is granted before start so that updates begin at
        // launch.
        writeConfig("[Far]\npw:\nsec:\nloc:1.0,2.01\ndesc:\naddr:\n" + CAFE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start();

        // At 1.0,2.0005 Cafe is about 56 m away and Far about 1.06 km, so Cafe sorts first and the
        // camera centres on the device.
        moveDeviceTo(1.0, 2.0005);

        assertEquals(1.0, activity.tab3.mGoogleMap.getCameraPosition().target.latitude, 0);
        assertEquals(2.0005, activity.tab3.mGoogleMap.getCameraPosition().target.longitude, 0);
        assertEquals("Cafe;Far;", ssids(activity));
        assertEquals("56m", ((TextView) cell(activity, 0, 3).findViewById(R.id.tvDistToLoc)).getText().toString());
        // The marker title gains the distance in brackets.
        assertEquals("Corner cafe (56m away)", activity.tab2.wifiList.get(0).getMarker().getTitle());
        assertEquals("Map (2)", activity.tabLayout.getTabAt(2).getText().toString());

        // Now Far is 0.0005° (56 m) away and Cafe 0.0095° (about 1.06 km), so the order flips.
        moveDeviceTo(1.0, 2.0095);
        assertEquals("Far;Cafe;", ssids(activity));

        cell(activity, 1, 3).findViewById(R.id.ivLoc).performClick();
        // Tapping Cafe's globe, now in row 1, shows a toast of 1.06 km rounded to one decimal and
        // switches to the Map tab at position 2.
        assertEquals("1.1 km away", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void locationPermissionGrantedLaterStartsTheUpdates() throws IOException {
        writeConfig(CAFE);
        // There is no location permission at start, so the fix is ignored and no current location
        // is set.
        MainActivity activity = start();
        moveDeviceTo(1.0, 2.0005);
        assertNull(activity.tab3.currentLoc);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Answering request code 102 with a grant starts the updates, so the next fix gives Cafe
        // about 56 m.
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        moveDeviceTo(1.0, 2.0005);
        assertEquals(56, activity.tab2.wifiList.get(0).getDist(), 1);
    }

    @Test
    public void usSimShowsYardsInTheHeaderAndTheDistances() throws IOException {
        writeConfig(CAFE);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A US SIM selects yards, both in the distance column header and in the cells.
        shadowOf(telephony).setSimCountryIso("us");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start();

        ViewGroup header = (ViewGroup) activity.tab2.wifiProfileTableView.getChildAt(0);
        assertEquals("Dist (yd)", ((TextView) ((ViewGroup) header.getChildAt(3)).getChildAt(0)).getText().toString());
        moveDeviceTo(1.0, 2.0005);
        // About 56 m is 61 yd, shown as '61y' in the cell and '61y away' in the toast.
        assertEquals("61y", ((TextView) cell(activity, 0, 3).findViewById(R.id.tvDistToLoc)).getText().toString());
        cell(activity, 0, 3).findViewById(R.id.ivLoc).performClick();
        assertEquals("61y away", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unitsFollowTheSimCountryElseTheLocale() throws IOException {
        writeConfig(CAFE);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        MainActivity activity = start();
        // Of these SIM codes only 'lr' and 'mm' give Imperial; the code itself is passed as the
        // assertion message.
        for (String country : new String[]{"lr", "mm", "gb", ""}) {
            shadowOf(telephony).setSimCountryIso(country);
            assertEquals(country, country.equals("lr") || country.equals("mm"), UnitLocale.getDefaultSim() == UnitLocale.Imperial);
        }
        // getDefault goes by the default Locale: US gives Imperial and UK gives Metric.
        Locale.setDefault(Locale.US);
        assertEquals(UnitLocale.Imperial, UnitLocale.getDefault());
        Locale.setDefault(Locale.UK);
        assertEquals(UnitLocale.Metric, UnitLocale.getDefault());
        // 10 km is 6.2137119 mi, and 3520 yd is 2 mi at 1760 yd to the mile.
        assertEquals(6.2137119, UnitLocale.convertKmToMiles(10), 1e-9);
        assertEquals(2, UnitLocale.convertYardsToMiles(3520), 0);
    }

    @Test
    public void distancesAreFormattedInMetresOrYardsAndLocationsParsed() throws IOException {
        writeConfig(CAFE);
        Locale.setDefault(Locale.UK);
        MainActivity activity = start();
        Tab3MapPws tab3 = activity.tab3;

        // Metric: 850 m stays in whole metres, 2500 m shows one decimal in km, and 12345 m shows
        // none.
        assertEquals("850m|2.5 km|12 km", tab3.formatDistance(850) + "|" + tab3.formatDistance(2500) + "|" + tab3.formatDistance(12345));
        activity.isDistanceMetric = false;
        // Imperial: 1759 yd, one short of a mile, stays in yards; 3520 yd is '2.0 mi' and 21120 yd
        // is '12 mi'.
        assertEquals("1759y|2.0 mi|12 mi", tab3.formatDistance(1759) + "|" + tab3.formatDistance(3520) + "|" + tab3.formatDistance(21120));

        // Parsing takes the first two comma-separated numbers, here across a newline and with a
        // trailing third value; latLngToStr output parses back to the same point.
        assertEquals(-33.5, tab3.strToLatlng("-33.5,\n151.2,9").latitude, 0);
        assertEquals(151.2, tab3.strToLatlng(tab3.latLngToStr(tab3.strToLatlng("-33.5,151.2"))).longitude, 0);
        // Text that isn't numeric, or a single number, gives null.
        assertNull(tab3.strToLatlng("Mobile WiFi"));
        assertNull(tab3.strToLatlng("1.0"));
    }
}
