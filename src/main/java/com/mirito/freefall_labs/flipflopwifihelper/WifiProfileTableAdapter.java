/*
 * Renders a table of Wi-Fi profiles, one cell view per column, and narrows the visible rows by
 * lock state and description text. getCellView picks a renderer by column index. Text cells turn
 * bold and coloured when tab2 reports the profile as active, and the icon cells are colour-coded
 * by active, open or password state. Taps on the icons hand off to tab3's map, tab2's place picker
 * or tab2's edit window. The hosting MainActivity's flags drive both the rendering and the
 * filtering, and a single WifiFilter replaces filteredwifiProfiles, which getCount and getItem
 * read.
 */
package com.mirito.freefall_labs.flipflopwifihelper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.maps.android.SphericalUtil;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies cell views to the table and exposes a Filter whose results redefine the visible row
 * list.
 */
public class WifiProfileTableAdapter extends TableDataAdapter<WifiProfile> implements Filterable {

    private static final float TEXT_SIZE = 13f;

    /**
     * Full, unfiltered list handed in by the caller. The filter always reads from it, so
     * filtered-out rows can reappear later.
     */
    private final List<WifiProfile> wifiProfiles;
    /**
     * Currently visible rows; it starts as the same list object as wifiProfiles and is replaced
     * each time the filter publishes.
     */
    private List<WifiProfile> filteredwifiProfiles;
    /**
     * Field initializers run after the super constructor, so getContext() already holds the
     * context passed in; this cast requires the adapter to be created with a MainActivity.
     */
    private final MainActivity mainActivity = (MainActivity)this.getContext();
    private WifiFilter wifiFilter;

    public WifiProfileTableAdapter(final Context context, final List<WifiProfile> wifiProfiles) {
        super(context, wifiProfiles);
        this.wifiProfiles = wifiProfiles;
        this.filteredwifiProfiles = wifiProfiles;
        // Creates the single WifiFilter up front; the returned instance is not needed here.
        getFilter();
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        final WifiProfile wifiProfile = getRowData(rowIndex);

        // Computed once per cell, but only the SSID and description renderers use it; the icon
        // renderers ask tab2 again themselves.
        final boolean thisWifiProfileActive = mainActivity.tab2.isThisWifiProfileActive(wifiProfile);
        View renderedView = null;
        switch (columnIndex) {
            case 0:
                // Adds a 10-pixel left padding to the parent each time a checkbox cell is built,
                // so the first column is not flush with the edge.
                parentView.setPadding(10,0,0,0);
                renderedView = renderCheckbox(wifiProfile);
                break;
            case 1:
                renderedView = renderSsid(wifiProfile, thisWifiProfileActive);
                break;
            case 2:
                renderedView = renderDesc(wifiProfile, thisWifiProfileActive);
                break;
            case 3:
                renderedView = renderLoc(wifiProfile, parentView, rowIndex);
                break;
            case 4:
                renderedView = renderInfo(wifiProfile, parentView);
                break;
        }

        // Returns null for any column index outside 0 to 4.
        return renderedView;
    }

    /**
     * Builds a plain text cell; the active profile gets the primary colour and bold type, other
     * rows keep the TextView defaults.
     */
    private View renderString(final String value, final boolean thisWifiProfileActive) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setPadding(5, 5, 5, 5);
        textView.setTextSize(TEXT_SIZE);
        if (thisWifiProfileActive == true) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            textView.setTypeface(null, Typeface.BOLD);
        }
        return textView;
    }

    private View renderCheckbox(final WifiProfile wifiProfile) {
        final CheckBox chk = new CheckBox(getContext());
        // The checkbox mirrors the profile's stored flag, and a click writes the new state
        // straight back to the same WifiProfile object.
        chk.setChecked(wifiProfile.getChk());

        // Removing the focus allows a click even on a focusable TextEdit view
        chk.setFocusable(false);

        chk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                wifiProfile.setChk(chk.isChecked());
            }
        });
        return chk;
    }

    private View renderSsid(final WifiProfile wifiProfile, final boolean thisWifiProfileActive) {
        return renderString(wifiProfile.getSSID(), thisWifiProfileActive);
    }

    private View renderDesc(final WifiProfile wifiProfile, final boolean thisWifiProfileActive) {
        return renderString(wifiProfile.getDesc(), thisWifiProfileActive);
    }

    /**
     * Builds the location cell: an optional distance label plus an icon whose tap shows the
     * location and whose long press picks a new one.
     */
    public View renderLoc(final WifiProfile wifiProfile, final ViewGroup parentView, final int rowIndex ) {
        View wifiProfileView = getLayoutInflater().inflate(R.layout.tab2_cell_loc, parentView, false);

        TextView tvDistToLoc = wifiProfileView.findViewById(R.id.tvDistToLoc);
        if (wifiProfile.getDist() >= 0.0 && !wifiProfile.getLoc().equals(mainActivity.getString(R.string.mobile_wifi))) {
            tvDistToLoc.setText(mainActivity.tab3.formatDistance(wifiProfile.getDist()));
            tvDistToLoc.setVisibility(View.VISIBLE);
        } else {
            tvDistToLoc.setVisibility(View.GONE);
        }

        ImageView ivLoc = wifiProfileView.findViewById(R.id.ivLoc);
        ivLoc.setLongClickable(true);

        // 3 types of icons:
        // - for Mobile wifi. Paying version gets one of several icons depending on themes.
        //   No need to color code since always available.
        // - For all other locationed wifi. Color coded for currently active, no pw required,
        //   and pw required.
        // - And finally, for the +Loc row to fetch a new loction.
        if (wifiProfile.getLoc().isEmpty()) {  // +Loc wifi has empty loc string
            ivLoc.setImageResource(R.drawable.globe_loc_grey_tiny);
        } else if (wifiProfile.getLoc().equals(mainActivity.getString(R.string.mobile_wifi))) { // Mobile Wifi
            if (mainActivity.isPlusVersion == true) {
                // Looks up a drawable by the theme icon name held in MainActivity; the name must
                // match a drawable resource in this package.
                int iconId= getResources().getIdentifier(mainActivity.sColorThemeIcon, "drawable",
                        getContext().getPackageName());
                ivLoc.setImageResource(iconId);
            } else {
                ivLoc.setImageResource(R.drawable.flipflops_wifi);
            }
        } else if (mainActivity.tab2.isThisWifiProfileActive(wifiProfile) == true) {
            // Active profile is blue. Otherwise an empty password or the no_pw string means green
            // (open), and any other password means yellow (locked).
            ivLoc.setImageResource(R.drawable.globe_loc_tiny_blue);
        } else if (wifiProfile.getPw().equals(mainActivity.getString(R.string.no_pw)) || wifiProfile.getPw().isEmpty()) {
            ivLoc.setImageResource(R.drawable.globe_loc_tiny_green);
        } else  {
            ivLoc.setImageResource(R.drawable.globe_loc_tiny_yellow);
        }

        // If user clicks the icon, show distance in popup.
        // Then activate Tab 3 to show the location on the map.
        ivLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The +Loc row has no coordinates, so a tap does nothing there.
                if (wifiProfile.getLoc().equals("")) {
                    return;
                }
                if (wifiProfile.getLoc().equals(mainActivity.getString(R.string.mobile_wifi))) {
                    // Both a current fix and a ready map are needed before the camera can move to
                    // the user's position.
                    if (mainActivity.tab3.currentLoc != null && mainActivity.tab3.mGoogleMap != null) {
                        mainActivity.tab3.moveCamera(mainActivity.tab3.currentLoc);
                        mainActivity.selectPage(3);
                        Toast.makeText(getContext(), "Your location", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (mainActivity.tab3.currentLoc != null) {
                        // computeDistanceBetween returns metres along the sphere; for example,
                        // 1000 m becomes about 1094 when converted to yards for non-metric users.
                        double distBetween = SphericalUtil.computeDistanceBetween(mainActivity.tab3.currentLoc,
                                mainActivity.tab3.strToLatlng(wifiProfile.getLoc()));
                        if (!mainActivity.isDistanceMetric) {
                            distBetween = UnitLocale.convertMetresToYards(distBetween);
                        }
                        // Caching the distance on the profile lets renderLoc show it in the row
                        // without recomputing it.
                        wifiProfile.setDist(distBetween);
                        String   strDist = mainActivity.tab3.formatDistance(distBetween);
                        Toast.makeText(getContext(), strDist + " away", Toast.LENGTH_LONG).show();
                    }
                    if (mainActivity.tab3.mGoogleMap != null) {
                        // Non-plus users get the map centred on their own position; plus users get
                        // the profile's position and its marker title.
                        if (mainActivity.isPlusVersion == false) {
                            // Center on your location instead
                            mainActivity.tab3.moveCamera(mainActivity.tab3.currentLoc);
                        } else {
                            mainActivity.tab3.moveCamera(mainActivity.tab3.strToLatlng(wifiProfile.getLoc()));
                            // Show the description title bar of the marker
                            if (wifiProfile.getMarker() != null) {
                                wifiProfile.getMarker().showInfoWindow();
                            }
                        }
                        // Switches to the map page only when the map exists, after the camera has
                        // been positioned.
                        mainActivity.selectPage(3);
                   }
                }
            }
        });

        ivLoc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Don't do anything for Mobile Wifi which doesn't editable location
                if (!wifiProfile.getLoc().equals(mainActivity.getString(R.string.mobile_wifi))) {
                    // The row index tells tab2 which row receives the picked place.
                    mainActivity.tab2.getPlacePicker(rowIndex);
                }
                // Returning true consumes the long press, so the click listener does not also run
                // when the press is released.
                return true;
            }
        });

        return wifiProfileView;
    }

    /**
     * Builds the info icon cell with the same blue, green and yellow rules as the location icon; a
     * tap opens the editor for that profile.
     */
    public View renderInfo(final WifiProfile wifiProfile, final ViewGroup parentView) {
        View wifiProfileView = getLayoutInflater().inflate(R.layout.tab2_cell_info, parentView, false);

        ImageView ivInfo = wifiProfileView.findViewById(R.id.ivInfo);
        ivInfo.setLongClickable(false);

        if (mainActivity.tab2.isThisWifiProfileActive(wifiProfile) == true) {
            ivInfo.setImageResource(R.drawable.info_blue);
        } else if (wifiProfile.getPw().equals(mainActivity.getString(R.string.no_pw)) || wifiProfile.getPw().isEmpty() ) {
            ivInfo.setImageResource(R.drawable.info_green);
        } else {
            ivInfo.setImageResource(R.drawable.info_yellow);
        }

        ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finds the profile again by SSID and password in tab2's list, so the editor
                // receives tab2's index rather than this table's row index.
                int inListIdx = mainActivity.tab2.findItemInList(wifiProfile.getSSID(), wifiProfile.getPw(), false);
                mainActivity.tab2.openEditProfileWindow(inListIdx, "", "");
            }
        });

        return wifiProfileView;
    }

    // Over-ride for filterable.

    @Override
    public int getCount() {
                // Counts only the rows that passed the last filter, not the full list.
                return filteredwifiProfiles.size();
            }

    @Override
    public WifiProfile getItem(int position) {
                // Position refers to the filtered list; the same position can map to a different
                // profile after filtering.
                return filteredwifiProfiles.get(position);
            }

    @Override
    public Filter getFilter() {
                // Only need to maintain one instance of the filter.
                if (wifiFilter == null) {
                    wifiFilter = new WifiFilter();
                }
                return wifiFilter;
            }

    @Override
    public long getItemId(int position) {
                // The id is only the position, so it is not stable across filter changes.
                return position;
            }

    /**
     * Rebuilds the visible rows from the full list using MainActivity's show-unlocked and
     * show-locked flags plus an optional description query.
     */
    private class WifiFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence cs) {
                FilterResults filterResults = new FilterResults();
                // With both kinds shown, the full list is returned as is and any query text is
                // ignored.
                if (mainActivity.isUnlockedWifiShown == true && mainActivity.isLockedWifiShown == true) {
                    filterResults.count = wifiProfiles.size();
                    filterResults.values = wifiProfiles;
                } else {

                    final List<WifiProfile> filteredWifiProfiles = new ArrayList<>();

                    // Always add the first row which is the "+ wifi..." row.
                    filteredWifiProfiles.add(wifiProfiles.get(0));

                    for (int r=1; r<wifiProfiles.size(); r++) {  // Note: start at row 1 to skip the +wifi row
                        // As in the icons, an empty password or the no_pw string counts as
                        // unlocked.
                        if ((mainActivity.isUnlockedWifiShown == true && wifiProfiles.get(r).getPw().replace(mainActivity.getString(R.string.no_pw), "").isEmpty()) ||
                                (mainActivity.isLockedWifiShown == true && !wifiProfiles.get(r).getPw().replace(mainActivity.getString(R.string.no_pw), "").isEmpty())) {

                            // The match is case-insensitive on the description only. For example,
                            // the query "Cafe" keeps a row described "Corner cafe" but not one
                            // with SSID "cafe".
                            if (cs != null && cs.length() > 0) {
                                // Only accept items whose descriptions have a matching string
                                if (wifiProfiles.get(r).getDesc().toLowerCase().contains(cs.toString().toLowerCase())) {
                                    filteredWifiProfiles.add(wifiProfiles.get(r));
                                }
                            } else {
                                // Keep all items when no filter string given
                                filteredWifiProfiles.add(wifiProfiles.get(r));
                            }
                        }
                    }
                    // Row 0 is always included here, so the count is at least 1 on this path; this
                    // relies on wifiProfiles holding that row.
                    filterResults.count = filteredWifiProfiles.size();
                    filterResults.values = filteredWifiProfiles;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence cs, FilterResults filterResults) {
                // Replaces the visible list and asks the table to redraw, which makes getCount and
                // getItem reflect the new rows.
                filteredwifiProfiles = (ArrayList<WifiProfile>) filterResults.values;
                notifyDataSetChanged();
            }
        }
}
