/*
 * Reads the stored plan and recorded call minutes from the database helper and fills a minutes
 * arc, a donut for today's share, text labels and a line chart of accumulated minutes. updateUsage
 * runs on view creation and again in onResume; it works out the current cycle's start and end,
 * either as fixed dates or from a monthly reset day, derives a daily allowance and hands these to
 * drawChart. When the plan's minute value is blank or getTxBytes is zero, it hides the
 * limited-plan views and shows the current calendar month's total instead. Nothing is updated when
 * the store holds no plan.
 */
package com.bellenex.overview.dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.bellenex.overview.customview.ArcProgress;
import com.bellenex.util.CommonUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The view fields are bound in onCreateView and must be set before updateUsage or drawChart touch
 * them.
 */
public class UsageFragment extends Fragment {
    LineChart lineChart;
    ArcProgress arcProgress;
    private DonutProgress donutProgress;
    TextView usedDataText;
    TextView unusedDataText;
    RelativeLayout unlimitedPlanLayout;
    RelativeLayout infinityLayout;
    LinearLayout dailyDetailsLayout;
    private TextView dataUsedText;
    private TextView todayUsedText;

    /**
     * Plan limit and cycle total kept as decimal strings; where arithmetic is needed they are read
     * back with Integer.parseInt.
     */
    String usedMinutes;
    String planMinutes;


    /**
     * Every usage query in this class goes through this helper, which onCreateView creates before
     * its first updateUsage call.
     */
    private DataSaverDbHelper usageStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mobile_layout, container, false);
        lineChart = (LineChart) v.findViewById(R.id.line_chart);
        arcProgress = (ArcProgress) v.findViewById(R.id.arc_progress);
        donutProgress = (DonutProgress) v.findViewById(R.id.donut_progress);
        usedDataText = (TextView) v.findViewById(R.id.txt_used_data);
        unusedDataText = (TextView) v.findViewById(R.id.txt_unused_data);
        dataUsedText = (TextView) v.findViewById(R.id.txt_dataused);
        todayUsedText = (TextView) v.findViewById(R.id.txt_todayUsed);
        unlimitedPlanLayout = (RelativeLayout) v.findViewById(R.id.unlimitedPlan);
        infinityLayout = (RelativeLayout) v.findViewById(R.id.infinity);
        dailyDetailsLayout = (LinearLayout) v.findViewById(R.id.deailyDetails);
        usageStore = new DataSaverDbHelper(getContext());
        // Runs after all views are bound, because updateUsage sets visibility and text on them
        // directly.
        updateUsage();
        return v;
    }

    /**
     * Builds the chart for one cycle: a flat line at the plan's extra-minute value, a flat line at
     * the plan limit, the running total from cycle start to today, and projections from today to
     * the cycle end. dailydata is the per-day allowance that marks a day as over the limit.
     */
    private void drawChart(int totalUsage, String startDate, String endDate, int dailydata, AppInfo plan) {


        ArrayList<Integer> usage = new ArrayList();
        // difference in days between the two dates
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long diff = CommonUtils.daysBetween(simpleDateFormat, startDate, endDate);
        // Both ends count, so a start and end 29 days apart give 30 x positions, numbered from 1.
        int dayInMonth = (int) diff + 1;

        //List for storing chart data
        final List<Entry> minuteUsage = new ArrayList<>();
        List<Entry> total1 = new ArrayList<>();
        List<Entry> thresholdEntries = new ArrayList<>();
        List<Entry> badentries;

        int thresholdColor = Color.argb(255, 11, 189, 24);
        int daylyThreshold = 0;

        // A blank value leaves the line at zero; a non-numeric value makes parseInt throw.
        if (plan.getDeveloper() != null && !plan.getDeveloper().equals("")) {
            daylyThreshold = Integer.parseInt(plan.getDeveloper());
        }

        for (int i = 1; i <= dayInMonth; i++) {
            thresholdEntries.add(new Entry(i, daylyThreshold));
        }

        final LineDataSet threshold = new LineDataSet(thresholdEntries, null);

        threshold.setDrawCircleHole(false);
        threshold.setDrawCircles(false);
        threshold.setLineWidth(2f);
        threshold.setDrawValues(false);
        threshold.setColor(ContextCompat.getColor(getContext(), R.color.bar_day));
        threshold.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);

        // Draws the plan limit as a horizontal line across every day of the cycle.
        for (int i = 1; i <= dayInMonth; i++) {
            total1.add(new Entry(i,totalUsage));
        }
        lineChart.getLegend().setEnabled(false);
        final LineDataSet total = new LineDataSet(total1, getString(R.string.usage));

        total.setDrawCircleHole(false);
        total.setDrawCircles(false);
        total.setLineWidth(2f);
        total.setDrawValues(false);
        total.setColor(ContextCompat.getColor(getContext(), R.color.bar_budget));
        total.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);

        int accumulated = 0;
        Date startDt = null;
        try {
            startDt = simpleDateFormat.parse(startDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calender = Calendar.getInstance();
        calender.setTime(startDt);
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate2 = timeFormat.format(Calendar.getInstance().getTime());
        int dateDifference1 = (int) CommonUtils.daysBetween(simpleDateFormat, startDate, todayDate2) + 1;
        // The cumulative line starts at zero on day 1; the loop then adds a second point at x=1
        // holding day 1's total.
        minuteUsage.add(new Entry(1, 0));
        if (plan.getDeveloper() != null && !plan.getDeveloper().equals("")) {
            int minuteLimit = Integer.parseInt(plan.getDeveloper());

            lineChart.getAxisLeft().setAxisMinimum((float) minuteLimit);

            // The running total starts from the plan's extra minutes, and the left axis starts at
            // that value too, so with 50 extra minutes the curve begins at 50.
            accumulated = minuteLimit;
        }
        boolean isExtraConsum = false;
        int extraUsage = 0;
        // accumulate the daily usage from the start of the cycle up to today
        for (int i = 1; i <= dateDifference1; i++) {

            // Reads one day's minutes, then moves the calendar forward a day; the loop covers each
            // day from the start through today, both included.
            int datUsage = usageStore.getVoiceDurationOnDate(timeFormat.format(calender.getTime()));


                if (datUsage > dailydata) {
                    isExtraConsum = true;
                    int extra = datUsage - dailydata;
                    // extraUsage takes the excess, at most the day's usage. Only the last
                    // over-limit day is kept.
                    if (extra > datUsage) {
                        extraUsage = datUsage;
                    } else {
                        extraUsage = extra;
                    }
                }


                calender.add(Calendar.DATE, 1);
                // Each point holds the sum so far, so daily values of 10, 0 and 5 on top of an
                // offset of 50 plot 60, 60 and 65.
                accumulated += datUsage;
                usage.add(datUsage);
                minuteUsage.add(new Entry(i, accumulated));
            }


        LineDataSet dataSet = new LineDataSet(minuteUsage, null);

        dataSet.setDrawCircleHole(true);
        dataSet.setCircleColorHole(thresholdColor);
        dataSet.setCircleColor(thresholdColor);
        dataSet.setDrawCircles(true);
        dataSet.setLineWidth(2f);
        dataSet.setDrawValues(false);
        dataSet.setColor(thresholdColor);
        dataSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);

        List<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();

        // The projection data sets are appended to this same list further down, after the chart
        // has received its data.
        dataSets.add(threshold);
        dataSets.add(dataSet);
        dataSets.add(total);
        LineData lineData = new LineData(dataSets);

        lineChart.getAxisRight().setEnabled(false);

        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setData(lineData);
        lineChart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);

        lineChart
                .setDrawGridBackground(false);
        com.github.mikephil.charting.components.Description logChartDesc = new com.github.mikephil.charting.components.Description();
        logChartDesc.setText("");

        lineChart
                .setDescription(logChartDesc);

        // projected usage from today to the end of the cycle
        List<Entry> goodentries;
        double yValBadPrognis = accumulated;
        double yValGoodPrognis = accumulated;
        // Counts today and the cycle end both, so a cycle ending today gives 1.
        int dateDifference = (int) CommonUtils.daysBetween(simpleDateFormat, todayDate2, endDate) + 1;
        int danrestlicheMassnahmen = (int) CommonUtils.daysBetween(simpleDateFormat, startDate, todayDate2) + 1;

        // Keeps the division below from dividing by zero.
        if (dateDifference == 0) {
            dateDifference = 1;
        }
        // Spreads what is left of the plan evenly over the remaining days: 300 minutes, 120 used
        // and 10 days left give 18 per day.
        float inklificeTag = (float) (totalUsage - accumulated) / dateDifference;

        badentries = new ArrayList<Entry>();

        // Both projections start at today's x position and at today's running total.
        for (int i = danrestlicheMassnahmen; i <= dayInMonth; i++) {
            badentries.add(new Entry(i, (float) yValBadPrognis));

            // The red projection also adds the last over-limit day's excess each step: with 18 per
            // day and an excess of 5 it rises by 23.
            yValBadPrognis = yValBadPrognis + inklificeTag + extraUsage;
        }

        final LineDataSet total2 = new LineDataSet(badentries, "Bad Prognis");
        total2.setLineWidth(2f);
        total2.setDrawCircleHole(false);
        total2.setDrawCircles(false);
        int red = Color.argb(255, 244, 10, 10);
        total2.setColor(red);
        total2.setDrawValues(false);
        total2.setCircleColor(red);
        // The red line is only added when at least one day in the cycle went over the daily
        // allowance.
        if (isExtraConsum) {
            dataSets.add(total2);
        }


        goodentries = new ArrayList<Entry>();
        for (int x = danrestlicheMassnahmen; x <= dayInMonth; x++) {
            goodentries.add(new Entry(x, (float) yValGoodPrognis));
            yValGoodPrognis += inklificeTag;
        }

        final LineDataSet total3 = new LineDataSet(goodentries, "Good Prognis");
        total3.setLineWidth(2f);
        total3.setDrawValues(false);
        total3.setDrawCircles(false);
        total3.setDrawCircleHole(false);
        total3.setColor(thresholdColor);
        total3.setCircleColor(thresholdColor);
        dataSets.add(total3);
        // The projections joined the data after it was set, so its bounds are worked out again.
        lineData.notifyDataChanged();
        lineChart.notifyDataSetChanged();


        // With a threshold of 0, negative axis values get no label.
        lineChart.getAxisLeft().setValueFormatter(new MinutesFormatter(0));
        lineChart.getAxisLeft().b(false);
        lineChart.getAxisLeft().a(false);
        lineChart.getAxisLeft().c(true);
        lineChart.getXAxis().b(false);
        lineChart.getXAxis().a(false);
        lineChart.getXAxis().c(true);

        lineChart.invalidate();
    }
    /**
     * Recomputes every figure from the database; it runs on view creation and again on each
     * resume, so the screen follows changes to the plan or new calls.
     */
    private void updateUsage() {
        int dailyData = 0;
        // With no plan stored, the views keep whatever they showed before.
        if (usageStore.getPlanCount() > 0) {

            AppInfo plan = usageStore.getPlan();
            planMinutes = plan.getInstaller();


            // A limited plan needs a non-blank minute value and a non-zero getTxBytes; anything
            // else takes the unlimited branch at the end.
            if (planMinutes != null && !planMinutes.equals("") && plan.getTxBytes() !=0) {

                arcProgress.setVisibility(View.VISIBLE);
                dailyDetailsLayout.setVisibility(View.VISIBLE);

                unlimitedPlanLayout.setVisibility(View.GONE);
                infinityLayout.setVisibility(View.GONE);
                donutProgress.setVisibility(View.VISIBLE);
                // A non-numeric minute value makes parseInt throw here.
                arcProgress.setMax(Integer.parseInt(planMinutes));

                int extraMinutes = 0;
                // These extra minutes are added to the measured total, so the arc includes them.
                if (plan.getDeveloper() != null && !plan.getDeveloper().isEmpty()) {
                    extraMinutes = Integer.parseInt(plan.getDeveloper());
                }
                SimpleDateFormat timeFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                String startTxdate="";
                String endTxdate="";
                // Day of the month on which the cycle resets; getActualMaximum clamps it below
                // when a month is shorter.
                int resetDate=plan.getWifiBytes();
                // With getUid equal to 1 the cycle is a fixed range: getUpdateTime is the start
                // and getInstallTime the end, both read and rewritten as yyyy-MM-dd.
                if(plan.getUid()==1)
                {
                    Date updateTime = null;
                    Date installTime = null;
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        updateTime = simpleDateFormat.parse(plan.getUpdateTime());
                        installTime = simpleDateFormat.parse(plan.getInstallTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startTxdate=timeFormat2.format(updateTime);
                    endTxdate=timeFormat2.format(installTime);

                }
                else {
                    // derive the current cycle from the monthly reset day
                    Calendar calendarDate = Calendar.getInstance();
                    // A reset day beyond this month's length falls back to the month's last day,
                    // e.g. 31 becomes 30.
                    if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) < resetDate) {
                        calendarDate.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
                    } else {
                        calendarDate.set(Calendar.DAY_OF_MONTH, resetDate);
                    }

                    // True when the reset day is earlier in this month than today, meaning the
                    // current cycle began after it.
                    if (!calendarDate.getTime().after(Calendar.getInstance().getTime()) && calendarDate.get(Calendar.DAY_OF_MONTH) != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                        if (calendarDate.getTime().before(Calendar.getInstance().getTime())) {
                            // The cycle starts the day after the reset day and ends on the reset
                            // day of next month: reset day 15 and today the 20th give the 16th of
                            // this month to the 15th of next month.
                            calendarDate.add(Calendar.DAY_OF_MONTH, 1);
                            startTxdate = timeFormat2.format(calendarDate.getTime());
                            calendarDate.add(Calendar.MONTH, 1);
                            if (calendarDate.getActualMaximum(Calendar.DAY_OF_MONTH) >= resetDate) {
                                calendarDate.set(Calendar.DAY_OF_MONTH, resetDate);
                            } else {
                                calendarDate.set(Calendar.DAY_OF_MONTH, calendarDate.getActualMaximum(Calendar.DAY_OF_MONTH));
                            }
                            endTxdate = timeFormat2.format(calendarDate.getTime());
                        } else {
                            calendarDate.add(Calendar.MONTH, -1);
                            if (calendarDate.getActualMaximum(Calendar.DAY_OF_MONTH) < resetDate) {
                                calendarDate.set(Calendar.DAY_OF_MONTH, calendarDate.getActualMaximum(Calendar.DAY_OF_MONTH));
                            } else {
                                calendarDate.set(Calendar.DAY_OF_MONTH, resetDate);
                            }

                            calendarDate.add(Calendar.DAY_OF_MONTH, 1);
                            startTxdate = timeFormat2.format(calendarDate.getTime());
                            if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) > resetDate) {

                                calendarDate.add(Calendar.MONTH, -1);
                            }
                            endTxdate = timeFormat2.format(calendarDate.getTime());

                        }

                    } else {
                        // Reached when the reset day is today or later this month: the cycle began
                        // the day after last month's reset day. Reset day 15 and today the 10th
                        // give the 16th of last month to the 15th of this month.
                        calendarDate.add(Calendar.MONTH, -1);
                        if (calendarDate.getActualMaximum(Calendar.DAY_OF_MONTH) < resetDate) {
                            calendarDate.set(Calendar.DAY_OF_MONTH, calendarDate.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            calendarDate.set(Calendar.DAY_OF_MONTH, resetDate);
                        }
                        int firstMonth = calendarDate.get(Calendar.MONTH) + 1;
                        calendarDate.add(Calendar.DAY_OF_MONTH, 1);
                        int secondMonth = calendarDate.get(Calendar.MONTH) + 1;
                        startTxdate = timeFormat2.format(calendarDate.getTime());
                        Calendar todayCal = Calendar.getInstance();
                        // If the day after last month's reset day is still in last month, the end
                        // moves forward a month; with reset day 31 after a 30-day month, the start
                        // is already the 1st of this month and the end stays in it.
                        if (firstMonth == secondMonth) {
                            calendarDate.add(Calendar.MONTH, 1);
                        }
                        // The end day is clamped to the length of the current month.
                        if (todayCal.getActualMaximum(Calendar.DAY_OF_MONTH) >= resetDate) {
                            calendarDate.set(Calendar.DAY_OF_MONTH, resetDate);
                        } else {
                            calendarDate.set(Calendar.DAY_OF_MONTH, todayCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                        }
                        endTxdate = timeFormat2.format(calendarDate.getTime());
                    }
                }

                int totalTxSpace = usageStore.getVoiceDurationBetween(startTxdate, endTxdate);
                // Call minutes recorded in the cycle, both ends included, plus the plan's extra
                // minutes.
                int totalusedSpace1 = extraMinutes + totalTxSpace;
                usedMinutes = "" + totalusedSpace1;
                arcProgress.setProgress(Integer.parseInt(usedMinutes));

                arcProgress.setSuffixText("Mins" + "/" + plan.getInstaller() + "Mins");
                // Both labels are set again further down with today's figures before the method
                // returns.
                usedDataText.setText(usedMinutes + " " + getString(R.string.minused));
                unusedDataText.setText((Integer.parseInt(planMinutes) - Integer.parseInt(usedMinutes)) + getString(R.string.minleft));

                if (plan.getUid() == 1) {


                    SimpleDateFormat timeFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    String todayDate1 = timeFormat1.format(Calendar.getInstance().getTime());
                    String startDate = plan.getUpdateTime();
                    String endDate1 = plan.getInstallTime();

                    // Days already passed since the start; a start in the future counts as zero.
                    int dateDifference2 = (int) CommonUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd"), startDate, todayDate1);
                    if (dateDifference2 < 0) {
                        dateDifference2 = 0;
                    }
                    int dateDifference1 = (int) CommonUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd"), startDate, endDate1) + 1;

                    // Days left includes today: a 30-day range with 12 days passed shows 18.
                    dateDifference1 = dateDifference1 - dateDifference2;

                    arcProgress.setBottomText(dateDifference1 + " " + getString(R.string.daysleft));

                    // Avoids a divide-by-zero when the range is already over.
                    if (dateDifference1 == 0)
                        dateDifference1 = 1;
                    try {

                        // Integer division rounds down: 300 minutes over 18 days gives 16 a day.
                        dailyData = Integer.parseInt(plan.getInstaller()) / (dateDifference1);

                    } catch (ArithmeticException e) {
                        e.printStackTrace();
                    }
                } else {


                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

                    Date date1 = null;
                    try {
                        date1 = sdf.parse(plan.getLabel());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date1 != null)
                        cal.setTime(date1);

                    int dayMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    int maxDays = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                    // Days from today to the end of this month, today excluded.
                    int daysAfterTodays = maxDays - dayMonth;
                    int userSetValeue = plan.getWifiBytes();
                    if (maxDays < userSetValeue) {
                        userSetValeue = maxDays;
                    }
                    // Reset day still ahead this month: reset day 15 on the 10th shows 6 days
                    // left, today counted.
                    if (dayMonth <= plan.getWifiBytes()) {
                        int days = userSetValeue - dayMonth;
                        arcProgress.setBottomText(days + 1 + " " + getString(R.string.daysleft));
                    } else if (dayMonth > plan.getWifiBytes()) {

                        // Reset day passed: the rest of this month plus the reset day of next
                        // month, with reset day 15 on the 20th of a 30-day month giving 15 + 10 +
                        // 1 = 26.
                        arcProgress.setBottomText(userSetValeue + daysAfterTodays +1+ " " + getString(R.string.daysleft));
                    }


                    SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");

                    Date dt = null;
                    Date installDate = null;
                    try {
                        dt = sdf1.parse(plan.getLabel());
                        installDate = timeFormat.parse(startTxdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The divisor counts the days, both ends included, from the later of the label
                    // date and the period start up to the period end; an unreadable label counts
                    // from the period start.
                    if (dt != null && dt.after(installDate)) {
                        String instlDate = timeFormat.format(dt);
                        long dateDifference = (int) CommonUtils.daysBetween(timeFormat, instlDate, endTxdate) + 1;
                        dailyData = Integer.parseInt(plan.getInstaller()) / (int) dateDifference;
                    } else {
                        int dateDifference = (int) CommonUtils.daysBetween(timeFormat, startTxdate, endTxdate) + 1;
                        dailyData = Integer.parseInt(plan.getInstaller()) / (int) dateDifference;
                    }

                }

                // The plan limit is the chart's total line; the cycle dates and daily allowance
                // set its x range and over-limit check.
                drawChart(Integer.parseInt(plan.getInstaller()), startTxdate, endTxdate, dailyData, plan);

                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
                String todayDate = timeFormat.format(Calendar.getInstance().getTime());
                int todayUsed = usageStore.getVoiceDurationOnDate(todayDate);

                // a custom daily limit overrides the computed one
                String dailyLimit = plan.getCachePath();

                // getCachePath holds a user-set daily limit; when it is empty the computed
                // allowance is used instead.
                if (dailyLimit.equals("")) {
                    dailyLimit = dailyData + "";
                }
                // Today's use as a percentage of the daily limit: 5 of 20 minutes gives 25.
                float todayUsedPct = (float) todayUsed / Float.parseFloat(dailyLimit) * 100;

                // Over the daily limit, the overage is shown: with a limit of 20 and 35 used, it
                // shows 15 over.
                if (todayUsed > Integer.parseInt(dailyLimit)) {
                    donutProgress.setProgress(100f);
                    int tomorrow = Integer.parseInt(dailyLimit) - (int) todayUsed;
                    // An overage as large as the whole plan is shown as 0 minutes left instead of
                    // the overage.
                    if (Math.abs(tomorrow) >= Integer.parseInt(plan.getInstaller())) {
                        unusedDataText.setText("0" + " " + getString(R.string.minleft));
                    } else {
                        unusedDataText.setText(Math.abs(tomorrow) + "" + getString(R.string.minover));

                    }
                } else {

                    donutProgress.setProgress(Math.round(todayUsedPct));
                    // Shows whichever is smaller, the cycle's remaining minutes or today's
                    // remaining allowance: 10 left in the cycle and 15 left today show 10.
                    int days = Integer.parseInt(plan.getInstaller()) - Integer.parseInt(usedMinutes);
                    int tomorrow = Integer.parseInt(dailyLimit) - (int) todayUsed;
                    if (tomorrow >= days) {

                        unusedDataText.setText(days + " " + getString(R.string.minleft));
                    } else {
                        unusedDataText.setText(tomorrow + " " + getString(R.string.minleft));
                    }
                }
                // The used label ends up showing today's minutes, not the cycle total set earlier.
                usedDataText.setText(todayUsed + " " + getString(R.string.minused));

            } else {

                // Unlimited plan: the arc, donut and daily details are hidden and only totals are
                // shown.
                arcProgress.setVisibility(View.GONE);
                unlimitedPlanLayout.setVisibility(View.VISIBLE);
                donutProgress.setVisibility(View.GONE);
                lineChart.setNoDataText(getString(R.string.no_chart_data));
                lineChart.invalidate();
                infinityLayout.setVisibility(View.VISIBLE);
                dailyDetailsLayout.setVisibility(View.GONE);
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
                String todayDate = timeFormat.format(Calendar.getInstance().getTime());
                int todayUsed = usageStore.getVoiceDurationOnDate(todayDate);
                todayUsedText.setText(todayUsed +" mins");
                // dailyData is still 0 on this branch, so the offset is 0 unless the plan holds
                // extra minutes.
                int extraMinutes = dailyData;
                if (plan.getDeveloper() != null && !plan.getDeveloper().isEmpty()) {
                    extraMinutes = Integer.parseInt(plan.getDeveloper());
                }

                // usage over the current calendar month
                SimpleDateFormat timeFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar2 = Calendar.getInstance();
                // The range runs from the 1st to the last day of the current calendar month,
                // ignoring any reset day.
                calendar2.set(Calendar.DAY_OF_MONTH, 1);

                String startTxdate = timeFormat2.format(calendar2.getTime());


                calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));


                String endTxdate = timeFormat2.format(calendar2.getTime());
                int totalTxbytes = usageStore.getVoiceDurationBetween(startTxdate, endTxdate);

                // Month total plus the plan's extra minutes.
                usedMinutes = "" + (totalTxbytes + extraMinutes);
                dataUsedText.setText(usedMinutes);

            }
        }

    }


    /**
     * Formats left-axis values as minutes, with no label for values below the threshold.
     */
    public class MinutesFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

        private final float threshold;
        private final DecimalFormat formatter;

        public MinutesFormatter(float threshold) {
            this.threshold = threshold;
            // Groups digits and keeps up to two decimals, so 1234.5 shows as 1,234.5 Mins where
            // the locale groups with commas.
            formatter = new DecimalFormat("###,###,###,##0.##");
        }

        @Override
        public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase yAxis) {

            if (value < threshold) {
                return "";
            } else {
                return formatter.format(value) + " Mins";
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        updateUsage();
    }

}
