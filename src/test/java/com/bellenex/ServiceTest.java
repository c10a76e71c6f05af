/*
 * Robolectric tests that run DataUsageService_MDS through its lifecycle and read what it writes:
 * history rows, per-app traffic rows and posted notifications. Traffic comes from
 * ShadowTrafficStats through counters, texts and calls from HostStore, hotspot state from the
 * HostHotspot shadow. poll creates the service once per test, starts it again with a new start id
 * and waits for its timer to post onto the main looper before running that work, so each poll is
 * one recording pass compared with the last. stop destroys the service and restores the default
 * zone after every test, and plans are stored through OverviewTest.plan and fixed.
 */
package com.bellenex;

import static com.bellenex.OverviewTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.CallLog;
import android.view.ViewGroup;

import com.bellenex.database.AppInfo;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.history.TextFields;
import com.bellenex.home.activity.MainActivity;
import com.bellenex.host.Drive;
import com.bellenex.host.HostHotspot;
import com.bellenex.host.HostStore;
import com.bellenex.receiver.AlarmReceiver;
import com.bellenex.service.DataUsageService_MDS;
import com.bellenex.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * The background service run as the system runs it: created, started, its timer polling onto the
 * main looper, on traffic counters, a sent box and a call log given by the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostHotspot.class)
public class ServiceTest {
    private static final int MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataSaverDbHelper db = new DataSaverDbHelper(app);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Created by the first poll and kept across polls, so each pass compares with the counters the
     * last one saw; set to null once a test destroys it itself.
     */
    private ServiceController<DataUsageService_MDS> service;
    /**
     * Raised before each start so every onStartCommand gets a new id.
     */
    private int startId;

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
        // Tests that move the default zone must not leave it moved for the tests after them.
        TimeZone.setDefault(zone);
    }

    @Test
    public void recordsMobileUsage() throws Exception {
        wifi.setWifiEnabled(false);
        // 100 MB then 105 MB plus 900 KB: the first pass writes a baseline with nothing used, the
        // second records 5.
        counters(100 * MB, 0);
        poll();
        counters(105 * MB + 900 * 1024, 0);
        poll();
        // In whole megabytes: the counter and the usage since the last poll.
        assertEquals(Arrays.asList("100.0:0", "105.0:5"), rows("mobile_history"));
        // Today's total is the 5 MB of the second pass.
        assertEquals(5, db.getMobileUsageOnDate(day(0)));
    }

    @Test
    public void mobileRecordingRules() throws Exception {
        wifi.setWifiEnabled(false);
        counters(100 * MB, 0);
        poll();
        counters(3 * MB, 0); // a reboot resets the counter: a baseline row
        poll();
        counters(8 * MB, 0);
        poll();
        assertEquals(Arrays.asList("100.0:0", "3.0:0", "8.0:5"), rows("mobile_history"));

        // One pass with wifi on adds a zero mobile row; wifi_history then holds two rows.
        wifi.setWifiEnabled(true);
        poll();
        assertEquals("8.0:0", last("mobile_history"));
        assertEquals(2, rows("wifi_history").size());

        // With a plan, usage stops at its limit: 5 used, +1002 records 995, then nothing.
        plan(31, "1000", "", "");
        counters(1010 * MB, 0);
        poll();
        counters(1020 * MB, 0);
        poll();
        assertEquals("1010.0:995", last("mobile_history"));
        // Today's total is 5 + 995 = 1000, the plan's limit.
        assertEquals(1000, db.getMobileUsageOnDate(day(0)));
    }

    @Test
    public void recordsWifiUsageButNotHotspotTraffic() throws Exception {
        wifi.setWifiEnabled(true);
        counters(MB, 100 * MB);
        poll();
        counters(MB, 130 * MB);
        poll();
        // With the hotspot on, the 30 MB since the last pass is not counted as wifi; the row keeps
        // only the new counter, and the day's wifi total stays at the earlier 30.
        HostHotspot.set(wifi, true);
        counters(MB, 160 * MB);
        poll();
        assertEquals("160.0:0", last("wifi_history"));
        assertEquals(30f, db.getWifiUsageBetween(day(0), day(0)), 0);
    }

    @Test
    public void dataAlertsNotifyOnceEachAndOpenTheDataSection() throws Exception {
        wifi.setWifiEnabled(false);
        plan(today(), "1000", "", "");
        // Custom data alerts at 880, 875 and 500 MB, the second switched off.
        db.updateDataCustomAlerts("880", "875", "500", "MB", "MB", "MB");
        db.setAlarmOnOff("data_custom_alert2", 0);
        counters(10 * MB, 0);
        poll();
        counters(880 * MB, 0); // 87%; the 500 MB alert is jumped over
        poll();
        counters(890 * MB, 0); // 88%, and the 880 MB alert
        poll();
        // Past the 1000 MB limit: the plan-over text. Each of the three texts must appear once;
        // order is not checked.
        counters(1020 * MB, 0);
        poll();
        assertEquals(sorted(app.getString(R.string.notification_eightyfive_data) + " ",
                app.getString(R.string.you_have_reached_your) + " 880 MB Limit",
                app.getString(R.string.notification_data_plan_over)), sorted(texts()));

        // A wifi alert (section 2) leaves the data notifications on the data section.
        db.updateWifiCustomAlerts("1", "0", "0", "MB", "MB", "MB");
        wifi.setWifiEnabled(true);
        counters(1020 * MB, 10 * MB);
        poll();
        counters(1020 * MB, 20 * MB);
        poll();
        poll();
        // Every notification is titled with the app name and opens MainActivity, on section 2 for
        // the wifi alert and 0 for the rest.
        for (Notification n : notifications()) {
            assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
            boolean wifiAlert = text(n).startsWith(app.getString(R.string.notification_your_wifi_limit));
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(wifiAlert ? 2 : 0, tap.getIntExtra("notificationsection", -1));
        }
    }

    @Test
    public void unlimitedDataPlanOfZeroRecordsUsageAndItsCustomAlert() throws Exception {
        wifi.setWifiEnabled(false);
        AppInfo plan = plan(today(), "0", "", "");
        // A plan whose limit is 0 and whose RxBytes is 0: the 50 MB used is recorded in full and
        // the 50 MB custom alert fires.
        plan.setRxBytes(0);
        db.updatePlan(plan);
        db.updateDataCustomAlerts("50", "0", "0", "MB", "MB", "MB");
        counters(10 * MB, 0);
        poll();
        counters(60 * MB, 0);
        poll();
        assertEquals("60.0:50", last("mobile_history"));
        assertTrue(texts().contains(app.getString(R.string.you_have_reached_your) + " 50 MB Limit"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordsSentTextsAndTheAlertOpensTheTextSection() throws Exception {
        HostStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // A text sent before the first poll is not counted; only the three sent after it are.
        HostStore.sendSms("0611111111", "sent before");
        plan(today(), "", "", "100");
        counters(MB, 0);
        poll();
        for (int i = 0; i < 3; i++) {
            HostStore.sendSms("0622222222", "hello " + i);
        }
        poll();
        assertEquals(3, db.getTextUsedOnDate(day(0)));
        // 100 texts over the cycle is 3 a day: today's budget is reached.
        assertEquals(Collections.singletonList(app.getString(R.string.notification_sms_daily_budget_reached)), texts());

        // MainActivity built from the notification's own intent opens on the text section, tab
        // index 3.
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(notifications().get(0).contentIntent).getSavedIntent()).setup().get();
        Drive.shot(main, "service-sms-alert-tapped");
        assertEquals(3, selectedTab(main));
    }

    @Test
    public void textAlertRules() throws Exception {
        HostStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        HostStore.sendSms("0611111111", "sent before");
        AppInfo plan = plan(today(), "", "", "100");
        // 80 texts already used on the plan, so each send below adds to them.
        plan.setDataUsage("80");
        db.updatePlan(plan);
        db.updateTextCustomAlerts("84", "0", "0");
        counters(MB, 0);
        poll();
        List<String> expected = new ArrayList<>();
        send(4); // 84: the daily budget (3) and the custom alert
        expected.add(app.getString(R.string.notification_sms_daily_budget_reached));
        expected.add(app.getString(R.string.you_have_reached_your) + " 84 " + app.getString(R.string.textlimit_reached));
        assertEquals(sorted(expected.toArray(new String[0])), sorted(texts()));
        send(3); // 87%
        expected.add(app.getString(R.string.notification_eightyfive_sms));
        send(20); // only 13 fit: exactly 100
        expected.add(app.getString(R.string.notification_sms_limit_reached));
        send(1); // over the limit: not recorded
        assertEquals(sorted(expected.toArray(new String[0])), sorted(texts()));
        // Only what fits is recorded, one row per pass: 4, 3 and the 13 that reach 100.
        assertEquals(Arrays.asList("4", "3", "13"), column("text_history", "text_used"));
    }

    @Test
    public void lotsOfMinutesLeftEarlyInThePlan() throws Exception {
        // Local time 08:30 on the second day of a seven-day fixed plan, inside the morning window
        // the next test checks.
        localTime(8);
        AppInfo plan = plan(1, "", "100", "");
        fixed(plan, -1, 5);
        HostStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // A 150 s outgoing call is recorded as 3 minutes when the alarm receiver runs.
        HostStore.logCall(CallLog.Calls.OUTGOING_TYPE, 150);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        Drive.idle();
        assertEquals(3, db.getVoiceDurationOnDate(day(0)));
        counters(MB, 0);
        poll();
        Notification n = notifications().get(0);
        assertEquals(app.getString(R.string.notification_lots_of_voice_remaining), text(n));
        // The minutes alert opens section 1.
        assertEquals(1, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("notificationsection", -1));
    }

    @Test
    public void minutesLeftAlertKeepsToItsHourWindow() throws Exception {
        // Counters are set once; each check below turns on the hour, the plan's days and the call
        // log.
        counters(MB, 0);
        AppInfo plan = plan(1, "", "100", "");
        // The second day of a seven-day plan: 08:00-09:00 only.
        assertEquals(false, minutesLeftAlert(plan, 12, -1, 5));
        assertEquals(true, minutesLeftAlert(plan, 8, -1, 5));
        // The first day, and the third: none, and 08:00-09:00.
        assertEquals(false, minutesLeftAlert(plan, 8, 0, 5));
        assertEquals(true, minutesLeftAlert(plan, 8, -2, 5));
        // The second and last day: 18:00-19:00.
        assertEquals(false, minutesLeftAlert(plan, 8, -1, 0));
        assertEquals(true, minutesLeftAlert(plan, 18, -1, 0));
        // More than 20% used: none.
        HostStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // 21 minutes of the 100 is over 20% used.
        HostStore.logCall(CallLog.Calls.OUTGOING_TYPE, 21 * 60);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        Drive.idle();
        assertEquals(false, minutesLeftAlert(plan, 8, -1, 5));
    }

    @Test
    public void wifiCustomAlertAtMonthToDateUsage() throws Exception {
        wifi.setWifiEnabled(true);
        db.updateWifiCustomAlerts("100", "0", "0", "MB", "MB", "MB");
        counters(MB, 10 * MB);
        poll();
        counters(MB, 90 * MB);
        // 80 MB since the first pass is under the 100 MB alert; 40 more make 120, which reaches
        // it, and the pass after posts nothing new.
        poll();
        poll();
        assertEquals(0, notifications().size());
        counters(MB, 130 * MB);
        poll();
        poll();
        Notification n = notifications().get(0);
        assertEquals(app.getString(R.string.notification_your_wifi_limit) + " 100 MB " + app.getString(R.string.isreached), text(n));
        assertEquals(2, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("notificationsection", -1));
        assertEquals(1, notifications().size());
    }

    @Test
    public void minuteAlarmAndRestartBroadcastStartTheServiceAgain() throws Exception {
        HostStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        HostStore.logCall(CallLog.Calls.OUTGOING_TYPE, 61);
        HostStore.logCall(CallLog.Calls.INCOMING_TYPE, 300);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf(splash.getSystemService(AlarmManager.class));
        // The splash screen schedules a repeating alarm every 60000 ms; firing it starts the
        // service and records the calls.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        Drive.idle();
        assertEquals(DataUsageService_MDS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The outgoing call of 61 s counts 2 minutes; the incoming one nothing.
        assertEquals(2, db.getVoiceDurationOnDate(day(0)));

        poll();
        // After this destroy, the service is started again; service is set to null so stop does
        // not destroy it twice.
        service.destroy();
        service = null;
        Drive.idle();
        assertEquals(DataUsageService_MDS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aDestroyedServiceRecordsNothingMore() throws Exception {
        wifi.setWifiEnabled(false);
        counters(100 * MB, 0);
        poll();
        counters(105 * MB, 0);
        // Destroyed while a poll waits on the main looper; the timer would post again 10 s later.
        service.get().onStartCommand(service.getIntent(), 0, ++startId);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Waits up to about 5 s for the timer to post its pass before destroying.
        for (int i = 0; i < 1000 && looper.isIdle(); i++) {
            Thread.sleep(5);
        }
        service.destroy();
        service = null;
        // 10.5 s is past the timer's next post; idling then shows that neither that post nor the
        // 105 MB pass was recorded.
        Thread.sleep(10500);
        looper.idle();
        assertEquals(Collections.singletonList("100.0:0"), rows("mobile_history"));
    }

    @Test
    public void perAppTrafficGoesToTheConnectedNetworksTable() throws Exception {
        // One pass creates the service that updateAppTraffic is then called on directly.
        poll();
        int uid = app.getApplicationInfo().uid;
        network(ConnectivityManager.TYPE_WIFI);
        service.get().updateAppTraffic();
        assertNotNull(db.getLatestWifiUsageUid(uid).getTitle());
        assertNull(db.getLatestMobileUsageUid(uid).getTitle());
        network(ConnectivityManager.TYPE_MOBILE);
        service.get().updateAppTraffic();
        assertNotNull(db.getLatestMobileUsageUid(uid).getTitle());
        // With no active network nothing is written: each table keeps its single row.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        service.get().updateAppTraffic();
        assertEquals(1, rows("wifi_usage_uid").size());
        assertEquals(1, rows("mobile_usage_uid").size());
    }

    @Test
    public void billingCycleFromTheRenewDay() throws Exception {
        wifi.setWifiEnabled(false);
        AppInfo plan = plan(1, "1000", "", "");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Past the month's end, already passed, today.
        for (int renewDay : new int[]{31, yesterday.get(Calendar.DAY_OF_MONTH), today()}) {
            plan.setWifiBytes(renewDay);
            db.updatePlan(plan);
            // end steps forward to the next renew day, or to the month's last day in a shorter
            // month; start steps back to the previous such day and then one forward, so the cycle
            // runs from the day after one renew day to the next.
            Calendar end = Calendar.getInstance();
            while (end.get(Calendar.DAY_OF_MONTH) != Math.min(renewDay, end.getActualMaximum(Calendar.DAY_OF_MONTH))) {
                end.add(Calendar.DAY_OF_MONTH, 1);
            }
            Calendar start = (Calendar) end.clone();
            do {
                start.add(Calendar.DAY_OF_MONTH, -1);
            } while (start.get(Calendar.DAY_OF_MONTH) != Math.min(renewDay, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
            start.add(Calendar.DAY_OF_MONTH, 1);
            db.clearMobileHistory();
            // Inside the cycle 100 + 200 MB, outside 400 + 800 MB.
            history(start, -1, 400);
            history(start, 0, 100);
            history(end, 0, 200);
            history(end, 1, 800);
            counters(10 * MB, 0);
            poll();
            counters(910 * MB, 0);
            poll();
            // 100 + 200 MB are in the cycle, so of the 900 MB used now only 700 fits under the
            // 1000 MB limit.
            assertEquals("renew day " + renewDay, "910.0:700", last("mobile_history"));
        }
    }

    @Test
    public void budgetsAndDaysOfAPlan() throws Exception {
        // A zone whose name Date(String) can't read, as on a phone in the Netherlands.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"));
        DataUsageService_MDS s = Robolectric.buildService(DataUsageService_MDS.class).create().get();
        // A 3 GB limit is read as 3072 MB and split over the days left in this month, today
        // included: on the 21st of a 30-day month, 10 days, 307.
        AppInfo plan = plan(today(), "3", "", "90");
        plan.setVersionName("GB");
        Calendar now = Calendar.getInstance();
        int daysLeftInMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH) + 1 - now.get(Calendar.DAY_OF_MONTH);
        assertEquals(3072 / daysLeftInMonth, s.getDailyBudget(plan));
        // A fixed plan of 30 days, 10 gone.
        fixed(plan, -10, 19);
        plan.setVersionName("MB");
        plan.setPackageName("3000");
        // 3000 MB over the 20 days left, today included, is 150; 90 texts over those 20 days give
        // 4, truncated.
        assertEquals(150, s.getDailyBudget(plan));
        assertEquals(4, s.getDailyAllowance(plan));
        assertEquals(20, s.getDaysRemaining(plan));
        assertEquals(10, s.getDaysElapsed(plan));
        // Not started yet: nothing gone, all 30 days left.
        fixed(plan, 2, 31);
        // A plan that starts in two days and ends on day 31 spans 30 days: 3000 / 30 = 100.
        assertEquals(0, s.getDaysElapsed(plan));
        assertEquals(100, s.getDailyBudget(plan));
    }

    /**
     * Sent flags are reset so an alert from an earlier call can't block this one; returns whether
     * this pass posted anything new.
     */
    private boolean minutesLeftAlert(AppInfo plan, int hour, int startDay, int endDay) throws Exception {
        localTime(hour);
        fixed(plan, startDay, endDay);
        db.resetNotificationFlags();
        int before = notifications().size();
        poll();
        return notifications().size() > before;
    }

    private void send(int texts) throws Exception {
        for (int i = 0; i < texts; i++) {
            HostStore.sendSms("0622222222", "text " + i);
        }
        poll();
    }

    /** Stores a plan as the add-plan screen does, renewing monthly on renewDay; reads it back. */
    private AppInfo plan(int renewDay, String dataMb, String voiceMinutes, String texts) {
        AppInfo plan = OverviewTest.plan(dataMb, voiceMinutes, texts, renewDay);
        plan.setRxBytes(1);
        plan.setTxBytes(1);
        plan.setMobileBytes(1);
        db.insertPlan(plan);
        // The row read back is returned, so its fields are as the store gives them.
        return db.getPlan();
    }

    /** Makes the plan run between fixed dates, as days from today, as the view-plan screen does. */
    private void fixed(AppInfo plan, int startDay, int endDay) {
        // uid 1 marks a fixed plan, as the add-plan screen stores it.
        plan.setUid(1);
        plan.setUpdateTime(day(startDay));
        plan.setInstallTime(day(endDay));
        db.updatePlan(plan);
    }

    private void history(Calendar date, int days, int mb) {
        // The date is offset by days from the given day without changing the caller's Calendar.
        Calendar c = (Calendar) date.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        TextFields row = new TextFields();
        row.setTitle(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        row.setTag("0");
        row.setBody("" + mb);
        db.insertMobileHistory(row);
    }

    /** Moves the phone's time zone so that its local time is now hour:30. */
    private static void localTime(int hour) {
        // Target time of day less the current UTC time of day: at 05:00 UTC a target of 08:30
        // gives +3:30, so the zone becomes GMT+03:30; a negative result gives a minus sign.
        long offset = hour * 3600000L + 1800000L - System.currentTimeMillis() % 86400000L;
        int minutes = (int) (offset / 60000);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
    }

    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Sets the mobile counter and the wifi traffic (total less mobile), in bytes. */
    private static void counters(int mobile, int wifiBytes) {
        // Only receive counters carry traffic; both transmit counters stay at 0.
        ShadowTrafficStats.setMobileRxBytes(mobile);
        ShadowTrafficStats.setMobileTxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(mobile + wifiBytes);
        ShadowTrafficStats.setTotalTxBytes(0);
    }

    /**
     * Starts the service (again) as the system does and lets the poll its timer posts at once run
     * on the main looper.
     */
    private void poll() throws InterruptedException {
        // Built and created once per test; its intent is reused by every start.
        if (service == null) {
            service = Robolectric.buildService(DataUsageService_MDS.class, new Intent(app, DataUsageService_MDS.class)).create();
        }
        Drive.idle();
        service.get().onStartCommand(service.getIntent(), 0, ++startId);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Waits, at most 1000 checks of 5 ms, for the timer's post to land on the main looper,
        // then runs it.
        for (int i = 0; i < 1000 && looper.isIdle(); i++) {
            Thread.sleep(5);
        }
        looper.idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Notification n : notifications()) {
            texts.add(text(n));
        }
        return texts;
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static List<String> sorted(String... texts) {
        return sorted(Arrays.asList(texts));
    }

    private static List<String> sorted(List<String> texts) {
        List<String> list = new ArrayList<>(texts);
        // Notification order is not part of any check, so lists are sorted before they are
        // compared.
        Collections.sort(list);
        return list;
    }

    private static int selectedTab(Activity main) {
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The selected tab is the one drawn at full alpha; -1 when none is.
            if (tabs.getChildAt(i).getAlpha() == 1f) {
                return i;
            }
        }
        return -1;
    }

    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }


    private String last(String table) {
        List<String> rows = rows(table);
        return rows.get(rows.size() - 1);
    }

    private List<String> rows(String table) {
        // Each row reads as previous_usage:data_used, the counter in megabytes and the megabytes
        // added, e.g. 105.0:5.
        return column(table, "previous_usage || ':' || data_used");
    }

    private List<String> column(String table, String column) {
        List<String> rows = new ArrayList<>();
        // Rows come in id order, so the last is the latest inserted.
        Cursor c = db.getReadableDatabase().rawQuery("select " + column + " from " + table + " order by id", null);
        while (c.moveToNext()) {
            rows.add(c.getString(0));
        }
        c.close();
        return rows;
    }
}
