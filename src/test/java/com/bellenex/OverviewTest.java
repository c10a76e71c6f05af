/*
 * Exercises the Overview's four pages (data, voice, Wi-Fi and texts, as tabs 0 to 3) against plans
 * built by plan() and history rows written by usage(). Calls and texts are fed in through
 * HostStore and AlarmReceiver. Expected figures are worked out from the current calendar, since
 * cycle length, days left and daily shares all depend on today. Switching tabs away and back is
 * how a test makes the texts page re-read new messages. HistoryTest also uses the static helpers
 * day, text and usage, so their formats must stay as the app stores them.
 */
package com.bellenex;

import static com.bellenex.host.Drive.click;
import static com.bellenex.host.Drive.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellenex.database.AppInfo;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.history.TextFields;
import com.bellenex.home.activity.MainActivity;
import com.bellenex.host.HostStore;
import com.bellenex.overview.customview.ArcProgress;
import com.bellenex.plans.activity.AddNewPlanActivity;
import com.bellenex.plans.activity.ViewPlanActivity;
import com.bellenex.receiver.AlarmReceiver;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The Overview's four pages, with plans and history stored as the app stores them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class OverviewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataSaverDbHelper db = new DataSaverDbHelper(app);
    private final Calendar now = Calendar.getInstance();
    private final int monthDays = now.getActualMaximum(Calendar.DAY_OF_MONTH);
    /**
     * Days left includes today: in a 30-day month on the 10th, it is 30 - 10 + 1 = 21.
     */
    private final int daysLeftInMonth = monthDays - now.get(Calendar.DAY_OF_MONTH) + 1;

    @Test
    public void withoutPlanEachPageOffersToAddOneAndWifiOpensEmpty() throws Exception {
        Activity main = start();
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        // Four tabs, each carrying a top compound drawable.
        assertEquals(4, tabs.getChildCount());
        for (int t = 0; t < 4; t++) {
            assertNotNull(((TextView) tabs.getChildAt(t)).getCompoundDrawables()[1]);
            tab(main, t);
            // The Wi-Fi page needs no plan and opens at 0 MB, while the other three pages offer to
            // add a plan.
            if (t == 2) {
                shot(main, "overview-wifi-empty");
                assertEquals("0 MB", text(main, R.id.txt_used_data));
                assertEquals("0 MB", text(main, R.id.txt_used_today));
            } else {
                assertEquals(app.getString(R.string.no_plan_description), text(main, R.id.description_text));
                click(main.findViewById(R.id.btn_add_plan));
                assertEquals(AddNewPlanActivity.class.getName(), started().getComponent().getClassName());
            }
        }
    }

    @Test
    public void categoryMissingFromPlanOffersUpdate() {
        // A plan with only a data limit, so the voice and texts pages offer to update it.
        db.insertPlan(plan("3000", "", "", 31));
        Activity main = start();
        tab(main, 1);
        assertEquals(app.getString(R.string.update_plan_description_mobile), text(main, R.id.description_text));
        click(main.findViewById(R.id.btn_add_plan));
        Intent intent = started();
        assertEquals(ViewPlanActivity.class.getName(), intent.getComponent().getClassName());
        // The update goes through ViewPlanActivity. Its fromFragment extra names the category:
        // "voice" here and "text" for tab 3.
        assertEquals("voice", intent.getStringExtra("fromFragment"));
        tab(main, 3);
        assertEquals(app.getString(R.string.update_plan), text(main, R.id.btn_add_plan));
        click(main.findViewById(R.id.btn_add_plan));
        assertEquals("text", started().getStringExtra("fromFragment"));
    }

    /** Renewing on day 31 makes the cycle this calendar month; last month's row stays out. */
    @Test
    public void dataPageShowsCycleUsageAgainstPlan() throws Exception {
        db.insertPlan(plan("3000", "", "", 31));
        // Made two months back, so the plan belongs to an earlier cycle.
        planMade(monthsAgo(2));
        usage(false, day(0), "08:00:00", "600");
        usage(false, day(0), "09:00:00", "400");
        // day(-dayOfMonth) is the last day of last month, which is outside the cycle, so its 500
        // MB is not counted and usage stays at 1000.
        usage(false, day(-now.get(Calendar.DAY_OF_MONTH)), "09:00:00", "500");
        Activity main = start();
        shot(main, "overview-data");
        ArcProgress arc = main.findViewById(R.id.arc_progress);
        assertEquals(1000, arc.getProgress());
        assertEquals(3000, arc.getMax());
        assertEquals(daysLeftInMonth + " days left", arc.getBottomText());
        assertEquals("1000 MB used", text(main, R.id.txt_used_data));
        // Today's 1000 MB is above any daily share of 3000 MB, so the text reads over and the
        // donut caps at 100.
        assertTrue(text(main, R.id.txt_unused_data).endsWith(" MB over"));
        assertEquals(100f, ((DonutProgress) main.findViewById(R.id.donut_progress)).getProgress(), 0f);
        LineData chart = ((LineChart) main.findViewById(R.id.line_chart)).getData();
        // Data set 1 is cumulative use, ending at 1000; data set 2 is the plan limit, at 3000.
        List<Entry> used = ((LineDataSet) chart.getDataSetByIndex(1)).getValues();
        assertEquals(1000f, used.get(used.size() - 1).getY(), 0f);
        assertEquals(3000f, ((LineDataSet) chart.getDataSetByIndex(2)).getValues().get(0).getY(), 0f);
    }

    @Test
    public void unlimitedPlanShowsMonthAndTodayTotals() {
        // HostStore is installed before any call or text is logged through it.
        HostStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        AppInfo plan = plan("", "", "", 31);
        // Zeroed instead of the -1 that plan() leaves. With every limit empty, the arc is hidden
        // and plain totals are shown instead.
        plan.setRxBytes(0);
        plan.setTxBytes(0);
        plan.setMobileBytes(0);
        db.insertPlan(plan);
        usage(false, day(0), "08:00:00", "250");
        usage(false, day(-now.get(Calendar.DAY_OF_MONTH)), "09:00:00", "500");
        HostStore.logCall(CallLog.Calls.OUTGOING_TYPE, 60);
        // The receiver runs after the call is logged and before the screen opens. The voice page
        // then reports 1 minute for the 60-second call.
        new AlarmReceiver().onReceive(app, new Intent());
        // A text sent before the page first opens is not counted. Only "one", sent while the page
        // is open, shows after switching away and back.
        HostStore.sendSms("0611", "before");
        Activity main = start();
        assertEquals(View.GONE, main.findViewById(R.id.arc_progress).getVisibility());
        assertEquals("250", text(main, R.id.txt_dataused));
        assertEquals("250 MB", text(main, R.id.txt_todayUsed));
        tab(main, 1);
        assertEquals("1", text(main, R.id.txt_dataused));
        assertEquals("1 mins", text(main, R.id.txt_todayUsed));
        tab(main, 3);
        HostStore.sendSms("0611", "one");
        tab(main, 0);
        tab(main, 3);
        assertEquals("1", text(main, R.id.txt_dataused));
        assertEquals("1 SMS", text(main, R.id.txt_todayUsed));
    }

    @Test
    public void voicePageCountsOutgoingCallMinutes() throws Exception {
        HostStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        db.insertPlan(plan("", "300", "", 31));
        // 125 seconds of outgoing calls show as 3 minutes, so part minutes round up. The
        // 600-second incoming call is not counted.
        HostStore.logCall(CallLog.Calls.OUTGOING_TYPE, 125);
        HostStore.logCall(CallLog.Calls.INCOMING_TYPE, 600);
        new AlarmReceiver().onReceive(app, new Intent());
        Activity main = start();
        tab(main, 1);
        shot(main, "overview-voice");
        ArcProgress arc = main.findViewById(R.id.arc_progress);
        assertEquals(3, arc.getProgress());
        assertEquals(300, arc.getMax());
        assertEquals(daysLeftInMonth + " days left", arc.getBottomText());
        // The daily allowance is 300 minutes over days left, by integer division. With 21 days
        // left it is 14, giving 11 min left and a donut of round(300 / 14) = 21.
        int allowance = 300 / daysLeftInMonth;
        assertEquals("3 min used", text(main, R.id.txt_used_data));
        assertEquals((allowance - 3) + " min left", text(main, R.id.txt_unused_data));
        assertEquals(Math.round(3 * 100f / allowance), ((DonutProgress) main.findViewById(R.id.donut_progress)).getProgress(), 0f);
    }

    @Test
    public void wifiPageShowsTodayMonthAndForecast() throws Exception {
        // Last month's 900 MB is outside this month. Today's 700 + 500 = 1200 MB shows as 1.17 GB
        // for both today and the month.
        usage(true, day(-now.get(Calendar.DAY_OF_MONTH)), "10:00:00", "900");
        usage(true, day(0), "10:00:00", "700");
        usage(true, day(0), "11:00:00", "500");
        Activity main = start();
        tab(main, 2);
        shot(main, "overview-wifi");
        assertEquals("1.17 GB", text(main, R.id.txt_used_today));
        assertEquals("1.17 GB", text(main, R.id.txt_used_data));
        int rest = monthDays - now.get(Calendar.DAY_OF_MONTH);
        // The forecast is today's 1200 MB times the days after today, with 1 day treated as 2.
        // Over 1024 MB it shows whole GB by integer division, so 10 days gives 12000 MB, shown as
        // 11 GB.
        int forecast = (rest == 1 ? 2 : rest) * 1200;
        assertEquals(forecast > 1024 ? forecast / 1024 + " GB" : forecast + " MB", text(main, R.id.txt_forecast_usage));
        LineChart chart = main.findViewById(R.id.lineChart);
        List<Entry> days = ((LineDataSet) chart.getData().getDataSetByIndex(0)).getValues();
        assertEquals(monthDays, days.size());
        // One entry per day of the month, with today's at index day - 1.
        assertEquals(1200f, days.get(now.get(Calendar.DAY_OF_MONTH) - 1).getY(), 0f);
        // The limit line is the month's use over the days elapsed, by integer division: 1200 on
        // the 7th gives 171.
        assertEquals(1200 / now.get(Calendar.DAY_OF_MONTH), chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
    }

    /** Run in a zone whose name Date(String) can't read (CET), where new texts went unrecorded. */
    @Test
    public void smsPageRecordsNewSentMessages() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Switched for this test only and restored in finally, so later tests keep the original
        // default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"));
        try {
            HostStore.install();
            shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
            db.insertPlan(plan("", "", "100", 31));
            // Sent before the page first opens, so it is not counted and the page starts at 0.
            HostStore.sendSms("0611", "before");
            Activity main = start();
            tab(main, 3);
            assertEquals("0 SMS sent", text(main, R.id.txt_used_data));
            HostStore.sendSms("0611", "one");
            HostStore.sendSms("0611", "two");
            // Leaving the texts page and coming back makes it read the two new texts and store
            // them under today's date.
            tab(main, 0);
            tab(main, 3);
            shot(main, "overview-sms");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            assertEquals(2, db.getTextUsedOnDate(today));
            ArcProgress arc = main.findViewById(R.id.arc_progress);
            assertEquals(2, arc.getProgress());
            assertEquals(100, arc.getMax());
            assertEquals("2 SMS sent", text(main, R.id.txt_used_data));
            Calendar here = Calendar.getInstance();
            // The share is 100 over days left including today; 21 days gives 4, so 2 are left.
            int allowance = 100 / (here.getActualMaximum(Calendar.DAY_OF_MONTH) - here.get(Calendar.DAY_OF_MONTH) + 1);
            assertEquals((allowance - 2) + " SMS left", text(main, R.id.txt_unused_data));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A fixed plan counts usage from its start to its end date, both included, and its days left. */
    @Test
    public void fixedPlanCountsOnlyItsDates() {
        AppInfo plan = plan("3000", "", "", -1);
        // uid 1 is the id that deletePlan("1") removes below.
        plan.setUid(1);
        // With a renew day of -1, updateTime is the start (10 days ago) and installTime the end
        // (19 days ahead).
        plan.setUpdateTime(day(-10));
        plan.setInstallTime(day(19));
        db.insertPlan(plan);
        // The day before the start and the day after the end fall outside the plan, so 20 + 300 =
        // 320 are counted.
        usage(false, day(-11), "12:00:00", "1");
        usage(false, day(-10), "12:00:00", "20");
        usage(false, day(19), "12:00:00", "300");
        usage(false, day(20), "12:00:00", "4000");
        ArcProgress arc = start().findViewById(R.id.arc_progress);
        assertEquals(320, arc.getProgress());
        // Today through day 19, both included, is 20 days.
        assertEquals("20 days left", arc.getBottomText());

        db.deletePlan("1");
        // A plan from tomorrow to 30 days ahead reports 30 days, its own length, not the 31 days
        // counted from today.
        plan.setUpdateTime(day(1));
        plan.setInstallTime(day(30));
        db.insertPlan(plan);
        assertEquals("30 days left", ((ArcProgress) start().findViewById(R.id.arc_progress)).getBottomText());
    }

    /** New texts are recorded only up to the limit; at the limit none are recorded. */
    @Test
    public void smsRecordingStopsAtTheLimit() {
        HostStore.install();
        AppInfo plan = plan("", "", "100", 31);
        // 95 texts already count toward the limit of 100, so only 5 of the 8 new texts are
        // recorded and the arc reaches 100.
        plan.setDataUsage("95");
        db.insertPlan(plan);
        HostStore.sendSms("0611", "before");
        Activity main = start();
        tab(main, 3);
        for (int n = 0; n < 8; n++) {
            HostStore.sendSms("0611", "new");
        }
        tab(main, 0);
        tab(main, 3);
        assertEquals(5, db.getTextUsedOnDate(day(0)));
        assertEquals(100, ((ArcProgress) main.findViewById(R.id.arc_progress)).getProgress());
        // At the limit a further text is not recorded, and the day's count stays 5.
        HostStore.sendSms("0611", "over");
        tab(main, 0);
        tab(main, 3);
        assertEquals(5, db.getTextUsedOnDate(day(0)));
    }

    /** A plan made in an earlier cycle, or with an unreadable date, shares each limit over the whole cycle. */
    @Test
    public void planFromAnEarlierCycleSharesItsLimitsOverTheCycle() {
        HostStore.install();
        db.insertPlan(plan("3000", "300", "100", 31));
        // Once with a date two months back and once with an empty date that can't be read; both
        // must share each limit over the whole month.
        for (String made : new String[]{monthsAgo(2), ""}) {
            planMade(made);
            Activity main = start();
            // Integer division over the month's days: in a 31-day month, 3000 gives 96, 300 gives
            // 9 and 100 gives 3.
            assertEquals(3000 / monthDays + " MB left", text(main, R.id.txt_unused_data));
            tab(main, 1);
            assertEquals(300 / monthDays + " min left", text(main, R.id.txt_unused_data));
            tab(main, 3);
            assertEquals(100 / monthDays + " SMS left", text(main, R.id.txt_unused_data));
            LineData chart = ((LineChart) main.findViewById(R.id.line_chart)).getData();
            // With no use recorded, the last data set carries the good_prognis label.
            assertEquals(app.getString(R.string.good_prognis), ((LineDataSet) chart.getDataSetByIndex(chart.getDataSetCount() - 1)).getLabel());
        }
    }

    /** A custom daily limit above the computed share: use between the two is not over. */
    @Test
    public void customDailyLimitDecidesWhenTodayIsOver() {
        HostStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS);
        AppInfo plan = plan("", "300", "100", 31);
        // Custom daily limits: 100 minutes in cachePath and 20 texts in sourceDir. Both are above
        // the shares of 300 and 100 spread over the month.
        plan.setCachePath("100");
        plan.setSourceDir("20");
        db.insertPlan(plan);
        planMade(monthsAgo(2));
        // 1800 seconds is 30 minutes, above the monthly share but under the custom 100, so 100 -
        // 30 = 70 minutes are left.
        HostStore.logCall(CallLog.Calls.OUTGOING_TYPE, 1800);
        new AlarmReceiver().onReceive(app, new Intent());
        HostStore.sendSms("0611", "before");
        Activity main = start();
        tab(main, 1);
        assertEquals("70 min left", text(main, R.id.txt_unused_data));
        tab(main, 3);
        for (int n = 0; n < 5; n++) {
            HostStore.sendSms("0611", "new");
        }
        tab(main, 0);
        tab(main, 3);
        // Five texts against the custom limit of 20 leave 15.
        assertEquals("15 SMS left", text(main, R.id.txt_unused_data));
    }

    /** The data limit taken out of the plan while its page is open: the page comes back. */
    @Test
    public void dataPageResumesAfterItsLimitIsEmptied() {
        AppInfo plan = plan("3000", "", "", 31);
        db.insertPlan(plan);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        plan.setAppName("1");
        plan.setPackageName("");
        // Empties the data limit in the stored plan after the page is built. Resuming must redraw
        // the page with an arc max of 0 instead of keeping 3000.
        db.updatePlan(plan);
        main.pause().resume();
        assertEquals(0, ((ArcProgress) main.get().findViewById(R.id.arc_progress)).getMax());
    }

    private Activity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent started() {
        // Takes the next started activity from the application's queue, so each call consumes one.
        return shadowOf(app).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tab(Activity main, int tab) {
        // Clicks the tab view itself; indices run data 0, voice 1, Wi-Fi 2 and texts 3.
        click(((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(tab));
    }

    /** The date so many days from today, as the app stores dates. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // Formats as yyyy-MM-dd in the default zone, the same key the history rows and the text
        // counts use.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The stored plan's creation date, as Date.toString() writes it. */
    static void planMade(String date) {
        // Updates every row of regular_plan_table, which holds a single plan in these tests.
        new DataSaverDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("update regular_plan_table set data_plan_created_date = ?", new Object[]{date});
    }

    static String monthsAgo(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        // Date.toString() output; two months back puts a plan before the current cycle.
        return c.getTime().toString();
    }

    /** A recurring plan as the add-plan screen saves it; "" for a category left out. */
    static AppInfo plan(String data, String minutes, String texts, int renewDay) {
        AppInfo plan = new AppInfo();
        plan.setUid(0);
        // Fields are reused: the renew day goes in wifiBytes, the data limit in packageName,
        // minutes in installer and texts in description, with MB as the unit in versionName and
        // category.
        plan.setWifiBytes(renewDay);
        plan.setUpdateTime("");
        plan.setInstallTime("");
        plan.setPackageName(data);
        plan.setVersionName("MB");
        plan.setIconPath("");
        plan.setCategory("MB");
        plan.setInstaller(minutes);
        plan.setDeveloper("");
        plan.setDescription(texts);
        plan.setDataUsage("");
        plan.setStoragePath("");
        plan.setCachePath("");
        plan.setSourceDir("");
        // The three byte fields start at -1; the unlimited-plan test sets them to 0.
        plan.setRxBytes(-1);
        plan.setTxBytes(-1);
        plan.setMobileBytes(-1);
        return plan;
    }

    /** A mobile or wifi history row as the service writes it. */
    static void usage(boolean wifi, String date, String time, String mb) {
        TextFields row = new TextFields();
        row.setTitle(date);
        row.setSubtitle(time);
        // The month without its leading zero, so a month part of "03" becomes "3"; the footer
        // holds the four-digit year.
        row.setLink(String.valueOf(Integer.parseInt(date.substring(5, 7))));
        row.setFooter(date.substring(0, 4));
        row.setTag("0");
        // The body carries the megabytes as text, which the charts and totals read back.
        row.setBody(mb);
        DataSaverDbHelper db = new DataSaverDbHelper(RuntimeEnvironment.getApplication());
        // Wi-Fi and mobile rows go to separate history tables through their own insert methods.
        if (wifi) {
            db.insertWifiHistory(row);
        } else {
            db.insertMobileHistory(row);
        }
    }
}
