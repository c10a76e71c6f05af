/*
 * Shows a bar chart of past data usage for either the mobile or the Wi-Fi series, over one of
 * three periods: today as eight three-hour bars, the current Monday-to-Sunday week as seven daily
 * bars, or the current month as six five-day bars. The three period buttons and the public
 * selectPeriod choose the period, while the mobile and Wi-Fi buttons choose the series through
 * onClick; every path ends in one of six show methods. Each show method asks a new
 * DataSaverDbHelper for one value per bar, sums the values into the matching total text as MB or
 * GB, rebuilds the chart's data and axis labels, and records the period it drew. The fields period
 * and mobileSelected are the shared state that lets a series switch redraw the same period. The
 * show methods also share dayFormat, which the today and week views assign and the month views
 * only read.
 */
package com.bellenex.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.gms.ads.AdRequest;
import com.bellenex.R;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.home.activity.MainActivity;
import com.bellenex.util.CommonUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Hosts the chart and its buttons. The fragment itself is the click listener for the mobile and
 * Wi-Fi buttons, while the three period buttons get anonymous listeners in onCreateView.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Current period: 0 for today, 1 for week, 2 for month. Every show method sets it, and onClick
     * reads it to redraw that period for the other series. Any other value makes onClick redraw
     * nothing.
     */
    int period;
    BarChart usageChart;
    TextView wifiTotalText,mobileTotalText,titleText;
    Button todayButton,weekButton,monthButton,mobileButton,wifiButton;
    /**
     * dayFormat produces the yyyy-MM-dd strings passed to the database helper, and only the today
     * and week views assign it. labelFormat is reassigned by the week and month views for the
     * title text, with a different pattern in each.
     */
    SimpleDateFormat dayFormat,labelFormat;
    /**
     * True while the mobile series is shown. The period listeners and selectPeriod test it to pick
     * between the mobile and Wi-Fi show methods.
     */
    boolean mobileSelected;
    public HistoryFragment(){
        period =0;
    }
    /**
     * Index 0 is blank so that x values 1 to 7 in showWeekMobile map to Mon..Sun. hourLabels has
     * eight entries for the eight three-hour bars, and dateRangeLabels has six for the six
     * five-day bars (the last runs to the month's end).
     */
    String[] dayLabels = new String[]{"","Mon","Tues","Wed","Thu","Fri","Sat","Sun"};
    String[] dateRangeLabels = new String[]{"1-5","6-10","11-15","16-20","21-25","26-30"};
    /**
     * Index i labels the bar for hours 3i to 3i+3, so index 4 is the bar for 12:00 to 15:00.
     */
    String[] hourLabels = {"12-3AM","3-6AM","6-9AM","9-12PM","12-3PM","3-6PM","6-9PM","9-12PM"};
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflated with attachToRoot set to false because the fragment returns the view and the
        // framework attaches it.
        final View v = inflater.inflate(R.layout.history,container,false);
        TextView textHeading = ((TextView) v.findViewById(R.id.txt_heading));
        textHeading.setText(getString(R.string.action_history));
        titleText = (TextView) v.findViewById(R.id.txt_graph_title);
        usageChart = (BarChart)v.findViewById(R.id.bar_chart);
        // The cast requires the host activity to be MainActivity and throws ClassCastException
        // otherwise. A new ad request is made each time the view is built, and only when the
        // activity holds an interstitial.
        if(((MainActivity)getActivity()).interstitialAd!=null)
            ((MainActivity)getActivity()).interstitialAd.loadAd(new AdRequest.Builder().build());
        todayButton = (Button)v.findViewById(R.id.btn_today);
        weekButton = (Button)v.findViewById(R.id.btn_week);
        monthButton = (Button)v.findViewById(R.id.btn_month);

        // Today starts highlighted to match the first view drawn at the end of this method. On
        // todayButton the selected drawable replaces the color set just before it.
        todayButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        todayButton.setBackground(getResources().getDrawable(R.drawable.selected));
        weekButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        monthButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


        // Each period listener highlights its own button and resets the other two, then draws its
        // period for whichever series is selected. The show method it calls updates period.
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayButton.setBackground(getResources().getDrawable(R.drawable.selected));
                weekButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                monthButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                if(mobileSelected)
                showTodayMobile();
                else
                showTodayWifi();

            }
        });
        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                weekButton.setBackground(getResources().getDrawable(R.drawable.selected));
                monthButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                if(mobileSelected)
                showWeekMobile();
                else
                    showWeekWifi();

            }
        });
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                monthButton.setBackground(getResources().getDrawable(R.drawable.selected));
                weekButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                if(mobileSelected)
                    showMonthMobile();
                else
                    showMonthWifi();

            }
        });

        // Scaling, pinch zoom and double-tap zoom are all off, so the chart always shows every bar
        // at its fitted size.
        usageChart.setPinchZoom(false);
        usageChart.setScaleEnabled(false);
        usageChart.setDoubleTapToZoomEnabled(false);
        mobileButton = (Button)v.findViewById(R.id.btn_mobile);
        mobileButton.setOnClickListener(this);
        wifiButton = (Button)v.findViewById(R.id.btn_wifi);
        wifiButton.setOnClickListener(this);
        wifiTotalText = (TextView)v.findViewById(R.id.txt_wifi_data);
        mobileTotalText = (TextView)v.findViewById(R.id.txt_mobile_data);
        // Placeholder totals. The show methods later overwrite them in their own form, such as "0
        // MB".
        mobileTotalText.setText("0MB");
        wifiTotalText.setText("0MB");
        // Starting state is the today period with the mobile series. Wi-Fi is drawn first and
        // mobile second, so both total texts get filled, and the chart ends up showing the mobile
        // bars, which matches mobileSelected. This order also sets dayFormat before any month view
        // can read it.
        period=0;
        mobileSelected = true;
        showTodayWifi();
        showTodayMobile();
        return v;
    }

    /**
     * Holds a label array. The show methods pass its labels field to the chart's
     * IndexAxisValueFormatter and do not install this class as the formatter.
     */
    public class LabelFormatter implements IAxisValueFormatter {

        private final String[] labels;

        public LabelFormatter(String[] labels) {
            this.labels = labels;
        }

        /**
         * Truncates the axis value to an index, so 2.7 gives labels[2]. A value below 0, or at or
         * past labels.length, throws ArrayIndexOutOfBoundsException.
         */
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return labels[(int)value];
        }
    }

    /**
     * Public entry for changing the period: 0 is today, 1 is week and 2 is month, for whichever
     * series is selected. Any other option draws nothing and leaves period unchanged, because the
     * show methods are the only place period is set.
     */
    public void selectPeriod(int option)
    {
       if(mobileSelected)
       {
           switch(option)
           {
               case 0:showTodayMobile();break;
               case 1:showWeekMobile();break;
               case 2:showMonthMobile();break;
           }
       }
       else
       {
           switch(option)
           {
               case 0:showTodayWifi();break;
               case 1:showWeekWifi();break;
               case 2:showMonthWifi();break;
           }
       }

    }

    /**
     * Handles the mobile and Wi-Fi buttons. It sets mobileSelected, swaps the selected and
     * unselected drawables and the white and black text colors, and then redraws the current
     * period for the new series. Clicks on other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btn_mobile:
                mobileSelected = true;
                mobileButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.selected));
                mobileButton.setTextColor(ContextCompat.getColor(getContext(), R.color.app_white));
                wifiButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.unselected));
                wifiButton.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
                switch(period)
                {
                    case 0:showTodayMobile();break;
                    case 1:showWeekMobile();break;
                    case 2:showMonthMobile();break;

                }
                break;
            case R.id.btn_wifi:
                mobileSelected = false;
                mobileButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.unselected));
                mobileButton.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
                wifiButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.selected));
                wifiButton.setTextColor(ContextCompat.getColor(getContext(),R.color.app_white));
                switch(period)
                {
                    case 0:showTodayWifi();break;
                    case 1:showWeekWifi();break;
                    case 2:showMonthWifi();break;

                }
                break;


        }
    }

    /**
     * Draws today's Wi-Fi usage as eight bars at x 0 to 7, writes the day's total into
     * wifiTotalText and sets period to 0. It also assigns dayFormat, which the month views depend
     * on.
     */
    private void showTodayWifi()
    {
        titleText.setText(getString(R.string.action_today));
        period=0;
        dayFormat =  new SimpleDateFormat("yyyy-MM-dd");
        DataSaverDbHelper dbHelper = new DataSaverDbHelper(getContext());
        // The count is only written to the log further down; the chart does not use it.
        int mobileCount = dbHelper.countMobileHistoryOnDate(dayFormat.format(Calendar.getInstance().getTime()));
        ArrayList<Float> data = new ArrayList<>();
        int curVal = 0;
        float totalSum = 0f;
        // Three-hour buckets across the day
        for(int i=0;i<=7;i++)
        {
            // curVal steps through 0, 3, ..., 21 as the start hour. For i=0 the query runs from
            // 00:00:00 to 03:00:00, and for i=7 from 21:00:00 to 24:00:00. Each end time equals
            // the next bucket's start time.
            String startTime = String.format("%02d", curVal)+":00:00";
            curVal+=3;
            String endTime = String.format("%02d", curVal)+":00:00";
            // Each query formats today's date again from the current time.
            float wifiUsage = dbHelper.getWifiHourlyUsage(dayFormat.format(Calendar.getInstance().getTime()), startTime, endTime);
            totalSum+= wifiUsage;
            data.add(wifiUsage);

        }
        // The sum is shown as megabytes. A rounded sum under 1024 shows as whole MB, so 300.4
        // gives "300 MB". Otherwise the sum is divided by 1024 and shown with at most two
        // decimals, so 1536 gives "1.5 GB". A sum of 1023.6 rounds to 1024, takes the GB branch
        // and shows as "1 GB".
        if(Math.round(totalSum)<1024)
            wifiTotalText.setText(Math.round(totalSum)+" MB");
        else {
            DecimalFormat f = new DecimalFormat("##.##");
            String roundSum = f.format(totalSum/1024f);
            wifiTotalText.setText(roundSum + " GB");
        }
        CommonUtils.logError("Retro counter Mobile Today", "" + mobileCount);
        usageChart.w();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        for(int i=0;i<data.size();i++)
        {
            // Parsing i+"f" gives the float i, so bar i sits at x = i and lines up with
            // hourLabels[i].
            Float x = Float.parseFloat(i+"f");
            yVals.add(new BarEntry(x,data.get(i)));
        }
        BarDataSet set1;
        set1 = new BarDataSet(yVals, getString(R.string.wifi_usage));
        // All bars get the same single color.
        set1.setColors(new int[]{ContextCompat.getColor(getContext(), R.color.bar_blue)});
        BarData data1 = new BarData(set1);
        // Setting new data replaces the previous view's bars on the shared chart.
        usageChart.setData(data1);

        XAxis xAxis = usageChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Each redraw animates both axes over 2000 ms.
        usageChart.animateXY(2000, 2000);
        usageChart.setPinchZoom(false);
        usageChart.setDrawGridBackground(false);
        YAxis leftAxis = usageChart.getAxis(YAxis.AxisDependency.LEFT);
        YAxis rightAxis = usageChart.getAxisRight();
        // Only the left axis is drawn, and its minimum is fixed at 0 so the scale never starts
        // above zero.
        rightAxis.setEnabled(false);
        float limitDown = 0f;
        leftAxis.setAxisMinimum(limitDown);
        LabelFormatter formatter = new LabelFormatter(hourLabels);
        // IndexAxisValueFormatter maps each bar index to the label at that position, so the eight
        // labels line up with the eight bars.
        usageChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(formatter.labels));
        usageChart.invalidate();
    }

    /**
     * Draws this month's Wi-Fi usage in six five-day bars, the last running to the month's end,
     * and sets period to 2. It reads dayFormat without assigning it, so a today or week view must
     * have run first; onCreateView makes sure of that.
     */
    private void showMonthWifi()
    {
        // Runs without touching dayFormat; a today or week view must already have set it.
        period=2;
        DataSaverDbHelper dbHelper = new DataSaverDbHelper(getContext());
        labelFormat = new SimpleDateFormat("MMM yyyy");
        String currentMonth= String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
        String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // The title is the current month and year in the MMM yyyy pattern.
        titleText.setText(labelFormat.format(Calendar.getInstance().getTime()));
        usageChart.w();
        ArrayList<Float> data = new ArrayList<>();
        Calendar myCalendar = Calendar.getInstance();
        // Moves the calendar to day 1 of the current month. The time of day is kept, but only the
        // date part reaches dayFormat.
        myCalendar.set(myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),1);
        Float x;
        float totalSum = 0f;
        // Five-day buckets starting from the first of the month; the last runs from the 26th to
        // the month's end
        for(int i = 0;i<6;i++)
        {

            // Each pass formats the bucket's first day, moves to its last day, queries that range,
            // and then steps one more day so the next bucket starts right after. That gives 1-5,
            // 6-10, 11-15, 16-20 and 21-25.
            String startDate = dayFormat.format(myCalendar.getTime());
            Log.e("Start Date:", startDate);
            // For i below 5 the step is 4 days. On the sixth pass it is the month's length minus
            // 26, so a 31-day month adds 5 and ends on the 31st, and a 28-day February adds 2 and
            // ends on the 28th.
            myCalendar.add(Calendar.DAY_OF_MONTH, i < 5 ? 4 : myCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 26);
            String endDate = dayFormat.format(myCalendar.getTime());
            // After the sixth pass this moves the calendar into the next month, but the calendar
            // is not read again.
            myCalendar.add(Calendar.DAY_OF_MONTH, 1);
           float wifiUsage = dbHelper.getWifiUsageBetween(startDate,endDate);
            totalSum+= wifiUsage;
            data.add(wifiUsage);
        }
        // Same MB/GB display rule as the today view, with the same rounding at 1024.
        if(Math.round(totalSum)<1024)
            wifiTotalText.setText(Math.round(totalSum)+" MB");
        else {
            DecimalFormat f = new DecimalFormat("##.##");
            String roundSum = f.format(totalSum/1024f);
            wifiTotalText.setText(roundSum + " GB");
        }
        ArrayList<BarEntry> yVals = new ArrayList<>();

        for(int i=0;i<data.size();i++)
        {
            // x = i, so bucket i lines up with dateRangeLabels[i].
            x = Float.parseFloat(i+"f");
            yVals.add(new BarEntry(x,data.get(i)));
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals, getString(R.string.wifi_usage));
        set1.setColors(new int[]{ContextCompat.getColor(getContext(), R.color.bar_blue)});
        BarData data1 = new BarData(set1);
        usageChart.setData(data1);

        XAxis xAxis = usageChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        usageChart.animateXY(2000, 2000);
        usageChart.setPinchZoom(false);
        usageChart.setDrawGridBackground(false);
        YAxis leftAxis = usageChart.getAxis(YAxis.AxisDependency.LEFT);
        YAxis rightAxis = usageChart.getAxisRight();
        rightAxis.setEnabled(false);
        float limitDown = 0f;
        leftAxis.setAxisMinimum(limitDown);
        LabelFormatter formatter = new LabelFormatter(dateRangeLabels);
        usageChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(formatter.labels));
        usageChart.invalidate();

    }

    /**
     * Draws Wi-Fi usage for the Monday-to-Sunday week that contains today as seven daily bars. It
     * sets the title to the week's first and last dates and sets period to 1. Days after today
     * still fall in the range and are queried like any other day.
     */
    private void showWeekWifi()
    {
        period=1;
        dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        DataSaverDbHelper dbHelper = new DataSaverDbHelper(getContext());
        String startDate="",endDate="";
        String startDateLabel="",endDateLabel="";
        labelFormat = new SimpleDateFormat("dd MMM yyyy");
        Calendar beginning = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Each branch moves back to
        // that week's Monday and forward to its Sunday. On Wednesday (4) the start is today minus
        // 2 and the end is today plus 4. On Sunday the week ends today and began six days earlier.
        int dayofweek = beginning.get(Calendar.DAY_OF_WEEK);
        if(dayofweek==1)//Sunday
        {
            endDate = dayFormat.format(beginning.getTime());
            endDateLabel = labelFormat.format(beginning.getTime());
            // Adding to DAY_OF_WEEK moves by whole days and carries into the month and year, so
            // the range can cross a month boundary.
            beginning.add(Calendar.DAY_OF_WEEK,-6);
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
        }
        else if(dayofweek==2)//Monday
        {
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
            beginning.add(Calendar.DAY_OF_WEEK,6);
            endDate = dayFormat.format(beginning.getTime());
            endDateLabel = labelFormat.format(beginning.getTime());
        }
        else if(dayofweek==3)//Tuesday
        {
            beginning.add(Calendar.DAY_OF_WEEK, -1);
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
            // A fresh Calendar at the current time is used for the end date, because beginning has
            // already been moved back to Monday.
            Calendar temp = Calendar.getInstance();
            temp.add(Calendar.DAY_OF_WEEK,5);
            endDate = dayFormat.format(temp.getTime());
            endDateLabel =  labelFormat.format(temp.getTime());
        }
        else if(dayofweek==4)//Wednesday
        {
            beginning.add(Calendar.DAY_OF_WEEK,-2);
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
            Calendar temp = Calendar.getInstance();
            temp.add(Calendar.DAY_OF_WEEK,4);
            endDate = dayFormat.format(temp.getTime());
            endDateLabel =  labelFormat.format(temp.getTime());
        }
        else if(dayofweek==5)//Thursday
        {
            beginning.add(Calendar.DAY_OF_WEEK,-3);
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
            Calendar temp = Calendar.getInstance();
            temp.add(Calendar.DAY_OF_WEEK,3);
            endDate = dayFormat.format(temp.getTime());
            endDateLabel= labelFormat.format(temp.getTime());
        }
        else if(dayofweek==6)//Friday
        {
            beginning.add(Calendar.DAY_OF_WEEK,-4);
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
            Calendar temp = Calendar.getInstance();
            temp.add(Calendar.DAY_OF_WEEK,2);
            endDate = dayFormat.format(temp.getTime());
            endDateLabel=labelFormat.format(temp.getTime());
        }
        else if(dayofweek==7)//Saturday
        {
            beginning.add(Calendar.DAY_OF_WEEK, -5);
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
            Calendar temp = Calendar.getInstance();
            temp.add(Calendar.DAY_OF_WEEK,1);
            endDate = dayFormat.format(temp.getTime());
            endDateLabel = labelFormat.format(temp.getTime());
        }
        // Both ends are shown in the dd MMM yyyy pattern, joined by " - ".
        titleText.setText(startDateLabel+" - "+endDateLabel);
        CommonUtils.logError("Retro counter start end ", startDate + " -- " + endDate);
        int mobileCount = 1;
        CommonUtils.logError("Retro counter Mobile Weekly", "" + mobileCount);
        usageChart.w();
        ArrayList<Float> data = new ArrayList<>();
        Calendar myCalendar = Calendar.getInstance();
        try {
            // Parses the Monday string back into the calendar to start the daily loop. On
            // ParseException the stack trace is printed and the loop starts from the current time
            // instead.
            myCalendar.setTime(dayFormat.parse(startDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        float totalSum = 0f;
        // Seven queries, one per day starting from Monday. Adding to DAY_OF_MONTH rolls into the
        // next month or year, for example from the 30th of a 30-day month to the 1st.
        for(int i = 0;i<7;i++)
        {
            // The date is formatted before the calendar moves forward, so the first query is for
            // Monday itself.
            float wifiUsage = dbHelper.getWifiUsageOnDate(dayFormat.format(myCalendar.getTime()));
            myCalendar.add(Calendar.DAY_OF_MONTH,1);
            data.add(wifiUsage);
            totalSum+= wifiUsage;
        }
        if(Math.round(totalSum)<1024)
            wifiTotalText.setText(Math.round(totalSum)+" MB");
        else {
            DecimalFormat f = new DecimalFormat("##.##");
            String roundSum = f.format(totalSum/1024f);
            wifiTotalText.setText(roundSum + " GB");
        }
        ArrayList<BarEntry> yVals = new ArrayList<>();
        for(int i=0;i<data.size();i++)
        {
            // Bars sit at x 0 to 6. The local days array starts with Mon and has no blank entry,
            // so index 0 is Monday.
            Float x = Float.parseFloat(i+"f");
            yVals.add(new BarEntry(x,data.get(i)));
        }
        BarDataSet set1;
        set1 = new BarDataSet(yVals, getString(R.string.wifi_usage));
        set1.setColors(new int[]{ContextCompat.getColor(getContext(), R.color.bar_blue)});
        BarData data1 = new BarData(set1);
        // Seven labels for the seven bars of this view.
        String[] days = new String[]{"Mon","Tues","Wed","Thu","Fri","Sat","Sun"};
        LabelFormatter formatter = new LabelFormatter(days);
        usageChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(formatter.labels));
        usageChart.setData(data1);

        XAxis xAxis = usageChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        usageChart.animateXY(2000, 2000);
        usageChart.setPinchZoom(false);
        usageChart.setDrawGridBackground(false);
        YAxis leftAxis = usageChart.getAxis(YAxis.AxisDependency.LEFT);
        YAxis rightAxis = usageChart.getAxisRight();
        rightAxis.setEnabled(false);
        float limitDown = 0f;
        leftAxis.setAxisMinimum(limitDown);
        usageChart.invalidate();
    }
    /**
     * Works the same three-hour way as showTodayWifi but calls getMobileHourlyUsage and writes
     * mobileTotalText. It sets period to 0 and also assigns dayFormat.
     */
    private void showTodayMobile()
    {
        titleText.setText(getString(R.string.action_today));
        period=0;
        dayFormat =  new SimpleDateFormat("yyyy-MM-dd");
        DataSaverDbHelper dbHelper = new DataSaverDbHelper(getContext());
        // The returned count is not kept in this method.
        dbHelper.countMobileHistoryOnDate(dayFormat.format(Calendar.getInstance().getTime()));
        ArrayList<Float> data = new ArrayList<>();
        int curVal = 0;
        float totalSum = 0f;
        // Three-hour buckets across the day
        for(int i=0;i<=7;i++)
        {
            // As in the Wi-Fi view, the last bucket runs from 21:00:00 to 24:00:00.
            String startTime = String.format("%02d", curVal)+":00:00";
            curVal+=3;
            String endTime = String.format("%02d", curVal)+":00:00";
            float mobileUsage = dbHelper.getMobileHourlyUsage(dayFormat.format(Calendar.getInstance().getTime()), startTime, endTime);
            totalSum+= mobileUsage;
            data.add(mobileUsage);

        }
        // Same MB/GB rule as the other views, applied to the mobile total text.
        if(Math.round(totalSum)<1024)
            mobileTotalText.setText(Math.round(totalSum)+" MB");
        else {
            DecimalFormat f = new DecimalFormat("##.##");
            String roundSum = f.format(totalSum/1024f);
            mobileTotalText.setText(roundSum + " GB");
        }
        usageChart.w();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        for(int i=0;i<data.size();i++)
        {
            Float x = Float.parseFloat(i+"f");
            yVals.add(new BarEntry(x,data.get(i)));
        }
        BarDataSet set1;
        // The legend label tells the series apart; the bar color is the same as for Wi-Fi.
        set1 = new BarDataSet(yVals, getString(R.string.mobile_usage));
        set1.setColors(new int[]{ContextCompat.getColor(getContext(), R.color.bar_blue)});
        BarData data1 = new BarData(set1);
        usageChart.setData(data1);

        XAxis xAxis = usageChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        usageChart.animateXY(2000, 2000);
        usageChart.setPinchZoom(false);
        usageChart.setDrawGridBackground(false);
        YAxis leftAxis = usageChart.getAxis(YAxis.AxisDependency.LEFT);
        YAxis rightAxis = usageChart.getAxisRight();
        rightAxis.setEnabled(false);
        float limitDown = 0f;
        leftAxis.setAxisMinimum(limitDown);
        LabelFormatter formatter = new LabelFormatter(hourLabels);
        usageChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(formatter.labels));
        usageChart.invalidate();
    }

    /**
     * Mobile version of showMonthWifi: six five-day buckets from the 1st of the month, summed into
     * mobileTotalText, with period set to 2. Like that method it reads dayFormat without assigning
     * it.
     */
    private void showMonthMobile()
    {
        period=2;
        DataSaverDbHelper dbHelper = new DataSaverDbHelper(getContext());
        labelFormat = new SimpleDateFormat("MMM yyyy");
        String currentMonth= String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
        String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        titleText.setText(labelFormat.format(Calendar.getInstance().getTime()));
        usageChart.w();
        ArrayList<Float> data = new ArrayList<>();
        Calendar myCalendar = Calendar.getInstance();
        // Day 1 of the current month, the same start as the Wi-Fi month view.
        myCalendar.set(myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),1);
        Float x;
        float totalSum = 0f;
        // Five-day buckets starting from the first of the month; the last runs from the 26th to
        // the month's end
        for(int i = 0;i<6;i++)
        {

            String startDate = dayFormat.format(myCalendar.getTime());
            Log.e("Start Date:", startDate);
            // The step is 4 days for i below 5, and otherwise the month's length minus 26, so the
            // last bucket always ends on the final day. In a 30-day month the step is 4, giving
            // 26-30.
            myCalendar.add(Calendar.DAY_OF_MONTH, i < 5 ? 4 : myCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 26);
            String endDate = dayFormat.format(myCalendar.getTime());
            // Steps past the bucket's last day so the next startDate does not repeat it.
            myCalendar.add(Calendar.DAY_OF_MONTH, 1);
            float mobileUsage = dbHelper.getMobileUsageBetween(startDate,endDate);
            totalSum+=mobileUsage;
            data.add(mobileUsage);
        }
        if(Math.round(totalSum)<1024)
            mobileTotalText.setText(Math.round(totalSum)+" MB");
        else {
            DecimalFormat f = new DecimalFormat("##.##");
            String roundSum = f.format(totalSum/1024f);
            mobileTotalText.setText(roundSum + " GB");
        }
        ArrayList<BarEntry> yVals = new ArrayList<>();

        for(int i=0;i<data.size();i++)
        {
            // x = i, so bucket i lines up with dateRangeLabels[i].
            x = Float.parseFloat(i+"f");
            yVals.add(new BarEntry(x,data.get(i)));
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals, getString(R.string.mobile_usage));
        set1.setColors(new int[]{ContextCompat.getColor(getContext(), R.color.bar_blue)});
        BarData data1 = new BarData(set1);
        usageChart.setData(data1);

        XAxis xAxis = usageChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        usageChart.animateXY(2000, 2000);
        usageChart.setPinchZoom(false);
        usageChart.setDrawGridBackground(false);
        YAxis leftAxis = usageChart.getAxis(YAxis.AxisDependency.LEFT);
        YAxis rightAxis = usageChart.getAxisRight();
        rightAxis.setEnabled(false);
        float limitDown = 0f;
        leftAxis.setAxisMinimum(limitDown);
        LabelFormatter formatter = new LabelFormatter(dateRangeLabels);
        usageChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(formatter.labels));
        usageChart.invalidate();

    }
    /**
     * Mobile version of showWeekWifi. It finds the same Monday-to-Sunday range but places the bars
     * at x 1 to 7 against dayLabels, not at 0 to 6.
     */
    private void showWeekMobile()
    {

        period=1;
        dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        DataSaverDbHelper dbHelper = new DataSaverDbHelper(getContext());
        String startDate="",endDate="";
        String startDateLabel="",endDateLabel="";
        labelFormat = new SimpleDateFormat("dd MMM yyyy");
        Calendar beginning = Calendar.getInstance();
        // Uses the same DAY_OF_WEEK mapping as the Wi-Fi week. For example, Saturday (7) goes back
        // 5 days to Monday and forward 1 day to Sunday.
        int dayofweek = beginning.get(Calendar.DAY_OF_WEEK);
        if(dayofweek==1)//Sunday
        {
            endDate = dayFormat.format(beginning.getTime());
            endDateLabel = labelFormat.format(beginning.getTime());
            beginning.add(Calendar.DAY_OF_WEEK,-6);
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
        }
        else if(dayofweek==2)//Monday
        {
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
            beginning.add(Calendar.DAY_OF_WEEK,6);
            endDate = dayFormat.format(beginning.getTime());
            endDateLabel = labelFormat.format(beginning.getTime());
        }
        else if(dayofweek==3)//Tuesday
        {
            beginning.add(Calendar.DAY_OF_WEEK, -1);
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
            Calendar temp = Calendar.getInstance();
            temp.add(Calendar.DAY_OF_WEEK,5);
            endDate = dayFormat.format(temp.getTime());
            endDateLabel =  labelFormat.format(temp.getTime());
        }
        else if(dayofweek==4)//Wednesday
        {
            beginning.add(Calendar.DAY_OF_WEEK,-2);
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
            Calendar temp = Calendar.getInstance();
            temp.add(Calendar.DAY_OF_WEEK,4);
            endDate = dayFormat.format(temp.getTime());
            endDateLabel =  labelFormat.format(temp.getTime());
        }
        else if(dayofweek==5)//Thursday
        {
            beginning.add(Calendar.DAY_OF_WEEK,-3);
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
            Calendar temp = Calendar.getInstance();
            temp.add(Calendar.DAY_OF_WEEK,3);
            endDate = dayFormat.format(temp.getTime());
            endDateLabel= labelFormat.format(temp.getTime());
        }
        else if(dayofweek==6)//Friday
        {
            beginning.add(Calendar.DAY_OF_WEEK,-4);
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
            Calendar temp = Calendar.getInstance();
            temp.add(Calendar.DAY_OF_WEEK,2);
            endDate = dayFormat.format(temp.getTime());
            endDateLabel=labelFormat.format(temp.getTime());
        }
        else if(dayofweek==7)//Saturday
        {
            beginning.add(Calendar.DAY_OF_WEEK, -5);
            startDate = dayFormat.format(beginning.getTime());
            startDateLabel = labelFormat.format(beginning.getTime());
            Calendar temp = Calendar.getInstance();
            temp.add(Calendar.DAY_OF_WEEK,1);
            endDate = dayFormat.format(temp.getTime());
            endDateLabel = labelFormat.format(temp.getTime());
        }
        // The title shows both ends of the week in the dd MMM yyyy pattern.
        titleText.setText(startDateLabel+" - "+endDateLabel);
        CommonUtils.logError("Retro counter start end ", startDate + " -- " + endDate);
        int mobileCount = 1;
        CommonUtils.logError("Retro counter Mobile Weekly", "" + mobileCount);
        usageChart.w();
        ArrayList<Float> data = new ArrayList<>();
        Calendar myCalendar = Calendar.getInstance();
        try {
            // startDate is always set before this point, because DAY_OF_WEEK is always between 1
            // and 7 and each of those values has a branch.
            myCalendar.setTime(dayFormat.parse(startDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        float totalSum = 0f;
        for(int i = 0;i<7;i++)
        {
            // Each query uses the day's yyyy-MM-dd string; the calendar then moves forward one
            // day.
            float mobileUsage = dbHelper.getMobileUsageOnDate(dayFormat.format(myCalendar.getTime()));
            myCalendar.add(Calendar.DAY_OF_MONTH,1);
            data.add(mobileUsage);
            totalSum+=mobileUsage;
        }
        if(Math.round(totalSum)<1024)
            mobileTotalText.setText(Math.round(totalSum)+" MB");
        else {
            DecimalFormat f = new DecimalFormat("##.##");
            String roundSum = f.format(totalSum/1024f);
            mobileTotalText.setText(roundSum + " GB");
        }
        ArrayList<BarEntry> yVals = new ArrayList<>();
        // Entries start at 1 because dayLabels has an empty first label
        for(int i=0;i<data.size();i++)
        {
            // i+1+"f" gives "1f" for i=0, because i+1 is added as an int before the string is
            // joined. The bars therefore sit at x 1 to 7.
            Float x = Float.parseFloat(i+1+"f");
            yVals.add(new BarEntry(x,data.get(i)));
        }
        BarDataSet set1;
        set1 = new BarDataSet(yVals, getString(R.string.mobile_usage));
        set1.setColors(new int[]{ContextCompat.getColor(getContext(), R.color.bar_blue)});
        BarData data1 = new BarData(set1);
        // dayLabels index 0 is blank and no bar uses it.
        LabelFormatter formatter = new LabelFormatter(dayLabels);
        usageChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(formatter.labels));
        usageChart.setData(data1);
        XAxis xAxis = usageChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        usageChart.animateXY(2000, 2000);
        usageChart.setPinchZoom(false);
        usageChart.setDrawGridBackground(false);
        YAxis leftAxis = usageChart.getAxis(YAxis.AxisDependency.LEFT);
        YAxis rightAxis = usageChart.getAxisRight();
        rightAxis.setEnabled(false);
        float limitDown = 0f;
        leftAxis.setAxisMinimum(limitDown);
        // Redraws the chart with the new data, labels and axis settings.
        usageChart.invalidate();
    }

}
