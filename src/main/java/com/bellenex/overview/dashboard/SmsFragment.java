/*
 * Tracks how many text messages have been sent in the current plan cycle and today, and shows that
 * against the limits of a stored plan. Each time the view is created or resumed, countSentSms
 * reads the size of the system's sent-SMS folder, checkQuota turns the growth since the stored
 * "totalSmsSent" preference into a history row through recordSentSms, and refreshUsage reads the
 * history back to fill the arc, donut, text views and the chart built by drawChart. The preference
 * is the baseline these methods share: recording a row moves it to the current folder count, so
 * the same messages are not recorded twice. When the plan's limit text is empty or its
 * getMobileBytes value is zero, the arc, donut and chart are skipped and plain monthly and daily
 * totals are shown.
 */
package com.bellenex.overview.dashboard;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.bellenex.R;
import com.bellenex.database.AppInfo;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.util.CommonUtils;
import com.bellenex.overview.model.PlanDetails;
import com.bellenex.overview.customview.ArcProgress;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment holding the SMS usage views; usageDatabase and preferences are assigned in onCreateView
 * and must exist before checkQuota, refreshUsage or onResume run.
 */
public class SmsFragment extends Fragment {

    /**
     * Source of the plan (getPlan, getPlanCount) and of the sent counts per day (getDailyUsage)
     * and per date range (getTextUsedBetween).
     */
    DataSaverDbHelper usageDatabase;

    /**
     * Default shared preferences; "totalSmsSent" holds the sent-folder count at the last recording
     * and is the baseline for new messages.
     */
    SharedPreferences preferences;

    /**
     * Filled by drawChart for limited plans; for unlimited plans it only shows the no-data text.
     */
    LineChart lineChart;
    /**
     * Its max is the SMS limit; its progress is the cycle usage and its bottom text the days left
     * in the cycle.
     */
    ArcProgress arcProgress;
    private TextView usedText;
    /**
     * Today's count as a percentage of the daily cap, held at 100 once the cap is passed.
     */
    private DonutProgress donutProgress;
    /**
     * Monthly total, shown only in the unlimited layout.
     */
    private TextView dataUsedText;
    /**
     * Written twice in refreshUsage: first limit minus cycle usage, then overwritten with the
     * daily or cycle remainder.
     */
    private TextView remainingText;
    /**
     * usedCount is the plan's starting usage plus the cycle's recorded count, kept as text and
     * parsed back where needed; smsLimit is the plan description read as the limit.
     */
    private String usedCount, smsLimit;
    RelativeLayout unlimitedPlanLayout, unlimitedDailyLayout;
    LinearLayout donutDetailsLayout;
    TextView todayUsedText;

    /**
     * Builds up to five line sets over day indexes 1 to the cycle length: a flat line at the
     * starting usage, a flat line at the limit, the running total up to today, a steady forecast
     * and, when some day went over freeLimitBytes, a steeper one. limit is the cycle's SMS limit
     * and freeLimitBytes the per-day allowance from refreshUsage; both dates are yyyy-MM-dd
     * strings.
     */
    private void drawChart(int limit, String startDate, String endDate,
                           int freeLimitBytes, AppInfo info) {

        ArrayList<Integer> dayWiseUsageList = new ArrayList<>();

        Calendar c2 = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        int dateDifference = (int) CommonUtils.daysBetween(df, startDate,
                endDate);

        // Both ends count: if daysBetween returns 29, the chart gets 30 day positions.
        int dayCount = dateDifference + 1;
        int planValue = 0;
        Date startDateObj = null;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        List<Entry> dailylimit = new ArrayList<>();
        List<Entry> sendValuesSum = new ArrayList<>();
        List<Entry> budgetDataSet = new ArrayList<>();

        // The plan's getDataUsage text is a starting count added before any recorded day; null or
        // empty means zero.
        if (info.getDataUsage() != null && !info.getDataUsage().equals("")) {
            planValue = Integer.parseInt(info.getDataUsage());
        }

        for (int day = 1; day <= dayCount; day++) {
            dailylimit.add(new Entry(day, planValue));
        }

        LineDataSet limit1 = new LineDataSet(dailylimit, null);
        limit1.setDrawCircleHole(false);
        limit1.setDrawCircles(false);
        limit1.setLineWidth(2f);
        limit1.setDrawValues(false);
        limit1.setColor(ContextCompat.getColor(getContext(), R.color.bar_day));
        limit1.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);

        // Flat budget line at the full limit, the ceiling the running total climbs toward.
        for (int day = 1; day <= dayCount; day++) {
            budgetDataSet.add(new Entry(day, limit));
        }

        lineChart.getLegend().setEnabled(false);
        LineDataSet limit2 = new LineDataSet(budgetDataSet,
                getString(R.string.usage));
        limit2.setDrawCircleHole(false);
        limit2.setDrawCircles(false);
        limit2.setLineWidth(2f);
        limit2.setDrawValues(false);
        limit2.setColor(ContextCompat.getColor(getContext(), R.color.bar_budget));
        limit2.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);

        try {
            startDateObj = df.parse(startDate);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDateObj);

        String todayDate = formatter.format(Calendar.getInstance().getTime());
        // Days from the cycle start to today, today included; the running-total loop reads one
        // database day per step.
        int firstDayOfMonthDiff = (int) CommonUtils.daysBetween(df, startDate, todayDate) + 1;

        Entry entry = new Entry(1, 0);
        int budgetLimit = 0;
        // Lifts the left axis floor to the starting usage, where the running total begins.
        if (info.getDataUsage() != null && !info.getDataUsage().equals("")) {
            budgetLimit = Integer.parseInt(info.getDataUsage());
            lineChart.getAxisLeft().setAxisMinimum((float) budgetLimit);
        }

        sendValuesSum.add(entry);
        int warningFlag = 0, warningValue = 0;

        // Running total of sent SMS, starting from the plan's initial usage
        for (int dayIndex = 1; dayIndex <= firstDayOfMonthDiff; dayIndex++) {

            // c1 walks forward one day per step from the cycle start, and each day's count comes
            // from the database by its yyyy-MM-dd key.
            int dayUsageValue = usageDatabase.getDailyUsage(formatter.format(c1
                    .getTime()));
            // The ternary keeps the day's excess, at most the day's count: an allowance of 10 with
            // 14 sent gives 4. Each over-allowance day overwrites the value, so only the last one
            // survives, and the flag stays set once raised.
            if (dayUsageValue > freeLimitBytes) {
                warningFlag = 1;
                int temp = dayUsageValue - freeLimitBytes;
                warningValue = temp > dayUsageValue ? dayUsageValue : temp;
            }
            c1.add(Calendar.DAY_OF_MONTH, 1);
            // budgetLimit now carries the running total, not a limit; after the loop it holds
            // starting usage plus everything recorded up to today and seeds both forecasts.
            budgetLimit += dayUsageValue;

            dayWiseUsageList.add(dayUsageValue);

            sendValuesSum.add(new Entry(dayIndex, budgetLimit));

        }
        int firstColor = Color.argb(255, 11, 189, 24);

        LineDataSet usageSum = new LineDataSet(sendValuesSum, null);

        usageSum.setDrawCircleHole(true);
        usageSum.setCircleColorHole(firstColor);
        usageSum.setCircleColor(firstColor);
        usageSum.setDrawCircles(true);
        usageSum.setLineWidth(2f);
        usageSum.setDrawValues(false);
        usageSum.setColor(firstColor);
        usageSum.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);

        List<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> sets = new ArrayList<>();
        sets.add(limit1);
        sets.add(usageSum);
        sets.add(limit2);

        LineData lineChartData = new LineData(sets);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setData(lineChartData);
        lineChart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        lineChart.setDrawGridBackground(false);

        lineChart.getAxisLeft().c(true);

        com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
        description.setText("");
        lineChart.setDescription(description);

        ArrayList<Entry> values = new ArrayList<>();

        double incrementValue = budgetLimit;
        double valueSendLine = budgetLimit;
        // Days from today to the cycle end, today included once the +1 below is applied; the
        // leftover allowance is spread over these.
        int dayEndMonth = (int) CommonUtils.daysBetween(df, todayDate, endDate);
        int dayToday = 1 + (int) CommonUtils.daysBetween(df, startDate, todayDate);
        dayEndMonth = dayEndMonth + 1;
        // Messages still allowed this cycle, shared evenly over the days left: limit 300, a total
        // of 120 and 18 days left give 10 per day. The zero check only guards the division.
        float finalAmount = limit - budgetLimit;
        float remainigAmount = finalAmount
                / (dayEndMonth == 0 ? 1 : dayEndMonth);

        // Forecast when today's overuse continues
        for (int dayIndex = dayToday; dayIndex <= dayCount; dayIndex++) {
            values.add(new Entry(dayIndex, (float) incrementValue));
            // Each step adds the even share plus the last over-allowance excess: with 10 per day
            // and an excess of 4, this line climbs 14 per day against 10 for the steady one.
            incrementValue = incrementValue + remainigAmount + warningValue;
        }

        LineDataSet bud = new LineDataSet(values,
                getString(R.string.badprognis));
        bud.setLineWidth(2f);
        bud.setDrawCircleHole(false);
        bud.setDrawCircles(false);

        int tetColor = Color.argb(255, 244, 10, 10);
        bud.setColor(tetColor);
        bud.setDrawValues(false);
        bud.setCircleColor(tetColor);

        // The steeper forecast is only drawn when at least one day so far exceeded the daily
        // allowance.
        if (warningFlag != 0)
            sets.add(bud);
        ArrayList<Entry> values2 = new ArrayList<>();

        // Starts again at today's index with the same total, so both forecasts begin at the last
        // running-total point.
        for (; dayToday <= dayCount; dayToday++) {
            values2.add(new Entry(dayToday, (float) valueSendLine));
            valueSendLine += remainigAmount;
        }

        LineDataSet bud2 = new LineDataSet(values2,
                getString(R.string.good_prognis));
        bud2.setLineWidth(2f);
        bud2.setDrawValues(false);
        bud2.setDrawCircles(false);
        bud2.setDrawCircleHole(false);
        bud2.setColor(firstColor);
        bud2.setCircleColor(firstColor);
        sets.add(bud2);
        // The forecasts joined the data after it was set, so its bounds are worked out again.
        lineChartData.notifyDataChanged();
        lineChart.notifyDataSetChanged();
        // Labels the left axis; values below 0 get no label.
        lineChart.getAxisLeft().setValueFormatter(new SmsValueFormatter(0.0f));

        lineChart.getAxisLeft().b(false);
        lineChart.getAxisLeft().a(false);
        lineChart.getXAxis().b(false);
        lineChart.getXAxis().a(false);
        lineChart.setNoDataText(getString(R.string.no_chart_data));
        lineChart.getXAxis().c(true);
        lineChart.invalidate();
    }

    /**
     * Reads the plan and the recorded history and updates the usage views; nothing happens when no
     * plan is stored. The limited branch also derives the per-day allowance and passes it, with
     * the cycle bounds, to drawChart.
     */
    @SuppressLint("SetTextI18n")
    private void refreshUsage() {

        AppInfo info;

        // Cycle bounds as yyyy-MM-dd strings; they feed getTextUsedBetween, the allowance and
        // drawChart.
        String monthStartDate = "", monthEndDate = "";
        Calendar c = null;

        if (usageDatabase.getPlanCount() > 0) {

            info = usageDatabase.getPlan();

            Calendar c2 = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String todaysDate = formatter.format(c2.getTime());

            smsLimit = info.getDescription();

            // Without an SMS limit only the monthly and daily totals are shown
            if (smsLimit == null || smsLimit.equals("") || info.getMobileBytes() == 0) {
                arcProgress.setVisibility(View.GONE);
                unlimitedPlanLayout.setVisibility(View.VISIBLE);
                unlimitedDailyLayout.setVisibility(View.VISIBLE);
                donutDetailsLayout.setVisibility(View.GONE);
                donutProgress.setVisibility(View.GONE);
                lineChart.setNoDataText(getString(R.string.no_chart_data));
                lineChart.invalidate();

                // Starting usage plus the calendar month's recorded count.
                int udatedValue = 0;

                int totalDayUsage = 0;
                if (info.getDataUsage() != null
                        && !info.getDataUsage().isEmpty()) {
                    udatedValue += Integer.parseInt(info.getDataUsage());
                }

                SimpleDateFormat formatterTextview = new SimpleDateFormat(
                        "yyyy-MM-dd");
                Calendar calendarTextview = Calendar.getInstance();
                // Unlimited plans count by calendar month, from its first to its last day, not by
                // the plan's reset day.
                calendarTextview.set(Calendar.DAY_OF_MONTH, 1);

                String firstDayOfMonth = formatterTextview
                        .format(calendarTextview.getTime());

                calendarTextview.set(Calendar.DAY_OF_MONTH,
                        calendarTextview
                                .getActualMaximum(Calendar.DAY_OF_MONTH));

                String lastDayOfMonth = formatterTextview
                        .format(calendarTextview.getTime());

                totalDayUsage = usageDatabase.getTextUsedBetween(firstDayOfMonth,
                        lastDayOfMonth);

                udatedValue += totalDayUsage;

                usedCount = String.valueOf(udatedValue);

                dataUsedText.setText(usedCount);

                int usedDataToday = usageDatabase.getDailyUsage(todaysDate);

                todayUsedText.setText(usedDataToday + " " + getString(
                        R.string.sms));

                // Returning here means the arc, allowance and chart below only run for plans with
                // a limit.
                return;
            } else {
                arcProgress.setVisibility(View.VISIBLE);
                donutDetailsLayout.setVisibility(View.VISIBLE);
                donutProgress.setVisibility(View.VISIBLE);
                unlimitedPlanLayout.setVisibility(View.GONE);
                unlimitedDailyLayout.setVisibility(View.GONE);
            }

            // parseInt throws NumberFormatException if the description is not a whole number; the
            // empty case has already returned above.
            arcProgress.setMax(Integer.parseInt(smsLimit));

            int usagePlanCost = 0;
            if (info.getDataUsage() != null
                    && !info.getDataUsage().isEmpty()) {
                usagePlanCost += Integer.parseInt(info.getDataUsage());
            }
            SimpleDateFormat dfmonth = new SimpleDateFormat("yyyy-MM-dd");

            // A plan with getUid 1 has fixed cycle bounds, getUpdateTime as start and
            // getInstallTime as end; parsing and reformatting them with one pattern yields plain
            // yyyy-MM-dd strings.
            if (info.getUid() == 1) {

                SimpleDateFormat sdfAmerica1 = new SimpleDateFormat(
                        "yyyy-MM-dd");
                Date monthStartDateObj = null, monthEndDateObj = null;

                try {
                    sdfAmerica1 = new SimpleDateFormat("yyyy-MM-dd");
                    monthStartDateObj = sdfAmerica1.parse(info.getUpdateTime());
                    monthEndDateObj = sdfAmerica1.parse(info.getInstallTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                monthStartDate = dfmonth.format(monthStartDateObj);
                monthEndDate = dfmonth.format(monthEndDateObj);

            } else {
                // Billing cycle around today, based on the plan's reset day
                c = Calendar.getInstance();
                // getWifiBytes serves as the reset day of the month and is clamped to the month's
                // length, so a reset day of 31 becomes the last day of a 30-day month.
                if (Calendar.getInstance().getActualMaximum(
                        Calendar.DAY_OF_MONTH) < info.getWifiBytes())
                    c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance()
                            .getActualMaximum(Calendar.DAY_OF_MONTH));
                else
                    c.set(Calendar.DAY_OF_MONTH, info.getWifiBytes());
                // Reset day later this month, or today: the cycle began the day after the previous
                // month's reset day. With reset day 15 and today the 10th, it runs from the 16th
                // of last month to the 15th of this month; on the 15th itself it ends today.
                if (c.getTime().after(Calendar.getInstance().getTime())
                        || c.get(Calendar.DAY_OF_MONTH) == (Calendar
                        .getInstance().get(Calendar.DAY_OF_MONTH))) {
                    c.add(Calendar.MONTH, -1);

                    if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < info
                            .getWifiBytes())
                        c.set(Calendar.DAY_OF_MONTH,
                                c.getActualMaximum(Calendar.DAY_OF_MONTH));
                    else
                        c.set(Calendar.DAY_OF_MONTH, info.getWifiBytes());
                    // intMonth and inMonthEnd show whether the day after the reset rolled into a
                    // new month. With reset day 31 reached through a 28-day month, that day is
                    // already the 1st of this month, so no month is added and the end is this
                    // month's 31st, or its last day.
                    int intMonth = c.get(Calendar.MONTH) + 1;
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    int inMonthEnd = c.get(Calendar.MONTH) + 1;
                    monthStartDate = dfmonth.format(c.getTime());
                    Calendar cal = Calendar.getInstance();
                    if (intMonth == inMonthEnd) {
                        c.add(Calendar.MONTH, 1);
                    }

                    if (cal.getActualMaximum(Calendar.DAY_OF_MONTH) >= info
                            .getWifiBytes())
                        c.set(Calendar.DAY_OF_MONTH, info.getWifiBytes());
                    else
                        c.set(Calendar.DAY_OF_MONTH,
                                cal.getActualMaximum(Calendar.DAY_OF_MONTH));

                    monthEndDate = dfmonth.format(c.getTime());

                } else if (c.getTime().before(Calendar.getInstance().getTime())) {

                    c.add(Calendar.DATE, 1);
                    monthStartDate = dfmonth.format(c.getTime());

                    c.add(Calendar.MONTH, 1);
                    if (c.getActualMaximum(Calendar.DAY_OF_MONTH) >= info
                            .getWifiBytes())
                        c.set(Calendar.DAY_OF_MONTH, info.getWifiBytes());
                    else
                        c.set(Calendar.DAY_OF_MONTH,
                                c.getActualMaximum(Calendar.DAY_OF_MONTH));

                    monthEndDate = dfmonth.format(c.getTime());

                } else {
                    c.add(Calendar.MONTH, -1);
                    if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < info
                            .getWifiBytes())
                        c.set(Calendar.DAY_OF_MONTH,
                                c.getActualMaximum(Calendar.DAY_OF_MONTH));
                    else
                        c.set(Calendar.DAY_OF_MONTH, info.getWifiBytes());
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    monthStartDate = dfmonth.format(c.getTime());

                    if (Calendar.getInstance().getActualMaximum(
                            Calendar.DAY_OF_MONTH) > info.getWifiBytes()) {
                        c.add(Calendar.MONTH, -1);

                    }

                    monthEndDate = dfmonth.format(c.getTime());
                }
            }

            // Only recorded rows count here; the starting usage is added separately into
            // usedCount.
            int udatedValue = usageDatabase.getTextUsedBetween(monthStartDate,
                    monthEndDate);
            usedCount = String.valueOf(usagePlanCost + udatedValue);

            // The arc is filled to the limit once the recorded cycle count alone passes it;
            // otherwise it shows usedCount, starting usage included.
            if (udatedValue > Integer.parseInt(info.getDescription())) {
                arcProgress.setProgress(Integer.parseInt(info.getDescription()));
            } else
                arcProgress.setProgress(Integer.parseInt(usedCount));

            arcProgress.setSuffixText(getString(R.string.smssmall) + "/"
                    + info.getDescription() + getString(R.string.smssmall));

            int remainingUnits;
            // Negative once usage passes the limit; both branches of the daily-cap check below
            // overwrite this text.
            remainingUnits = (Integer.parseInt(smsLimit) - Integer
                    .parseInt(usedCount));
            remainingText.setText(remainingUnits + " " + getString(R.string.smsleft));

            Date endDateObj = null, currentDateObj = null;
            int freDataAllowance = 0;

            if (info.getUid() == 1) {

                SimpleDateFormat formatterTimed = new SimpleDateFormat(
                        "yyyy-MM-dd");
                // Days elapsed since the cycle start, clamped to zero before the start, are
                // subtracted from the inclusive cycle length: a 30-day cycle with 10 days elapsed
                // leaves 20.
                int startDateJc_Days = (int) CommonUtils.daysBetween(
                        new SimpleDateFormat("yyyy-MM-dd"),
                        info.getUpdateTime(), formatterTimed.format(Calendar
                                .getInstance().getTime()));
                int endDateJc_Days = (int) CommonUtils.daysBetween(
                        new SimpleDateFormat("yyyy-MM-dd"),
                        info.getUpdateTime(), info.getInstallTime());

                endDateJc_Days = endDateJc_Days + 1;
                startDateJc_Days = startDateJc_Days < 0 ? 0 : startDateJc_Days;
                endDateJc_Days = endDateJc_Days - startDateJc_Days;
                arcProgress.setBottomText(endDateJc_Days + " "
                        + getString(R.string.daysleft));
                // The limit is shared over the days left, zero days counting as one: a limit of
                // 300 with 20 days left gives 15 per day.
                int zeroReplace = endDateJc_Days == 0 ? 1 : endDateJc_Days;

                try {
                    freDataAllowance = Integer.parseInt(info.getDescription())
                            / zeroReplace;
                } catch (ArithmeticException e) {
                    e.printStackTrace();
                }

            } else {

                c = Calendar.getInstance();

                DateFormat curFormater = new SimpleDateFormat(
                        "E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                Date labelDate = null;
                try {
                    labelDate = curFormater.parse(info.getLabel());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (labelDate != null)
                    c.setTime(labelDate);
                int currentDate = Calendar.getInstance().get(Calendar.DATE);
                int endDate = Calendar.getInstance().getActualMaximum(
                        Calendar.DAY_OF_MONTH);
                // Days after today in this calendar month.
                int remainingDays = endDate - currentDate;

                endDate = endDate >= info.getWifiBytes() ? info.getWifiBytes()
                        : endDate;

                // With reset day 15 in a 31-day month, the 10th gives 15 - 10 + 1 = 6 days left
                // and the 20th gives 15 + (31 - 20) + 1 = 27.
                if (currentDate <= info.getWifiBytes())
                    arcProgress.setBottomText((endDate - currentDate + 1) + " "
                            + getString(R.string.daysleft));
                else if (currentDate > info.getWifiBytes())
                    arcProgress.setBottomText((endDate + remainingDays + 1) + " "
                            + getString(R.string.daysleft));

                float monthCost;

                SimpleDateFormat format2 = new SimpleDateFormat(
                        "EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                SimpleDateFormat dfmon = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    endDateObj = format2.parse(info.getLabel());
                    currentDateObj = dfmon.parse(monthStartDate);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // The per-day allowance is the limit divided by the cycle's day count, both ends
                // included, using integer division: 300 over 29 days gives 10. When the plan date
                // is after the cycle start, the count runs from the plan date instead.
                if (endDateObj != null && endDateObj.after(currentDateObj)) {

                    Log.d("Days diff", endDateObj.toString());

                    monthCost = (int) CommonUtils.daysBetween(dfmon,
                            dfmon.format(endDateObj), monthEndDate) + 1;
                    freDataAllowance = Integer.parseInt(info.getDescription())
                            / (int) monthCost;
                } else {

                    monthCost = (int) CommonUtils.daysBetween(dfmon, monthStartDate,
                            monthEndDate) + 1;
                    freDataAllowance = Integer.parseInt(info.getDescription())
                            / (int) monthCost;
                }
            }

            // drawChart receives the limit, the cycle bounds and the per-day allowance just
            // derived.
            drawChart(Integer.parseInt(info.getDescription()), monthStartDate,
                    monthEndDate, freDataAllowance, info);

            float daysUsage;
            // Today's count as a percentage of the daily cap, which is getSourceDir when it is set
            // and the derived allowance otherwise: 6 sent against a cap of 10 gives 60.
            daysUsage = (float) ((usageDatabase.getDailyUsage(todaysDate)) / Float
                    .parseFloat(info.getSourceDir().equals("") ? freDataAllowance + ""
                            : info.getSourceDir()) * 100f);
            // The over-today test uses the same cap as the percentage.
            if (usageDatabase.getDailyUsage(todaysDate) > Integer.parseInt(info.getSourceDir()
                    .equals("") ? freDataAllowance + "" : info.getSourceDir())) {
                // Over the cap the donut stays full and decreamentalValue is negative, its size
                // being today's excess: cap 10 with 14 sent shows 4 over. An excess at or beyond
                // the whole limit shows zero left instead.
                donutProgress.setProgress(100);

                int decreamentalValue = Integer.parseInt(info.getSourceDir()
                        .equals("") ? freDataAllowance + "" : info.getSourceDir())
                        - usageDatabase.getDailyUsage(todaysDate);

                if (Math.abs(decreamentalValue) >= Integer.parseInt(info
                        .getDescription()))
                    remainingText.setText("0 " + getString(R.string.smsleft));
                else
                    remainingText.setText(Math.abs(decreamentalValue)
                            + getString(R.string.smsover));
            } else {
                // Under the cap the text shows the smaller of what is left today and what is left
                // in the cycle: cap 10 with 6 sent leaves 4, but with only 3 left in the cycle it
                // shows 3, and a negative cycle remainder shows 0.
                donutProgress.setProgress(Math.round(daysUsage));

                int decreamentalValue = Integer.parseInt(info.getSourceDir()
                        .equals("") ? freDataAllowance + "" : info.getSourceDir())
                        - usageDatabase.getDailyUsage(todaysDate);
                int dataDiff = Integer.parseInt(info.getDescription())
                        - Integer.parseInt(usedCount);
                if (decreamentalValue >= dataDiff) {
                    dataDiff = dataDiff >= 0 ? dataDiff : 0;
                    remainingText.setText(dataDiff + getString(R.string.smsleft));
                } else {
                    remainingText.setText(decreamentalValue
                            + getString(R.string.smsleft));

                }
            }

            // Today's recorded count, read from the database again.
            usedText.setText((usageDatabase.getDailyUsage(todaysDate) + " " + getString(
                    R.string.smsused)));

        }
    }


    /**
     * Left-axis labels: counts with grouping separators and at most two decimals, followed by "
     * sms"; 1234.5 becomes "1,234.5 sms" where the locale groups digits with commas.
     */
    public class SmsValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

        private final float minValue;
        private final DecimalFormat decimalFormat;

        public SmsValueFormatter(float minValue) {
            this.minValue = minValue;
            decimalFormat = new DecimalFormat("###,###,###,##0.##");

        }

        @Override
        public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase yAxis) {
            // Values under minValue get an empty label, hiding ticks below it.
            if (value < minValue)
                return "";
            return decimalFormat.format(value) + " sms";
        }
    }

    /**
     * Binds the views, creates the preferences and database helper the other methods rely on, then
     * records and displays usage once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        View v = inflater.inflate(
                R.layout.sms_layout, container, false);

        lineChart = (LineChart) v.findViewById(R.id.line_chart);

        arcProgress = (ArcProgress) v.findViewById(R.id.arc_progress);
        usedText = (TextView) v.findViewById(R.id.txt_used_data);

        donutProgress = (DonutProgress) v.findViewById(R.id.donut_progress);
        dataUsedText = (TextView) v.findViewById(R.id.txt_dataused);
        todayUsedText = (TextView) v.findViewById(R.id.txt_todayUsed);
        remainingText = (TextView) v.findViewById(R.id.txt_unused_data);

        unlimitedPlanLayout = (RelativeLayout) v.findViewById(R.id.unlimitedPlan);
        unlimitedDailyLayout = (RelativeLayout) v.findViewById(R.id.unlimited_daily);
        donutDetailsLayout = (LinearLayout) v
                .findViewById(R.id.donut_progress_details);

        // A zero baseline is treated as unset and seeded with the current sent-folder size, so
        // messages already in the folder are not recorded as new usage.
        int totalSmsTillLastRefresh = 0;
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        usageDatabase = new DataSaverDbHelper(getContext());
        totalSmsTillLastRefresh = preferences.getInt("totalSmsSent", 0);
        if (totalSmsTillLastRefresh == 0) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("totalSmsSent", countSentSms());
            // commit writes before returning; checkQuota below reads this baseline.
            edit.commit();
        }

        // checkQuota checks getPlanCount itself before using this plan.
        AppInfo smsPlan = usageDatabase.getPlan();
        int totalSmsNow = countSentSms();
        checkQuota(smsPlan, totalSmsNow);
        refreshUsage();
        return v;
    }

    /**
     * Writes one history row for the messages sent since the baseline and moves the baseline to
     * totalSmsNow. The row gets today's yyyy-MM-dd date as plan name, the month number (1 to 12)
     * as start date, the year as end date, the current time text as data limit and the new count
     * as both last-updated and used values. totalUsedDays is the cycle total so far, starting
     * usage included.
     */
    public void recordSentSms(int totalSmsNow, AppInfo mobilePlan, int totalUsedDays) {
        PlanDetails smsDaily = new PlanDetails();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        smsDaily.setPlanName(formatter.format(cal.getTime()));

        smsDaily.setStartDate(Calendar.getInstance().get(Calendar.MONTH) + 1
                + "");

        smsDaily.setEndDate(Calendar.getInstance().get(Calendar.YEAR) + "");
        smsDaily.setDataLimit(Calendar.getInstance().getTime() + "");

        // Messages sent since the last refresh, capped at the remaining limit
        int newSentSms = totalSmsNow - preferences.getInt("totalSmsSent", 0);
        // Worked case of the cap: limit 100, 95 used and 8 new messages record 5.
        if (mobilePlan.getMobileBytes() != 0) {
            if (totalUsedDays + newSentSms > Integer.parseInt(mobilePlan
                    .getDescription()))
                newSentSms = Integer.parseInt(mobilePlan.getDescription())
                        - totalUsedDays;
        }
        smsDaily.setLastUpdated(newSentSms + "");

        smsDaily.setDataUsed(newSentSms + "");
        usageDatabase.insertTextHistory(smsDaily);
        SharedPreferences.Editor newApps = preferences.edit();
        // The baseline moves to the full folder count even when the recorded number was cut, so
        // the cut-off messages are not recorded later.
        newApps.putInt("totalSmsSent", totalSmsNow);
        newApps.commit();

    }

    /**
     * Decides whether messages sent since the baseline are recorded; nothing happens without a
     * stored plan. The cycle total (recorded rows plus starting usage) is compared with the limit:
     * a row is recorded when getMobileBytes is zero or the limit is still above the total. A
     * getUid 1 plan whose start has not come, or any getUid other than 0 and 1, only moves the
     * baseline.
     */
    public void checkQuota(AppInfo mobilePlan, int totalSmsNow) {

        Calendar c;
        int moreAllowance = 0;

        if (usageDatabase.getPlanCount() > 0) {

            int totalSmsTillLastRefresh = preferences.getInt("totalSmsSent", 0);

            // A folder count at or below the baseline, including a smaller one, changes nothing.
            if (totalSmsTillLastRefresh < totalSmsNow) {

                if (mobilePlan.getDataUsage() != null
                        && !mobilePlan.getDataUsage().equals("")) {
                    moreAllowance += Integer.parseInt(mobilePlan.getDataUsage());
                }

                int totalUsedDays;
                SimpleDateFormat dfmonth = new SimpleDateFormat("yyyy-MM-dd");

                String monthStartDate = "", monthEndDate = "";

                if (mobilePlan.getUid() == 1) {
                    SimpleDateFormat sdfAmerica1 = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    Date monthStartDateObj = null, monthEndDateObj = null;
                    try {
                        sdfAmerica1 = new SimpleDateFormat("yyyy-MM-dd");
                        monthStartDateObj = sdfAmerica1.parse(mobilePlan.getUpdateTime());
                        monthEndDateObj = sdfAmerica1.parse(mobilePlan.getInstallTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    monthStartDate = dfmonth.format(monthStartDateObj);
                    monthEndDate = dfmonth.format(monthEndDateObj);
                } else {
                    // Billing cycle around today, based on the plan's reset day
                    c = Calendar.getInstance();
                    // Same cycle calculation as refreshUsage; both must agree so recorded and
                    // displayed totals cover the same days.
                    if (Calendar.getInstance().getActualMaximum(
                            Calendar.DAY_OF_MONTH) < mobilePlan.getWifiBytes())
                        c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance()
                                .getActualMaximum(Calendar.DAY_OF_MONTH));
                    else
                        c.set(Calendar.DAY_OF_MONTH, mobilePlan.getWifiBytes());
                    if (c.getTime().after(Calendar.getInstance().getTime())
                            || c.get(Calendar.DAY_OF_MONTH) == (Calendar
                            .getInstance().get(Calendar.DAY_OF_MONTH))) {
                        c.add(Calendar.MONTH, -1);

                        if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < mobilePlan
                                .getWifiBytes())
                            c.set(Calendar.DAY_OF_MONTH,
                                    c.getActualMaximum(Calendar.DAY_OF_MONTH));
                        else
                            c.set(Calendar.DAY_OF_MONTH, mobilePlan.getWifiBytes());
                        int intMonth = c.get(Calendar.MONTH) + 1;
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        int inMonthEnd = c.get(Calendar.MONTH) + 1;
                        monthStartDate = dfmonth.format(c.getTime());
                        Calendar cal = Calendar.getInstance();
                        if (intMonth == inMonthEnd) {
                            c.add(Calendar.MONTH, 1);
                        }

                        if (cal.getActualMaximum(Calendar.DAY_OF_MONTH) >= mobilePlan
                                .getWifiBytes())
                            c.set(Calendar.DAY_OF_MONTH, mobilePlan.getWifiBytes());
                        else
                            c.set(Calendar.DAY_OF_MONTH,
                                    cal.getActualMaximum(Calendar.DAY_OF_MONTH));

                        monthEndDate = dfmonth.format(c.getTime());

                    } else if (c.getTime().before(
                            Calendar.getInstance().getTime())) {

                        c.add(Calendar.DATE, 1);
                        monthStartDate = dfmonth.format(c.getTime());
                        c.add(Calendar.MONTH, 1);
                        if (c.getActualMaximum(Calendar.DAY_OF_MONTH) >= mobilePlan
                                .getWifiBytes())
                            c.set(Calendar.DAY_OF_MONTH, mobilePlan.getWifiBytes());
                        else
                            c.set(Calendar.DAY_OF_MONTH,
                                    c.getActualMaximum(Calendar.DAY_OF_MONTH));

                        monthEndDate = dfmonth.format(c.getTime());

                    } else {
                        c.add(Calendar.MONTH, -1);
                        if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < mobilePlan
                                .getWifiBytes())
                            c.set(Calendar.DAY_OF_MONTH,
                                    c.getActualMaximum(Calendar.DAY_OF_MONTH));
                        else
                            c.set(Calendar.DAY_OF_MONTH, mobilePlan.getWifiBytes());
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        monthStartDate = dfmonth.format(c.getTime());
                        if (Calendar.getInstance().getActualMaximum(
                                Calendar.DAY_OF_MONTH) > mobilePlan.getWifiBytes()) {
                            c.add(Calendar.MONTH, -1);

                        }

                        monthEndDate = dfmonth.format(c.getTime());
                    }
                }

                // totalUsedDays is a message count: recorded rows in the cycle plus the starting
                // usage.
                totalUsedDays = usageDatabase.getTextUsedBetween(
                        monthStartDate, monthEndDate);

                totalUsedDays += moreAllowance;
                try {

                    if (mobilePlan.getUid() == 0) {
                        String planCreateDate = mobilePlan.getLabel();

                        // Throws for an unparseable plan date, which skips recording
                        Calendar.getInstance().setTime(new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).parse(planCreateDate));

                        if (mobilePlan.getMobileBytes() == 0) {
                            recordSentSms(totalSmsNow, mobilePlan,
                                    totalUsedDays);
                        } else {
                            if (Integer.parseInt(mobilePlan.getDescription()) > totalUsedDays) {
                                recordSentSms(totalSmsNow, mobilePlan,
                                        totalUsedDays);
                            } else {
                                if (mobilePlan.getMobileBytes() == 0) {

                                    recordSentSms(totalSmsNow, mobilePlan,
                                            totalUsedDays);
                                } else {
                                    // At the limit neither a row nor a new baseline is written, so
                                    // the unrecorded messages stay pending for a later call.
                                    System.out.println("Monthly Limit over");
                                }
                            }
                        }
                    } else if (mobilePlan.getUid() == 1 && new Date().after(dfmonth
                            .parse(mobilePlan.getUpdateTime() + " 00:00"))) {
                        if (mobilePlan.getMobileBytes() == 0) {
                            recordSentSms(totalSmsNow, mobilePlan,
                                    totalUsedDays);
                        } else {
                            if (Integer.parseInt(mobilePlan.getDescription()) > totalUsedDays) {
                                recordSentSms(totalSmsNow, mobilePlan,
                                        totalUsedDays);
                            } else {
                                if (mobilePlan.getMobileBytes() == 0) {

                                    recordSentSms(totalSmsNow, mobilePlan,
                                            totalUsedDays);
                                } else {
                                    System.out.println("Monthly Limit over");
                                }
                            }
                        }
                    } else {
                        // Messages sent here only move the baseline, so they are not counted
                        // toward the plan later.
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putInt("totalSmsSent", totalSmsNow);
                        edit.commit();
                        System.out.println("Data plan is still not started");

                    }

                } catch (Exception e) {
                    // Any exception from the date or number parsing above ends here, leaving the
                    // baseline as it was and recording nothing.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns the number of rows in the system's sent-SMS provider, which needs the READ_SMS
     * permission; only the count is used, so the projection columns are not read.
     */
    int countSentSms() {
        int smsCount = 0;

        Uri uri = Uri.parse("content://sms/sent");

        String[] PROJECTION = new String[]{
                "_id", "date", "address", "body"};
        ContentResolver cr = getContext().getContentResolver();

        Cursor c = cr.query(uri, PROJECTION, null, null, null);

        smsCount = c.getCount();
        c.close();

        return smsCount;
    }

    /**
     * Repeats the record-then-display pass so messages sent while the fragment was in the
     * background appear when it returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppInfo smsPlan = usageDatabase.getPlan();
        int totalSmsNow = countSentSms();
        checkQuota(smsPlan, totalSmsNow);
        refreshUsage();
    }

}
