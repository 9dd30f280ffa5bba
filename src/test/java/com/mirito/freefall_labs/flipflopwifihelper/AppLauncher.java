/*
 * Runs the whole app once under Robolectric and prints the tab titles, the first tab's SSID and
 * password fields, and one line per row of the All-tab table.
 */
package com.mirito.freefall_labs.flipflopwifihelper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start, under Robolectric as host: mvn -q test -Dtest=AppLauncher [-Dconfig.file=FILE]
 * copies FILE into the app's config folder, starts MainActivity and prints what the tabs show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String configFile = System.getProperty("config.file");
        if (configFile != null && !configFile.isEmpty()) {
            // The copy goes into the internal files folder, which MainActivity uses as its config
            // folder when external storage is not mounted; a file already there is overwritten.
            Files.copy(new File(configFile).toPath(), new File(RuntimeEnvironment.getApplication().getFilesDir(),
                    "wifi_profiles.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper runs posted work, such as a shared-file merge, before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            System.out.println("tab: " + activity.tabLayout.getTabAt(i).getText());
        }
        System.out.println("WiFi: " + ((TextView) activity.findViewById(R.id.tvWifiSSID)).getText()
                + " / " + ((TextView) activity.findViewById(R.id.tvWifiPwd)).getText());
        // Rows come from the table adapter, so they reflect the current filter; a marker title is
        // added only for profiles that have a map marker.
        for (WifiProfile profile : activity.tab2.wifiTableDataAdapter.getData()) {
            System.out.println("row: [" + profile.getSSID() + "] pw: " + profile.getPw() + " desc: " + profile.getDesc()
                    + " loc: " + profile.getLoc() + (profile.getMarker() != null ? " marker: " + profile.getMarker().getTitle() : ""));
        }
    }
}
