/*
 * Edits one Wi-Fi profile in a non-modal, dialog-like screen with a small map. The profile is
 * either built from the intent extras or taken from the list in MainActivity's second tab.
 * onCreate wires the fields, clear buttons, toggle and map, then RefreshViews fills the fields
 * from the profile and RefreshMapViews chooses between the map and the empty-location panel. A
 * place picker started with startActivityForResult returns in onActivityResult, which writes
 * description, address and location into the fields and redraws the marker. The save paths compare
 * the fields with the profile through isProfileUpdated, and SaveEdit writes them back, persists
 * the list and notifies the tabs.
 */
package com.mirito.freefall_labs.flipflopwifihelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;
import com.rtchagas.pingplacepicker.PingPlacePicker;

import java.util.Objects;

public class EditProfile extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Resolved in onCreate from the static MainActivity.mainContext. It supplies the tab lists,
     * the location string helpers, the edition flags and touch blocking while the picker is open.
     */
    private MainActivity mainActivity;

    /**
     * Request code that onActivityResult checks before it reads a picked place.
     */
    int PLACE_PICKER_REQUEST = 1;
    /**
     * True only while the password field has focus and after any placeholder swap. The text
     * watcher restyles only in this state, so placeholder texts set by code during a focus change
     * keep their colour.
     */
    boolean isPwInEditMode = false;
    boolean isNewProfile = false;
    /**
     * Stays -1 when the intent has no index, which marks a new profile. Otherwise it indexes
     * mainActivity.tab2.wifiList. Index 0 also forces the tab1 password sync in SaveEdit.
     */
    int profileIndex = -1;
    /**
     * For an existing profile this is the list entry itself, so every setter here changes the
     * listed item directly. This includes the password focus handler, which clears the password
     * when the unknown placeholder gains focus.
     */
    WifiProfile wifiProfile = null;

    /**
     * Stays null until onMapReady runs. The location clear button and RefreshMap both call it.
     */
    GoogleMap mGoogleMap = null;
    MapFragment mapFragment = null;

    /**
     * When false, dispatchTouchEvent reports every event as handled without passing it to any
     * view.
     */
    protected boolean isTouchEnabled = true;

    public void setTouchEnabled(boolean enabled) {
        isTouchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // ACTION_OUTSIDE arrives only because onCreate sets FLAG_WATCH_OUTSIDE_TOUCH. A tap
        // outside the window opens the save prompt, or closes the screen when nothing changed.
        // Both branches return false.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            checkClosingDialog();
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While touch is disabled, events are swallowed instead of dispatched
        return !isTouchEnabled || super.dispatchTouchEvent(ev);
    }

    /**
     * The prompt is shown, and the back key is consumed so that only the prompt closes the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkClosingDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window flags are set before super.onCreate. NOT_TOUCH_MODAL lets touches outside
        // this window reach the windows behind it, and WATCH_OUTSIDE_TOUCH still reports them here
        // as ACTION_OUTSIDE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_profile);
        setFinishOnTouchOutside(true);

        // The cast requires mainContext to hold the running MainActivity.
        mainActivity = (MainActivity) MainActivity.mainContext;

        Intent i = getIntent();
        profileIndex = i.getIntExtra("index", -1);

        String newSsid = i.getStringExtra("ssid");
        final String newPw = i.getStringExtra("pw");

        if (profileIndex == -1) {
            isNewProfile = true;
        }

        if (isNewProfile) {
            // Remaining text fields start empty. When the pw extra equals the encrypted
            // placeholder, the security is marked the same way, so RefreshViews shows the
            // placeholder in red rather than as a password.
            wifiProfile = new WifiProfile(false, newSsid, newPw, "", "", "", "");
            if (newPw.equals(getString(R.string.enc_pw))) {
                wifiProfile.setSecurity(getString(R.string.enc_pw));
            }
        } else {
            // The same object held in the list, not a copy built here.
            wifiProfile = mainActivity.tab2.wifiList.get(profileIndex);
        }


        final EditText ssidEdit = findViewById(R.id.tvEditSsid);
        final EditText pw = findViewById(R.id.tvEditPw);
        final EditText desc = findViewById(R.id.tvEditDesc);
        final EditText addr = findViewById(R.id.tvEditAddr);


        final ImageButton ibPw = findViewById(R.id.ib_del_pw);
        final ImageButton ibDesc = findViewById(R.id.ib_del_desc);
        final ImageButton ibAddr = findViewById(R.id.ib_del_addr);
        ImageButton delLocButton = findViewById(R.id.ib_del_loc);

        // On focus the placeholder becomes editable text. The no-password text becomes an empty
        // black field, the encrypted text becomes the stored password in small red type, and the
        // unknown text clears both field and stored password. Edit mode is off during the swap and
        // on afterwards. On blur, an emptied field is refilled with the pw extra, not with the
        // profile's password.
        pw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isPwInEditMode = false;
                    if (pw.getText().toString().equals(getString(R.string.no_pw))) {
                        pw.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_size));
                        pw.setTextColor(Color.BLACK);
                        pw.setText("");
                    } else if (pw.getText().toString().equals(getString(R.string.enc_pw))) {
                        pw.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_size_small));
                        pw.setTextColor(Color.RED);
                        pw.setText(wifiProfile.getPw());

                    } else if (pw.getText().toString().equals(getString(R.string.unknown_pw))) {
                        wifiProfile.setPw("");
                        pw.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_size));
                        pw.setTextColor(Color.BLACK);
                        pw.setText("");
                    }
                    isPwInEditMode = true;
                } else {
                    isPwInEditMode = false;
                    if (pw.getText().toString().equals("")) {
                        pw.setText(newPw);
                    }
                }

            }
        });

        pw.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit made while focused switches the field back to normal black type, so the red
            // stored password turns black once typed over. The clear button shows only while the
            // field is non-empty.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isPwInEditMode) {
                    pw.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_size));
                    pw.setTextColor(Color.BLACK);
                    if (pw.getText().toString().isEmpty()) {
                        ibPw.setVisibility(View.INVISIBLE);
                    } else {
                        ibPw.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        desc.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The description clear button is shown only while there is text to clear.
                if (desc.getText().toString().isEmpty()) {
                    ibDesc.setVisibility(View.INVISIBLE);
                } else {
                    ibDesc.setVisibility(View.VISIBLE);
                }
            }
        });

        addr.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The address clear button follows the same rule as the description.
                if (addr.getText().toString().isEmpty()) {
                    ibAddr.setVisibility(View.INVISIBLE);
                } else {
                    ibAddr.setVisibility(View.VISIBLE);
                }
            }
        });

        ibPw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting empty text also fires the password watcher, which hides the button again
                // when in edit mode.
                pw.setText("");
                ibPw.setVisibility(View.INVISIBLE);
            }
        });

        ibDesc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                desc.setText("");
                ibDesc.setVisibility(View.INVISIBLE);
            }
        });

        ibAddr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addr.setText("");
                ibAddr.setVisibility(View.INVISIBLE);
            }
        });

        delLocButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText locEdit = findViewById(R.id.tvEditLoc);
                // With the field empty, RefreshMapViews hides the map, shows the empty panel and
                // resets the mobile hotspot toggle through setWifiTypeToggle(false).
                locEdit.setText("");
                mGoogleMap.clear();
                RefreshMapViews();
            }

        });

        // The SSID is editable for new profiles, empty SSIDs and names containing "(Copy)".
        // Otherwise TYPE_NULL blocks keyboard input while the text stays selectable.
        if (isNewProfile || wifiProfile.getSSID().isEmpty() || wifiProfile.getSSID().contains("(Copy)")) {
            ssidEdit.setTextIsSelectable(true);
        } else {
            ssidEdit.setTextIsSelectable(true);
            ssidEdit.setInputType(InputType.TYPE_NULL);
        }

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.infomap);

        // onMapReady runs later on callback, so no marker is drawn until then.
        mapFragment.getMapAsync(this);

        ImageView infoMapButton = findViewById(R.id.ivInfoMapButton);
        infoMapButton.setImageResource(R.drawable.globe_loc_grey_tiny);
        infoMapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Launch the picker
                getPlacePicker();
            }
        });

        ImageView mobileWifiButton = findViewById(R.id.ivInfoMobileWiFiButton);
        // The plus edition resolves its icon at runtime by the drawable name held in
        // sColorThemeIcon.
        if (mainActivity.isPlusVersion) {
            // Plus Edition
            mobileWifiButton.setImageResource(this.getResources().getIdentifier(mainActivity.sColorThemeIcon, "drawable", this.getPackageName()));
        } else {
            // Free Edition
            mobileWifiButton.setImageResource(R.drawable.flipflops_wifi);
        }

        final ToggleButton mobileWifiToggleButton = findViewById(R.id.tbMobileWifi);
        // setWifiTypeToggle calls setChecked with the state that just fired, and an unchanged
        // state does not call the listener again.
        mobileWifiToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean on) {
                setWifiTypeToggle(on);
            }
        });

        Button bCancel = findViewById(R.id.bCancelInfo);
        bCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CloseEdit();
            }
        });

        Button bSave = findViewById(R.id.bSaveInfo);
        bSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unchanged existing profiles close without writing. When SaveEdit rejects an
                // empty SSID the screen stays open.
                if (isProfileUpdated() || isNewProfile) {
                    if (SaveEdit()) {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        // The fields are filled before the focus choice below, so the password focus handler sees
        // the placeholder texts. RefreshMapViews needs the map fragment's view to exist already.
        RefreshViews(true, null, null, null, null, null);
        RefreshMapViews();

        // Focus goes to the first empty field among SSID, description and password. Focusing the
        // password runs the placeholder swap.
        if (wifiProfile.getSSID().isEmpty()) {
            ssidEdit.requestFocus();
        } else if (wifiProfile.getDesc().isEmpty()) {
            this.findViewById(R.id.tvEditDesc).requestFocus();
        } else if (wifiProfile.getPw().isEmpty()) {
            pw.requestFocus();
        }


    }

    /**
     * Prompts whenever fields differ or the profile is new. Save closes only if SaveEdit succeeds,
     * and Don't Save closes without writing. The dialog is cancelable, so dismissing it keeps the
     * editor open.
     */
    private void checkClosingDialog() {
        if (isProfileUpdated() || isNewProfile) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (SaveEdit()) {
                                finish();
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            CloseEdit();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setMessage("Changes were made, save?")
                    .setNegativeButton("Don't Save", dialogClickListener)
                    .setPositiveButton("Save", dialogClickListener)
                    .setCancelable(true).show();

        } else {
            finish();
        }

    }

    private void CloseEdit() {
        // Touch is re-enabled before finishing so this screen never ends with input blocked.
        setTouchEnabled(true);
        finish();
    }

    /**
     * Checks the fields in order and returns true at the first one that differs from the profile.
     * For the password, the encrypted placeholder counts as unchanged, and the no-password text is
     * stripped before comparing. For example, a stored "" and a field showing the no-password text
     * compare equal.
     */
    private boolean isProfileUpdated() {
        EditText ssidEdit = findViewById(R.id.tvEditSsid);
        EditText pw = findViewById(R.id.tvEditPw);
        EditText desc = findViewById(R.id.tvEditDesc);
        EditText addr = findViewById(R.id.tvEditAddr);
        EditText locEdit = findViewById(R.id.tvEditLoc);


        if (!wifiProfile.getSSID().equals(ssidEdit.getText().toString())) {
            return true;
        }

        if (!pw.getText().toString().equals(getString(R.string.enc_pw)) &&
                !wifiProfile.getPw().equals(pw.getText().toString().replace(getString(R.string.no_pw), ""))) {
            return true;
        }

        if (!wifiProfile.getDesc().equals(desc.getText().toString())) {
            return true;
        }

        if (!wifiProfile.getAddr().equals(addr.getText().toString())) {
            return true;
        }

        return !wifiProfile.getLoc().equals(locEdit.getText().toString());
    }

    private boolean SaveEdit() {
        EditText ssidEdit = findViewById(R.id.tvEditSsid);
        final EditText pw = findViewById(R.id.tvEditPw);
        final EditText desc = findViewById(R.id.tvEditDesc);
        final EditText addr = findViewById(R.id.tvEditAddr);
        final EditText locEdit = findViewById(R.id.tvEditLoc);
        // Computed before setLoc overwrites the profile's location, since afterwards the two would
        // always match.
        boolean locChanged = (!wifiProfile.getLoc().equals(locEdit.getText().toString()));

        // Rejects an empty SSID before any profile field is changed, so a failed save leaves the
        // profile untouched.
        if (ssidEdit.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "WiFi network name required", Toast.LENGTH_LONG).show();
            ssidEdit.requestFocus();
            return false;
        } else {
            wifiProfile.setSsid(ssidEdit.getText().toString().trim());
        }

        // A typed password replaces the stored one and downgrades an encrypted security marker to
        // unknown. The encrypted placeholder leaves the stored password unchanged.
        if (!pw.getText().toString().equals(getString(R.string.enc_pw))) {
            wifiProfile.setPw(pw.getText().toString());
            if (wifiProfile.getSecurity().equals(getString(R.string.enc_pw))) {
                wifiProfile.setSecurity(getString(R.string.unknown_pw));
            }
        } else {
            if (pw.getText().toString().equals(getString(R.string.unknown_pw))) {
                wifiProfile.setPw("");
            }
        }
        // Line breaks are flattened, so "Cafe\nUpstairs" is stored as "Cafe, Upstairs". The
        // address gets the same treatment.
        wifiProfile.setDesc(desc.getText().toString().replace("\n", ", "));
        wifiProfile.setAddr(addr.getText().toString().replace("\n", ", "));
        wifiProfile.setLoc(locEdit.getText().toString());

        if (isNewProfile) {
            // Only new profiles are added here. Existing ones were already changed in place
            // through the shared object.
            mainActivity.tab2.addUpdateItemInList(wifiProfile, false, false);
        }

        // Keep the current connection's password in sync
        if (profileIndex == 0 || mainActivity.tab1.wifiSSID.equals(wifiProfile.getSSID())) {
            mainActivity.tab1.wifiPwd = wifiProfile.getPw();
        }

        // The list is written out first, then the tab is told whether the location changed so it
        // can refresh.
        mainActivity.tab2.saveDataToFile();
        mainActivity.tab2.updateOnListChange(locChanged, wifiProfile);

        setTouchEnabled(true);
        return true;

    }

    /**
     * Stores the map, hides the zoom and my-location buttons, then draws the marker for the
     * current location field.
     */
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

        RefreshMap();

    }

    /**
     * With useProfile set, every field is filled from the profile. The password shows the red
     * encrypted placeholder when security carries that marker, and the no-password text when the
     * password is empty. Otherwise only non-null arguments overwrite fields. Both modes then
     * recompute the clear buttons, and the password button stays hidden for the no-password text
     * too.
     */
    private void RefreshViews(boolean useProfile, String newSsid, String newPw, String newDesc, String newAddr, String newLoc) {
        EditText ssidEdit = findViewById(R.id.tvEditSsid);
        EditText pw = findViewById(R.id.tvEditPw);
        EditText desc = findViewById(R.id.tvEditDesc);
        EditText addr = findViewById(R.id.tvEditAddr);
        EditText locEdit = findViewById(R.id.tvEditLoc);
        ImageButton ibPw = findViewById(R.id.ib_del_pw);
        ImageButton ibDesc = findViewById(R.id.ib_del_desc);
        ImageButton ibAddr = findViewById(R.id.ib_del_addr);

        if (useProfile) {
            ssidEdit.setText(wifiProfile.getSSID());

            if (wifiProfile.getSecurity().equals(getString(R.string.enc_pw))) {
                pw.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_size));
                pw.setTextColor(Color.RED);
                pw.setText(getString(R.string.enc_pw));
            } else {
                pw.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text_size));
                pw.setTextColor(Color.BLACK);
                if (wifiProfile.getPw().isEmpty()) {
                    pw.setText(getString(R.string.no_pw));
                } else {
                    pw.setText(wifiProfile.getPw());
                }
            }
            desc.setText(wifiProfile.getDesc());
            addr.setText(wifiProfile.getAddr());
            locEdit.setText(wifiProfile.getLoc());
        } else {
            if (newSsid != null) {
                ssidEdit.setText(newSsid);
            }
            if (newPw != null) {
                pw.setText(newPw);
            }
            if (newDesc != null) {
                desc.setText(newDesc);
            }
            if (newAddr != null) {
                addr.setText(newAddr);
            }
            if (newLoc != null) {
                locEdit.setText(newLoc);
                // Writing "".equals(newAddr) rather than newAddr.equals("") means a null address
                // leaves the field alone. An empty address is replaced by the location string, so
                // a picked place without an address shows its coordinates text.
                if ("".equals(newAddr)) {
                    addr.setText(newLoc);
                }
            }
        }

        if (pw.getText().toString().isEmpty() || pw.getText().toString().equals(getString(R.string.no_pw))) {
            ibPw.setVisibility(View.INVISIBLE);
        } else {
            ibPw.setVisibility(View.VISIBLE);
        }

        if (desc.getText().toString().isEmpty()) {
            ibDesc.setVisibility(View.INVISIBLE);
        } else {
            ibDesc.setVisibility(View.VISIBLE);
        }

        if (addr.getText().toString().isEmpty()) {
            ibAddr.setVisibility(View.INVISIBLE);
        } else {
            ibAddr.setVisibility(View.VISIBLE);
        }
    }

    private void RefreshMapViews() {

        EditText locEdit = findViewById(R.id.tvEditLoc);
        ImageButton delLocButton = findViewById(R.id.ib_del_loc);

        // The mobile hotspot marker text is not a position, so it is treated like an empty
        // location for the map.
        boolean isMobileWifiSet = (locEdit.getText().toString().equals(getString(R.string.mobile_wifi)));

        // A real location shows the map and its delete button. An empty or hotspot location hides
        // the map, shows the empty panel and syncs the toggle.
        if (!locEdit.getText().toString().isEmpty() && !isMobileWifiSet) {
            findViewById(R.id.rlLocEmpty).setVisibility(View.INVISIBLE);
            delLocButton.setVisibility(View.VISIBLE);
            View mapView = mapFragment.getView();
            // requireNonNull throws NullPointerException if the fragment has not created its view
            // yet.
            Objects.requireNonNull(mapView);
            mapView.setVisibility(View.VISIBLE);

        } else {
            delLocButton.setVisibility(View.INVISIBLE);
            setWifiTypeToggle(isMobileWifiSet);
            View mapView = mapFragment.getView();
            Objects.requireNonNull(mapView);
            mapView.setVisibility(View.GONE);
            findViewById(R.id.rlLocEmpty).setVisibility(View.VISIBLE);
        }

    }

    private void RefreshMap() {

        final EditText ssidEdit = findViewById(R.id.tvEditSsid);
        final EditText locEdit = findViewById(R.id.tvEditLoc);

        // tab3.strToLatlng parses the location field. When it yields null the map keeps whatever
        // it showed before.
        LatLng latlng = mainActivity.tab3.strToLatlng(locEdit.getText().toString());
        if (latlng != null) {
            mGoogleMap.clear();
            mGoogleMap.addMarker(new MarkerOptions().position(latlng).title(ssidEdit.getText().toString()));
            // The camera jumps to the marker at zoom level 12 without animation.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    latlng, 12.0f));


            // Tapping the marker asks for its info window, and this adapter launches the picker
            // instead. Both methods return null, so the map falls back to its default info window.
            mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    getPlacePicker();
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });

        }
    }

    /**
     * Either branch overwrites the location field. On writes the hotspot marker text and shows the
     * hotspot icon in place of the map icon, and off clears the field and swaps the icons back.
     */
    private void setWifiTypeToggle(boolean mWiFi) {

        final ToggleButton mobileWifiToggleButton = findViewById(R.id.tbMobileWifi);
        ImageView infoMapButton = findViewById(R.id.ivInfoMapButton);
        ImageView mobileWifiButton = findViewById(R.id.ivInfoMobileWiFiButton);

        EditText locEdit = findViewById(R.id.tvEditLoc);

        if (!mWiFi) {
            // Turn off Mobile WiFi
            locEdit.setText("");
            mobileWifiToggleButton.setChecked(false);
            mobileWifiButton.setVisibility(View.INVISIBLE);
            infoMapButton.setVisibility(View.VISIBLE);
        } else {
            // Turn on mobile hotspot
            locEdit.setText(getString(R.string.mobile_wifi));
            mobileWifiToggleButton.setChecked(true);
            infoMapButton.setVisibility(View.INVISIBLE);
            mobileWifiButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Blocks touch on MainActivity while the picker is open. onActivityResult unblocks it on
     * return, and the catch blocks unblock it at once when the launch fails. Returns true only
     * when the picker was started.
     */
    public boolean getPlacePicker() {

        PingPlacePicker.IntentBuilder builder = new PingPlacePicker.IntentBuilder();
        builder.setAndroidApiKey("YOUR_API_KEY")
                .setMapsApiKey("YOUR_API_KEY");

        mainActivity.setTouchEnabled(false);

        try {

            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
            return true;


        } catch (GooglePlayServicesNotAvailableException e) {
            mainActivity.setTouchEnabled(true);
            Toast.makeText(mainActivity, "Google Play Services is not available.", Toast.LENGTH_LONG).show();
            return false;
        } catch (Exception e) {
            mainActivity.setTouchEnabled(true);
            Toast.makeText(mainActivity, "Error looking up Map places.", Toast.LENGTH_LONG).show();
            return false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancel, re-enables touch on MainActivity here.
        mainActivity.setTouchEnabled(true);
        EditText descEdit = findViewById(R.id.tvEditDesc);

        // Any other request code, a cancel or a failure falls through to the toast branch and
        // leaves the fields unchanged.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
            Place place = PingPlacePicker.getPlace(data);
            if (place != null) {
                String desc = "";
                String addr = "";
                // The location string is built from the place's coordinates by tab3.latLngToStr.
                // requireNonNull throws if the place has none.
                String loc = mainActivity.tab3.latLngToStr(Objects.requireNonNull(place.getLatLng()));

                // The typed description is kept when the place name contains a degree sign, or
                // when the address already contains the name. Otherwise the name is used, so
                // "Central Library" at "1 Main St" becomes the description.
                if (Objects.requireNonNull(place.getName()).toString().contains("°")) {
                    desc = descEdit.getText().toString().trim();
                } else if (place.getAddress() != null && place.getAddress().toString().contains(place.getName())) {
                    desc = descEdit.getText().toString().trim();
                } else {
                    desc = place.getName().toString().trim();
                }

                if (place.getAddress() != null) {
                    addr = place.getAddress().toString().trim();
                }

                // SSID and password are passed as null and stay untouched. An empty address here
                // makes RefreshViews copy the location into the address field.
                RefreshViews(false, null, null, desc, addr, loc);
                RefreshMapViews();
                RefreshMap();
                // An empty description gets focus so the user can type one.
                if (desc.isEmpty()) {
                    descEdit.requestFocus();
                }
                // The toast reports the address, falling back to the coordinates when the address
                // is null or empty.
                Toast.makeText(this, (place.getAddress() != null ?
                        (place.getAddress().isEmpty() ? "Location set to " + place.getLatLng() : "Location set to " + place.getAddress()) :
                        "Location set to " + place.getLatLng()), Toast.LENGTH_LONG).show();
            }

        } else {
            EditText locEdit = findViewById(R.id.tvEditLoc);
            // The message depends on whether a location was already set before the picker opened.
            if (locEdit.getText().toString().isEmpty()) {
                Toast.makeText(this, "No location set", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Location not updated", Toast.LENGTH_LONG).show();
            }
        }
    }

}
