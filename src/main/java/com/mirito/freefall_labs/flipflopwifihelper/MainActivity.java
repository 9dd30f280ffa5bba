/*
 * Hosts three fragment tabs in a ViewPager with a TabLayout, and holds the state they read and
 * write: display flags, the theme, the config folder and file name, and permission flags. onCreate
 * picks the config folder, wires the pager to the tab fields and, when the launch Intent carries a
 * file, posts a merge of it into Tab2. Permission answers and menu actions call into the tab1,
 * tab2 and tab3 methods. The actions that change the list end with tab2.updateOnListChange(true,
 * null).
 */
package com.mirito.freefall_labs.flipflopwifihelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

/**
 * The start: three tabs (current WiFi, all WiFi profiles, map) over a ViewPager that keeps all
 * three alive, and the flags, folders and permissions that the tabs share.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * These request codes are passed to requestPermissions and matched again in
     * onRequestPermissionsResult; the location code is package-visible, so other classes in the
     * package can ask with the same code.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;
    static final int LOCATION_PERMISSION_CODE = 102;

    @SuppressLint("StaticFieldLeak")
    public static Context mainContext;

    /**
     * The tabs are created with the activity, and the pager adapter hands out these same
     * instances, so this class and the tests call tab1, tab2 and tab3 directly.
     */
    public Tab1CurrentPw tab1 = new Tab1CurrentPw();
    public Tab2AllPws tab2 = new Tab2AllPws();
    public Tab3MapPws tab3 = new Tab3MapPws();
    public TabLayout tabLayout;
    private ViewPager viewPager;

    // the plus version is a purchase; nothing in this app sets it
    public boolean isPlusVersion = false;
    public boolean isDistanceMetric;
    public boolean isUnlockedWifiShown = true;
    public boolean isLockedWifiShown = true;
    public boolean isExternalStorage;
    public boolean mStoragePermissionGranted = false;
    public boolean mLocationPermissionGranted = false;

    public int iColorTheme = 0;
    public String sColorThemeIcon = "flipflops_wifi";
    /**
     * sConfigFolder is where the config file is read and written; sConfigFolderAlt is always the
     * internal files folder, and the two are equal when external storage is not mounted.
     */
    public String sConfigFolder;
    public String sConfigFolderAlt;
    public String sConfigFile = "wifi_profiles.txt";

    /**
     * This flag gates dispatchTouchEvent below: setTouchEnabled(false) blocks every touch on this
     * activity until it is set true again.
     */
    protected boolean isTouchEnabled = true;

    public void setTouchEnabled(boolean enabled) {
        isTouchEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While touch is disabled, events are swallowed instead of dispatched
        return !isTouchEnabled || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainContext = this;

        isDistanceMetric = UnitLocale.getDefaultSim() == UnitLocale.Metric;

        //config folder: external app folder when mounted, else internal
        isExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        sConfigFolderAlt = getFilesDir().getAbsolutePath();
        // When storage is mounted the folder is the app's external files folder, and
        // requireNonNull turns a null from getExternalFilesDir into a NullPointerException here.
        sConfigFolder = isExternalStorage ? Objects.requireNonNull(getExternalFilesDir(null)).getAbsolutePath() : sConfigFolderAlt;

        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.container);
        // With three pages, a limit of 2 keeps both other pages in range from any position, so
        // switching tabs never destroys a tab's view.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? tab1 : position == 1 ? tab2 : tab3;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.title_tab1 : position == 1 ? R.string.title_tab2 : R.string.title_tab3);
            }
        });

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        //a config file sent to the app is merged once the list has loaded
        final Uri uSharedFile = Intent.ACTION_SEND.equals(getIntent().getAction()) ?
                (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM) : getIntent().getData();
        // ACTION_SEND carries the file as EXTRA_STREAM and other actions such as ACTION_VIEW carry
        // it as the Intent data; a plain launcher start has neither, so nothing is posted.
        if (uSharedFile != null) {
            // Posting runs the merge on the main thread after onCreate has returned, not during
            // it.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    tab2.loadDataFromFile(true, false, uSharedFile);
                    tab2.refreshActiveWifiPassword();
                    tab2.updateOnListChange(true, null);
                }
            });
        }
    }

    /**
     * Sets the matching granted flag when the permission is held, else asks for it; the answer
     * arrives in onRequestPermissionsResult.
     */
    public void checkPermission(String permission, int requestCode) {
        // A permission that is already held sets its flag without a request; any code other than
        // STORAGE_PERMISSION_CODE sets the location flag.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == STORAGE_PERMISSION_CODE) {
                mStoragePermissionGranted = true;
            } else {
                mLocationPermissionGranted = true;
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted, for example cancelled; in that
        // case, and on denial, the flags stay false and nothing loads.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == STORAGE_PERMISSION_CODE) {
            mStoragePermissionGranted = true;
            //load the list as Tab2 does at start
            tab2.loadDataFromFile(false, false, null);
            tab2.checkForAltConfigFile();
            // getWifiSSID also refreshes tab1.wifiSSID, so the active password is looked up only
            // while a network is connected.
            if (tab1.getWifiSSID()) {
                tab2.refreshActiveWifiPassword();
            }
            tab2.updateOnListChange(true, null);
        } else if (requestCode == LOCATION_PERMISSION_CODE) {
            mLocationPermissionGranted = true;
            // The location branch starts Tab3's API client and turns on the map's my-location
            // layer, which needs the location permission first.
            tab3.buildGoogleApiClient();
            tab3.mGoogleMap.setMyLocationEnabled(true);
        }
    }

    /** page is 1-based: selectPage(3) shows the map tab. */
    public void selectPage(int page) {
        viewPager.setCurrentItem(page - 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The theme item is visible only if isPlusVersion is already set when the menu is built.
        menu.findItem(R.id.action_theme).setVisible(isPlusVersion);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filter.filter works asynchronously, so the table changes after this call
                // returns, not inside it.
                tab2.wifiTableDataAdapter.getFilter().filter(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add) {
            // Index -1, with the connected network's SSID and password, opens the editor for a new
            // profile filled with them.
            tab2.openEditProfileWindow(-1, tab1.wifiSSID, tab1.wifiPwd);
        } else if (id == R.id.action_select) {
            tab2.selectAllItems(!tab2.isAllSelectedInList);
        } else if (id == R.id.action_copy || id == R.id.action_delete) {
            // Copy and delete need at least one ticked row; without one, only the toast is shown
            // and nothing is saved or refreshed.
            if (!tab2.isItemInListSelected()) {
                Toast.makeText(this, R.string.none_selected, Toast.LENGTH_LONG).show();
            } else {
                if (id == R.id.action_copy) {
                    tab2.copySelectedProfiles();
                } else {
                    tab2.deleteSelectedProfiles();
                }
                tab2.updateOnListChange(true, null);
            }
        } else if (id == R.id.action_share) {
            // The selection check applies only while the All tab, position 1, is showing; on the
            // other tabs the share goes ahead with whatever saveDataToStringVar builds.
            if (tabLayout.getSelectedTabPosition() == 1 && !tab2.isItemInListSelected()) {
                Toast.makeText(this, R.string.none_selected, Toast.LENGTH_LONG).show();
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, tab2.saveDataToStringVar());
                startActivity(Intent.createChooser(shareIntent, getString(R.string.menu_share)));
            }
        } else if (id == R.id.action_show_open) {
            // Each show item flips its flag, mirrors it in the check mark and refilters the table.
            isUnlockedWifiShown = !isUnlockedWifiShown;
            item.setChecked(isUnlockedWifiShown);
            tab2.filterTable();
        } else if (id == R.id.action_show_locked) {
            isLockedWifiShown = !isLockedWifiShown;
            item.setChecked(isLockedWifiShown);
            tab2.filterTable();
        } else if (id == R.id.action_theme) {
            tab1.changeTheme(true);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
