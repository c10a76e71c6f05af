/*
 * Builds a Wi-Fi usage dashboard from daily sums kept by DataSaverDbHelper: texts for today's use,
 * this month's total and a forecast, and a line chart with one point per day of the current month
 * plus a limit line at the month's average daily use. updateUsageTexts fills the texts and also
 * stores monthStartDate and monthUsage, which onCreateView then reads for the average, so it must
 * run first. plotDailyUsage builds chart data on its first call and refills it on later calls from
 * onResume.
 */
package com.bellenex.overview.dashboard;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.bellenex.R;
import com.bellenex.application.MDS_Application;
import com.bellenex.database.DataSaverDbHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WifiUsageFragment extends android.support.v4.app.Fragment{

	TextView usedDataText,usedTodayText;
	LineChart chart;
	DataSaverDbHelper usageHelper;
	TextView forecastText;
	NetworkStatsManager networkStatsManager;
	Calendar monthStart;
	/**
	 * monthStartDate is the first day of the month as yyyy-MM-dd and today is the current date
	 * string; both are set in updateUsageTexts and bound the month's usage query.
	 */
	String monthStartDate,today;
	public WifiManager wifiManager;
	/**
	 * This month's Wi-Fi total in whole MB, rounded in updateUsageTexts and divided by elapsed
	 * days to place the average line.
	 */
	int monthUsage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wifi_layout, container, false);
		usedDataText = (TextView) view.findViewById(R.id.txt_used_data);
		usedTodayText = (TextView) view.findViewById(R.id.txt_used_today);
		chart = (LineChart) view.findViewById(R.id.lineChart);
		forecastText = (TextView) view.findViewById(R.id.txt_forecast_usage);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			networkStatsManager = (NetworkStatsManager) getActivity().getSystemService(Context.NETWORK_STATS_SERVICE);
		}

		usageHelper = new DataSaverDbHelper(getContext());
		wifiManager=(WifiManager)MDS_Application.context.getSystemService(Context.WIFI_SERVICE);
		// Must run before the average below, which reads the monthUsage and monthStartDate set
		// here.
		updateUsageTexts();

		chart.getDescription().setEnabled(false);
		chart.setTouchEnabled(true);
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);
		chart.setPinchZoom(true);

		LimitLine xAvrageLine = new LimitLine(10, "Index 10");
		xAvrageLine.setLineWidth(4f);
		xAvrageLine.enableDashedLine(10f, 10f, 0f);
		xAvrageLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		xAvrageLine.setTextSize(10f);

		chart.getXAxis().enableGridDashedLine(10f, 10f, 0f);
		String earliestDate = usageHelper.getEarliestWifiDate();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		Date earliestUsageDate = null; 
		// Zero-padded yyyy-MM-dd strings sort in date order, so compareTo picks the later of the
		// two dates; a null earliestDate throws NullPointerException, which the catch turns into
		// the fallback below.
		try {
			// monthUsage counts from the first of this month, so an earlier first usage counts from there.
			earliestUsageDate = format.parse(earliestDate.compareTo(monthStartDate) < 0 ? monthStartDate : earliestDate);
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
		}

		// An unparsable or missing date (no Wi-Fi history yet) falls back to now, which is past midnight. The day difference then
		// truncates to 0, so elapsedDays is 1.
		if (earliestUsageDate!=null) {
			calendar.setTime(earliestUsageDate);
		} else {
			calendar.setTime(Calendar.getInstance().getTime());
		}

		Calendar today = Calendar.getInstance();
		today.set(Calendar.YEAR, today.get(Calendar.YEAR));
		today.set(Calendar.MONTH, today.get(Calendar.MONTH));
		today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
		// Zeroing the time fields puts today at midnight, so the millisecond difference below is a
		// whole number of days from the parsed date, which is also at midnight.
		today.set(Calendar.HOUR_OF_DAY,0);
		today.set(Calendar.MINUTE,0);
		today.set(Calendar.SECOND,0);
		today.set(Calendar.MILLISECOND,0);

		// Days since the first recorded usage this month, counting today
		long elapsedDays = ((today.getTimeInMillis()-calendar.getTimeInMillis())/(1000*60*60*24))+1;
		// Integer division, e.g. monthUsage 1000 with the first usage on the 1st and today the
		// 10th: 9 days apart plus one gives elapsedDays 10 and an average of 100.
		long averages = monthUsage / elapsedDays;

		LimitLine xAvrageLine1 = new LimitLine(averages, getString(R.string.avrage));
		xAvrageLine1.setLineWidth(2f);
		xAvrageLine1.enableDashedLine(5f, 3f, 0f);
		xAvrageLine1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
		xAvrageLine1.setTextSize(10f);

		LimitLine upperLimit = new LimitLine(-30, getString(R.string.lowerlimit));
		upperLimit.setLineWidth(4f);
		upperLimit.enableDashedLine(10f, 10f, 0f);
		upperLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		upperLimit.setTextSize(10f);

		com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();
		// Clearing first leaves the axis with exactly the two lines added next.
		leftAxis.removeAllLimitLines();

		leftAxis.addLimitLine(xAvrageLine1);

		leftAxis.addLimitLine(upperLimit);

		// Default ceiling of 1024 MB; plotDailyUsage raises it when a day goes higher.
		leftAxis.setAxisMaximum(1024f);

		leftAxis.setAxisMinimum(0f);
		leftAxis.enableGridDashedLine(10f, 10f, 0f);

		leftAxis.setDrawZeroLine(false);
		leftAxis.setDrawLimitLinesBehindData(true);

		com.github.mikephil.charting.components.YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);
		int thisMonthNumberOfDays = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
		plotDailyUsage(thisMonthNumberOfDays,1024);
		chart.animateX(2500);

		com.github.mikephil.charting.components.Legend l = chart.getLegend();
		l.setForm(com.github.mikephil.charting.components.Legend.LegendForm.LINE);

		com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
		xAxis.setAxisMinimum(1f);
		xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
		return view;
	}

	/**
	 * The pattern has no fraction digits, so values are rounded to whole numbers; DecimalFormat
	 * takes the grouping size from the last separator, so it groups by two, e.g. 12345 shows as
	 * 1,23,45.
	 */
	public class WholeNumberFormatter implements IValueFormatter{
		private DecimalFormat format;

		public WholeNumberFormatter() {
			format = new DecimalFormat("###,###,##");
		}

		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
			return format.format(value);
		}
	}

	/**
	 * month is the number of days to plot; each day's date comes from setting DAY_OF_MONTH on the
	 * current calendar, is formatted to look up that day's sum, and becomes the point at x = i.
	 */
	private void plotDailyUsage(int month,float wifiUpperLimit){

		Calendar calendar = Calendar.getInstance();
		int dayOfMonth = 0;
		float max=0f;

		ArrayList<Entry> yValue = new ArrayList<>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 1; i <= month; i++) {
			++dayOfMonth;
			calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
			float usage = usageHelper.getWifiDailySum(format.format(calendar.getTime()));

			// max only tracks days of at least 1024 MB, so it stays 0 unless some day reaches a
			// gigabyte.
			if (usage>=1024){
				if (max<usage){
					max=usage;
				}
			}

			float usga=usage;
			if (usga==0){
				usga=0f;
			}
			yValue.add(new Entry(i, usga,getResources().getDrawable(R.drawable.star)));

		}

		com.github.mikephil.charting.components.YAxis data = chart.getAxisLeft();

		// Raise the axis ceiling when a day went above 1 GB
		if (max>1024){
			// E.g. a peak day of 1500 MB sets the ceiling to 1500; a day of exactly 1024 leaves
			// the default in place.
			data.setAxisMaximum(max);
		}


		// On repeat calls from onResume(), the existing data set is refilled, so the styling below is
		// applied only once.
		if (chart.getData() != null &&
				((LineData) chart.getData()).getDataSetCount() > 0) {
			((LineDataSet)((LineData) chart.getData()).getDataSetByIndex(0)).setValues(yValue);
			((LineData) chart.getData()).notifyDataChanged();
			// Both notify calls follow setValues: the first lets the LineData recompute its min
			// and max, this one lets the chart recalculate its axes from them.
			chart.notifyDataSetChanged();
		}
		else {
			LineDataSet set1;

			set1 = new LineDataSet(yValue, getString(R.string.dates));
			set1.setDrawIcons(false);
			set1.enableDashedLine(10f, 5f, 0f);
			set1.enableDashedHighlightLine(10f, 5f, 0f);
			set1.setColor(Color.BLACK);
			set1.setCircleColor(Color.BLACK);
			set1.setLineWidth(1f);
			set1.setCircleRadius(3f);
			set1.setDrawCircleHole(false);
			set1.setDrawValues(false);
			set1.setValueTextSize(9f);
			set1.setDrawFilled(true);
			set1.setFormLineWidth(1f);
			set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
			set1.setFormSize(15f);

			ArrayList<ILineDataSet> dataSets = new ArrayList<>();
			set1.setValueFormatter(new WholeNumberFormatter());
			dataSets.add(set1);

			LineData data1 = new LineData(dataSets);

			chart.getXAxis().c(true);
			chart.setData(data1);

		}
	}
	private void updateUsageTexts() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		float todayUsage = usageHelper.getWifiDailySum(format.format(calendar.getTime()));
		// Rounded before comparing, so 1023.6 MB already takes the GB branch; e.g. 1536 MB shows
		// as 1.5 GB with at most two decimals.
		if (Math.round(todayUsage)>=1024) {
			DecimalFormat df4 = new DecimalFormat("##.##");
			float usage = todayUsage / 1024;
			usedTodayText.setText(df4.format(usage) + " GB");
		} else {
			usedTodayText.setText(Math.round(todayUsage) + " MB");
		}

		// Days left after today, e.g. 30 - 28 = 2 in a 30-day month on the 28th; on the last day
		// it is 0, so the forecast is then 0.
		int remainingMonthDays = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
				- Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		if (remainingMonthDays==1){
			remainingMonthDays=2;
		}

		// Forecast: remaining days times this month's daily average
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH)+1;
		// The figure multiplied here comes from getMaxDailyWifiUsage for the 1-based month
		// (Calendar.MONTH starts at 0) and is truncated to int.
		float average = usageHelper.getMaxDailyWifiUsage(currentMonth);
		int forecast = remainingMonthDays*((int)average);
		String forecastText=" ";
		// Integer division, so e.g. 3000 MB shows as 2 GB, while exactly 1024 stays in MB.
		if (forecast>1024){
			forecastText=forecast/1024+" GB";
		}else{
			forecastText=forecast+" MB";
		}
		this.forecastText.setText(forecastText);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		monthStart = Calendar.getInstance();
		monthStart.set(Calendar.DAY_OF_MONTH,monthStart.getActualMinimum(Calendar.DAY_OF_MONTH));
		monthStart.set(Calendar.HOUR_OF_DAY,0);
		monthStart.set(Calendar.MINUTE,0);
		monthStart.set(Calendar.SECOND,0);
		monthStart.set(Calendar.MILLISECOND,0);
		monthStartDate = dateFormat.format(monthStart.getTime());
		// The field is reset to now so that today holds the current date as the end of the month
		// range.
		monthStart = Calendar.getInstance();
		today = dateFormat.format(monthStart.getTime());

		float usage = usageHelper.getWifiUsageBetween(monthStartDate,today);
		monthUsage = Math.round(usage);
		int usagePercentage = monthUsage*100/1024;

		if (usage>=1024) {
			DecimalFormat df4 = new DecimalFormat("##.##");
			usage = usage / 1024;
			usedDataText.setText(df4.format(usage) + " GB");
		} else{
			usedDataText.setText(Math.round(usage) + " MB");
		}
	}

	@Override
	public void onResume() {
		// On first display onCreateView has already run both steps, so this repeat sends
		// plotDailyUsage down its refill branch.
		super.onResume();
		// Texts and daily points are recomputed each time onResume() runs.
		updateUsageTexts();
		int thisMonthNumberOfDays = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
		plotDailyUsage(thisMonthNumberOfDays,1024);
	}

}
