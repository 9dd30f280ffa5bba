package com.mirito.freefall_labs.flipflopwifihelper;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * First tab: the connected WiFi network and its saved password.
 */
public class Tab1CurrentPw extends Fragment {

    // theme n (iColorTheme) uses THEME_ICONS[n] for mobile WiFi and THEME_COLORS[n] for the tab bar
    private static final String[] THEME_ICONS = {"flipflops_wifi", "flipflops_wifi_teal", "flipflops_wifi_pink"};
    private static final int[] THEME_COLORS = {R.color.colorPrimary, R.color.theme_teal, R.color.theme_pink};

    public MainActivity mainActivity;
    public String wifiSSID = "";
    public String wifiPwd = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab1_current_pw, container, false);

        mainActivity = (MainActivity) getActivity();

        return v;
    }

    /**
     * Reads the connected network's SSID into wifiSSID, without its quotes. Returns false, with an
     * empty SSID, when no network is connected.
     */
    public boolean getWifiSSID() {
        WifiManager wifiManager = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        wifiSSID = "";

        if (wifiInfo != null && wifiInfo.getSSID() != null && !wifiInfo.getSSID().equals("<unknown ssid>")) {
            wifiSSID = wifiInfo.getSSID().replaceAll("^\"|\"$", "");
        }

        return !wifiSSID.isEmpty();
    }

    public void displayWifiProfile() {
        TextView tvWifiSSID = mainActivity.findViewById(R.id.tvWifiSSID);
        TextView tvWifiPwd = mainActivity.findViewById(R.id.tvWifiPwd);

        tvWifiSSID.setText(wifiSSID);
        tvWifiPwd.setText(wifiPwd.isEmpty() ? getString(R.string.no_pw) : wifiPwd);
    }

    /**
     * Moves to the next colour theme, wrapping after the last, and saves it when asked. The
     * config file's "Theme:n" line sets iColorTheme to n - 1 before calling this, so it lands on n.
     */
    public void changeTheme(boolean save) {
        mainActivity.iColorTheme = (mainActivity.iColorTheme + 1) % THEME_ICONS.length;
        mainActivity.sColorThemeIcon = THEME_ICONS[mainActivity.iColorTheme];
        mainActivity.tabLayout.setBackgroundColor(ContextCompat.getColor(mainActivity, THEME_COLORS[mainActivity.iColorTheme]));

        //refresh the list so the mobile WiFi icons follow
        mainActivity.tab2.notifyListChanged();

        if (save) {
            mainActivity.tab2.saveDataToFile();
        }
    }
}
