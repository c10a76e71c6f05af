/*
 * Robolectric tests of the rules the store and helpers keep on their own, with no screen or
 * service: DataSaverDbHelper ranges, sums, flags and single rows, CommonUtils.daysBetween and
 * fresh PrefsManager defaults. The helpers at the end insert rows into each of the three usage
 * tables so that ranges can be checked with both ends included and neighbours just outside.
 */
package com.bellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;

import com.bellenex.alarms.model.AlarmItem;
import com.bellenex.database.AppInfo;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.history.ItemData;
import com.bellenex.history.TextFields;
import com.bellenex.overview.model.PlanDetails;
import com.bellenex.util.CommonUtils;
import com.bellenex.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

/** The shared rules the jobs rest on: the store's ranges, sums and flags, day counts, defaults. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataSaverDbHelper db = new DataSaverDbHelper(app);

    @Test
    public void dateRangesTakeBothEndsAndTheSumsRoundAsTheyMay() {
        // The rows on the day before and after bracket the range; only 10.4 and 5 count, and 15.4
        // reads back as 15.
        mobile("2026-02-28", "4");
        mobile("2026-03-01", "10.4");
        mobile("2026-03-31", "5");
        mobile("2026-04-01", "7");
        assertEquals(15, db.getMobileUsageBetween("2026-03-01", "2026-03-31"));
        // 1.5 and 2.9 sum to 4.4, read back as 4; the day after holds 8 alone.
        text("2026-03-01", "1.5");
        text("2026-03-31", "2.9");
        text("2026-04-01", "8");
        assertEquals(4, db.getTextUsedBetween("2026-03-01", "2026-03-31"));
        assertEquals(8, db.getTextUsedOnDate("2026-04-01"));
        // Minutes 2 and 3 inside the range give 5, and the last call id inserted, 3, is what
        // getLastCallId returns.
        voice("2026-03-01", "2", 1);
        voice("2026-03-31", "3", 2);
        voice("2026-04-01", "5", 3);
        assertEquals(5, db.getVoiceDurationBetween("2026-03-01", "2026-03-31"));
        assertEquals(3, db.getVoiceDurationOnDate("2026-03-31"));
        assertEquals(3, db.getLastCallId());
    }

    @Test
    public void planTableReadsBackItsOnlyRow() {
        // An empty plan table reads as null with a count of 0.
        assertNull(db.getPlan());
        assertEquals(0, db.getPlanCount());
        AppInfo plan = new AppInfo();
        plan.setUid(1);
        plan.setWifiBytes(-1);
        plan.setUpdateTime("2026-03-01");
        plan.setInstallTime("2026-03-31");
        plan.setPackageName("2");
        plan.setVersionName("GB");
        plan.setRxBytes(1);
        plan.setTxBytes(0);
        plan.setMobileBytes(-1);
        db.insertPlan(plan);
        AppInfo stored = db.getPlan();
        // The row reads back with app name "1" and a label ending in the current year, though the
        // test set neither; -1 and 0 are kept as given.
        assertEquals("1", stored.getAppName());
        assertEquals(1, stored.getUid());
        assertEquals("2026-03-31", stored.getInstallTime());
        assertEquals("GB", stored.getVersionName());
        assertEquals(0, stored.getTxBytes());
        assertEquals(-1, stored.getMobileBytes());
        assertTrue(stored.getLabel().endsWith(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR))));
    }

    @Test
    public void resetClearsSentFlagsAndLeavesSwitchesAlone() {
        // The limit alarm is switched off first; the reset clears both sent flags while that
        // switch stays off and every other alarm for "1" stays on.
        db.setAlarmOnOff("limit_reached", 0);
        db.setNotificationSent("limit_reached", 1);
        db.setNotificationSent("daily_budjet_reached", 1);
        db.resetNotificationFlags();
        assertFalse(db.isNotificationSent("limit_reached"));
        assertFalse(db.isNotificationSent("daily_budjet_reached"));
        for (AlarmItem item : db.getAlarmSettings("1")) {
            assertEquals(item.getKey(), !item.getKey().equals("limit_reached"), item.isEnabled());
        }
    }

    @Test
    public void mobileBytesKeepOneRow() {
        // Before any save the value reads "0"; two saves leave one row holding the last value.
        assertEquals("0", db.getMobileBytes());
        db.saveMobileBytes("100");
        db.saveMobileBytes("250");
        assertEquals("250", db.getMobileBytes());
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "mobileBytes"));
    }

    @Test
    public void daysBetweenTruncatesGoesNegativeAndFallsBackToOne() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH");
        assertEquals(30, CommonUtils.daysBetween(day, "2026-03-01", "2026-03-31"));
        // Whole days only: 00 to 23 the next day is 1. A reversed pair gives -2, and an empty
        // start or null end falls back to 1.
        assertEquals(1, CommonUtils.daysBetween(hour, "2026-03-01 00", "2026-03-02 23"));
        assertEquals(-2, CommonUtils.daysBetween(day, "2026-03-03", "2026-03-01"));
        assertEquals(1, CommonUtils.daysBetween(day, "", "2026-03-01"));
        assertEquals(1, CommonUtils.daysBetween(day, "2026-03-01", null));
    }

    @Test
    public void freshPreferencesReadAsAFirstLaunchOfAnInstalledLimitedApp() {
        // A fresh store reads as first launch and already installed at the same time.
        PrefsManager prefs = new PrefsManager(app);
        assertTrue(prefs.isFirstLaunch());
        assertTrue(prefs.isAlreadyInstalled());
        assertFalse(prefs.isDataUnlimited());
    }

    private void mobile(String date, String used) {
        TextFields row = new TextFields();
        row.setTitle(date);
        row.setSubtitle("12:00:00");
        // Month and year are cut from fixed positions, so the date must be yyyy-MM-dd.
        row.setLink(date.substring(5, 7));
        row.setFooter(date.substring(0, 4));
        row.setTag("0");
        row.setBody(used);
        db.insertMobileHistory(row);
    }

    private void text(String date, String sent) {
        PlanDetails row = new PlanDetails();
        row.setPlanName(date);
        row.setDataUsed(sent);
        row.setLastUpdated(sent);
        db.insertTextHistory(row);
    }

    private void voice(String date, String minutes, int callId) {
        ItemData row = new ItemData();
        row.setTitle(date);
        row.setSummary(minutes);
        // The call id goes in through setCount.
        row.setCount(callId);
        db.insertVoiceHistory(row);
    }
}
