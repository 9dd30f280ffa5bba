/*
 * Drives the profile editor end to end. A MainActivity is started on a config written by the
 * MainActivityTest helpers, and a menu item or a row's info icon makes it start EditProfile for a
 * result. openEditor builds that editor from the recorded Intent. Each test then edits fields or
 * presses buttons, and checks whether the editor is finishing, the toasts, Tab2's list and the
 * saved config text.
 */
package com.mirito.freefall_labs.flipflopwifihelper;

import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.CAFE;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.HOME;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.cell;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.connectTo;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.idle;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.menu;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.readConfig;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.ssids;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.start;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.writeConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.rtchagas.pingplacepicker.PingPlacePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** The editor, started from the Intent that the app itself sent. */
    static EditProfile openEditor(MainActivity activity) {
        // Robolectric records the Intent the app passed to startActivityForResult, so building
        // EditProfile from it gives the editor the same extras a real launch would.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditProfile editor = Robolectric.buildActivity(EditProfile.class, intent).setup().get();
        // Idling runs the editor's posted work before the caller reads its fields.
        idle();
        return editor;
    }

    static EditText field(EditProfile editor, int id) {
        return editor.findViewById(id);
    }

    @Test
    public void addFillsTheConnectedNetworkAndSaveAddsIt() throws IOException {
        writeConfig(HOME);
        connectTo("Guest");
        MainActivity activity = start();
        // The password is set by hand because the add action passes tab1.wifiPwd, while connectTo
        // sets only the SSID.
        activity.tab1.wifiPwd = "guestpw";

        menu(activity, R.id.action_add);
        EditProfile editor = openEditor(activity);
        assertEquals("Guest", field(editor, R.id.tvEditSsid).getText().toString());
        assertEquals("guestpw", field(editor, R.id.tvEditPw).getText().toString());

        field(editor, R.id.tvEditDesc).setText("Lobby\nFloor 2");
        editor.findViewById(R.id.bSaveInfo).performClick();

        assertTrue(editor.isFinishing());
        // Guest comes before Home in the table but is written at the end of the file, and the
        // newline typed into the description is saved as ", ".
        assertEquals("Guest;Home;", ssids(activity));
        assertTrue(readConfig(activity).endsWith("[Guest]\npw:guestpw\nsec:\nloc:\ndesc:Lobby, Floor 2\naddr:\n"));
    }

    @Test
    public void emptySsidIsRefusedAndTheEditorStays() throws IOException {
        writeConfig(HOME);
        MainActivity activity = start();

        menu(activity, R.id.action_add);
        EditProfile editor = openEditor(activity);
        // Saving while the SSID is still empty shows the toast and keeps the editor open without
        // adding a profile.
        editor.findViewById(R.id.bSaveInfo).performClick();

        assertEquals("WiFi network name required", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(1, activity.tab2.wifiList.size());
    }

    @Test
    public void infoIconEditsTheProfileInPlace() throws IOException {
        writeConfig(HOME + CAFE);
        MainActivity activity = start();

        // Row 1 is Cafe, and column 4 of a row holds the info icon that opens the editor for that
        // profile.
        cell(activity, 1, 4).findViewById(R.id.ivInfo).performClick();
        EditProfile editor = openEditor(activity);
        assertEquals("Cafe", field(editor, R.id.tvEditSsid).getText().toString());
        // the empty password field has the focus, so its placeholder is cleared for typing
        assertEquals("", field(editor, R.id.tvEditPw).getText().toString());

        // ib_del_desc empties the description; the expected file keeps Cafe's location, stores the
        // new address and leaves Cafe in its place after Home.
        editor.findViewById(R.id.ib_del_desc).performClick();
        field(editor, R.id.tvEditAddr).setText("Main St");
        editor.findViewById(R.id.bSaveInfo).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(HOME + "[Cafe]\npw:\nsec:\nloc:1.0,2.0\ndesc:\naddr:Main St\n", readConfig(activity));
    }

    @Test
    public void unchangedProfileClosesWithoutWritingAndChangesAskBeforeClosing() throws IOException {
        writeConfig(HOME);
        MainActivity activity = start();
        File config = new File(activity.sConfigFolder, activity.sConfigFile);

        cell(activity, 0, 4).findViewById(R.id.ivInfo).performClick();
        EditProfile editor = openEditor(activity);
        // With the file deleted, any save would recreate it, so its absence after pressing save
        // shows that an unchanged profile writes nothing.
        config.delete();
        editor.findViewById(R.id.bSaveInfo).performClick();
        assertTrue(editor.isFinishing());
        assertFalse(config.exists());

        cell(activity, 0, 4).findViewById(R.id.ivInfo).performClick();
        editor = openEditor(activity);
        // One added trailing space already counts as a change for the close prompt.
        field(editor, R.id.tvEditSsid).setText("Home ");
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(editor.isFinishing());
        assertEquals("Changes were made, save?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A touch outside the editor window brings up the same prompt as the back key.
        editor.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Changes were made, save?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // The save rewrote the deleted file and its text equals HOME, so the SSID "Home " was
        // stored as "Home".
        assertEquals(HOME, readConfig(activity));
    }

    @Test
    public void savingWithTheEncryptedPlaceholderKeepsThePasswordAndTypingOneDowngradesIt() throws IOException {
        // sec holds the "Encrypted password" marker, and the editor shows that text in the
        // password field instead of the stored pw.
        writeConfig("[Corp]\npw:hidden\nsec:Encrypted password\nloc:\ndesc:\naddr:\n");
        MainActivity activity = start();

        cell(activity, 0, 4).findViewById(R.id.ivInfo).performClick();
        EditProfile editor = openEditor(activity);
        assertEquals("Encrypted password", field(editor, R.id.tvEditPw).getText().toString());
        field(editor, R.id.tvEditDesc).setText("Work");
        editor.findViewById(R.id.bSaveInfo).performClick();
        // Saving with the placeholder untouched keeps pw "hidden" and the encrypted marker.
        assertEquals("hidden|Encrypted password", activity.tab2.wifiList.get(0).getPw() + "|" + activity.tab2.wifiList.get(0).getSecurity());

        cell(activity, 0, 4).findViewById(R.id.ivInfo).performClick();
        editor = openEditor(activity);
        field(editor, R.id.tvEditPw).setText("typed");
        editor.findViewById(R.id.bSaveInfo).performClick();
        // Typing a real password replaces pw and sets the security to "Unknown password".
        assertEquals("typed|Unknown password", activity.tab2.wifiList.get(0).getPw() + "|" + activity.tab2.wifiList.get(0).getSecurity());
    }

    @Test
    public void globeButtonPicksAPlaceAndMobileWifiToggleSetsTheLocation() throws IOException {
        writeConfig(HOME);
        MainActivity activity = start();
        cell(activity, 0, 4).findViewById(R.id.ivInfo).performClick();
        EditProfile editor = openEditor(activity);

        editor.findViewById(R.id.ivInfoMapButton).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(PingPlacePicker.ACTION_PICK_PLACE, picker.getAction());
        // A cancelled pick shows "No location set" and leaves the main activity accepting touches
        // again.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("No location set", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isTouchEnabled);

        editor.findViewById(R.id.ivInfoMapButton).performClick();
        picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The picked place's name fills the description, its address fills the address field, and
        // lat,lng fill the location field as "1.5,2.5".
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "Corner Cafe")
                .putExtra("address", "1 High St").putExtra("lat", 1.5).putExtra("lng", 2.5));
        assertEquals("1.5,2.5|Corner Cafe|1 High St", field(editor, R.id.tvEditLoc).getText() + "|"
                + field(editor, R.id.tvEditDesc).getText() + "|" + field(editor, R.id.tvEditAddr).getText());
        assertEquals("Location set to 1 High St", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.ivInfoMapButton).performClick();
        picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Without an address extra, the address field falls back to the coordinates text
        // "3.0,4.0".
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "Park").putExtra("lat", 3.0).putExtra("lng", 4.0));
        assertEquals("3.0,4.0|Park|3.0,4.0", field(editor, R.id.tvEditLoc).getText() + "|"
                + field(editor, R.id.tvEditDesc).getText() + "|" + field(editor, R.id.tvEditAddr).getText());

        // Clearing the location and checking the mobile WiFi toggle puts the literal "Mobile WiFi"
        // in the location field, and the saved profile keeps that text.
        editor.findViewById(R.id.ib_del_loc).performClick();
        ((ToggleButton) editor.findViewById(R.id.tbMobileWifi)).setChecked(true);
        assertEquals("Mobile WiFi", field(editor, R.id.tvEditLoc).getText().toString());
        editor.findViewById(R.id.bSaveInfo).performClick();
        assertEquals("Mobile WiFi", activity.tab2.wifiList.get(0).getLoc());
    }
}
