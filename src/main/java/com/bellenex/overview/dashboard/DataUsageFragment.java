/*
 * Shows mobile data usage against the stored plan. updateViews reads the plan from
 * DataSaverDbHelper. If getRxBytes() is non-zero, it works out the current period as yyyy-MM-dd
 * strings, fills the arc, the donut and the text views, and passes the period, plan MB and daily
 * average to drawChart, which plots the usage and its projections. A plan with zero getRxBytes()
 * only gets this calendar month's total and today's usage. updateViews runs from onCreateView and
 * again on every onResume, so the views are rebuilt from the database each time the fragment
 * returns.
 */
package com.bellenex.overview.dashboard;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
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
import com.bellenex.util.CommonUtils;
import com.bellenex.overview.customview.ArcProgress;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataUsageFragment extends Fragment {
    private NetworkStatsManager networkStatsManager;

    /**
     * Shared by updateViews: planLimit is the limit text in the plan's own unit and usedMb is the
     * period total read back from the database; unit and lastUnit both copy getVersionName().
     */
    String planLimit, unit, usedMb, lastUnit;

    LineChart lineChart;

    ArcProgress arcProgress;

    DonutProgress donutProgress;

    TextView dataUsedTypeText, dataUsedText, usedDataText, unusedDataText, todayUsedText;
    RelativeLayout unlimitedPlanLayout, infinityLayout;
    LinearLayout dailyDetailsLayout;

    /**
     * Created in onCreateView before the first updateViews call; onResume's call depends on it
     * already being set.
     */
    DataSaverDbHelper usageRepository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.data_layout, container, false);
        lineChart = (LineChart) rootView.findViewById(R.id.line_chart);
        arcProgress = (ArcProgress) rootView.findViewById(R.id.arc_progress);
        donutProgress = (DonutProgress) rootView.findViewById(R.id.donut_progress);
        dataUsedTypeText = (TextView) rootView.findViewById(R.id.txt_datausedtype);
        dataUsedText = (TextView) rootView.findViewById(R.id.txt_dataused);
        usedDataText = (TextView) rootView.findViewById(R.id.txt_used_data);
        unusedDataText = (TextView) rootView.findViewById(R.id.txt_unused_data);
        todayUsedText = (TextView) rootView.findViewById(R.id.txt_todayUsed);
        unlimitedPlanLayout = (RelativeLayout) rootView.findViewById(R.id.unlimitedPlan);
        infinityLayout = (RelativeLayout) rootView.findViewById(R.id.infinity);
        dailyDetailsLayout = (LinearLayout) rootView.findViewById(R.id.dailydetails);

        // NetworkStatsManager exists only from API 23, so on older devices the field stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            networkStatsManager = (NetworkStatsManager) getActivity().getSystemService(Context.NETWORK_STATS_SERVICE);
        }

        usageRepository = new DataSaverDbHelper(getContext());
        updateViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    /**
     * Rebuilds every view from the database on each call: picks the period, sums its usage,
     * derives a daily allowance and fills the arc, donut, texts and chart.
     */
    private void updateViews() {


        // With no plan row nothing is touched, so the views keep their inflated state.
        if (usageRepository.getPlanCount() > 0) {
            AppInfo appInfo = usageRepository.getPlan();
            // A non-zero getRxBytes() selects the limited layout; zero goes to the unlimited
            // branch at the end.
            if (appInfo.getRxBytes() != 0) {
                arcProgress.setVisibility(View.VISIBLE);
                unlimitedPlanLayout.setVisibility(View.GONE);
                dailyDetailsLayout.setVisibility(View.VISIBLE);
                infinityLayout.setVisibility(View.GONE);
                // An empty limit becomes 0 so the parseInt calls below don't throw on it;
                // non-numeric text still throws NumberFormatException.
                if (appInfo.getPackageName().equals(""))
                    planLimit = "0";
                else
                    planLimit = appInfo.getPackageName();
                // The arc works in MB: a GB plan of 5 gives 5 * 1024 = 5120, and any other unit is
                // taken as MB as it stands.
                if (appInfo.getVersionName().equals("GB"))
                    arcProgress.setMax(Integer.parseInt(planLimit) * 1024);
                else
                    arcProgress.setMax(Integer.parseInt(planLimit));
                unit = appInfo.getVersionName();
                lastUnit = appInfo.getVersionName();

                String fromDate, toDate, nextentry;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // getUid() == 1 takes the period from two stored yyyy-MM-dd dates, getUpdateTime()
                // as the start and getInstallTime() as the end, parsed and formatted again with
                // the same pattern.
                if (appInfo.getUid() == 1) {
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
                        date1 = dates.parse(appInfo.getUpdateTime());
                        date2 = dates.parse(appInfo.getInstallTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    nextentry = format.format(date1);
                    fromDate = nextentry;
                    nextentry = format.format(date2);
                    toDate = nextentry;

                } else {
                    // Monthly cycle: the period is bounded by the plan's day of month
                    Calendar c = Calendar.getInstance();
                    // The cycle day from getWifiBytes() is clamped to this month's length, e.g. 31
                    // in a 30-day month becomes 30.
                    if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) < appInfo.getWifiBytes())
                        c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
                    else
                        c.set(Calendar.DAY_OF_MONTH, appInfo.getWifiBytes());


                    // If this month's cycle day is still ahead or is today, the period began the
                    // day after last month's cycle day. E.g. cycle day 20, today March 10: c goes
                    // back to Feb 20, the start is Feb 21, and the end becomes March 20.
                    if (c.getTime().after(Calendar.getInstance().getTime()) || c.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {

                        c.add(Calendar.MONTH, -1);
                        if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < appInfo.getWifiBytes())
                            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                        else
                            c.set(Calendar.DAY_OF_MONTH, appInfo.getWifiBytes());

                        // fM and tM show whether adding one day crossed into a new month; only
                        // when it didn't must the month be advanced to reach the end date. E.g.
                        // cycle day 31, today April 30: start March 31 + 1 = April 1, already
                        // April, so the end stays in April.
                        int fM = c.get(Calendar.MONTH) + 1;
                        c.add(Calendar.DATE, 1);
                        int tM = c.get(Calendar.MONTH) + 1;

                        nextentry = format.format(c.getTime());
                        fromDate = nextentry;

                        Calendar d = Calendar.getInstance();

                        if (fM == tM)
                            c.add(Calendar.MONTH, +1);
                        // The end day is clamped against the current month's length (d), not
                        // against c's month.
                        if (d.getActualMaximum(Calendar.DAY_OF_MONTH) < appInfo.getWifiBytes())
                            c.set(Calendar.DAY_OF_MONTH, d.getActualMaximum(Calendar.DAY_OF_MONTH));
                        else
                            c.set(Calendar.DAY_OF_MONTH, appInfo.getWifiBytes());
                        nextentry = format.format(c.getTime());
                        toDate = nextentry;

                    } else if (c.getTime().before(Calendar.getInstance().getTime())) {

                        // The cycle day has passed this month: the period runs from the next day
                        // to the cycle day of next month, clamped to that month. E.g. cycle day
                        // 20, today March 25: March 21 to April 20.
                        c.add(Calendar.DATE, 1);
                        nextentry = format.format(c.getTime());
                        fromDate = nextentry;


                        c.add(Calendar.MONTH, +1);
                        if (c.getActualMaximum(Calendar.DAY_OF_MONTH) >= appInfo.getWifiBytes()) {
                            c.set(Calendar.DAY_OF_MONTH, appInfo.getWifiBytes());
                        } else
                            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));

                        nextentry = format.format(c.getTime());
                        toDate = nextentry;
                    } else {
                        // Remaining case: the start is the day after last month's cycle day, as in
                        // the first branch.
                        c.add(Calendar.MONTH, -1);
                        if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < appInfo.getWifiBytes())
                            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                        else
                            c.set(Calendar.DAY_OF_MONTH, appInfo.getWifiBytes());

                        c.add(Calendar.DATE, 1);
                        nextentry = format.format(c.getTime());
                        fromDate = nextentry;
                        if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) > appInfo.getWifiBytes())
                            c.add(Calendar.MONTH, -1);

                        nextentry = format.format(c.getTime());
                        toDate = nextentry;

                    }

                }

                // Database total for fromDate through toDate, kept as text in usedMb and parsed
                // back below.
                usedMb = "" + usageRepository.getMobileUsageBetween(fromDate, toDate);
                int mb = 0;
                // getIconPath() holds an extra MB amount added to the database total; null or
                // empty counts as 0.
                if (appInfo.getIconPath() != null && !appInfo.getIconPath().equals(""))
                    mb = Integer.parseInt(appInfo.getIconPath());
                int planLimitData = Integer.parseInt(planLimit);
                int usedData = Integer.parseInt(usedMb);
                if (appInfo.getVersionName().equals("GB")) {
                    planLimitData = planLimitData * 1024;
                }
                // Progress is in MB: 3000 from the database plus 200 from getIconPath() shows 3200
                // against the max set above.
                arcProgress.setProgress(usedData + mb);

                if (usedData + mb >= 1024) {
                    arcProgress.setSuffixText("MB" + "/" + appInfo.getPackageName() + appInfo.getVersionName());
                } else {
                    arcProgress.setSuffixText("MB" + "/" + appInfo.getPackageName() + appInfo.getVersionName());
                }

                // The plan in MB again; this value feeds the average, the chart limit and the
                // allowance below.
                int planOfMb = 0;
                if (appInfo.getVersionName().equals("GB")) {
                    planOfMb = Integer.parseInt(planLimit) * 1024;
                } else {
                    planOfMb = Integer.parseInt(planLimit);
                }

                int avergaedata = 0;
                // For the stored-dates period, days left = daysBetween(start, end) + 1 -
                // daysBetween(start, today), with a negative second term taken as 0. E.g. 29 and
                // 10 give 30 - 10 = 20 days left.
                if (appInfo.getUid() == 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    int daysuntilnow = (int) CommonUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd"), appInfo.getUpdateTime(), sdf.format(Calendar.getInstance().getTime()));
                    int Remaningdays = ((int) CommonUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd"), appInfo.getUpdateTime(), appInfo.getInstallTime()) + 1) - (daysuntilnow < 0 ? 0 : daysuntilnow);

                    arcProgress.setBottomText("" + Remaningdays + " " + getString(R.string.daysleft));
                    // The label has already shown the real count; 0 is raised to 1 only so the
                    // division below can't divide by zero.
                    if (Remaningdays == 0)
                        Remaningdays = 1;
                    try {
                        // Integer division, e.g. 5120 MB over 20 days gives 256 MB a day.
                        avergaedata = planOfMb / Remaningdays;
                    } catch (ArithmeticException e) {
                        e.printStackTrace();
                    }
                } else {

                    Calendar cal = Calendar.getInstance();

                    Date date = null;
                    SimpleDateFormat apiDateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                    try {
                        // getLabel() is read as text in Date.toString() form; if it can't be
                        // parsed, cal falls back to now.
                        date = apiDateFormat.parse(appInfo.getLabel());
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }
                    if (date != null)
                        cal.setTime(date);
                    else
                        cal.setTime(Calendar.getInstance().getTime());

                    int cDate = cal.get(Calendar.DAY_OF_MONTH);

                    int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    int daysleft = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) - Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    // cDate is reset here to the cycle day clamped to this month's length, so only
                    // that value reaches the label.
                    if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) < appInfo.getWifiBytes())
                        cDate = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                    else
                        cDate = appInfo.getWifiBytes();
                    // On or before the cycle day: cycle day - today + 1, e.g. 20 - 10 + 1 = 11.
                    // After it: days left in this month + cycle day + 1, e.g. 31-day month, today
                    // 25, cycle day 20: 6 + 20 + 1 = 27.
                    if (currentDate <= appInfo.getWifiBytes()) {

                        arcProgress.setBottomText(((cDate - currentDate) + 1) + " " + getString(R.string.daysleft));
                    } else if (currentDate > appInfo.getWifiBytes()) {
                        int totalDaysleft = cDate + daysleft + 1;
                        arcProgress.setBottomText(totalDaysleft + " " + getString(R.string.daysleft));
                    }


                    Date date1 = null;
                    Date date2 = null;
                    try {
                        SimpleDateFormat dates = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy",Locale.ENGLISH);
                        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                        // date1 is the plan's getLabel() date and date2 the period start; the
                        // comparison below chooses which span the plan MB are spread over.
                        date1 = dates.parse(appInfo.getLabel());
                        date2 = format2.parse(fromDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If getLabel() falls after the period start, the plan's MB are spread only
                    // over the days from that date to the period end, both included. Otherwise,
                    // or when getLabel() can't be read, they are spread over the whole period.
                    if (date1 != null && date1.after(date2)) {
                        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                        // E.g. a label date 15 days before toDate gives 15 + 1 = 16 days, and 5120
                        // / 16 = 320 MB a day.
                        int daysbetween = (int) CommonUtils.daysBetween(format2, format2.format(date1), toDate) + 1;
                        avergaedata = planOfMb / daysbetween;
                    } else {
                        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                        int daysbetween = (int) CommonUtils.daysBetween(format2, fromDate, toDate) + 1;
                        avergaedata = planOfMb / daysbetween;
                    }
                }

                Calendar c1 = Calendar.getInstance();
                // Today's usage from the database only; the getIconPath() amount isn't added here.
                int mbused = usageRepository.getMobileUsageOnDate(format.format(c1.getTime()));
                // planOfMb becomes the chart's flat limit line, and avergaedata is the threshold
                // for over-average days.
                drawChart(planOfMb, fromDate, toDate, avergaedata, mbused, appInfo);

                usedDataText.setText(mbused + " " + getString(R.string.mbused));
                // A non-empty getStoragePath() replaces the computed average as today's allowance;
                // it must parse as a float.
                String avdata = "";
                if (appInfo.getStoragePath().equals(""))
                    avdata   = ""+avergaedata;
                    else
                    avdata = appInfo.getStoragePath();


                // Allowance minus today's usage, truncated to int. Below zero, today is over: the
                // overshoot is shown as over, or as 0 MB left once it reaches the whole plan in
                // MB.
                int forleft = (int) (Float.parseFloat(avdata) - mbused);
                if (forleft < 0) {
                    if(Math.abs(forleft) >= planLimitData)
                        unusedDataText.setText("0 MB " + getString(R.string.left));
                    else
                    unusedDataText.setText(Math.abs(forleft) + " MB " + getString(R.string.over));
                } else {
                    // If today's remaining allowance is at least what is left of the plan (limit -
                    // period usage - getIconPath()), the plan remainder is shown instead. From
                    // 1024 MB up, the amount is shown in whole GB, e.g. 2500 / 1024 = 2 GB.
                    int leftAmount = planLimitData - (Integer.parseInt(usedMb) + mb);
                    if (forleft >= leftAmount) {
                        unusedDataText.setText(leftAmount + " MB " + getString(R.string.left));
                    } else if (forleft >= 1024) {
                        forleft = forleft / 1024;
                        unusedDataText.setText(forleft + " GB " + getString(R.string.left));
                    } else {
                        unusedDataText.setText(forleft + " MB " + getString(R.string.left));
                    }
                }
                String avdata2 = "";
                if (appInfo.getStoragePath().equals(""))
                    avdata2   = ""+avergaedata;
                else
                    avdata2 = appInfo.getStoragePath();
                // Share of today's allowance used, e.g. 128 of 256 MB gives 50. The division is in
                // float, so an allowance of 0 doesn't throw here.
                float percentageDataused = (mbused / Float.parseFloat(avdata2) * 100);
                donutProgress.setVisibility(View.VISIBLE);
                // Over the allowance, the donut is pinned at 100 rather than the computed
                // percentage.
                if(forleft <0)
                    donutProgress.setProgress(100);
                else
                 donutProgress.setProgress(Math.round(percentageDataused));

            } else {
                // Plan with zero getRxBytes(): hides the arc, donut and daily details and leaves
                // the chart without data. It shows usage from the 1st to the last day of this
                // calendar month, with getCategory() as the unit text, plus today's usage.
                arcProgress.setVisibility(View.GONE);
                unlimitedPlanLayout.setVisibility(View.VISIBLE);
                donutProgress.setVisibility(View.GONE);
                infinityLayout.setVisibility(View.VISIBLE);
                lineChart.setNoDataText(getString(R.string.no_chart_data));
                lineChart.invalidate();
                dailyDetailsLayout.setVisibility(View.GONE);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.set(Calendar.DAY_OF_MONTH, 1);
                String fromDate = sdf.format(c.getTime());
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                String toDate = sdf.format(c.getTime());
                usedMb = "" + usageRepository.getMobileUsageBetween(fromDate, toDate);
                dataUsedText.setText("" + usedMb);
                dataUsedTypeText.setText(" " + appInfo.getCategory());

                Calendar _today = Calendar.getInstance();
                int mbUsed = usageRepository.getMobileUsageOnDate(sdf.format(_today.getTime()));
                System.out.println("Data Used Today: " + mbUsed);
                todayUsedText.setText(mbUsed + " MB");
            }


        }
    }

    /**
     * Plots the period on day indices 1..totaldays. It draws flat lines at getIconPath() (set2)
     * and at the plan MB (set3), plus cumulative usage from the period start to today (set1). From
     * today's index two straight projections run to the end: gdp always, and bdp only when some
     * day went over the average.
     */
    private void drawChart(int planLimitData, String fromDate, String toDate, int avergageData, int mbused, AppInfo appinfo) {
        ArrayList<Integer> daysUsed = new ArrayList<>();
        int totaldays;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        // Inclusive day count of the period, e.g. March 21 to April 20 gives 30 + 1 = 31.
        totaldays = (int) CommonUtils.daysBetween(format2, fromDate, toDate) + 1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<Entry> entries = new ArrayList<>();
        List<Entry> dailyUsage = new ArrayList<>();
        List<Entry> dailyUsage2 = new ArrayList<>();
        int limitedgb = 0;
        if (appinfo.getIconPath() != null && !appinfo.getIconPath().equals("")) {
            limitedgb = Integer.parseInt(appinfo.getIconPath());
        }
        for (int i = 1; i <= totaldays; i++)
            dailyUsage.add(new Entry(i, limitedgb));

        LineDataSet set2 = new LineDataSet(dailyUsage, null);
        set2.setDrawCircleHole(false);
        set2.setDrawCircles(false);
        set2.setLineWidth(2.0F);
        set2.setDrawValues(false);
        set2.setColor(ContextCompat.getColor(getContext(), R.color.bar_day));
        set2.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);


        lineChart.getLegend().setEnabled(false);

        for (int i = 1; i <= totaldays; i++)
            dailyUsage2.add(new Entry(i, planLimitData));

        LineDataSet set3 = new LineDataSet(dailyUsage2, getString(R.string.usage));

        set3.setDrawCircleHole(false);
        set3.setDrawCircles(false);
        set3.setLineWidth(2.0F);
        set3.setDrawValues(false);
        set3.setColor(ContextCompat.getColor(getContext(), R.color.bar_budget));
        set3.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        Date date = null;
        try {
            date = format2.parse(fromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.setTime(date);

        int uptodays = 0;
        String fromdate = format.format(Calendar.getInstance().getTime());
        // Days from the period start through today, inclusive; the loop below reads the database
        // once per day.
        uptodays = (int) CommonUtils.daysBetween(format2, fromDate, fromdate) + 1;
        entries.add(new Entry(1, 0));
        int nextdays = 0, overSpent = 0;
        boolean overAverage = false;
        // The cumulative line starts from getIconPath(), and the left axis minimum is set to that
        // value.
        if (appinfo.getIconPath() != null && !appinfo.getIconPath().equals("")) {
            nextdays = (Integer.parseInt(appinfo.getIconPath()));
            lineChart.getAxisLeft().setAxisMinimum((float) nextdays);
        }
        for (int i = 1; i <= uptodays; i++) {

            int mbdata = usageRepository.getMobileUsageOnDate(format.format(c.getTime()));
            // overSpent ends up as the excess of the last day that went over the average, at
            // most that day's usage.
            if (mbdata > avergageData) {
                overAverage = true;
                overSpent = mbdata - avergageData;
                if (overSpent > mbdata)
                    overSpent = mbdata;
            }
            c.add(Calendar.DATE, 1);
            // Running total, e.g. a base of 200 and days of 100 and 150 give points 300 and 450.
            nextdays = nextdays + mbdata;
            daysUsed.add(mbdata);
            entries.add(new Entry(i, nextdays));

        }
        // One colour is shared by the usage line and the good projection.
        int dayColor = Color.argb(255, 11, 189, 24);
        LineDataSet set1 = new LineDataSet(entries, null);
        set1.setDrawCircleHole(true);
        set1.setCircleColorHole(dayColor);
        set1.setCircleColor(dayColor);
        set1.setDrawCircles(true);
        set1.setLineWidth(2.0F);
        set1.setDrawValues(false);
        set1.setColor(dayColor);
        set1.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);

        // Order here is flat base, usage, then limit; the projections are appended after setData.
        List<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set2);
        dataSets.add(set1);
        dataSets.add(set3);

        LineData data = new LineData(dataSets);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);


        // set data
        lineChart.setData(data);
        lineChart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);

        lineChart.setDrawGridBackground(false);


        com.github.mikephil.charting.components.Description d = new com.github.mikephil.charting.components.Description();
        d.setText("");
        lineChart.setDescription(d);

        List<Entry> badPrognosts = new ArrayList<>();

        // Both projections start at the cumulative total through today.
        double y = nextdays;
        double y2 = nextdays;
        int pdays = 0;

        // remaindays counts today through the period end, inclusive; pdays is today's index, so
        // the projections begin where the usage line stops.
        int remaindays = (int) CommonUtils.daysBetween(format2, fromdate, toDate) + 1;
        pdays = (int) CommonUtils.daysBetween(format2, fromDate, fromdate) + 1;

        // Remaining allowed data
        int remaingData = planLimitData - nextdays;
        // A zero count is treated as 1 so the per-day share has a divisor. E.g. 5120 MB limit,
        // 2000 used and 16 days left give 3120 / 16 = 195 MB a day.
        int pundays = (remaindays == 0) ? 1 : remaindays;
        float perdaydata = (float) remaingData / pundays;

        for (int i = pdays; i <= totaldays; i++) {

            badPrognosts.add(new Entry(i, (float) y));
            // The bad projection adds the over-average excess to each day's share, e.g. 195 + 50 =
            // 245 MB a day.
            y = y + perdaydata + overSpent;
        }

        LineDataSet bdp = new LineDataSet(badPrognosts, getString(R.string.badprognis));
        bdp.setLineWidth(2.0F);
        bdp.setDrawCircleHole(false);
        bdp.setDrawCircles(false);
        int pdColor = Color.argb(255, 244, 10, 10);
        bdp.setColor(pdColor);
        bdp.setDrawValues(false);
        bdp.setCircleColor(pdColor);
        if (overAverage)
            dataSets.add(bdp);

        List<Entry> goodPrognosts = new ArrayList<>();

        for (int i = pdays; i <= totaldays; i++) {
            goodPrognosts.add(new Entry(i, (float) y2));
            y2 = y2 + perdaydata;
        }

        LineDataSet gdp = new LineDataSet(goodPrognosts, getString(R.string.good_prognis));

        gdp.setLineWidth(2.0F);
        gdp.setDrawValues(false);
        gdp.setDrawCircles(false);
        gdp.setDrawCircleHole(false);
        gdp.setColor(dayColor);
        gdp.setCircleColor(dayColor);
        dataSets.add(gdp);
        // The projections joined the data after it was set, so its bounds are worked out again.
        data.notifyDataChanged();
        lineChart.notifyDataSetChanged();

        // A threshold of 0 leaves negative axis values unlabelled.
        lineChart.getAxisLeft().setValueFormatter(new MbValueFormatter(0.0F));
        lineChart.getAxisLeft().b(false);
        lineChart.getAxisLeft().a(false);
        lineChart.getXAxis().b(false);
        lineChart.getXAxis().a(false);
        lineChart.getXAxis().c(true);
        lineChart.getAxisLeft().c(true);
        lineChart.setNoDataText(getString(R.string.no_chart_data));
        lineChart.getViewPortHandler().c(0.0F);
        lineChart.invalidate();

    }

    /**
     * Labels left-axis values as grouped numbers with up to two decimals plus " MB", e.g. 1234.5
     * becomes 1,234.5 MB under a default locale that uses comma grouping. Values below the
     * threshold get an empty label.
     */
    public class MbValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

        private final float threshold;
        private final DecimalFormat format;

        public MbValueFormatter(float threshold) {
            this.threshold = threshold;
            format = new DecimalFormat("###,###,###,##0.##");
        }

        @Override
        public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
            if (value < threshold) {
                return "";
            } else {
                return format.format(value) + " MB";
            }
        }

    }
}
