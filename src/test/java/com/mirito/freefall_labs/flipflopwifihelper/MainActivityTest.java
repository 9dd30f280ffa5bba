package com.mirito.freefall_labs.flipflopwifihelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static void writeConfig(String text) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wifi_profiles.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsThreeTabsAndTheSavedProfiles() throws IOException {
        writeConfig("[Home]\npw:secret\nsec:\nloc:\ndesc:House\naddr:\n[Cafe]\npw:\nsec:\nloc:1.0,2.0\ndesc:\naddr:\n");
        MainActivity activity = start();

        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals("All (2)", activity.tabLayout.getTabAt(1).getText().toString());
        assertEquals(2, activity.tab2.wifiTableDataAdapter.getCount());
        assertEquals("Home", activity.tab2.wifiTableDataAdapter.getRowData(0).getSSID());
    }
}
