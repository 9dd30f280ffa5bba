/*
 * Drives MainActivity under Robolectric to check the tab that lists every saved network: the
 * banner for the connected network, row styling and icons, the tick, copy and sort gestures,
 * pull-down refresh of distances, picking a place for a row, and the config file's read, write,
 * merge and lookup rules. Each test writes the config text, and where needed the connected SSID,
 * before starting the activity. It then reads state through the shared MainActivityTest helpers
 * and the activity's tab2 list and table. ssids gives the SSIDs in displayed row order, each
 * followed by ';', and that is how order is asserted.
 */
package com.mirito.freefall_labs.flipflopwifihelper;

import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.CAFE;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.HOME;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.cell;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.connectTo;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.idle;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.readConfig;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.rows;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.ssids;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.start;
import static com.mirito.freefall_labs.flipflopwifihelper.MainActivityTest.writeConfig;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rtchagas.pingplacepicker.PingPlacePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import de.codecrafters.tableview.SortingOrder;

@RunWith(RobolectricTestRunner.class)
public class Tab2AllPwsTest {

    /**
     * Maps an icon cell back to the drawable resource it was built from, through Robolectric's
     * shadow, so icons can be compared by R.drawable id; the view must be an ImageView or the cast
     * fails.
     */
    static int drawableOf(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void connectedNetworkShowsItsSavedPasswordAndIsHighlightedOnTop() throws IOException {
        writeConfig(CAFE + HOME);
        connectTo("Home");
        MainActivity activity = start();

        assertEquals("Home", ((TextView) activity.findViewById(R.id.tvWifiSSID)).getText().toString());
        assertEquals("secret", ((TextView) activity.findViewById(R.id.tvWifiPwd)).getText().toString());
        // CAFE was written before HOME, so Home coming first shows that the connected network is
        // lifted to the top row, ahead of file order.
        assertEquals("Home;Cafe;", ssids(activity));
        // cell(activity, row, column) counts displayed rows from 0; column 1 is the SSID, 3 holds
        // the location icon and 4 the info icon.
        TextView ssidCell = (TextView) cell(activity, 0, 1);
        assertEquals(Typeface.BOLD, ssidCell.getTypeface().getStyle());
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), ssidCell.getCurrentTextColor());
        assertEquals(R.drawable.info_blue, drawableOf(cell(activity, 0, 4).findViewById(R.id.ivInfo)));
        // Cafe has a saved location (the swipe test measures 111 m to it), so its globe is green,
        // while Home's row shows the grey one.
        assertEquals(R.drawable.globe_loc_tiny_green, drawableOf(cell(activity, 1, 3).findViewById(R.id.ivLoc)));
        assertEquals(R.drawable.globe_loc_grey_tiny, drawableOf(cell(activity, 0, 3).findViewById(R.id.ivLoc)));
    }

    @Test
    public void connectedNetworkWithoutOrWithEncryptedPassword() throws IOException {
        // Open has an empty pw; Locked has pw 'x' but the security field 'Encrypted password'.
        writeConfig("[Open]\npw:\nsec:\nloc:\ndesc:\naddr:\n[Locked]\npw:x\nsec:Encrypted password\nloc:\ndesc:\naddr:\n");
        connectTo("Open");
        MainActivity activity = start();
        assertEquals("No password", ((TextView) activity.findViewById(R.id.tvWifiPwd)).getText().toString());

        // A fresh activity is started so that the banner is filled for the new connection.
        connectTo("Locked");
        activity = start();
        // The security text wins over the stored 'x', so an encrypted entry shows that label
        // instead of a password.
        assertEquals("Encrypted password", ((TextView) activity.findViewById(R.id.tvWifiPwd)).getText().toString());
    }

    @Test
    public void tapTicksLongPressCopiesAndHeaderTapSorts() throws IOException {
        writeConfig(HOME + CAFE);
        MainActivity activity = start();

        // Rows keep file order here, so row 1 is wifiList index 1 (Cafe); one tap ticks it and a
        // second tap clears the tick.
        rows(activity).performItemClick(cell(activity, 1, 0), 1, 1);
        assertTrue(activity.tab2.wifiList.get(1).getChk());
        rows(activity).performItemClick(cell(activity, 1, 0), 1, 1);
        assertFalse(activity.tab2.wifiList.get(1).getChk());

        // A long press on row 0 copies 'SSID : password' to the clipboard.
        rows(activity).getOnItemLongClickListener().onItemLongClick(rows(activity), cell(activity, 0, 0), 0, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Home : secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Child 0 of the table is its header, with one child per column.
        ViewGroup header = (ViewGroup) activity.tab2.wifiProfileTableView.getChildAt(0);
        // The first tap on a header sorts that column ascending and the next tap reverses it; on
        // the SSID column, ascending puts Cafe before Home.
        header.getChildAt(1).performClick();
        assertEquals("Cafe;Home;", ssids(activity));
        header.getChildAt(1).performClick();
        assertEquals("Home;Cafe;", ssids(activity));
        header.getChildAt(4).performClick();
        assertEquals("Cafe;Home;", ssids(activity));
    }

    @Test
    public void emptyDescriptionsAndUnknownDistancesSortLastInBothOrders() throws IOException {
        // Descriptions: A is empty, B is 'beta' and C is 'Alpha'. A is never given a distance, B
        // gets 500 and C gets 20.
        writeConfig("[A]\npw:\nsec:\nloc:\ndesc:\naddr:\n[B]\npw:\nsec:\nloc:\ndesc:beta\naddr:\n[C]\npw:\nsec:\nloc:\ndesc:Alpha\naddr:\n");
        MainActivity activity = start();
        activity.tab2.wifiList.get(1).setDist(500);
        activity.tab2.wifiList.get(2).setDist(20);

        activity.tab2.wifiProfileTableView.sort(2, SortingOrder.ASCENDING);
        // Ascending gives Alpha, beta, then the blank; descending gives beta, Alpha and still A
        // last, so blanks stay at the bottom either way.
        assertEquals("C;B;A;", ssids(activity));
        activity.tab2.wifiProfileTableView.sort(2, SortingOrder.DESCENDING);
        assertEquals("B;C;A;", ssids(activity));
        // Distance works the same way: 20, 500 and then unknown when ascending; 500, 20 and then
        // unknown when descending.
        activity.tab2.wifiProfileTableView.sort(3, SortingOrder.ASCENDING);
        assertEquals("C;B;A;", ssids(activity));
        activity.tab2.wifiProfileTableView.sort(3, SortingOrder.DESCENDING);
        assertEquals("B;C;A;", ssids(activity));
    }

    @Test
    public void swipeDownRefreshesTheDistances() throws IOException {
        writeConfig(CAFE);
        MainActivity activity = start();
        View table = activity.tab2.wifiProfileTableView;
        // Gives the table a size so that the touch coordinates land inside it.
        table.layout(0, 0, 480, 800);
        // Near latitude 1°, 0.001° of longitude from Cafe's spot is about 111 m, the distance
        // asserted below.
        activity.tab3.currentLoc = new com.google.android.gms.maps.model.LatLng(1.0, 2.001);

        long now = SystemClock.uptimeMillis();
        // A down at y 100 and then a move to y 500 is a 400 px pull downward, which starts the
        // refresh.
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        // Advances the main looper by 3 s so that work queued on it by the refresh runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals("WiFi distances refreshed", ShadowToast.getTextOfLatestToast());
        assertEquals(111, activity.tab2.wifiList.get(0).getDist(), 1);
    }

    @Test
    public void longPressOnLocationIconPicksAPlaceForThatRow() throws IOException {
        writeConfig(HOME + CAFE);
        MainActivity activity = start();

        // Long-pressing row 0's (Home's) location icon starts the place picker for a result and
        // turns touch off until the result arrives.
        cell(activity, 0, 3).findViewById(R.id.ivLoc).performLongClick();
        android.content.Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PingPlacePicker.ACTION_PICK_PLACE, picker.getAction());
        assertFalse(activity.isTouchEnabled);

        // The picker's reply carries name, lat and lng extras; the row stores them as 'lat,lng'.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new android.content.Intent().putExtra("name", "Town hall").putExtra("lat", 3.5).putExtra("lng", -4.25));
        idle();
        assertTrue(activity.isTouchEnabled);
        assertEquals("3.5,-4.25", activity.tab2.wifiList.get(0).getLoc());
        // The new location is written to the config file straight away, in the field order the
        // parser reads.
        assertTrue(readConfig(activity).startsWith("[Home]\npw:secret\nsec:\nloc:3.5,-4.25\n"));
        // The Map tab title counts the located networks: Home and Cafe both have a location now,
        // giving 2.
        assertEquals("Map (2)", activity.tabLayout.getTabAt(2).getText().toString());
    }

    @Test
    public void configFileKeepsEachFieldAfterItsPrefixAndDropsLinesBeforeTheFirstHeader() throws IOException {
        // Text before the first [header] is dropped and the bracketed name keeps its spaces. Each
        // value is whatever follows its prefix, with spaces and later colons kept, and the unknown
        // 'other:' line is ignored.
        writeConfig("pw:orphan\nnote\n[ Spaced Net ]\npw: p w \nsec:WPA\nloc:1.5,2.5\ndesc:d:x\naddr:a, b\nother:1\n");
        MainActivity activity = start();

        WifiProfile profile = activity.tab2.wifiList.get(0);
        assertEquals(1, activity.tab2.wifiList.size());
        assertEquals(" Spaced Net |" + " p w |WPA|1.5,2.5|d:x|a, b", profile.getSSID() + "|" + profile.getPw() + "|"
                + profile.getSecurity() + "|" + profile.getLoc() + "|" + profile.getDesc() + "|" + profile.getAddr());
        // 'No password' is the display text for an empty password and is written back as an empty
        // pw field; the ignored 'other' line is not written back.
        profile.setPw("No password");
        activity.tab2.saveDataToFile();
        assertEquals("[ Spaced Net ]\npw:\nsec:WPA\nloc:1.5,2.5\ndesc:d:x\naddr:a, b\n", readConfig(activity));
    }

    @Test
    public void mergeNeverBlanksAFieldAndReportsAddedOrUpdated() throws IOException {
        writeConfig(HOME);
        MainActivity activity = start();
        Tab2AllPws tab2 = activity.tab2;

        // The result reads as {added, updated}. A copy with only empty fields changes nothing, so
        // the stored password and description stay and the row is not ticked.
        assertArrayEquals(new boolean[]{false, false}, tab2.addUpdateItemInList(new WifiProfile(false, "Home", "", "", "", "", ""), true, true));
        assertEquals("secret|House", tab2.wifiList.get(0).getPw() + "|" + tab2.wifiList.get(0).getDesc());
        assertFalse(tab2.wifiList.get(0).getChk());

        // A new password and address update the entry in place, the empty description still leaves
        // 'House', and the updated row is ticked.
        assertArrayEquals(new boolean[]{false, true}, tab2.addUpdateItemInList(new WifiProfile(false, "Home", "new", "", "", "Street", ""), true, true));
        assertEquals("new|House|Street", tab2.wifiList.get(0).getPw() + "|" + tab2.wifiList.get(0).getDesc() + "|" + tab2.wifiList.get(0).getAddr());
        assertTrue(tab2.wifiList.get(0).getChk());

        // With both flags false, a different password is added as a second Home entry instead.
        assertArrayEquals(new boolean[]{true, false}, tab2.addUpdateItemInList(new WifiProfile(false, "Home", "other", "", "", "", ""), false, false));
        assertEquals(2, tab2.wifiList.size());
    }

    @Test
    public void findPrefersTheExactPasswordElseTheLastSsidMatch() throws IOException {
        // Three entries share the SSID Net, with passwords a, b and c.
        writeConfig("[Net]\npw:a\nsec:\nloc:\ndesc:\naddr:\n[Net]\npw:b\nsec:\nloc:\ndesc:\naddr:\n[Net]\npw:c\nsec:\nloc:\ndesc:\naddr:\n");
        MainActivity activity = start();

        // An exact SSID-and-password match gives its index. With the last argument true, an
        // SSID-only match falls back to the last such entry (index 2). With it false, or with an
        // empty SSID, the result is -1.
        assertEquals(1, activity.tab2.findItemInList("Net", "b", true));
        assertEquals(2, activity.tab2.findItemInList("Net", "z", true));
        assertEquals(-1, activity.tab2.findItemInList("Net", "z", false));
        assertEquals(-1, activity.tab2.findItemInList("", "a", true));
    }
}
