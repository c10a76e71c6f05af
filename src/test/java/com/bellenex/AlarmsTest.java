/*
 * Robolectric tests for the alarm screens on a fixed 360 by 780 dp screen. Tests seed rows through
 * db, open MainActivity directly or after saving a plan, go to drawer row 4 and read the switches,
 * then check the stored rows again through db.
 */
package com.bellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bellenex.alarms.activity.CustomAlarmActivity;
import com.bellenex.alarms.model.AlarmItem;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.home.activity.MainActivity;
import com.bellenex.host.Drive;
import com.bellenex.plans.activity.AddNewPlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The drawer's Alarms: tabs, switches per category and custom alarms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class AlarmsTest {
    /**
     * Built on the Robolectric application, so rows seeded before an activity is built are what
     * its screens load.
     */
    private final DataSaverDbHelper db = new DataSaverDbHelper(RuntimeEnvironment.getApplication());

    /** Saves a plan of 3000 MB data from the add-plan screen, ticking the given unlimited boxes. */
    private Activity withPlan(int... unlimitedBoxes) {
        Activity add = Robolectric.buildActivity(AddNewPlanActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edt_data_limit)).setText("3000");
        for (int box : unlimitedBoxes) {
            Drive.click(add.findViewById(box));
        }
        // Callers use the activity Drive.next returns as the main screen with the drawer.
        shadowOf(add).clickMenuItem(R.id.action_save);
        Drive.idle();
        return Drive.next();
    }

    private static void drawer(Activity main, int row) {
        // Drawer rows are the children of nav_view's first child, so row 4 is the fifth entry.
        Drive.click(((ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0)).getChildAt(row));
    }

    private static void tab(Activity main, int tab) {
        // Tab order is data, voice, Wi-Fi, text, while section ids are 1, 2, 4, 3, as the custom
        // array below shows.
        Drive.click(((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(tab));
        Drive.wait(1);
    }

    private static boolean on(Activity main, int id) {
        return ((CompoundButton) main.findViewById(id)).isChecked();
    }

    /**
     * Null when the name is absent, so a wrong name fails at the caller's getLimit or isEnabled.
     */
    private AlarmItem row(String section, String name) {
        for (AlarmItem item : db.getAlarmSettings(section)) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void tabsShowTheirPagesAndLinks() throws Exception {
        // Stored off first; the tabs are still expected to show switch1 on and the row to end
        // enabled.
        db.setAlarmOnOff("limit_reached", 0);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, 4);
        // Expected switch5 label per tab; the Wi-Fi tab has no switch5, so its 0 is never read.
        int[] lastSwitch = {R.string.alarm_lots_data_left, R.string.alarm_lots_minutes_left, 0, R.string.alarm_lots_sms_left};
        // Section and setting that the first custom field writes per tab; the typed limit is k +
        // 5, e.g. 7 on the Wi-Fi tab.
        String[][] custom = {{"1", "data_customalert1"}, {"2", "voice_custom_alert_1"}, {"4", "wifi_custom_alert_1"}, {"3", "text_custom_alert_1"}};
        for (int k = 0; k < 4; k++) {
            tab(main, k);
            Drive.shot(main, "alarms-tab" + k);
            if (k == 2) {
                assertNull(main.findViewById(R.id.switch5));
            } else {
                assertEquals(main.getString(lastSwitch[k]), ((TextView) main.findViewById(R.id.switch5)).getText().toString());
                assertTrue(on(main, R.id.switch1));
            }
            Drive.click(main.findViewById(R.id.txt_set_custom_alarm));
            Activity page = Drive.next();
            ((EditText) page.findViewById(R.id.edt_alarm1_limit)).setText("" + (k + 5));
            shadowOf(page).clickMenuItem(R.id.action_save);
            assertEquals(k + 5, row(custom[k][0], custom[k][1]).getLimit());
        }
        assertTrue(row("1", "limit_reached").isEnabled());
    }

    @Test
    public void switchTurnedOffStaysOff() throws Exception {
        Activity main = withPlan();
        drawer(main, 4);
        assertEquals(View.GONE, main.findViewById(R.id.scv).getVisibility());
        Drive.wait(1);
        assertTrue(on(main, R.id.switch1));
        Drive.click(main.findViewById(R.id.switch1));
        assertFalse(row("1", "limit_reached").isEnabled());

        // Leaving for row 0 and returning checks that the off state survives reopening, on screen
        // and in the stored row.
        drawer(main, 0);
        drawer(main, 4);
        Drive.wait(1);
        Drive.shot(main, "alarms-data-off");
        assertFalse(on(main, R.id.switch1));
        assertTrue(on(main, R.id.switch2));
        assertFalse(row("1", "limit_reached").isEnabled());
    }

    @Test
    public void unlimitedCategoriesTurnTheirSwitchesOff() {
        // Data and voice are marked unlimited, so all their checked switches are expected off; on
        // the text tab only switch1, turned off here, is off.
        db.setAlarmOnOff("text_limit_reached", 0);
        Activity main = withPlan(R.id.checkbox_data_unlimited, R.id.checkbox_voice_unlimited);
        drawer(main, 4);
        Drive.wait(1);
        assertFalse(on(main, R.id.switch1) || on(main, R.id.switch2) || on(main, R.id.switch3) || on(main, R.id.switch5));
        tab(main, 1);
        assertFalse(on(main, R.id.switch1) || on(main, R.id.switch2) || on(main, R.id.switch3) || on(main, R.id.switch5));
        tab(main, 3);
        assertFalse(on(main, R.id.switch1));
        assertTrue(on(main, R.id.switch2));
        Drive.click(main.findViewById(R.id.switch2));
        assertFalse(row("3", "text_eightyfive_per_reached").isEnabled());
    }

    @Test
    public void customDataAlarmIsStoredAndShownAgain() throws Exception {
        // Marked sent first so the test can check that saving a custom data alarm clears the flag.
        db.setNotificationSent("limit_reached", 1);
        Activity main = withPlan();
        drawer(main, 4);
        Drive.wait(1);
        Drive.click(main.findViewById(R.id.txt_set_custom_alarm));
        Activity page = Drive.next();
        ((EditText) page.findViewById(R.id.edt_alarm1_limit)).setText("2");
        // Choosing GB stores the unit with the limit; reopening must show 2 and the GB label in
        // app_white.
        Drive.click(page.findViewById(R.id.txt_alarm1_gb));
        shadowOf(page).clickMenuItem(R.id.action_save);
        assertTrue(page.isFinishing());
        assertEquals(2, row("1", "data_customalert1").getLimit());
        assertEquals("GB", row("1", "data_customalert1").getUnit());
        assertFalse(db.isNotificationSent("limit_reached"));

        Drive.click(main.findViewById(R.id.txt_set_custom_alarm));
        page = Drive.next();
        Drive.shot(page, "alarms-custom-data");
        assertEquals("2", ((EditText) page.findViewById(R.id.edt_alarm1_limit)).getText().toString());
        assertEquals(page.getColor(R.color.app_white), ((TextView) page.findViewById(R.id.txt_alarm1_gb)).getCurrentTextColor());
    }

    @Test
    public void customAlarmRefusesZeroAndStoresEmptyAsOff() {
        // Seeds the voice limits 10, 20 and 30 so each save shows which ones changed.
        db.updateVoiceCustomAlerts("10", "20", "30");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomAlarmActivity.class).putExtra("isFromMobileFragment", true);
        Activity page = Robolectric.buildActivity(CustomAlarmActivity.class, intent).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.txt_alarm1_gb).getVisibility());
        ((EditText) page.findViewById(R.id.edt_alarm2_limit)).setText("0");
        shadowOf(page).clickMenuItem(R.id.action_save);
        // Zero is refused with a toast, the page stays open and the stored 20 is kept.
        assertEquals(page.getString(R.string.greterthanzero), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals(20, row("2", "voice_custom_alert_2").getLimit());
        ((EditText) page.findViewById(R.id.edt_alarm2_limit)).setText("99999999999");
        // Eleven digits exceed an int, so the enter_number toast appears instead.
        shadowOf(page).clickMenuItem(R.id.action_save);
        assertEquals(page.getString(R.string.enter_number), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.edt_alarm1_limit)).setText("");
        ((EditText) page.findViewById(R.id.edt_alarm2_limit)).setText("45");
        // Field 1 emptied and field 2 at 45 now save: the empty field is expected stored as 0,
        // field 3 keeps 30.
        shadowOf(page).clickMenuItem(R.id.action_save);
        assertTrue(page.isFinishing());
        assertEquals(0, row("2", "voice_custom_alert_1").getLimit());
        assertEquals(45, row("2", "voice_custom_alert_2").getLimit());
        assertEquals(30, row("2", "voice_custom_alert_3").getLimit());
    }
}
