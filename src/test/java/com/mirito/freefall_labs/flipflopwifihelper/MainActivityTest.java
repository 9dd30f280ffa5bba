/*
 * Exercises MainActivity and Tab2 under Robolectric through static helpers that EditProfileTest
 * reuses. writeConfig puts a config file in a folder, start builds the activity and drains the
 * main looper, menu clicks an options item, and cell, rows and ssids read the rendered table. Each
 * test writes config text, starts the app, acts through menus, ticks or Intents, and then compares
 * the shown SSIDs, the toasts and the saved config.
 */
package com.mirito.freefall_labs.flipflopwifihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each profile is a bracketed SSID line followed by pw, sec, loc, desc and addr lines, with
     * empty values kept; HOME has a password and no location, CAFE a "lat,lng" location and no
     * password.
     */
    static final String HOME = "[Home]\npw:secret\nsec:\nloc:\ndesc:House\naddr:\n";
    static final String CAFE = "[Cafe]\npw:\nsec:\nloc:1.0,2.0\ndesc:Corner cafe\naddr:\n";

    static File writeConfig(File folder, String text) throws IOException {
        File file = new File(folder, "wifi_profiles.txt");
        // mkdirs lets the same helper write into the cache subfolder and the external files
        // folder, which may not exist yet.
        folder.mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static File writeConfig(String text) throws IOException {
        return writeConfig(RuntimeEnvironment.getApplication().getFilesDir(), text);
    }

    static String readConfig(MainActivity activity) throws IOException {
        return new String(Files.readAllBytes(new File(activity.sConfigFolder, activity.sConfigFile).toPath()), StandardCharsets.UTF_8);
    }

    static void connectTo(String ssid) {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // Installing the WifiInfo on the WifiManager shadow makes getConnectionInfo return it, so
        // Tab1.getWifiSSID reads this SSID.
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
    }

    static MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN), false);
    }

    /** Starts the app as the launcher does; plus stands for a purchase, which only a test sets. */
    static MainActivity start(Intent intent, boolean plus) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        // The plus flag is set after create but before start, resume and visible, so the later
        // lifecycle steps and the options menu see it.
        controller.get().isPlusVersion = plus;
        controller.start().postCreate(null).resume().visible();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView rows(MainActivity activity) {
        // Child 2 of the TableView is taken to be the ListView that holds the data rows.
        return (ListView) activity.tab2.wifiProfileTableView.getChildAt(2);
    }

    static View cell(MainActivity activity, int row, int column) {
        // Measuring and laying out makes the ListView create its row views; before that it has no
        // children and getChildAt returns null.
        rows(activity).measure(0, 0);
        rows(activity).layout(0, 0, 480, 800);
        return ((android.view.ViewGroup) rows(activity).getChildAt(row)).getChildAt(column);
    }

    static void menu(MainActivity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    static String ssids(MainActivity activity) {
        StringBuilder text = new StringBuilder();
        // This reads the adapter, which holds only the rows that pass the current show and search
        // filters, while tab2.wifiList covers all profiles, so the two can be indexed differently.
        for (int i = 0; i < activity.tab2.wifiTableDataAdapter.getCount(); i++) {
            text.append(activity.tab2.wifiTableDataAdapter.getRowData(i).getSSID()).append(';');
        }
        return text.toString();
    }

    @Test
    public void startShowsThreeTabsAndTheSavedProfiles() throws IOException {
        writeConfig(HOME + CAFE);
        MainActivity activity = start();

        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals("All (2)", activity.tabLayout.getTabAt(1).getText().toString());
        assertEquals("Home;Cafe;", ssids(activity));
    }

    @Test
    public void selectAllThenNone() throws IOException {
        writeConfig(HOME + CAFE);
        MainActivity activity = start();

        menu(activity, R.id.action_select);
        assertTrue(activity.tab2.wifiList.get(0).getChk() && activity.tab2.wifiList.get(1).getChk());
        menu(activity, R.id.action_select);
        assertFalse(activity.tab2.wifiList.get(0).getChk() || activity.tab2.wifiList.get(1).getChk());
    }

    @Test
    public void copyAddsOneCopyMarkerNorthEastAndSaves() throws IOException {
        writeConfig(HOME + CAFE);
        MainActivity activity = start();

        menu(activity, R.id.action_copy);
        assertEquals("No WiFi profiles selected", ShadowToast.getTextOfLatestToast());

        activity.tab2.wifiList.get(1).setChk(true);
        menu(activity, R.id.action_copy);
        assertEquals("Home;Cafe;Cafe (Copy);", ssids(activity));
        String loc = activity.tab2.wifiList.get(2).getLoc();
        // Both of the copy's coordinates are greater than Cafe's 1.0,2.0, which places it
        // north-east of the original.
        assertTrue(loc, Double.parseDouble(loc.split(",")[0]) > 1.0 && Double.parseDouble(loc.split(",")[1]) > 2.0);
        assertTrue(readConfig(activity).contains("[Cafe (Copy)]\npw:\nsec:\nloc:" + loc + "\n"));

        activity.tab2.wifiList.get(2).setChk(true);
        activity.tab2.wifiList.get(1).setChk(false);
        // Copying the copy yields "Cafe (Copy)" again rather than a second suffix.
        menu(activity, R.id.action_copy);
        assertEquals("Home;Cafe;Cafe (Copy);Cafe (Copy);", ssids(activity));
    }

    @Test
    public void deleteRemovesTheTickedProfilesAndTheirMarkers() throws IOException {
        String office = "[Office]\npw:work\nsec:\nloc:\ndesc:\naddr:\n";
        writeConfig(HOME + CAFE + office);
        MainActivity activity = start();
        // Locked profiles are hidden before ticking, and wifiList.get(1) is Cafe.
        menu(activity, R.id.action_show_locked);
        activity.tab2.wifiList.get(1).setChk(true);

        menu(activity, R.id.action_delete);
        assertEquals("Home;", ssids(activity));
        menu(activity, R.id.action_show_locked);
        // With everything shown again the file has lost only Cafe, so the delete also saved.
        assertEquals(HOME + office, readConfig(activity));

        activity.tab2.wifiList.get(1).setChk(true);
        // After the first delete, Office is wifiList.get(1); deleting it leaves HOME alone in the
        // file.
        menu(activity, R.id.action_delete);
        assertEquals("Home;", ssids(activity));
        assertEquals(HOME, readConfig(activity));
        assertEquals("Map", activity.tabLayout.getTabAt(2).getText().toString());
    }

    @Test
    public void shareSendsTheTickedRowsAsText() throws IOException {
        writeConfig(HOME + "[Office]\npw:work\nsec:\nloc:\ndesc:\naddr:\n" + CAFE);
        MainActivity activity = start();
        // selectPage(2) shows the All tab, where share needs a ticked row; wifiList.get(2) is
        // Cafe.
        activity.selectPage(2);
        activity.tab2.wifiList.get(2).setChk(true);

        menu(activity, R.id.action_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is a count header, then for each profile its bracketed SSID and labelled
        // password, description, address and coordinates lines; an empty pw shows as "No
        // password".
        assertEquals("Sharing 1 WiFi profiles\n\n[Cafe]\nPassword: No password\nDescription: Corner cafe\nAddress: \nGPS coordinates: 1.0,2.0",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.selectPage(3);
        // On the map tab the selection check is skipped; the share still starts with Cafe's block.
        menu(activity, R.id.action_show_locked);
        activity.tab2.wifiList.get(2).getMarker().showInfoWindow();
        menu(activity, R.id.action_share);
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sharing 1 WiFi profiles\n\n[Cafe]\n"));
    }

    @Test
    public void hideOpenOrLockedWifiAndFilterByDescription() throws Exception {
        // First and Cafe have an empty pw, Park's pw is the text "No password", and Home and
        // Office have real passwords.
        writeConfig("[First]\npw:\nsec:\nloc:\ndesc:\naddr:\n" + HOME + CAFE + "[Office]\npw:work\nsec:\nloc:\ndesc:Office\naddr:\n"
                + "[Park]\npw:No password\nsec:\nloc:\ndesc:Park\naddr:\n");
        MainActivity activity = start();

        menu(activity, R.id.action_show_open);
        assertEquals("First;Home;Office;", ssids(activity));

        // The PopupMenu only supplies a Menu to build the options menu into, which gives the test
        // the SearchView and its listener.
        PopupMenu popupMenu = new PopupMenu(activity, activity.tabLayout);
        activity.onCreateOptionsMenu(popupMenu.getMenu());
        SearchView search = (SearchView) popupMenu.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("hou", false);
        // The search filter finishes asynchronously, so the loop polls up to 100 times, 10 ms
        // apart and idling each time, until two rows remain.
        for (int i = 0; i < 100 && activity.tab2.wifiTableDataAdapter.getCount() != 2; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("First;Home;", ssids(activity));

        menu(activity, R.id.action_show_open);
        menu(activity, R.id.action_show_locked);
        assertEquals("First;Cafe;Park;", ssids(activity));
        search.setQuery("par", false);
        for (int i = 0; i < 100 && activity.tab2.wifiTableDataAdapter.getCount() != 2; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("First;Park;", ssids(activity));
    }

    @Test
    public void sharedConfigFileIsMergedWithCounts() throws IOException {
        writeConfig(HOME);
        File shared = writeConfig(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in"),
                "[Home]\npw:secret\nsec:\nloc:\ndesc:Home office\naddr:\n");

        // ACTION_VIEW carries the file as data; its Home matches the saved Home, so the toast
        // counts an update.
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared)), false);
        assertEquals("1 WiFi profiles updated", ShadowToast.getTextOfLatestToast());

        shared = writeConfig(shared.getParentFile(), CAFE + "[Home]\npw:secret\nsec:\nloc:\ndesc:Home office\naddr:\n");
        // ACTION_SEND carries it as EXTRA_STREAM; Cafe is new, so it is counted as added, shown
        // after Home and appended to the file.
        activity = start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)), false);
        assertEquals("1 WiFi profiles added", ShadowToast.getTextOfLatestToast());
        assertEquals("Home;Cafe;", ssids(activity));
        assertTrue(readConfig(activity).endsWith(CAFE));
    }

    @Test
    public void configInTheAlternateFolderIsOfferedAndRenamedAfterImport() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The external folder, now the config folder, holds HOME, and the internal alternate
        // folder holds CAFE.
        writeConfig(RuntimeEnvironment.getApplication().getExternalFilesDir(null), HOME);
        File alternate = writeConfig(CAFE);

        MainActivity activity = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("1 WiFi profiles added", ShadowToast.getTextOfLatestToast());
        assertEquals("Home;Cafe;", ssids(activity));
        assertEquals(HOME + CAFE, readConfig(activity));
        assertFalse(alternate.exists());
        assertTrue(new File(alternate.getPath() + ".bak").exists());
    }

    @Test
    public void externalStorageWaitsForThePermissionAnswer() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        writeConfig(RuntimeEnvironment.getApplication().getExternalFilesDir(null), HOME);

        MainActivity activity = start();
        // Without the permission the list stays empty, even though the external folder has a file.
        assertEquals("", ssids(activity));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 101 is MainActivity's STORAGE_PERMISSION_CODE, so this call takes the storage branch and
        // loads the list.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Home;", ssids(activity));
        assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath(), activity.sConfigFolder);
    }

    @Test
    public void themesArePlusOnlyAndTheirNumberIsSavedAndRestored() throws IOException {
        writeConfig("Theme:2\n" + HOME);
        MainActivity activity = start();
        assertEquals("flipflops_wifi", activity.sColorThemeIcon);
        activity.tab2.saveDataToFile();
        assertEquals(HOME, readConfig(activity));

        writeConfig("Theme:2\n" + HOME);
        activity = start(new Intent(Intent.ACTION_MAIN), true);
        // With plus, Theme:2 sets iColorTheme to 1 and changeTheme advances it to 2, the pink
        // icon; the menu item then wraps to (2 + 1) % 3 = 0 and saves "Theme:0" as the first line.
        assertEquals("flipflops_wifi_pink", activity.sColorThemeIcon);
        menu(activity, R.id.action_theme);
        assertEquals("Theme:0\n" + HOME, readConfig(activity));
        assertEquals("flipflops_wifi", activity.sColorThemeIcon);
    }
}
