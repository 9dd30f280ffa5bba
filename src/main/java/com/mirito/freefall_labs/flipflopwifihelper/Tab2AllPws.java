/*
 * Shows the saved Wi-Fi profiles as a sortable, filterable table and keeps that list, the map
 * markers and a plain-text config file in step. Profiles live in wifiList. The table adapter shows
 * either that list or a filtered copy in wifiListFiltered, and most helpers walk the adapter's
 * rows rather than the full list. Edits come through addUpdateItemInList, copy, delete or the
 * place picker. saveDataToFile then writes the file, and updateOnListChange re-sorts, refreshes
 * markers, updates the row counts in the tab titles and calls tab1.displayWifiProfile. Loading
 * parses the same bracketed record format that saving writes, either replacing the list or merging
 * an imported file into it.
 */
package com.mirito.freefall_labs.flipflopwifihelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.tabs.TabLayout;
import com.google.maps.android.SphericalUtil;
import com.rtchagas.pingplacepicker.PingPlacePicker;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.SortingOrder;
import de.codecrafters.tableview.SortingStatus;
import de.codecrafters.tableview.listeners.SortingStatusChangeListener;
import de.codecrafters.tableview.listeners.SwipeToRefreshListener;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.listeners.TableDataLongClickListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Shares state with the host activity by reading and writing mainActivity's fields (tab1, tab3,
 * flags, config paths) directly. Most methods need onActivityCreated to have built wifiList and
 * the table adapter first.
 */
public class Tab2AllPws extends Fragment {

    /**
     * Set in onCreateView by casting the host activity, so the host must be a MainActivity; every
     * other method reads it.
     */
    public MainActivity mainActivity;
    /**
     * Request code sent with the storage permission request, both at start-up and when a save
     * finds permission missing.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;
    /**
     * Holds the last value passed to selectAllItems.
     */
    public boolean isAllSelectedInList;
    /**
     * Request code for the place picker; onActivityResult only updates a location when this code
     * comes back with RESULT_OK.
     */
    int PLACE_PICKER_REQUEST = 1;
    // the profile whose location the place picker is choosing
    private WifiProfile wpPlacePickerProfile;

    //sortable table view
    public List<WifiProfile> wifiList;
    /**
     * Null while no filter is active. Otherwise it is a separate list built by filterTable that
     * the adapter shows instead of wifiList, holding the same profile objects as wifiList.
     */
    public List<WifiProfile>   wifiListFiltered;
    /**
     * Replaced by filterTable, so methods that walk getData() see only the rows currently shown.
     */
    public WifiProfileTableAdapter wifiTableDataAdapter;
    public SortableTableView wifiProfileTableView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab2_all_pws, container, false);

        mainActivity = (MainActivity) getActivity();

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Sets up the table before any data arrives, then loads the config file, offers the
        // alternate file, reconciles tab1's password and finally sorts by distance.
        // updateOnListChange must come after the load because it re-sorts, places markers and
        // counts rows.
        super.onActivityCreated(savedInstanceState);

        // get reference to TableView
        wifiProfileTableView = Objects.requireNonNull(getActivity()).findViewById(R.id.sortableTableView);

        //define click listener
        wifiProfileTableView.addDataClickListener(new WifiProfileClickListener());
        wifiProfileTableView.addDataLongClickListener(new WifiProfileLongClickListener());

        //setup swipe to refresh
        wifiProfileTableView.setSwipeToRefreshEnabled(true);
        // Pulling down waits 3000 ms, asks tab3 for the last known location, recomputes every
        // shown row's distance and marker, redraws and hides the spinner.
        wifiProfileTableView.setSwipeToRefreshListener(new SwipeToRefreshListener(){
            @Override
            public void onRefresh(final RefreshIndicator refreshIndicator) {
                wifiProfileTableView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.tab3.getLastKnownLocation();
                        updateAllMarkers(true);
                        notifyListChanged();
                        refreshIndicator.hide();
                        Toast.makeText(getActivity(), "WiFi distances refreshed", Toast.LENGTH_LONG).show();
                    }
                }, 3000);
            }
        });

        // set 5 columns
        wifiProfileTableView.setColumnCount(5);

        // persist sorting and column resizing
        wifiProfileTableView.setSaveEnabled(true);

        //set custom comparators for table columns
        wifiProfileTableView.setColumnComparator(1, new ssidComparator());
        // Column 0 gets no comparator here; columns 1 to 4 are ordered by SSID, description,
        // distance and password.
        wifiProfileTableView.setColumnComparator(2, new descComparator());
        wifiProfileTableView.setColumnComparator(3, new locComparator());
        wifiProfileTableView.setColumnComparator(4, new infoComparator());

        // proportionally weighted columns
        TableColumnWeightModel columnModel = new TableColumnWeightModel(5);
        // Weights are relative shares of the width. Of a total of 32, the SSID and description
        // columns each take 10/32, about 31%, and the first column takes 3/32.
        columnModel.setColumnWeight(0, 3);
        columnModel.setColumnWeight(1, 10);
        columnModel.setColumnWeight(2, 10);
        columnModel.setColumnWeight(3, 5);
        columnModel.setColumnWeight(4, 4);
        wifiProfileTableView.setColumnModel(columnModel);

        // add sorting status listener
        wifiProfileTableView.addSortingStatusChangeListener(new SortingStatusChangeListener() {
            @Override
            public void onSortingStatusChanged(SortingStatus sortingStatus) {
                // A new sort changes row order, so notifyListChanged also puts the active network
                // back at the top.
                notifyListChanged();
            }
        });

        // create table header adapter
        CustomTableHeaderAdapter headerAdapter;
        // Only the distance header changes with the unit setting, matching
        // setDistanceMarkerFromCurrentLocation, which stores yards when isDistanceMetric is false.
        if (mainActivity.isDistanceMetric) {
            headerAdapter = new CustomTableHeaderAdapter(getContext(), new int[]{R.string.blank, R.string.ssid, R.string.desc, R.string.loc_metric});
        }
        else {
            headerAdapter = new CustomTableHeaderAdapter(getContext(), new int[]{R.string.blank, R.string.ssid, R.string.desc, R.string.loc_imperial});
        }
        headerAdapter.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.color_table_header_text));
        headerAdapter.setTextSize(14);
        wifiProfileTableView.setHeaderAdapter(headerAdapter);
        wifiProfileTableView.setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());

        // alternating row colors
        int evenColor = ContextCompat.getColor(getContext(), R.color.color_table_data_row_even);
        int oddColor = ContextCompat.getColor(getContext(), R.color.color_table_data_row_odd);

        wifiProfileTableView.setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(evenColor, oddColor));

        //initialise List for table
        wifiList = new ArrayList<>();

        //display the table data records
        if (wifiProfileTableView != null) {
            // The adapter starts on the same, still empty, wifiList object, so when
            // loadDataFromFile fills that list, the table fills too.
            wifiTableDataAdapter = new WifiProfileTableAdapter(getActivity(), wifiList);
            wifiProfileTableView.setDataAdapter(wifiTableDataAdapter);
        }

        //check read/write permissions
        if (mainActivity.isExternalStorage) {
            // The load below is skipped if mStoragePermissionGranted is still false once this
            // request returns.
            mainActivity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE);
        }

        //load the main config file
        if (mainActivity.isExternalStorage && !mainActivity.mStoragePermissionGranted) {
            //no permission
        }
        else {
            // Both flags false reads the main config file and replaces the list instead of
            // merging.
            loadDataFromFile(false,false,null);
            //offer to import a config file from the alternate folder
            checkForAltConfigFile();

            //refresh Tab1 current Wi-Fi password
            if (mainActivity.tab1.getWifiSSID()) {
                // getWifiSSID is used as a yes/no check before tab1's SSID is matched to a saved
                // password.
                refreshActiveWifiPassword();
            }

            //sort and filter the table
            wifiProfileTableView.sort(3, SortingOrder.ASCENDING);
            // A null profile means every shown row gets its distance and marker rebuilt.
            updateOnListChange(true, null);
        }
    }

    /**
     * Repeats the current sort column and order. descComparator and locComparator read the live
     * sort order, so sorting again applies them to new or changed rows.
     */
    public void sortListAgain() {
        //sort the table if already sorted
        if (wifiProfileTableView.getSortingStatus().isTableSorted()) {
            int iCurrentSort = wifiProfileTableView.getSortingStatus().getSortedColumnIndex();
            SortingOrder sSortOrder = wifiProfileTableView.getSortingStatus().getSortedOrder();
            wifiProfileTableView.sort(iCurrentSort, sSortOrder);
        }
    }

    /**
     * Looks up the active network in the shown rows by SSID and exact password. Index 0 needs no
     * move, and -1 means it was not found.
     */
    public void moveCurrentWifiToTop() {
        //move active wifi profile to top of list
        int iCurrentIndex = findItemInDataAdapter(mainActivity.tab1.wifiSSID, mainActivity.tab1.wifiPwd, false);

        // Removing and re-inserting shifts the rows in front of it down by one. Example: active at
        // 3 moves to 0, and rows 0 to 2 become 1 to 3.
        if (iCurrentIndex > 0) {
            WifiProfile wpCurrentNetwork = wifiTableDataAdapter.getRowData(iCurrentIndex);
            wifiTableDataAdapter.getData().remove(iCurrentIndex);
            wifiTableDataAdapter.getData().add(0, wpCurrentNetwork);
        }
    }

    /**
     * Opens the place picker for the profile at position in wifiList, centred on its saved
     * location when that parses. The profile is kept in wpPlacePickerProfile for onActivityResult,
     * and touch stays disabled until a result arrives or launching fails. The return value says
     * whether the picker was started.
     */
    public boolean getPlacePicker(int position) {
        PingPlacePicker.IntentBuilder builder = new PingPlacePicker.IntentBuilder();
        builder.setAndroidApiKey("YOUR_ANDROID_API_KEY")
                .setMapsApiKey("YOUR_MAPS_API_KEY");

        //try existing loc
        wpPlacePickerProfile = this.wifiList.get(position);
        LatLng latLng = mainActivity.tab3.strToLatlng(wpPlacePickerProfile.getLoc());
        if (latLng != null) {
            builder.setLatLng(latLng);
        }

        //set touch disabled to disable tab paging during Place Picker
        mainActivity.setTouchEnabled(false);

        try {
            // Either kind of failure turns touch back on and returns false, so paging is not left
            // disabled.
            Intent placeIntent = builder.build(mainActivity);
            startActivityForResult(placeIntent, PLACE_PICKER_REQUEST);
        }
        catch (GooglePlayServicesNotAvailableException e) {
            mainActivity.setTouchEnabled(true);
            Toast.makeText(getActivity(), "Google Play Services is not available.", Toast.LENGTH_LONG).show();
            return false;
        }
        catch (Exception e) {
            mainActivity.setTouchEnabled(true);
            Toast.makeText(getActivity(), "Error looking up Map places.", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Touch is re-enabled for every result before the request code is checked, including request
     * code 120 from openEditProfileWindow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //the edit dialog and the Place Picker both disabled touch
        mainActivity.setTouchEnabled(true);

        if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            Place place = PingPlacePicker.getPlace(data);
            if (place != null) {
                // The picked coordinates replace the location in tab3's string format. The file is
                // then saved, and only this profile's marker is rebuilt before the re-sort.
                wpPlacePickerProfile.setLoc(mainActivity.tab3.latLngToStr(Objects.requireNonNull(place.getLatLng())));
                saveDataToFile();
                updateOnListChange(true, wpPlacePickerProfile);
            }
        }
    }

    /**
     * With checkSsidOnly false, only a row matching both SSID and password counts. With it true,
     * an exact match still wins; otherwise the last SSID match is returned. Example: rows [A/x,
     * B/y, A/z], search A with password q and checkSsidOnly true: i=0 sets 0, i=2 sets 2, no
     * password matches, so the result is 2.
     */
    public int findItemInList(String ssid, String password, boolean checkSsidOnly) {
        //try to find this profile already in the list
        //if checkSsidOnly=TRUE, match profile by SSID only, else check for exact password match first before returning matching SSID record
        int iReturnIndex=-1;

        // An empty SSID never matches, even when rows with empty SSIDs exist.
        if (ssid.isEmpty()) {
            //no SSID
            return -1;
        }

        //find any record with the SSID
        if (wifiList != null) {
            for (int i=0; i < wifiList.size(); i++) {
                if (wifiList.get(i).getSSID().equals(ssid)) {
                    if (checkSsidOnly) {
                        iReturnIndex=i;
                    }
                    if (wifiList.get(i).getPw().equals(password)) {
                        iReturnIndex=i;
                        break;
                    }
                }
            }
        }

        return iReturnIndex;
    }

    /**
     * Same rules as findItemInList, but over the rows the adapter shows. The index is an adapter
     * position, which can differ from the wifiList index while a filter is active.
     */
    public int findItemInDataAdapter(String ssid, String password, boolean checkSsidOnly) {
        //try to find this profile already in the TableDataAdapter
        //if checkSsidOnly=TRUE, match profile by SSID only, else check for exact password match first before returning matching SSID record
        int iReturnIndex=-1;

        if (ssid.isEmpty()) {
            //no SSID
            return -1;
        }

        //find any record with the SSID
        if ((wifiTableDataAdapter != null)) {
            for (int i = 0; i < wifiTableDataAdapter.getData().size(); i++) {
                if (wifiTableDataAdapter.getRowData(i).getSSID().equals(ssid)) {
                    if (checkSsidOnly) {
                        iReturnIndex = i;
                    }
                    if (wifiTableDataAdapter.getRowData(i).getPw().equals(password)) {
                        iReturnIndex = i;
                        break;
                    }
                }
            }
        }

        return iReturnIndex;
    }

    /**
     * Matches on marker id and returns the index in wifiList, or -1 when no row holds that
     * marker.
     */
    public int findMarkerInList(Marker mLoc) {
        //try to find the profile with this marker in the list
        int iReturnIndex=-1;

        //find the record with the marker
        for (int i=0; i < wifiList.size(); i++) {
            // Rows without a marker are skipped; mLoc itself must not be null.
            if (wifiList.get(i).getMarker() != null) {
                if (wifiList.get(i).getMarker().getId().equals(mLoc.getId())) {
                    iReturnIndex=i;

                    break;
                }
            }
        }
        return iReturnIndex;
    }

    /**
     * Counts markers among the shown rows only; updateTabTitles puts this number in the map tab's
     * title.
     */
    public int countMarkersInList() {
        int iCountMarkers=0;

        for (WifiProfile wifiProfile : wifiTableDataAdapter.getData()) {

            if (wifiProfile.getMarker() != null) {
                iCountMarkers++;
            }
        }
        return iCountMarkers;
    }

    /**
     * Stops at the first checked row, and returns false when the adapter has not been created yet.
     */
    public boolean isItemInListSelected() {
        //check if at least 1 item is selected
        boolean bReturnValue=false;

        if (wifiTableDataAdapter != null) {
            for (WifiProfile wifiProfile : wifiTableDataAdapter.getData()) {

                if (wifiProfile.getChk()) {
                    //at least 1 is selected
                    bReturnValue = true;

                    break;
                }
            }
        }

        return bReturnValue;
    }

    /**
     * Sets the checkbox on each shown row; with a filter active, rows outside the adapter keep
     * their state.
     */
    public void selectAllItems(boolean bAllSelected) {
        //update checkbox for all items in the list
        this.isAllSelectedInList = bAllSelected;

        if (wifiTableDataAdapter != null) {
            for (WifiProfile wifiProfile : wifiTableDataAdapter.getData()) {
                wifiProfile.setChk(bAllSelected);
            }

            //refresh the checkbox
            notifyListChanged();
        }
    }

    /**
     * Copies each field that differs and is non-empty, so an import can fill gaps but never blanks
     * a field. Example: existing pw abc and empty desc, incoming empty pw and desc Cafe: pw stays
     * abc, desc becomes Cafe, and the result is {false, true}.
     */
    public boolean[] addUpdateItemInList(WifiProfile wpProfile, boolean checkSsidOnly, boolean markAsSelected) {
        //check if an item is already in the list, if not found then add to list
        //non-empty changed fields of an existing item are updated
        //markAsSelected = TRUE, selects the profile when added or updated
        //returns {added, updated}
        int iIndex = findItemInList(wpProfile.getSSID(), wpProfile.getPw(), checkSsidOnly);

        boolean bProfileAdded=false;
        boolean bProfileUpdated=false;

        if (iIndex > -1) {
            //found an existing item

            if (!wifiList.get(iIndex).getPw().equals(wpProfile.getPw())) {
                if (!wpProfile.getPw().isEmpty()) {
                    //pw has changed and is not empty
                    wifiList.get(iIndex).setPw(wpProfile.getPw());
                    bProfileUpdated=true;
                }
            }

            if (!wifiList.get(iIndex).getSecurity().equals(wpProfile.getSecurity())) {
                if (!wpProfile.getSecurity().isEmpty()) {
                    //security has changed and is not empty
                    wifiList.get(iIndex).setSecurity(wpProfile.getSecurity());
                    bProfileUpdated=true;
                }
            }

            if (!wifiList.get(iIndex).getLoc().equals(wpProfile.getLoc())) {
                if (!wpProfile.getLoc().isEmpty()) {
                    //location has changed and is not empty
                    wifiList.get(iIndex).setLoc(wpProfile.getLoc());
                    bProfileUpdated=true;
                }
            }

            if (!wifiList.get(iIndex).getDesc().equals(wpProfile.getDesc())) {
                if (!wpProfile.getDesc().isEmpty()) {
                    //description has changed and is not empty
                    wifiList.get(iIndex).setDesc(wpProfile.getDesc());
                    bProfileUpdated=true;
                }
            }

            if (!wifiList.get(iIndex).getAddr().equals(wpProfile.getAddr())) {
                if (!wpProfile.getAddr().isEmpty()) {
                    //address has changed and is not empty
                    wifiList.get(iIndex).setAddr(wpProfile.getAddr());
                    bProfileUpdated=true;
                }
            }

            // A found row whose fields already all match stays unselected, so a merge only
            // highlights rows that really changed.
            if (bProfileUpdated && markAsSelected) {
                wifiList.get(iIndex).setChk(true);
            }
        }
        else {
            //not found, add it to the list
            bProfileAdded = true;

            // The new profile is appended to the end of wifiList, the full list, even while the
            // table shows a filtered copy.
            if (markAsSelected) {
                wpProfile.setChk(true);
            }
            wifiList.add(wpProfile);
        }

        return new boolean[] {bProfileAdded, bProfileUpdated};
    }

    /**
     * Walks the shown rows and removes each checked one from the map, the adapter's list and
     * wifiList, then writes the file through mainActivity.tab2.
     */
    public void deleteSelectedProfiles() {
        //delete selected profiles
        if (wifiTableDataAdapter != null) {
            for (int i = 0; i < wifiTableDataAdapter.getData().size(); i++) {

                if (wifiTableDataAdapter.getRowData(i).getChk()) {
                    //remove map marker
                    if (wifiTableDataAdapter.getRowData(i).getMarker() != null) {
                        wifiTableDataAdapter.getRowData(i).getMarker().remove();
                    }

                    // Step back after removing so the row that shifted into index i is checked
                    // too.
                    // While a filter is active the adapter holds a separate list, so the row
                    // leaves the full list too.
                    wifiList.remove(wifiTableDataAdapter.getData().remove(i));

                    i--;
                }
            }
        }

        mainActivity.tab2.saveDataToFile();
    }

    /**
     * Each checked row gets a duplicate placed right after it, with the same password,
     * description, address, security and distance. Its SSID gains " (Copy)" unless it already
     * contains "(Copy)", so copying a copy repeats the name.
     */
    public void copySelectedProfiles() {
        //copy selected profiles
        if (wifiTableDataAdapter != null) {
            for (int i = 0; i < wifiTableDataAdapter.getData().size(); i++) {

                if (wifiTableDataAdapter.getRowData(i).getChk()) {
                    String sNewSSID;

                    if (wifiTableDataAdapter.getRowData(i).getSSID().contains("(Copy)")) {
                        sNewSSID = wifiTableDataAdapter.getRowData(i).getSSID();
                    } else {
                        sNewSSID = wifiTableDataAdapter.getRowData(i).getSSID() + " (Copy)";
                    }

                    WifiProfile wpProfile = new WifiProfile(true, sNewSSID,  wifiTableDataAdapter.getRowData(i).getPw(),
                            wifiTableDataAdapter.getRowData(i).getLoc(), wifiTableDataAdapter.getRowData(i).getDesc(),
                            wifiTableDataAdapter.getRowData(i).getAddr(), wifiTableDataAdapter.getRowData(i).getSecurity());
                    wpProfile.setDist(wifiTableDataAdapter.getRowData(i).getDist());

                    if (!wpProfile.getLoc().isEmpty()) {
                        //position new marker
                        LatLng latlngLoc = mainActivity.tab3.strToLatlng(wpProfile.getLoc());

                        if (latlngLoc != null) {
                            // computeOffset takes a distance in metres and a heading in degrees
                            // clockwise from north, so the copy lands 3 metres north-east of the
                            // original.
                            LatLng latlngNewLoc = SphericalUtil.computeOffset(latlngLoc, 3.0, 45.0);
                            wpProfile.setLoc(mainActivity.tab3.latLngToStr(latlngNewLoc));
                        }
                    }

                    //add new map marker
                    wpProfile.setMarker(mainActivity.tab3.addMarker(wpProfile));

                    //insert after the original and skip over the new copy
                    i++;
                    wifiList.add(i, wpProfile);
                    if (wifiListFiltered != null) {

                        wifiListFiltered.add(i, wpProfile);
                    }
                }
            }
        }

        mainActivity.tab2.saveDataToFile();
    }

    /**
     * Looks for tab1's SSID in wifiList. An exact password match returns true and leaves tab1
     * unchanged. Otherwise tab1.wifiPwd takes the first matching row's password, or a later one if
     * that was empty, and the result is true. If the SSID is absent, the result is false.
     */
    public boolean refreshActiveWifiPassword() {
        //match active wifi SSID with password in profile list
        if (wifiList == null) {
            return false;
        }

        String sConnectedPw="";
        boolean bFound=false;

        for (int i=0; i < wifiList.size(); i++) {
            if  (wifiList.get(i).getSSID().equals(mainActivity.tab1.wifiSSID)) {

                if  (wifiList.get(i).getPw().equals(mainActivity.tab1.wifiPwd)) {
                    //SSID and password matched a connected wifi
                    return true;
                }

                if (!bFound || sConnectedPw.isEmpty()) {
                    //first time matching SSID found
                    bFound = true;
                    // For a row whose security equals the enc_pw text, that text is used in place
                    // of the password. One leading and one trailing quote are then stripped and
                    // whitespace trimmed, so "home1" in quotes becomes home1.
                    sConnectedPw = (wifiList.get(i).getSecurity().equals(getString(R.string.enc_pw))) ? getString(R.string.enc_pw) : wifiList.get(i).getPw();
                    sConnectedPw = sConnectedPw.replaceAll("^\"|\"$", "").trim();
                }
            }
        }

        if (bFound) {
            //SSID matched a connected wifi, use this password
            mainActivity.tab1.wifiPwd = sConnectedPw;
            return true;
        }

        return false;
    }

    /**
     * True only when tab1 has a non-empty SSID and this profile matches it in both SSID and
     * password.
     */
    public boolean isThisWifiProfileActive(WifiProfile wpProfile) {
        //check if this wifiProfile is for the current or last active Wifi SSID and Password
        String sCurrentWifiSSID = mainActivity.tab1.wifiSSID;
        String sCurrentWifiPassword = mainActivity.tab1.wifiPwd;

        boolean bIsActive=false;

        if (sCurrentWifiSSID.isEmpty()) {
            return false;
        }

        if (!wpProfile.getSSID().equals(sCurrentWifiSSID)) {
            return false;
        }

        if (wpProfile.getSSID().equals(sCurrentWifiSSID) && wpProfile.getPw().equals(sCurrentWifiPassword)) {
            bIsActive=true;
        }

        return bIsActive;
    }

    /**
     * When both locked and unlocked networks are shown, the full wifiList is displayed again.
     * Otherwise a filtered copy is built, keeping index 0 (the active network that
     * moveCurrentWifiToTop keeps on top) plus rows whose password emptiness (the no_pw text
     * counts as empty) matches the shown types. A new adapter is installed in either case.
     */
    public void filterTable() {
        //show/hide password=none on table
        if (mainActivity.isUnlockedWifiShown && mainActivity.isLockedWifiShown) {
            //clear filter
            this.wifiListFiltered=null;

            //display the table data records
            wifiTableDataAdapter = new WifiProfileTableAdapter(getActivity(), wifiList);
            // The adapter wraps wifiList itself, so edits to the full list show in the table
            // directly.
            wifiProfileTableView.setDataAdapter(wifiTableDataAdapter);
        }
        else {
            //set filter
            if (wifiList.size() > 1) {
                //always show active wifi record (index 0) on top
                this.wifiListFiltered = new ArrayList<>();
                // Only reached with two or more rows; with fewer, the previous adapter and
                // wifiListFiltered are left as they were.
                this.wifiListFiltered.add(wifiList.get(0));

                for (int i=1; i < wifiList.size(); i++) {
                    // Row 0 skips this test. Example: with only locked networks shown, a row whose
                    // password is exactly the no_pw text counts as empty and is hidden.
                    if ((mainActivity.isUnlockedWifiShown  && wifiList.get(i).getPw().replace(getString(R.string.no_pw), "").isEmpty()) ||
                            (mainActivity.isLockedWifiShown && !wifiList.get(i).getPw().replace(getString(R.string.no_pw), "").isEmpty())) {

                        this.wifiListFiltered.add(wifiList.get(i));
                    }
                }

                //display the table data records
                wifiTableDataAdapter = new WifiProfileTableAdapter(getActivity(), wifiListFiltered);
                wifiProfileTableView.setDataAdapter(wifiTableDataAdapter);
            }
        }
    }

    /**
     * Runs after list edits. It rebuilds one marker (wpProfile) or every shown one (null), then
     * re-sorts, redraws, updates both tab titles and asks tab1 to redisplay. The adapter must
     * exist, because notifyListChanged and updateTabTitles dereference it.
     */
    public void updateOnListChange(boolean bRefreshMarkerPosition, WifiProfile wpProfile) {
        if (bRefreshMarkerPosition) {
            if (wpProfile == null) {
                updateAllMarkers(false);
            }
            else {
                mainActivity.tab2.updateMarker(wpProfile);
            }
        }

        sortListAgain();
        notifyListChanged();
        updateTabTitles();
        mainActivity.tab1.displayWifiProfile();

    }

    /**
     * Called after re-sorts, checkbox toggles and edits; each call also moves the active network
     * to index 0 of the shown rows.
     */
    public void notifyListChanged() {

        this.wifiTableDataAdapter.notifyDataSetChanged();

        //always move active wifi to top
        moveCurrentWifiToTop();
    }

    /**
     * Example: 7 shown rows and 3 markers give the tab2 title plus " (7)" and the tab3 title plus
     * " (3)"; a zero count leaves the bare title. Tabs are looked up by position, 1 and 2.
     */
    public void updateTabTitles() {
        //update tab title to show list count
        String csTabTitle = getString(R.string.title_tab2);

        if (wifiTableDataAdapter.getData().size() > 0) {
            csTabTitle += " (" + wifiTableDataAdapter.getData().size() + ")";
        }
        TabLayout.Tab tab = mainActivity.tabLayout.getTabAt(1);
        Objects.requireNonNull(tab).setText(csTabTitle);

        //update tab3 title with marker count
        String csTabTitle2 = getString(R.string.title_tab3);
        int iCountMarkers = countMarkersInList();
        if (iCountMarkers > 0) {
            csTabTitle2 += " (" + iCountMarkers + ")";
        }
        TabLayout.Tab tab3 = mainActivity.tabLayout.getTabAt(2);
        Objects.requireNonNull(tab3).setText(csTabTitle2);
    }

    /**
     * Recomputes one row's distance, removes its old marker and adds a fresh one. If the location
     * is empty or the mobile_wifi text, the marker field is set to null instead.
     */
    public void updateMarker(WifiProfile wifiProfile) {
        //update the marker for associated table row item
        setDistanceMarkerFromCurrentLocation(wifiProfile);

        //clear existing marker
        if (wifiProfile.getMarker() != null) {

            wifiProfile.getMarker().remove();
        }

        if (!wifiProfile.getLoc().isEmpty() && !wifiProfile.getLoc().equals(getString(R.string.mobile_wifi))) {

            wifiProfile.setMarker(mainActivity.tab3.addMarker(wifiProfile));
        }
        else {
            wifiProfile.setMarker(null);
        }
    }

    /**
     * Distances are recomputed for every shown row even when the map is not ready; markers are
     * only rebuilt once mGoogleMap exists.
     */
    public void updateAllMarkers(boolean bShowToast) {
        //update all list markers positions and Display distance to current user location

        for (WifiProfile wifiProfile : wifiTableDataAdapter.getData()) {
            //display distance to current user location
            setDistanceMarkerFromCurrentLocation(wifiProfile);
        }

        if (bShowToast) {
            if (mainActivity.tab3.currentLoc == null) {
                Toast.makeText(getContext(), "Your location not known - WiFi distances not refreshed", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(getContext(), "WiFi distances refreshed", Toast.LENGTH_LONG).show();
            }
        }

        //delete all existing map markers
        if (mainActivity.tab3.mGoogleMap != null) {
            // clear() drops every marker on the map at once, so each shown row with a real
            // location needs a new one from addMarker.
            mainActivity.tab3.mGoogleMap.clear();

            // update markers
            for (WifiProfile wifiProfile : wifiTableDataAdapter.getData()) {
                if (!wifiProfile.getLoc().isEmpty() && !wifiProfile.getLoc().equals(getString(R.string.mobile_wifi))) {
                    //set the marker on the map
                    wifiProfile.setMarker(mainActivity.tab3.addMarker(wifiProfile));
                }
                else {
                    wifiProfile.setMarker(null);
                }
            }
        }

    }

    /**
     * Distance codes: -1 for no location or one that fails to parse, 0 for the mobile_wifi text,
     * otherwise the great-circle distance in metres, converted to yards when not metric. If the
     * user's location is unknown, the previous value is kept. locComparator treats any negative
     * value as unknown.
     */
    public void setDistanceMarkerFromCurrentLocation(WifiProfile wifiProfile) {
        //record the distance from user's current location for this wifi (metres or yards)
        if (wifiProfile.getLoc().isEmpty()) {
            //no distance data
            wifiProfile.setDist(-1);
        }
        else {
            if (wifiProfile.getLoc().equals(getString(R.string.mobile_wifi))) {
                //zero distance
                wifiProfile.setDist (0);
            }
            else {
                if (mainActivity.tab3.currentLoc != null) {
                    try {
                        //current lat lng is known, calc distance from wifi loc
                        double dDistanceToCurrent = SphericalUtil.computeDistanceBetween(mainActivity.tab3.currentLoc, mainActivity.tab3.strToLatlng(wifiProfile.getLoc()));

                        if (!mainActivity.isDistanceMetric) {
                            dDistanceToCurrent = UnitLocale.convertMetresToYards(dDistanceToCurrent);
                        }

                        wifiProfile.setDist(dDistanceToCurrent);
                    }
                    catch (Exception ex) {
                        //location of wifi wasn't in the expected format
                        wifiProfile.setDist(-1);
                    }
                }
            }
        }
    }

    /**
     * Builds share text from the checked shown rows when tab position 1 is selected, or from the
     * selected map marker on tab 2; any other tab gives a count of 0 and no records. Each record
     * is the bracketed SSID followed by Password, Description, Address and GPS lines. The header
     * is share_selected_text with "#" replaced by the count.
     */
    public String saveDataToStringVar() {
        //save wifi records to string variable for sharing:
        //selected list items when the list tab is shown, or the selected map marker when the map tab is shown

        StringBuilder sDataToShare = new StringBuilder();
        int iSelectedCount = 0;

        if (mainActivity.tabLayout.getSelectedTabPosition() == 1) {
            //share selected items in table
            for (WifiProfile wifiProfile : wifiTableDataAdapter.getData()) {

                if (wifiProfile.getChk()) {
                    //check exists
                    if (!wifiProfile.getSSID().isEmpty()) {
                        // An empty password is shown as the no_pw text in the share rather than
                        // left blank.
                        String sPW = wifiProfile.getPw().isEmpty() ? getString(R.string.no_pw) : wifiProfile.getPw();

                        sDataToShare.append("[" + wifiProfile.getSSID() + "]\nPassword: " + sPW + "\nDescription: " + wifiProfile.getDesc() + "\nAddress: " + wifiProfile.getAddr() + "\nGPS coordinates: " + wifiProfile.getLoc() + "\n\n");
                        iSelectedCount += 1;
                    }
                }
            }
        }
        else if (mainActivity.tabLayout.getSelectedTabPosition() == 2) {
            //share selected marker
            if (mainActivity.tab3.mCurrentSelectedMarker != null) {
                int iMarkerIndex=findMarkerInList(mainActivity.tab3.mCurrentSelectedMarker);

                if (iMarkerIndex > -1) {
                    //check exists
                    if (!wifiList.get(iMarkerIndex).getSSID().isEmpty()) {
                        String sPW;

                        // Only the map path shows the enc_pw text instead of the password when
                        // that is the security value.
                        if (wifiList.get(iMarkerIndex).getSecurity().equals(getString(R.string.enc_pw))) {
                            sPW = getString(R.string.enc_pw);
                        }
                        else {
                            sPW = wifiList.get(iMarkerIndex).getPw().isEmpty() ? getString(R.string.no_pw) : wifiList.get(iMarkerIndex).getPw();
                        }

                        sDataToShare.append("[" + wifiList.get(iMarkerIndex).getSSID() + "]\nPassword: " + sPW + "\nDescription: " + wifiList.get(iMarkerIndex).getDesc() + "\nAddress: " + wifiList.get(iMarkerIndex).getAddr() + "\nGPS coordinates: " + wifiList.get(iMarkerIndex).getLoc() + "\n\n");
                        iSelectedCount += 1;
                    }
                }
            }
        }

        // trim() drops the blank line left after the last record.
        return getString(R.string.share_selected_text).replace("#", String.valueOf(iSelectedCount)) + "\n\n" + sDataToShare.toString().trim();
    }

    /**
     * Writes all of wifiList, not just the shown rows, replacing the file's contents. Without
     * external-storage permission, it requests permission and returns without writing. Records
     * with an empty SSID are left out.
     */
    public void saveDataToFile() {
        //write fields to file
        if (mainActivity.isExternalStorage) {
            if (!mainActivity.mStoragePermissionGranted) {
                mainActivity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE);

                return;
            }
        }

        //create folder if not exists
        File newFolder = new File(mainActivity.sConfigFolder);

        if (!newFolder.exists()) {
            newFolder.mkdirs();
        }

        //save config to new file
        File file = new File(mainActivity.sConfigFolder, mainActivity.sConfigFile);

        try {
            file.createNewFile();

            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

            // The Theme line is written before any record; the loader accepts it on any line.
            if (mainActivity.isPlusVersion) {
                //save active theme number
                myOutWriter.append("Theme:" + mainActivity.iColorTheme + "\n");
            }

            for (int i=0; i < wifiList.size(); i++) {
                if (!wifiList.get(i).getSSID().equals("")) {
                    // The no_pw text becomes an empty password in the list itself, not only in the
                    // file.
                    if (wifiList.get(i).getPw().equals(getString(R.string.no_pw))) {
                        wifiList.get(i).setPw("");
                    }

                    // The prefixes pw:, sec:, loc:, desc: and addr: must match what
                    // loadDataFromFile strips when reading back.
                    myOutWriter.append("[" + wifiList.get(i).getSSID() + "]\n" + "pw:" + wifiList.get(i).getPw() + "\n" + "sec:" + wifiList.get(i).getSecurity() + "\n" + "loc:" + wifiList.get(i).getLoc() + "\n" + "desc:" + wifiList.get(i).getDesc() + "\n" + "addr:" +  wifiList.get(i).getAddr() + "\n");
                }
            }

            //close file
            myOutWriter.close();
            // Closing the writer first flushes its buffered text into fOut.
            fOut.flush();
            fOut.close();

        } catch (IOException e) {
            // A failed write only shows a toast; the list in memory keeps its changes.
            Toast.makeText(getActivity(), "File write failed: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With external storage only, asks whether to import a config file that has the main file's
     * name but sits in the alternate folder. On Yes it merges the file and, if the load succeeds,
     * renames it with a .bak suffix so it is no longer found here. It then refreshes tab1's
     * password and the table. No does nothing.
     */
    public void checkForAltConfigFile() {
        //check if a wifi config file exists in the alternate config folder

        if (mainActivity.isExternalStorage) {
            final String fpath = mainActivity.sConfigFolderAlt + File.separator + mainActivity.sConfigFile;
            final File file = new File(fpath);

            if (file.exists()) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //import file to memory
                                if (loadDataFromFile(false, true, null)) {
                                    //rename alt config file
                                    File altFile = new File(fpath + ".bak");
                                    file.renameTo(altFile);
                                }

                                refreshActiveWifiPassword();

                                //reload tables
                                updateOnListChange(true, null);

                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Existing config found");
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage("Existing config file found.\n\nImport WiFi profiles?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        }
    }

    /**
     * Reads the bracketed record format from the main file (both flags false), the alternate
     * config file, or a shared Uri. The main file replaces wifiList and keeps every record as
     * read, duplicates included. The other two merge by SSID through addUpdateItemInList, mark new
     * or changed rows selected, then save and show the counts. Returns false when the alternate
     * file is missing, the main file had to be created, or an IOException occurs.
     */
    public boolean loadDataFromFile(boolean bIsSharedFile, boolean bIsAltConfigFile, Uri uSharedFile) {
        // read fields from stored file
        if (!bIsSharedFile && !bIsAltConfigFile) {
            //clear existing list
            this.wifiList.clear();
        }
        else {
            //mark existing list items as unselected, so only new items will get marked selected
            selectAllItems(false);
        }

        try {
            String sCurrentLine;
            boolean bInRecord=false;
            // wpTemp is only stored once bInRecord is true, so lines before the first bracketed
            // SSID fill a profile that is discarded.
            WifiProfile wpTemp = new WifiProfile(false, "", "","", "", "", "");

            // open input text files
            BufferedReader myInReader;

            // With bIsSharedFile true but a null Uri, the main file is opened, yet its records are
            // still merged rather than replacing the list.
            if (bIsSharedFile && (uSharedFile != null)) {
                InputStream in = Objects.requireNonNull(getContext()).getContentResolver().openInputStream(uSharedFile);
                InputStreamReader inp = new InputStreamReader(in, StandardCharsets.UTF_8);

                myInReader = new BufferedReader(inp);
            }
            else if (bIsAltConfigFile) {
                String fpath = mainActivity.sConfigFolderAlt + File.separator + mainActivity.sConfigFile;
                File file = new File(fpath);

                if (file.exists()) {
                    FileReader fr = new FileReader(fpath);
                    myInReader = new BufferedReader(fr);
                }
                else {
                    return false;
                }
            }
            else {
                //open normal file
                String fpath = mainActivity.sConfigFolder + File.separator + mainActivity.sConfigFile;
                File file = new File(fpath);

                if (file.exists()) {
                    FileReader fr = new FileReader(fpath);
                    myInReader = new BufferedReader(fr);
                }
                else {
                    File newFolder = new File(mainActivity.sConfigFolder);

                    if (!newFolder.exists()) {
                        newFolder.mkdirs();
                    }
                    // A missing main file is created empty, and false tells the caller nothing was
                    // read.
                    file.createNewFile();
                    return false;
                }
            }

            int iRecordsAdded = 0;
            int iRecordsChanged = 0;

            while ((sCurrentLine = myInReader.readLine()) != null) {
                // A record ends when the next '[' line starts or the file ends, so the previous
                // wpTemp is stored here before a new one begins.
                if (sCurrentLine.startsWith("[")) {
                    if (bInRecord) {
                        //process previous temp record
                        if (!bIsSharedFile && !bIsAltConfigFile) {
                            this.wifiList.add(wpTemp);
                        }
                        else {
                            boolean[] bRecordUpdate = addUpdateItemInList(wpTemp, true, true);

                            if (bRecordUpdate[0]) {
                                iRecordsAdded += 1;
                            }

                            if (bRecordUpdate[1]) {
                                iRecordsChanged += 1;
                            }
                        }
                    }

                    wpTemp = new WifiProfile(false, "", "","", "", "", "");
                    // Drops the first and last characters: "[Home]" gives Home, whatever the last
                    // character is.
                    wpTemp.setSsid(sCurrentLine.substring(1, sCurrentLine.length()-1));
                    bInRecord=true;

                }
                else if (sCurrentLine.startsWith("pw:")) {
                    // Field lines keep everything after the prefix, so "pw:a:b" gives a:b. Unknown
                    // lines are ignored, and a repeated field keeps its last value.
                    wpTemp.setPw(sCurrentLine.substring(3));
                }
                else if (sCurrentLine.startsWith("sec:")) {
                    wpTemp.setSecurity(sCurrentLine.substring(4));
                }
                else if (sCurrentLine.startsWith("loc:")) {
                    wpTemp.setLoc(sCurrentLine.substring(4));
                }
                else if (sCurrentLine.startsWith("desc:")) {
                    wpTemp.setDesc(sCurrentLine.substring(5));
                }
                else if (sCurrentLine.startsWith("addr:")) {
                    wpTemp.setAddr(sCurrentLine.substring(5));
                }
                else if (sCurrentLine.startsWith("Theme:") && mainActivity.isPlusVersion) {
                    //display correct color scheme
                    mainActivity.iColorTheme = Integer.parseInt(sCurrentLine.substring(6)) - 1;
                    // The parsed number is stored minus one, so "Theme:3" gives iColorTheme 2
                    // before changeTheme applies it.
                    mainActivity.tab1.changeTheme(false);
                }
            }
            myInReader.close();

            //add final file record to list
            if (bInRecord) {
                //process previous temp record
                if (!bIsSharedFile && !bIsAltConfigFile) {
                    // The last record has no following '[' line, so it is stored here the same way
                    // as in the loop.
                    this.wifiList.add(wpTemp);
                }
                else {
                    boolean[] bRecordUpdate = addUpdateItemInList(wpTemp, true, true);

                    if (bRecordUpdate[0]) {
                        iRecordsAdded += 1;
                    }

                    if (bRecordUpdate[1]) {
                        iRecordsChanged += 1;
                    }
                }
            }

            // Merged data is saved at once; the plain load writes nothing back.
            if (bIsSharedFile || bIsAltConfigFile) {
                //save new records
                mainActivity.tab2.saveDataToFile();

                //display results
                String sStatusMessage="";
                if (iRecordsAdded > 0) {
                    // Example: 2 added and 1 changed give "2 WiFi profiles added" and "1 WiFi
                    // profiles updated" on two lines; 0 and 0 give "No updates".
                    sStatusMessage += iRecordsAdded + " WiFi profiles added";
                }

                if ((iRecordsAdded > 0) && (iRecordsChanged > 0)) {
                    sStatusMessage += "\n";
                }

                if (iRecordsChanged > 0) {
                    sStatusMessage += iRecordsChanged + " WiFi profiles updated";
                }

                if (sStatusMessage.isEmpty()) {
                    sStatusMessage = "No updates";
                }

                Toast.makeText(getActivity(), sStatusMessage, Toast.LENGTH_LONG).show();
            }

        } catch (IOException e) {
            // The same toast covers a failed open, read or create.
            Toast.makeText(getActivity(), "Config file can't be opened/created", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Sends the row index and the SSID and password to prefill under the keys index, ssid and pw,
     * and disables touch; onActivityResult turns touch back on.
     */
    protected void openEditProfileWindow(int iIndex, String setSSID, String setPW) {
        Intent intent = new Intent(getActivity(), EditProfile.class);
        intent.putExtra("index", iIndex);
        intent.putExtra("ssid", setSSID);
        intent.putExtra("pw", setPW);

        //set touch disabled to disable tab paging during Place Picker and edit dialog
        mainActivity.setTouchEnabled(false);

        // The result for request code 120 comes back through startActivityForResult. iIndex is
        // passed under the "index" extra.
        startActivityForResult(intent, 120);
    }

    /**
     * Case-insensitive SSID order for column 1; static because it needs no table state.
     */
    private static class ssidComparator implements Comparator<WifiProfile> {
        @Override
        public int compare(WifiProfile wifiProfile, WifiProfile wifiProfile1) {
            return wifiProfile.getSSID().compareToIgnoreCase(wifiProfile1.getSSID());
        }
    }

    /**
     * Equal descriptions tie. Otherwise an empty description compares greater while ascending and
     * smaller while descending, and filled ones compare case-insensitively. It reads the live sort
     * order from the table, so the class cannot be static.
     */
    private class descComparator implements Comparator<WifiProfile> {
        @Override
        public int compare(WifiProfile wifiProfile, WifiProfile wifiProfile1) {
            if(wifiProfile.getDesc().equals(wifiProfile1.getDesc())) {
                return 0;
            }
            else if (wifiProfile.getDesc().isEmpty()) {
                if (wifiProfileTableView.getSortingStatus().getSortedOrder().equals(SortingOrder.ASCENDING)) {
                    return 1;
                }
                else {
                    return -1;
                }
            }
            else if (wifiProfile1.getDesc().isEmpty()) {
                if (wifiProfileTableView.getSortingStatus().getSortedOrder().equals(SortingOrder.ASCENDING)) {
                    return -1;
                }
                else {
                    return 1;
                }
            }
            return wifiProfile.getDesc().compareToIgnoreCase(wifiProfile1.getDesc());

        }
    }

    /**
     * Same pattern on getDist for column 3: negative values mark an unknown distance, equal values
     * tie by ==, and the rest compare numerically. Example, ascending: 120.5 against -1 returns
     * -1, so the measured row comes first.
     */
    private class locComparator implements Comparator<WifiProfile> {
        @Override
        public int compare(WifiProfile p1, WifiProfile p2) {
            //sort in order of distance from current location
            if (p1.getDist() == p2.getDist()) {
                return 0;
            }
            else if (p1.getDist() < 0) {
                if (wifiProfileTableView.getSortingStatus().getSortedOrder().equals(SortingOrder.ASCENDING)) {
                    return 1;
                }
                else {
                    return -1;
                }
            }
            else if (p2.getDist() < 0) {
                if (wifiProfileTableView.getSortingStatus().getSortedOrder().equals(SortingOrder.ASCENDING)) {
                    return -1;
                }
                else {
                    return 1;
                }
            }
            return Double.compare(p1.getDist(), p2.getDist());
        }
    }

    /**
     * Column 4 sorts by password text, ignoring case, so empty passwords come first in ascending
     * comparisons.
     */
    private static class infoComparator implements Comparator<WifiProfile> {
        @Override
        public int compare(WifiProfile wifiProfile, WifiProfile wifiProfile1) {
            return wifiProfile.getPw().compareToIgnoreCase(wifiProfile1.getPw());
        }
    }

    /**
     * A tap flips the clicked profile's checkbox and redraws, which also keeps the active network
     * on top.
     */
    private class WifiProfileClickListener implements TableDataClickListener<WifiProfile> {
        @Override
        public void onDataClicked(int rowIndex, WifiProfile clickItem) {

            //toggle the checkbox status
            clickItem.setChk(!clickItem.getChk());
            notifyListChanged();
        }
    }

    /**
     * A long press copies "SSID : password" as plain text, for example "Home : abc123", and
     * returns true to mark the press handled.
     */
    private class WifiProfileLongClickListener implements TableDataLongClickListener<WifiProfile> {
        @Override
        public boolean onDataLongClicked(int rowIndex, WifiProfile clickItem) {
            //copy the SSID and password to clipboard
            ClipboardManager clipboard = (ClipboardManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("WiFi Profile", clickItem.getSSID() + " : " + clickItem.getPw());
            clipboard.setPrimaryClip(clip);

            //show message of copied result
            Toast.makeText(getActivity(), "Copied to clipboard", Toast.LENGTH_SHORT).show();

            return true;
        }
    }

}
