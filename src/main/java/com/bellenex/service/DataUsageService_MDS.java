/*
 * Polls the device's traffic counters from a sticky started service and turns them into usage
 * history rows and limit notifications. onStartCommand schedules a 10-second timer whose task
 * posts checkUsage to the main-thread handler. Below Android M it also schedules a 60-second
 * per-app poll, updateAppTraffic. checkUsage reads TrafficStats and writes mobile and Wi-Fi
 * increments through DataSaverDbHelper. When a plan row exists, it works out the current billing
 * window and calls checkVoiceAlerts, checkSmsLimit (which leads to recordSmsUsage and
 * checkSmsAlerts) and finally saveWifiUsage. Those helpers read the usageDatabase and preferences
 * fields that checkUsage assigns at the start of each tick, so they must run after it.
 */
package com.bellenex.service;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.bellenex.R;
import com.bellenex.alarms.model.AlarmItem;
import com.bellenex.application.MDS_Application;
import com.bellenex.apps.AppEntry;
import com.bellenex.apps.net.NetworkUtils;
import com.bellenex.database.AppInfo;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.history.TextFields;
import com.bellenex.home.activity.MainActivity;
import com.bellenex.overview.model.PlanDetails;
import com.bellenex.util.CommonUtils;
import com.bellenex.util.LocaleHelper;
import com.bellenex.util.PrefsManager;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DataUsageService_MDS extends Service {
    /**
     * Built with the service object, which Android creates on the main thread. Posts from the
     * timer threads therefore run checkUsage and updateAppTraffic one at a time on the main
     * looper, never at the same time.
     */
    private Handler handler = new Handler();
    /**
     * Drives UsageCheckTask every 10 seconds. It is replaced on every onStartCommand and cancelled
     * in onDestroy.
     */
    private Timer pollTimer = null;
    /**
     * The default shared preferences, assigned by checkUsage. recordSmsUsage, checkSmsLimit and
     * getSmsSentCount read this field, so they need an earlier checkUsage call in the same service
     * instance.
     */
    SharedPreferences preferences;
    /**
     * Reassigned at the start of every checkUsage and updateAppTraffic. checkVoiceAlerts,
     * checkSmsAlerts, recordSmsUsage and saveWifiUsage use whichever instance was set last.
     */
    DataSaverDbHelper usageDatabase;
    /**
     * Holds the first-run flag (isAlreadyInstalled), which decides whether a tick writes
     * increments or only baseline rows.
     */
    PrefsManager settingsHelper;
    /**
     * Assigned only on Android M and above.
     */
    NetworkStatsManager networkStatsManager;
    /**
     * Only saveWifiUsage writes and reads these. checkUsage, checkSmsLimit, checkVoiceAlerts and
     * getDailyAllowance declare locals of the same names that hide them.
     */
    String startDate, endDate;

    /**
     * Posts one notification with the text from. Tapping it opens MainActivity with the section
     * number as the notificationsection extra. Callers in this class pass 0 for data, 1 for voice,
     * 2 for Wi-Fi and 3 for SMS alerts.
     */
    private void showNotification(String from, int notifyId) {

        // The setters return the parent builder type, so the chain is cast back to the v7 builder.
        NotificationCompat.Builder nBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(MDS_Application.instance.getString(R.string.app_name))
                .setContentText(from);


        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
        // request code, so the latest notification of a section decides what opens.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class).putExtra("notificationsection",notifyId);
        // The section is the request code, so each section keeps its own PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(this, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(pIntent);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the current time in milliseconds cut to an int. Each call therefore posts a
        // separate notification rather than replacing an earlier one.
        nm.notify((int) System.currentTimeMillis(), nBuilder.build());
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }

    /**
     * Runs once per 10-second tick on the main thread. It refreshes the shared helper fields and
     * records Wi-Fi on/off switches. It splits the since-boot counters into a Wi-Fi figure (bytes)
     * and a mobile figure. With a plan it writes plan-aware mobile rows and checks alerts; without
     * one it writes plain mobile rows. It ends with saveWifiUsage while Wi-Fi is on.
     */
    private void checkUsage(Context context) {

        // New helpers are created on every tick; the other methods of this class read these fields
        // after this point.
        settingsHelper = new PrefsManager(context);
        usageDatabase = new DataSaverDbHelper(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        }
        Date curDate = Calendar.getInstance().getTime();
        // mDateHistory and mTimeHistory give the date and time stored in each history row;
        // myFormat gives the yyyy-MM-dd bounds of the billing window.
        SimpleDateFormat mDateHistory = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat mTimeHistory = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Since-boot mobile bytes. Both TrafficStats mobile counters return -1 when unsupported,
        // which makes this -2.
        long mobileBytes = getMobileTotalBytes();
        // Wi-Fi counts as everything that is not mobile: the total receive and send counters minus
        // the mobile ones.
        long mTotalWifi = (TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes()) + (TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes());
        long totalData = (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes());
        // The last mobile counter saved by saveMobileBytes further down, stored as decimal text.
        // It is later passed to Long.parseLong, so it must stay numeric.
        String mobileTempBytes = usageDatabase.getMobileBytes();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The stored flag holds the Wi-Fi state from the previous tick. When it differs, Wi-Fi was
        // switched since then. A mobile row and a Wi-Fi row with body 0 are inserted, each tagged
        // with the current since-boot megabytes, so later increments are measured from the switch.
        if (preferences.getBoolean("isWifiEnabled", false) == wm.isWifiEnabled()) {
            System.out.println("Switch data ");
        } else {
            // History rows store the date (title), time (subtitle), month number (link) and year
            // (footer). The tag holds the since-boot megabyte reading and the body the increment.
            TextFields mTextHistory = new TextFields();
            mTextHistory.setTitle(mDateHistory.format(Calendar.getInstance().getTime()));
            mTextHistory.setSubtitle(mTimeHistory.format(Calendar.getInstance().getTime()));
            mTextHistory.setLink(String.valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1)));
            mTextHistory.setFooter(String.valueOf((Calendar.getInstance().get(Calendar.YEAR))));
            mTextHistory.setTag(formatMegabytes(mobileBytes));
            mTextHistory.setBody("0");
            usageDatabase.insertMobileHistory(mTextHistory);
            mTextHistory = new TextFields();
            mTextHistory.setTitle(mDateHistory.format(Calendar.getInstance().getTime()));
            mTextHistory.setSubtitle(mTimeHistory.format(Calendar.getInstance().getTime()));
            mTextHistory.setLink(String.valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1)));
            mTextHistory.setFooter(String.valueOf((Calendar.getInstance().get(Calendar.YEAR))));
            mTextHistory.setTag(formatMegabytes(mTotalWifi));
            mTextHistory.setBody("0");
            usageDatabase.insertWifiHistory(mTextHistory);
        }
        // Wi-Fi bytes handed to saveWifiUsage at the end; one of the two branches below sets it.
        long bytes=0;
        if (wm.isWifiEnabled()) {
            // Saves this tick's Wi-Fi state for the comparison above on the next tick. commit
            // writes synchronously.
            SharedPreferences.Editor ed = preferences.edit();
            ed.putBoolean("isWifiEnabled", true);
            ed.commit();
        } else {
            SharedPreferences.Editor ed = preferences.edit();
            ed.putBoolean("isWifiEnabled", false);
            ed.commit();

        }
             // With both mobile counters at zero, Wi-Fi is the grand total minus the last saved
             // mobile reading. For example, a 900 MB total and a saved 300 MB give 600 MB. A saved
             // value above the total gives 0 rather than a negative figure.
             if ((TrafficStats.getMobileRxBytes()) == 0 && (TrafficStats.getMobileTxBytes()) == 0) {
                bytes =  totalData-Long.parseLong(mobileTempBytes);
                 if(totalData<Long.parseLong(mobileTempBytes)){
                     bytes=0;
                 }
            } else{
                 // The mobile counters are live, so Wi-Fi is the non-mobile total. The current
                 // mobile total is saved for the zero-counter case above.
                 bytes = mTotalWifi;
                long currentMobileBytes = (TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes());
                usageDatabase.saveMobileBytes(""+currentMobileBytes);

                 // lasttimebytes at "0" marks that no earlier mobile reading was seen. If the
                 // saved reading was also 0, a Wi-Fi and a mobile baseline row are written. The
                 // marker then takes the old saved reading. When that was 0 the marker stays "0",
                 // and the next tick, finding the value just saved, sets it without writing
                 // baselines.
                 if (preferences.getString("lasttimebytes", "0").equals("0")) {
                     SharedPreferences.Editor edi = preferences.edit();
                     if (Long.parseLong(mobileTempBytes) == 0) {

                         TextFields mTextHistory = new TextFields();
                         mTextHistory.setTitle(mDateHistory.format(Calendar.getInstance().getTime()));
                         mTextHistory.setSubtitle(mTimeHistory.format(Calendar.getInstance().getTime()));
                         mTextHistory.setLink(String.valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1)));
                         mTextHistory.setFooter(String.valueOf((Calendar.getInstance().get(Calendar.YEAR))));
                         mTextHistory.setTag(formatMegabytes(bytes));
                         mTextHistory.setBody("0");
                         usageDatabase.insertWifiHistory(mTextHistory);

                         mTextHistory = new TextFields();
                         mTextHistory.setTitle(mDateHistory.format(Calendar.getInstance().getTime()));
                         mTextHistory.setSubtitle(mTimeHistory.format(Calendar.getInstance().getTime()));
                         mTextHistory.setLink(String.valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1)));
                         mTextHistory.setFooter(String.valueOf((Calendar.getInstance().get(Calendar.YEAR))));
                         mTextHistory.setTag(formatMegabytes(mobileBytes));
                         mTextHistory.setBody("0");
                         usageDatabase.insertMobileHistory(mTextHistory);
                     }
                     edi.putString("lasttimebytes", mobileTempBytes);
                     edi.commit();

                 }

                // The plan-aware path. The else branch further down handles a device with no plan
                // row.
                if (usageDatabase.getPlanCount() > 0) {

                    // In this class the plan row's fields are used as follows: getPackageName is
                    // the data amount, getVersionName its unit, getInstaller the voice amount and
                    // getDescription the SMS allowance. getWifiBytes is the day of month that ends
                    // a cycle, and getUid picks the plan type: 1 for a fixed date range, otherwise
                    // monthly.
                    AppInfo pi = usageDatabase.getPlan();

                    // A non-empty voice amount turns on the voice notice check.
                    if (pi.getInstaller() != null && !pi.getInstaller().equals("")) {
                        checkVoiceAlerts(pi);
                    }
                    // 0 is PackageManager.PERMISSION_GRANTED. Without READ_SMS all SMS steps are
                    // skipped.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_SMS) ==0) {
                        // On first use, the stored count is seeded with the current sent-message
                        // count. checkSmsLimit only records when the count exceeds the stored one,
                        // so messages sent before tracking began are never recorded as usage.
                        if (preferences.getInt("totalSmsSent", 0) == 0) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("totalSmsSent", getSmsSentCount());
                            editor.commit();
                        }
                        checkSmsLimit(pi, getSmsSentCount(),context);
                    }
                    // A non-empty data amount turns on mobile tracking against the plan. Without
                    // it this branch writes no mobile row.
                    if (pi.getPackageName() != null && !pi.getPackageName().equals("")) {
                        Date start = null, end = null;
                        // These locals hide the startDate and endDate fields, which this method
                        // leaves untouched.
                        String startDate, endDate;
                        // Type 1 plans use the stored yyyy-MM-dd start (getUpdateTime) and end
                        // (getInstallTime) as the window.
                        if (pi.getUid() == 1) {
                            try {
                                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                                start = format1.parse(pi.getUpdateTime());
                                end = format1.parse(pi.getInstallTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                            startDate = myFormat.format(start);
                            endDate = myFormat.format(end);
                        } else {
                            // Current billing cycle around the plan's renewal day
                            Calendar c = Calendar.getInstance();
                            Calendar c2;
                            // Clamps the renewal day to this month's length, so day 31 in a 30-day
                            // month becomes the 30th.
                            if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) < pi.getWifiBytes()) {
                                c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
                            } else {
                                c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                            }
                            // Renewal day still ahead this month, or today: the window runs from
                            // the day after last month's renewal day to this month's renewal day,
                            // so the renewal day itself ends a cycle. With renewal day 15 and
                            // today the 10th, or the 15th, the window is the 16th of last month to
                            // the 15th of this month.
                            if (c.getTime().after(Calendar.getInstance().getTime()) || (c.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH))) {
                                c.add(Calendar.MONTH, -1);
                                if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < pi.getWifiBytes()) {
                                    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                                } else {
                                    c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                                }
                                // startmonth and endmonth show whether adding one day already
                                // crossed into this month. Take renewal day 31, today the 10th, a
                                // 31-day last month and a 30-day current month. The start becomes
                                // the 1st of this month, the month is not advanced again, and the
                                // end is clamped to the 30th.
                                int startmonth = c.get(Calendar.MONTH);
                                c.add(Calendar.DAY_OF_MONTH, 1);
                                int endmonth = c.get(Calendar.MONTH);
                                startDate = myFormat.format(c.getTime());
                                c2 = Calendar.getInstance();
                                if (startmonth == endmonth) {
                                    c.add(Calendar.MONTH, 1);
                                }
                                // The end day is clamped to the length of the current month, read
                                // from c2.
                                if (c2.getActualMaximum(Calendar.DAY_OF_MONTH) >= pi.getWifiBytes())
                                    c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                                else
                                    c.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                                endDate = myFormat.format(c.getTime());
                            } else if (c.getTime().before(Calendar.getInstance().getTime())) {
                                c.add(Calendar.DAY_OF_MONTH, 1);
                                startDate = myFormat.format(c.getTime());
                                c.add(Calendar.MONTH, 1);
                                // This clamp uses the length of next month, because c has already
                                // moved into it.
                                if (c.getActualMaximum(Calendar.DAY_OF_MONTH) >= pi.getWifiBytes())
                                    c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                                else
                                    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                                endDate = myFormat.format(c.getTime());
                            } else {
                                c.add(Calendar.MONTH, -1);
                                if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < pi.getWifiBytes()) {
                                    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                                } else {
                                    c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                                }
                                c.add(Calendar.DAY_OF_MONTH, 1);
                                startDate = myFormat.format(c.getTime());
                                if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) > pi.getWifiBytes()) {
                                    c.add(Calendar.MONTH, -1);
                                }
                                endDate = myFormat.format(c.getTime());
                            }
                        }
                        // Plan amount in MB. A GB amount is multiplied by 1024, so 2 GB gives
                        // 2048.
                        int intamount;
                        if (pi.getVersionName().equals("GB")) {
                            intamount = Integer.parseInt(pi.getPackageName()) * 1024;
                        } else {
                            intamount = Integer.parseInt(pi.getPackageName());
                        }
                        int intUsed = 0;
                        boolean dataLeft = false;
                        try {
                            // Mobile usage already recorded in the window, compared directly with
                            // the MB amount.
                            intUsed = usageDatabase.getMobileUsageBetween(startDate, endDate);
                            // Monthly plans compare usage with the amount at once. Type 1 plans
                            // compare only after their start date, so before it dataLeft stays
                            // false.
                            if (pi.getUid() == 0) {
                                Date date = null;
                                Calendar planCal = Calendar.getInstance();
                                DateFormat format = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                                try {
                                    date = format.parse(pi.getLabel());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }
                                planCal.setTime(date);
                                if (intamount > intUsed) {
                                    dataLeft = true;
                                } else {
                                    dataLeft = false;
                                    System.out.println("Data Limit Over");
                                }
                            } else if (pi.getUid() == 1 && (new Date()).after(myFormat.parse(pi.getUpdateTime()))) {
                                if (intamount > intUsed) {
                                    dataLeft = true;
                                } else {
                                    dataLeft = false;
                                    System.out.println("Data Limit Over");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                        // A zero getRxBytes forces tracking on even past the amount. The same zero
                        // also switches off the clamping of increments and the plan-over
                        // notification below.
                        if (pi.getRxBytes() == 0)
                            dataLeft = true;
                        // With dataLeft false, no mobile row is written this tick, so usage past
                        // the amount is not recorded.
                        if (dataLeft) {
                            String diff = "";
                            boolean isPreviousUsageStored = false;
                            float previousUsage = 0;
                            // After the first run, increments are recorded and alerts checked. On
                            // the first run, the else branch further down only writes baselines
                            // and sets the flag.
                            if (settingsHelper.isAlreadyInstalled()) {
                                // Alarm group "1" holds the data alerts; this class also reads
                                // group "2" for voice, "3" for SMS and "4" for Wi-Fi.
                                ArrayList<AlarmItem> mDayList=usageDatabase .getAlarmSettings("1");

                                TextFields mTextHistory = new TextFields();
                                mTextHistory.setTitle(mDateHistory.format(Calendar.getInstance().getTime()));
                                mTextHistory.setSubtitle(mTimeHistory.format(Calendar.getInstance().getTime()));
                                mTextHistory.setLink(String.valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1)));
                                mTextHistory.setFooter(String.valueOf((Calendar.getInstance().get(Calendar.YEAR))));
                                mTextHistory.setTag("0");
                                // The current since-boot mobile reading in whole MB, such as
                                // "120.0".
                                diff = formatMegabytes(mobileBytes);
                                // previousUsage becomes the reading the increment is measured
                                // from. A stored reading above the current one (the counter went
                                // down) is replaced by the current one and flagged, so a
                                // zero-increment row is still written to re-base: stored 150.0 and
                                // current 120.0 give body 0.0. A stored -1 counts as 0. With no
                                // history the current reading is used, so the first row has no
                                // increment.
                                if (usageDatabase.hasMobileHistory()) {
                                    previousUsage = usageDatabase.getLatestMobilePreviousUsage();
                                    if (previousUsage != -1) {
                                        if (previousUsage > Float.parseFloat(diff)) {
                                            previousUsage = Float.parseFloat(diff);
                                            isPreviousUsageStored = true;
                                        }
                                    } else {
                                        if (0 > Float.parseFloat(diff))
                                            previousUsage = Float.parseFloat(diff);
                                        else
                                            previousUsage = 0;
                                    }
                                } else {
                                    previousUsage = Float.parseFloat(diff);
                                }
                                if (diff != null && !diff.isEmpty()) {
                                    diff = diff.replace(",", "");
                                    if (previousUsage > Float.parseFloat(diff)) {
                                        mTextHistory.setTag(diff + "");
                                        diff = String.valueOf((previousUsage - (Float.parseFloat(diff))));
                                        if(intUsed+Float.parseFloat(diff)>=intamount&&pi.getRxBytes()!=0)
                                            diff=""+(intamount-intUsed);
                                        mTextHistory.setBody(diff);
                                    } else {
                                        // The body is the MB used since the previous row. If that
                                        // would bring the window total to the plan amount or
                                        // beyond while the limit is enforced, it is cut to what
                                        // remains. With 1024 MB allowed, 1000 used and 40 new, the
                                        // body becomes 24.
                                        mTextHistory.setTag(diff + "");
                                        diff = String.valueOf(Float.parseFloat(diff) - previousUsage);
                                        if(intUsed+Float.parseFloat(diff)>=intamount&&pi.getRxBytes()!=0)
                                            diff=""+(intamount-intUsed);
                                        mTextHistory.setBody(diff);
                                    }
                                }
                                // For monthly plans both values come from the day of month of
                                // getLabel.
                                int remDays = getDaysRemaining(pi);
                                int noOfDaysUsed = getDaysElapsed(pi);
                                // Both calendars start as now. Only their hours, minutes and
                                // seconds change below, so they keep today's date.
                                Calendar windowEnd = Calendar.getInstance();
                                Calendar windowStart = Calendar.getInstance();

                                String dailyLimit = "";
                                if (pi.getPackageName().equals(""))
                                    dailyLimit = "0";
                                else
                                    dailyLimit = pi.getPackageName();
                                int totalGivenAMT;
                                if (pi.getVersionName().equals("GB")) {
                                    totalGivenAMT = Integer.parseInt(dailyLimit) * 1024;
                                } else {
                                    totalGivenAMT = Integer.parseInt(dailyLimit);
                                }
                                float percentageUsed = 0;

                                try {
                                    // getIconPath, when set, is parsed as an amount added to the
                                    // recorded usage before the percentage is taken.
                                    int totalUsedAMT = usageDatabase.getMobileUsageBetween(startDate, endDate);

                                    String amt="";
                                    if(pi.getIconPath()!=null&&!pi.getIconPath().equals(""))
                                        amt=pi.getIconPath();
                                    else
                                        amt="0";

                                    totalUsedAMT=totalUsedAMT+Integer.parseInt(amt);

                                    // Integer division, so 300 of 1024 MB gives 29. An amount of 0
                                    // throws ArithmeticException. The catch below then skips the
                                    // lots-remaining check but not the row insert.
                                    percentageUsed = (totalUsedAMT * 100) / totalGivenAMT;
                                    // The lots-remaining notice needs at most 20% used and a
                                    // getDaysElapsed of 1 or 2. Day 2 with two or more days left,
                                    // or day 1 with more than one day left, uses the 08:00–09:00
                                    // window. Day 1 with exactly one day left uses 18:00–19:00.
                                    if (noOfDaysUsed <= 2 && percentageUsed <= 20) {
                                        if (remDays >= 2 && noOfDaysUsed >= 2) {
                                            // Both bounds are strict, so exactly 08:00:00 is
                                            // outside.
                                            windowStart.set(Calendar.HOUR_OF_DAY, 8);
                                            windowStart.set(Calendar.MINUTE, 0);
                                            windowStart.set(Calendar.SECOND, 0);
                                            windowEnd.set(Calendar.HOUR_OF_DAY, 9);
                                            windowEnd.set(Calendar.MINUTE, 0);
                                            windowEnd.set(Calendar.SECOND, 0);
                                            long CurrentTime = Calendar.getInstance().getTimeInMillis();
                                            if (CurrentTime > windowStart.getTimeInMillis() && CurrentTime < windowEnd.getTimeInMillis()) {
                                                // Shown only while the LO_daily_data_left flag is
                                                // unset and an enabled alarm row with that key
                                                // exists; the flag is set right after showing.
                                                if (!usageDatabase.isNotificationSent("LO_daily_data_left")) {
                                                    for (AlarmItem listmodel : mDayList) {
                                                        if (listmodel.getKey().equals("LO_daily_data_left")) {
                                                            if(listmodel.isEnabled()) {
                                                                showNotification(getString(R.string.lots_of_data_remaining),0);
                                                                usageDatabase.setNotificationSent("LO_daily_data_left", 1);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (remDays > 1 && noOfDaysUsed == 1) {
                                            windowStart.set(Calendar.HOUR_OF_DAY, 8);
                                            windowStart.set(Calendar.MINUTE, 0);
                                            windowStart.set(Calendar.SECOND, 0);
                                            windowEnd.set(Calendar.HOUR_OF_DAY, 9);
                                            windowEnd.set(Calendar.MINUTE, 0);
                                            windowEnd.set(Calendar.SECOND, 0);
                                            long CurrentTime = Calendar.getInstance().getTimeInMillis();
                                            if (CurrentTime > windowStart.getTimeInMillis() && CurrentTime < windowEnd.getTimeInMillis()) {
                                                if (!usageDatabase.isNotificationSent("LO_daily_data_left")) {
                                                    for (AlarmItem listmodel : mDayList) {
                                                        if (listmodel.getKey().equals("LO_daily_data_left")) {
                                                            if(listmodel.isEnabled()) {
                                                                showNotification(getString(R.string.lots_of_data_remaining), 0);
                                                                usageDatabase.setNotificationSent("LO_daily_data_left", 1);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (remDays == 1 && noOfDaysUsed == 1) {
                                            // One day left on day 1 moves the same notice to the
                                            // evening window.
                                            windowStart.set(Calendar.HOUR_OF_DAY, 18);
                                            windowStart.set(Calendar.MINUTE, 0);
                                            windowStart.set(Calendar.SECOND, 0);
                                            windowEnd.set(Calendar.HOUR_OF_DAY, 19);
                                            windowEnd.set(Calendar.MINUTE, 0);
                                            windowEnd.set(Calendar.SECOND, 0);
                                            long currentTime = Calendar.getInstance().getTimeInMillis();
                                            if (currentTime > windowStart.getTimeInMillis() && currentTime < windowEnd.getTimeInMillis()) {
                                                if (!usageDatabase.isNotificationSent("LO_daily_data_left")) {
                                                    for (AlarmItem listmodel : mDayList) {
                                                        if (listmodel.getKey().equals("LO_daily_data_left")) {
                                                            if(listmodel.isEnabled()) {
                                                                showNotification(getString(R.string.lots_of_data_remaining), 0);
                                                                usageDatabase.setNotificationSent("LO_daily_data_left", 1);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }
                                // A row is written when the increment is not 0.0, when there is no
                                // mobile history yet, or when the reading was re-based above. If
                                // the increment equals the whole reading, the body is stored as 0,
                                // so usage since boot is not booked at once. For example, previous
                                // -1 and reading 120.0 give tag and body 120.0, stored as 0.
                                if (!mTextHistory.getBody().equals("0.0") || !usageDatabase.hasMobileHistory() || isPreviousUsageStored) {
                                    if (Float.parseFloat(mTextHistory.getTag()) == Float.parseFloat(mTextHistory.getBody())) {
                                        mTextHistory.setBody("0");
                                        usageDatabase.insertMobileHistory(mTextHistory);
                                    } else {
                                        usageDatabase.insertMobileHistory(mTextHistory);
                                    }

                                    if (pi.getPackageName().equals(""))
                                        dailyLimit = "0";
                                    else
                                        dailyLimit = pi.getPackageName();
                                    if (pi.getVersionName().equals("GB")) {
                                        totalGivenAMT = Integer.parseInt(dailyLimit) * 1024;
                                    } else {
                                        totalGivenAMT = Integer.parseInt(dailyLimit);
                                    }
                                    // Recomputed after the insert, so this tick's increment is
                                    // part of the total the alerts below use.
                                    int totalUsedAMT = usageDatabase.getMobileUsageBetween(startDate, endDate);
                                    // windowEnd still has today's date, so this is today's mobile
                                    // usage in MB.
                                    int getMobileUsageOnDate= usageDatabase.getMobileUsageOnDate(myFormat.format(windowEnd.getTime()));

                                    String amt="";
                                    if(pi.getIconPath()!=null&&!pi.getIconPath().equals(""))
                                        amt=pi.getIconPath();
                                    else
                                        amt="0";

                                    totalUsedAMT=totalUsedAMT+Integer.parseInt(amt);
                                    // An amount of 0 gives no share, so no percentage alert.
                                    percentageUsed = totalGivenAMT == 0 ? 0 : (totalUsedAMT * 100) / totalGivenAMT;

                                    // Custom data alerts fire when the total lies between the
                                    // limit and 5 MB above it, inclusive. A 500 MB limit fires
                                    // from 500 to 505, so a total that jumps past 505 in one tick
                                    // does not fire it. GB limits are converted to MB first. Keys
                                    // are matched exactly as spelled here.
                                    for (AlarmItem listmodel : mDayList) {
                                        if (listmodel.getKey().equals("data_customalert1")) {
                                            if (listmodel.getValue() != 0) {
                                                int limitMB = listmodel.getValue();
                                                if (listmodel.getUnit() != null && listmodel.getUnit().equals("GB"))
                                                    limitMB *= 1024;
                                                if (totalUsedAMT >= limitMB) {
                                                    // From here limitMB is the upper bound, the limit
                                                    // plus 5 MB.
                                                    limitMB += 5;
                                                    if (totalUsedAMT <= limitMB) {
                                                        if (!usageDatabase.isNotificationSent("data_customalert1")) {
                                                            if(listmodel.isEnabled()) {
                                                                showNotification(getString(R.string.you_have_reached_your) + " " + listmodel.getValue() + " " + listmodel.getUnit() + " Limit", 0);
                                                                usageDatabase.setNotificationSent("data_customalert1", 1);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }  else if (listmodel.getKey().equals("data_custom_alert2")) {
                                            if (listmodel.getValue() != 0) {
                                                int limitMB = listmodel.getValue();
                                                if (listmodel.getUnit() != null && listmodel.getUnit().equals("GB"))
                                                    limitMB *= 1024;
                                                if (totalUsedAMT >= limitMB) {
                                                    limitMB += 5;
                                                    if (totalUsedAMT <= limitMB) {
                                                        if (!usageDatabase.isNotificationSent("data_custom_alert2")) {
                                                            if(listmodel.isEnabled()) {
                                                                showNotification(getString(R.string.you_have_reached_your) + " " + listmodel.getValue() + " " + listmodel.getUnit() + " Limit", 0);
                                                                usageDatabase.setNotificationSent("data_custom_alert2", 1);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (listmodel.getKey().equals("data_custom_alert3")) {
                                            if (listmodel.getValue() != 0) {
                                                int limitMB = listmodel.getValue();
                                                if (listmodel.getUnit() != null && listmodel.getUnit().equals("GB"))
                                                    limitMB *= 1024;
                                                if (totalUsedAMT >= limitMB) {
                                                    limitMB += 5;
                                                    if (totalUsedAMT <= limitMB) {
                                                        if (!usageDatabase.isNotificationSent("data_custom_alert3")) {
                                                            if(listmodel.isEnabled()) {
                                                                showNotification(getString(R.string.you_have_reached_your) + " " + listmodel.getValue() + " " + listmodel.getUnit() + " Limit", 0);
                                                                usageDatabase.setNotificationSent("data_custom_alert3", 1);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Only one of these three checks runs: the 85% band (above 85,
                                    // up to 90), exactly 100 from the integer division, or else
                                    // the daily budget. A total of 900 of 1000 MB gives 90 and
                                    // alerts; 910 gives 91 and falls through to the daily budget
                                    // check.
                                    if (percentageUsed > 85 && percentageUsed <= 90) {
                                        for (AlarmItem listmodel : mDayList) {
                                            if (listmodel.getKey().equals("eightyfive_per_reache1")) {
                                                if (!usageDatabase.isNotificationSent("eightyfive_per_reache1")) {
                                                    if(listmodel.isEnabled()) {
                                                        showNotification(getString(R.string.notification_eightyfive_data) + " ", 0);
                                                        usageDatabase.setNotificationSent("eightyfive_per_reache1", 1);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (percentageUsed == 100) {
                                        for (AlarmItem listmodel : mDayList) {
                                            if (listmodel.getKey().equals("limit_reached")) {
                                                if (!usageDatabase.isNotificationSent("limit_reached")) {
                                                    if (listmodel.isEnabled()) {
                                                        // The limit_reached flag is set whenever the alarm
                                                        // is enabled, but the text is shown only while the
                                                        // limit is enforced (getRxBytes not 0).
                                                        if (pi.getRxBytes() != 0) {
                                                            showNotification(getString(R.string.notification_data_plan_over), 0);
                                                        }
                                                        usageDatabase.setNotificationSent("limit_reached", 1);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (getDailyBudget(pi) <= getMobileUsageOnDate) {
                                        for (AlarmItem listmodel : mDayList) {
                                            if (listmodel.getKey().equals("daily_budjet_reached")) {
                                                if (!usageDatabase.isNotificationSent("daily_budjet_reached")) {
                                                    if(listmodel.isEnabled()) {
                                                        showNotification(getString(R.string.notification_data_daily_budjet_reached), 0);
                                                        usageDatabase.setNotificationSent("daily_budjet_reached", 1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // First run: baseline rows for Wi-Fi (bytes) and mobile, both with
                                // body 0. The first-run flag is then set, so later ticks record
                                // increments.
                                TextFields mTextHistory = new TextFields();
                                mTextHistory.setTitle(mDateHistory.format(Calendar.getInstance().getTime()));
                                mTextHistory.setSubtitle(mTimeHistory.format(Calendar.getInstance().getTime()));
                                mTextHistory.setLink(String.valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1)));
                                mTextHistory.setFooter(String.valueOf((Calendar.getInstance().get(Calendar.YEAR))));
                                mTextHistory.setTag(formatMegabytes(bytes));
                                mTextHistory.setBody("0");
                                usageDatabase.insertWifiHistory(mTextHistory);
                                mTextHistory = new TextFields();
                                mTextHistory.setTitle(mDateHistory.format(Calendar.getInstance().getTime()));
                                mTextHistory.setSubtitle(mTimeHistory.format(Calendar.getInstance().getTime()));
                                mTextHistory.setLink(String.valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1)));
                                mTextHistory.setFooter(String.valueOf((Calendar.getInstance().get(Calendar.YEAR))));
                                mTextHistory.setTag(formatMegabytes(mobileBytes));
                                mTextHistory.setBody("0");
                                usageDatabase.insertMobileHistory(mTextHistory);
                                settingsHelper.setAlreadyInstalled(true);
                            }
                        } // datacheck ends
                    }
                } else {

                    // No plan: the same increment and insert rules as the plan branch, without
                    // clamping to an amount and without alerts.
                    String diff = "";
                    boolean isPreviousUsageStored = false;
                    float previousUsage = 0;
                    if (settingsHelper.isAlreadyInstalled()) {
                        TextFields mTextHistory = new TextFields();
                        mTextHistory.setTitle(mDateHistory.format(Calendar.getInstance().getTime()));
                        mTextHistory.setSubtitle(mTimeHistory.format(Calendar.getInstance().getTime()));
                        mTextHistory.setLink(String.valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1)));
                        mTextHistory.setFooter(String.valueOf((Calendar.getInstance().get(Calendar.YEAR))));
                        mTextHistory.setTag("0");
                        diff = formatMegabytes(mobileBytes);
                        if (usageDatabase.hasMobileHistory()) {
                            previousUsage = usageDatabase.getLatestMobilePreviousUsage();
                            if (previousUsage != -1) {
                                if (previousUsage > Float.parseFloat(diff)) {
                                    previousUsage = Float.parseFloat(diff);
                                    isPreviousUsageStored = true;
                                }
                            } else {
                                if (0 > Float.parseFloat(diff))
                                    previousUsage = Float.parseFloat(diff);
                                else
                                    previousUsage = 0;
                            }
                        } else {
                            previousUsage = Float.parseFloat(diff);
                        }
                        if (diff != null && !diff.isEmpty()) {
                            diff = diff.replace(",", "");
                            if (previousUsage > Float.parseFloat(diff)) {
                                mTextHistory.setTag("" + diff);
                                diff = String.valueOf((previousUsage - (Float.parseFloat(diff))));
                                mTextHistory.setBody(diff);
                            } else {
                                mTextHistory.setTag("" + diff);
                                diff = String.valueOf(Float.parseFloat(diff) - previousUsage);
                                mTextHistory.setBody(diff);
                            }
                        }
                        // The same insert rule as in the plan branch; an increment equal to the
                        // whole reading is stored as 0.
                        if (!mTextHistory.getBody().equals("0.0") || !usageDatabase.hasMobileHistory() || isPreviousUsageStored) {
                            if (Float.parseFloat(mTextHistory.getTag()) == Float.parseFloat(mTextHistory.getBody())) {
                                mTextHistory.setBody("0");
                                usageDatabase.insertMobileHistory(mTextHistory);
                            } else {
                                usageDatabase.insertMobileHistory(mTextHistory);
                            }
                        }
                    } else {
                        TextFields mTextHistory = new TextFields();
                        mTextHistory.setTitle(mDateHistory.format(Calendar.getInstance().getTime()));
                        mTextHistory.setSubtitle(mTimeHistory.format(Calendar.getInstance().getTime()));
                        mTextHistory.setLink(String.valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1)));
                        mTextHistory.setFooter(String.valueOf((Calendar.getInstance().get(Calendar.YEAR))));
                        mTextHistory.setTag(formatMegabytes(bytes));
                        mTextHistory.setBody("0");
                        usageDatabase.insertWifiHistory(mTextHistory);
                        mTextHistory = new TextFields();
                        mTextHistory.setTitle(mDateHistory.format(Calendar.getInstance().getTime()));
                        mTextHistory.setSubtitle(mTimeHistory.format(Calendar.getInstance().getTime()));
                        mTextHistory.setLink(String.valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1)));
                        mTextHistory.setFooter(String.valueOf((Calendar.getInstance().get(Calendar.YEAR))));
                        mTextHistory.setTag(formatMegabytes(mobileBytes));
                        mTextHistory.setBody("0");
                        usageDatabase.insertMobileHistory(mTextHistory);
                        settingsHelper.setAlreadyInstalled(true);
                    }
                }
            }

        // Wi-Fi rows and Wi-Fi alerts are handled only while Wi-Fi is enabled.
        if (wm.isWifiEnabled()) {
            saveWifiUsage(bytes);
        }
    }


    /**
     * Returns an even per-day share of the data amount in MB, by integer division. Type 1 plans
     * divide by the days left in their range. Monthly plans divide by the days from the label's
     * day to this month's end.
     */
    public int getDailyBudget(AppInfo pi) {
        int days = 1;
        int intAmount;
        if (pi.getVersionName().equals("GB")) {
            intAmount = Integer.parseInt(pi.getPackageName()) * 1024;
        } else {
            intAmount = Integer.parseInt(pi.getPackageName());
        }
        int dailyBudget = 0;
        if (pi.getUid() == 1) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            int daysgone = (int) CommonUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd"), pi.getUpdateTime(), format.format(Calendar.getInstance().getTime()));
            // Days left are the range length by daysBetween, plus 1, minus the days already gone
            // (never below 0). A range 29 days long with 10 gone leaves 20, so 3000 MB gives 150 a
            // day. A result of 0 is replaced by 1.
            int remDays = ((int) CommonUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd"), pi.getUpdateTime(), pi.getInstallTime())) + 1 - (daysgone < 0 ? 0 : daysgone);
            if (remDays != 0) {
                days = remDays;
            }
            try {
                // days is never 0 here, since a zero result was replaced by 1 above.
                dailyBudget = intAmount / days;
            } catch (ArithmeticException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {
            Calendar cal = Calendar.getInstance();
            // getLabel is Date.toString() text, read in English with its zone name.
            cal.setTime(new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).parse(pi.getLabel(), new java.text.ParsePosition(0)));
            // A label day past this month's end counts as its last day, as the renewal day does:
            // day 31 in a 30-day month becomes the 30th.
            int calDate = Math.min(cal.get(Calendar.DAY_OF_MONTH), Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
            // calDate never exceeds the month's length, so days is at least 1. Label day 10 in a
            // 30-day month gives 21 days, and 3000 MB then gives 142 MB a day.
            days = (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) + 1) - calDate;
            dailyBudget = intAmount / days;
        }

        return dailyBudget;
    }

    // Whole megabytes as text, with a dot as decimal separator
    synchronized String formatMegabytes(long bytes) {
        // The byte count is integer-divided by 1048576 before the float step, which drops
        // fractions: 5,500,000 bytes gives "5.0". The -2 from unsupported counters gives "0.0".
        // Callers compare bodies with "0.0" and parse tags as floats, so this exact format
        // matters.
        return ("" + ((bytes / (1024 * 1024)) * 10 / 10.0F)).replace(",", ".");
    }


    /**
     * Pre-M only, every 60 seconds. For each installed user app holding INTERNET, it appends a
     * per-UID row with the app's since-boot bytes and the increase since its latest row. Rows go
     * to the Wi-Fi table while Wi-Fi is connected, otherwise to the mobile table while mobile is
     * connected. Packages that share a UID each get a row with the same counters.
     */
    public void updateAppTraffic()
    {
            ArrayList pinfo = new ArrayList<>();
            PackageManager pm = getPackageManager();
            List<PackageInfo> appslist = pm.getInstalledPackages(0);
            Iterator<PackageInfo> it = appslist.iterator();

            usageDatabase = new DataSaverDbHelper(MDS_Application.instance);
            // Wi-Fi is checked first, so with both networks connected the traffic is booked as
            // Wi-Fi.
            boolean connected_wifi = NetworkUtils.isWifiConnected(MDS_Application.instance);
            boolean connected_mobile = NetworkUtils.isMobileConnected(MDS_Application.instance);

            while (it.hasNext()) {
                PackageInfo p = it.next();
                AppEntry appEntry = null;
                AppEntry newEntry = null;
                System.out.println("App UID: " + p.applicationInfo.uid);

                if (connected_wifi) {
                    boolean UserApp = false;
                    // Updated system apps count as user apps; other system apps are skipped.
                    if ((p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
                        UserApp = true;
                    else if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                        UserApp = false;
                    else
                        UserApp = true;
                    if (UserApp) {
                        // appEntry is used without a null check. A UID with no rows must therefore
                        // come back as an entry whose title is null.
                        appEntry = usageDatabase.getLatestWifiUsageUid(p.applicationInfo.uid);

                        System.out.println("User App: " + p.applicationInfo.packageName);
                        // 0 is PERMISSION_GRANTED.
                        if (pm.checkPermission("android.permission.INTERNET", p.packageName) == 0) {
                            newEntry = new AppEntry();
                            newEntry.setUid(p.applicationInfo.uid);
                            // The UID's since-boot bytes, stored as text in both packageName and
                            // label.
                            long bytes = (TrafficStats.getUidRxBytes(p.applicationInfo.uid) + TrafficStats.getUidTxBytes(p.applicationInfo.uid));
                            newEntry.setPackageName("" + bytes);
                            newEntry.setLabel("" + bytes);

                            // The latest row's title is read as a time in milliseconds. If that
                            // row is less than 70 seconds old (one 60-second period plus slack),
                            // the increment is the current bytes minus that row's label. A missing
                            // or older row gives 0. A row 60 seconds old with label 5000, and 8000
                            // bytes now, gives an icon field of 3000.
                            if (appEntry.getTitle() == null) {
                                newEntry.setLabel("" + bytes);
                                newEntry.setPackageName("" + bytes);
                                newEntry.setIcon("" + 0);
                            } else if (Long.parseLong(appEntry.getTitle()) > (Calendar.getInstance().getTimeInMillis() - 70000)) {
                                newEntry.setPackageName("" + bytes);
                                newEntry.setLabel("" + bytes);
                                newEntry.setIcon("" + (bytes - Long.parseLong(appEntry.getLabel())));
                            } else {
                                newEntry.setLabel("" + bytes);
                                newEntry.setPackageName("" + bytes);
                                newEntry.setIcon("" + 0);
                            }
                            usageDatabase.insertWifiUsageUid(newEntry);
                        }
                    }
                } else if (connected_mobile) {

                    boolean UserApp = false;
                    if ((p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
                        UserApp = true;
                    else if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                        UserApp = false;
                    else
                        UserApp = true;
                    if (UserApp) {
                        appEntry = usageDatabase.getLatestMobileUsageUid(p.applicationInfo.uid);

                        System.out.println("User App: " + p.applicationInfo.packageName);
                        if (pm.checkPermission("android.permission.INTERNET", p.packageName) == 0) {
                            newEntry = new AppEntry();
                            newEntry.setUid(p.applicationInfo.uid);
                            long bytes = (TrafficStats.getUidRxBytes(p.applicationInfo.uid) + TrafficStats.getUidTxBytes(p.applicationInfo.uid));
                            newEntry.setPackageName("" + bytes);
                            newEntry.setLabel("" + bytes);
                            if (appEntry.getTitle() == null) {
                                newEntry.setLabel("" + bytes);
                                newEntry.setPackageName("" + bytes);
                                newEntry.setIcon("" + 0);
                            } else if (Long.parseLong(appEntry.getTitle()) > (Calendar.getInstance().getTimeInMillis() - 70000)) {
                                newEntry.setPackageName("" + bytes);
                                newEntry.setLabel("" + bytes);
                                newEntry.setIcon("" + (bytes - Long.parseLong(appEntry.getLabel())));
                            } else {
                                newEntry.setLabel("" + bytes);
                                newEntry.setPackageName("" + bytes);
                                newEntry.setIcon("" + 0);
                            }
                            usageDatabase.insertMobileUsageUid(newEntry);
                        }
                    }
                } else {
                    // Neither network is connected, so nothing is recorded for this package.
                    Log.d("Data Usage Service", "No Internet Connection");
                }

        }
    }

    /**
     * Writes one text-history row for the messages sent since the stored total. It then moves the
     * stored total to smsCount, so the next call counts only newer messages. PlanDetails carries
     * today's yyyy-MM-dd (plan name), the month number (start), the year (end) and Date.toString
     * of now (data limit). The count goes into both lastUpdated and dataUsed.
     */
    public void recordSmsUsage(int smsCount, AppInfo pi, int totalUsed, String startdate, String enddate) {
        PlanDetails planDetails = new PlanDetails();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat startDt = new SimpleDateFormat("yyyy-MM-dd");
        planDetails.setPlanName(startDt.format(cal.getTime()));
        planDetails.setStartDate("" + (Calendar.getInstance().get(Calendar.MONTH) + 1));
        planDetails.setEndDate("" + (Calendar.getInstance().get(Calendar.YEAR)));
        planDetails.setDataLimit("" + (Calendar.getInstance().getTime()));
        // New messages since the last record: 57 now and 52 stored gives 5.
        int smsSent = smsCount - preferences.getInt("totalSmsSent", 0);
        // With the limit enforced, the count is cut so the window total does not pass the
        // allowance. With 100 allowed, 98 used and 5 new, 2 are stored.
        if (pi.getMobileBytes() != 0) {
            if ((totalUsed + smsSent) > Integer.parseInt(pi.getDescription())) {
                smsSent = Integer.parseInt(pi.getDescription()) - totalUsed;
            }
        }
        planDetails.setLastUpdated("" + smsSent);
        planDetails.setDataUsed("" + smsSent);

        // Inserted before the alert check below, so checkSmsAlerts sees this row in its totals.
        usageDatabase.insertTextHistory(planDetails);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("totalSmsSent", smsCount);
        editor.commit();
        // SMS alerts are checked only while the SMS limit is enforced.
        if (pi.getMobileBytes() != 0) {
            checkSmsAlerts(pi, startdate, enddate);
        }
    }

    /**
     * Records new SMS usage when a plan has an SMS allowance and the sent count has grown past the
     * stored total. It computes the same billing window as checkUsage and adds getDataUsage as an
     * offset to the recorded texts. It records through recordSmsUsage unless the allowance is used
     * up and enforced. The stored total advances only when a record is written.
     */
    public void checkSmsLimit(AppInfo pi, int smsCount, Context context) {
        // A separate helper from the usageDatabase field; recordSmsUsage and checkSmsAlerts still
        // use the field.
        DataSaverDbHelper dbHelper = new DataSaverDbHelper(MDS_Application.getInstance());
        if (dbHelper.getPlanCount() > 0 && pi.getDescription() != null && !pi.getDescription().equals("")
                && preferences.getInt("totalSmsSent", 0) < smsCount) {
                int dataUsage = 0;
                // getDataUsage, when set, is an extra text count added to the recorded usage.
                if (pi.getDataUsage() != null && !pi.getDataUsage().equals("")) {
                    dataUsage = Integer.parseInt(pi.getDataUsage());
                }
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                String startDate = null, endDate = null;
                // The same window as in checkUsage: the fixed range for type 1, otherwise the
                // cycle that ends on the renewal day.
                if (pi.getUid() == 1) {
                    Date start = null, end = null;
                    try {
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                        start = format1.parse(pi.getUpdateTime());
                        end = format1.parse(pi.getInstallTime());
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                    startDate = myFormat.format(start);
                    endDate = myFormat.format(end);
                } else {
                    Calendar c = Calendar.getInstance();
                    if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) < pi.getWifiBytes()) {
                        c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
                    } else {
                        c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                    }
                    if (c.getTime().after(Calendar.getInstance().getTime()) || (c.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH))) {
                        c.add(Calendar.MONTH, -1);
                        if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < pi.getWifiBytes()) {
                            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                        }
                        int startmonth = c.get(Calendar.MONTH);
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        int endmonth = c.get(Calendar.MONTH);
                        startDate = myFormat.format(c.getTime());
                        Calendar c2 = Calendar.getInstance();
                        if (startmonth == endmonth) {
                            c.add(Calendar.MONTH, 1);
                        }
                        if (c2.getActualMaximum(Calendar.DAY_OF_MONTH) >= pi.getWifiBytes())
                            c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                        else
                            c.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        endDate = myFormat.format(c.getTime());
                    } else if (c.getTime().before(Calendar.getInstance().getTime())) {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        startDate = myFormat.format(c.getTime());
                        c.add(Calendar.MONTH, 1);
                        if (c.getActualMaximum(Calendar.DAY_OF_MONTH) >= pi.getWifiBytes())
                            c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                        else
                            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                        endDate = myFormat.format(c.getTime());
                    } else {
                        c.add(Calendar.MONTH, -1);
                        if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < pi.getWifiBytes()) {
                            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                        }
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        startDate = myFormat.format(c.getTime());
                        if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) > pi.getWifiBytes()) {
                            c.add(Calendar.MONTH, -1);
                        }
                        endDate = myFormat.format(c.getTime());
                    }
                }
                // Texts already recorded in the window.
                int textUsed = dbHelper.getTextUsedBetween(startDate, endDate);
                try {
                    int totalUsed = dataUsage + textUsed;
                    // Monthly plans record at once; type 1 plans record only after the start date.
                    if (pi.getUid() == 0) {
                        Date date = null;
                        Calendar planCal = Calendar.getInstance();
                        DateFormat format = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                        try {
                            date = format.parse(pi.getLabel());
                        } catch (ParseException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                        planCal.setTime(date);
                        // The new messages are recorded when the total is under the allowance, or
                        // over it with enforcement off (getMobileBytes 0). Otherwise nothing is
                        // written and the stored total stays, so these messages remain in the next
                        // difference.
                        if (Integer.parseInt(pi.getDescription()) > totalUsed) {
                            recordSmsUsage(smsCount, pi, totalUsed, startDate, endDate);
                        } else {
                            if (pi.getMobileBytes() == 0) {
                                recordSmsUsage(smsCount, pi, totalUsed, startDate, endDate);
                            } else {
                                System.out.println("Monthly Limit over");
                            }
                        }
                    } else if (pi.getUid() == 1 && (new Date()).after(myFormat.parse(pi.getUpdateTime() + " 00:00"))) {
                        if (Integer.parseInt(pi.getDescription()) > totalUsed) {
                            recordSmsUsage(smsCount, pi, totalUsed, startDate, endDate);
                        } else {
                            if (pi.getMobileBytes() == 0) {
                                recordSmsUsage(smsCount, pi, totalUsed, startDate, endDate);
                            } else {
                                System.out.println("Monthly Limit over");
                            }
                        }
                    } else {
                        // Before the start date nothing is recorded and the stored total stays, so
                        // messages sent now are counted once the plan starts.
                        System.out.println("Data plan is still not started");
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved locale (default "en"), so getString in the
        // notifications uses that language.
        String languageName = PrefsManager.getPrefs(base).getString("saved_locale", "en");
        super.attachBaseContext(LocaleHelper.wrapWithLocale(base, languageName));
    }

    /**
     * Checks the SMS alerts in alarm group "3" against the texts recorded in the window plus the
     * getDataUsage offset. Limit reached, the 85% band and the daily allowance exclude each other
     * and are tried in that order. The three custom alerts are checked afterwards in every case.
     */
    public void checkSmsAlerts(AppInfo pi, String startDate, String endDate) {
        int dataUsage = 0;
        if (pi.getDataUsage() != null && !pi.getDataUsage().equals("")) {
            dataUsage = Integer.parseInt(pi.getDataUsage());
        }
        ArrayList<AlarmItem> mDayList=usageDatabase.getAlarmSettings("3");
        int textUsed = usageDatabase.getTextUsedBetween(startDate, endDate);
        int totalUsed = dataUsage + textUsed;
        Date curDate = Calendar.getInstance().getTime();
        SimpleDateFormat mDateHistory = new SimpleDateFormat("yyyy-MM-dd");
        String mCurDate = mDateHistory.format(curDate);
        // Integer division by the allowance. An allowance of 0 throws ArithmeticException, which
        // reaches the catch in checkSmsLimit.
        float percentageUsed = (totalUsed * 100) / Integer.parseInt(pi.getDescription());
        // Fires only when the total equals the allowance exactly. When the limit is enforced,
        // recordSmsUsage's clamping stops the total at that value.
        if (Integer.parseInt(pi.getDescription()) == totalUsed && !usageDatabase.isNotificationSent("text_limit_reached")) {
                for (AlarmItem listmodel : mDayList) {
                    if (listmodel.getKey().equals("text_limit_reached")) {
                        if (listmodel.isEnabled()) {
                            showNotification(getString(R.string.notification_sms_limit_reached), 3);
                            usageDatabase.setNotificationSent("text_limit_reached", 1);
                        }
                    }
                }
        } else if (percentageUsed > 85 && percentageUsed <= 90) {
            for (AlarmItem listmodel : mDayList) {
                if (listmodel.getKey().equals("text_eightyfive_per_reached")) {
                    if (!usageDatabase.isNotificationSent("text_eightyfive_per_reached")) {
                        if (listmodel.isEnabled()) {
                            showNotification(getString(R.string.notification_eightyfive_sms), 3);
                            usageDatabase.setNotificationSent("text_eightyfive_per_reached", 1);
                        }
                    }
                }

            }

        } else if (getDailyAllowance(pi) <= usageDatabase.getTextUsedOnDate(mCurDate)) {
            // Reached when today's recorded texts reach the daily allowance from
            // getDailyAllowance.
            for (AlarmItem listmodel : mDayList) {
                if (listmodel.getKey().equals("text_daily_budget_reached")) {
                    if (!usageDatabase.isNotificationSent("text_daily_budget_reached")) {
                        if (listmodel.isEnabled()) {
                            showNotification(getString(R.string.notification_sms_daily_budget_reached), 3);
                            usageDatabase.setNotificationSent("text_daily_budget_reached", 1);
                        }
                    }
                }
            }
        }
        // For the custom SMS alerts the two bounds together require the total to equal the alert
        // value exactly, so a value of 50 fires at 50 only.
        for (AlarmItem listmodel : mDayList) {
            if (listmodel.getKey().equals("text_custom_alert_1")) {
                if (listmodel.getValue() != 0) {
                    int limitMB = listmodel.getValue();
                    if (totalUsed >= limitMB && totalUsed <= limitMB) {
                        if (!usageDatabase.isNotificationSent("text_custom_alert_1")) {
                            if(listmodel.isEnabled()) {
                                showNotification(MDS_Application.instance.getString(R.string.you_have_reached_your) + " " + listmodel.getValue() + " " + this.getResources().getString(R.string.textlimit_reached), 3);

                                usageDatabase.setNotificationSent("text_custom_alert_1", 1);
                            }
                        }
                    }
                }
            } else if (listmodel.getKey().equals("text_custom_alert_2")) {
                if (listmodel.getValue() != 0) {

                    int limitMB = listmodel.getValue();
                    if (totalUsed >= limitMB && totalUsed <= limitMB) {
                        if (!usageDatabase.isNotificationSent("text_custom_alert_2")) {
                            if (listmodel.isEnabled()) {
                                showNotification(MDS_Application.instance.getString(R.string.you_have_reached_your) + " " + listmodel.getValue() + " " + this.getResources().getString(R.string.textlimit_reached), 3);

                                usageDatabase.setNotificationSent("text_custom_alert_2", 1);
                            }
                        }
                    }
                }
            } else if (listmodel.getKey().equals("text_custom_alert_3")) {
                if (listmodel.getValue() != 0) {

                    int limitMB = listmodel.getValue();
                    if (totalUsed >= limitMB && totalUsed <= limitMB) {
                        if (!usageDatabase.isNotificationSent("text_custom_alert_3")) {
                            if (listmodel.isEnabled()) {
                                showNotification(MDS_Application.instance.getString(R.string.you_have_reached_your) + " " + listmodel.getValue() + " " + this.getResources().getString(R.string.textlimit_reached), 3);

                                usageDatabase.setNotificationSent("text_custom_alert_3", 1);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Type 1: the days in the range plus 1, minus the days gone (not below 0), as in
     * getDailyBudget but without replacing 0. Monthly: this month's length plus 1 minus the
     * label's day, with no clamping. Label day 10 in a 30-day month gives 21; label day 31 gives
     * 0.
     */
    public int getDaysRemaining(AppInfo pi) {
        int getdays;
        if (pi.getUid() == 1) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            getdays = (int) CommonUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd"), pi.getUpdateTime(), format.format(Calendar.getInstance().getTime()));
            getdays = ((int) CommonUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd"), pi.getUpdateTime(), pi.getInstallTime())) + 1 - (getdays < 0 ? 0 : getdays);
        } else {
            Calendar cal = Calendar.getInstance();
            Date date = null;
            DateFormat format = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            try {
                date = format.parse(pi.getLabel());
            } catch (ParseException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            cal.setTime(date);
            int date1 = cal.get(Calendar.DAY_OF_MONTH);
            getdays = (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) + 1) - date1;
        }
        return getdays;
    }

    /**
     * Sum of the since-boot mobile receive and send counters.
     */
    synchronized long getMobileTotalBytes() {
        return TrafficStats.getMobileRxBytes()
                + TrafficStats.getMobileTxBytes();
    }

    /**
     * Writes a Wi-Fi history row for the Wi-Fi bytes passed in. The row is tagged with their
     * whole-MB reading and holds the increase since the latest Wi-Fi row. It then checks the Wi-Fi
     * custom alerts against this month's recorded Wi-Fi usage. While the hotspot is on, the body
     * is 0 and a row is always written.
     */
    public void saveWifiUsage(long bytes) {
        Date curDate = Calendar.getInstance().getTime();
        boolean isHotspotEnable = isHotspotEnabled(MDS_Application.instance);
        SimpleDateFormat mDateHistory = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat mTimeHistory = new SimpleDateFormat("HH:mm:ss");
        TextFields mTextHistory = new TextFields();
        mTextHistory.setTitle(mDateHistory.format(Calendar.getInstance().getTime()));
        mTextHistory.setSubtitle(mTimeHistory.format(Calendar.getInstance().getTime()));
        mTextHistory.setLink(String.valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1)));
        mTextHistory.setFooter(String.valueOf((Calendar.getInstance().get(Calendar.YEAR))));
        float previousWifiUsage = usageDatabase.getLatestWifiPreviousUsage();
        // With no earlier reading (0), the current one is used, so the first row has a zero
        // increment.
        if (previousWifiUsage == 0) {
            previousWifiUsage = Float.parseFloat(formatMegabytes(bytes));
        }

        // The reading in whole MB, also kept as the tag.
        String diff = formatMegabytes(bytes).replace(",", ".");
        mTextHistory.setTag(diff);
        if (diff == null || diff.isEmpty()) {
            mTextHistory.setBody("0");
        } else {
            // Reading up: the body is the increase, so 120.0 after 100.0 gives 20.0. Reading down:
            // the body becomes the whole reading, which the tag check at the end turns into 0,
            // re-basing the series. Equal readings give 0.0.
            if (previousWifiUsage < Float.parseFloat(diff)) {
                diff = String.valueOf((Float.parseFloat(diff) - previousWifiUsage));
                if (!isHotspotEnable)
                    mTextHistory.setBody(diff);
                else
                    mTextHistory.setBody("0");
            } else if (previousWifiUsage > Float.parseFloat(diff)) {
                diff = String.valueOf(Float.parseFloat(diff));
                if (!isHotspotEnable)
                    mTextHistory.setBody(diff);
                else
                    mTextHistory.setBody("0");
            } else {
                if (!isHotspotEnable)
                    mTextHistory.setBody(String.valueOf(Float.parseFloat(diff) - previousWifiUsage));
                else
                    mTextHistory.setBody("0");
            }
        }
        // Alarm group "4" holds the Wi-Fi alerts.
        ArrayList<AlarmItem> mDayList=usageDatabase.getAlarmSettings("4");
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = null;
        c = Calendar.getInstance();
        // min is 1, so the window runs from the 1st of this month to today. It is kept in the
        // startDate and endDate fields.
        int min = c.getActualMinimum(Calendar.DATE);
        c.set(Calendar.DAY_OF_MONTH, min);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 00);
        c.set(Calendar.SECOND, 00);
        c.set(Calendar.MILLISECOND, 00);
        startDate = myFormat.format(c.getTime());
        endDate = myFormat.format(Calendar.getInstance().getTime());
        // Read before this tick's row is inserted, so this tick's increment first counts on the
        // next tick.
        float intUsed = usageDatabase.getWifiUsageBetween(startDate, endDate);

        // A Wi-Fi alert fires once usage reaches its limit, with no upper bound, while it is
        // enabled.
        for (AlarmItem listmodel : mDayList) {
            if (listmodel.getKey().equals("wifi_custom_alert_1")) {
                int intAmount=listmodel.getValue();
                if (listmodel.getUnit() != null && listmodel.getUnit().equals("GB"))
                    intAmount *= 1024;
                // Alert 1 skips a zero limit after the GB conversion; alerts 2 and 3 skip a zero
                // stored value before it.
                if(intAmount!=0){
                    if (intUsed >= intAmount) {
                        if (!usageDatabase.isNotificationSent("wifi_custom_alert_1") && listmodel.isEnabled()) {
                            showNotification(getString(R.string.notification_your_wifi_limit) + " " + listmodel.getValue() + " " + listmodel.getUnit() + " " + getResources().getString(R.string.isreached),2);
                            usageDatabase.setNotificationSent("wifi_custom_alert_1", 1);
                        }
                    }
                }
            } else if (listmodel.getValue() != 0 && listmodel.getKey().equals("wifi_custom_alert_2")) {
                int intAmount=listmodel.getValue();
                if (listmodel.getUnit() != null && listmodel.getUnit().equals("GB"))
                    intAmount *= 1024;
                if (intUsed >= intAmount) {
                    if (!usageDatabase.isNotificationSent("wifi_custom_alert_2") && listmodel.isEnabled()) {
                        showNotification(getString(R.string.notification_your_wifi_limit) + " " + listmodel.getValue() + " " + listmodel.getUnit() + " " + getResources().getString(R.string.isreached),2);
                        usageDatabase.setNotificationSent("wifi_custom_alert_2", 1);
                    }
                }
            } else if (listmodel.getValue() != 0 && listmodel.getKey().equals("wifi_custom_alert_3")) {
                int intAmount=listmodel.getValue();
                if (listmodel.getUnit() != null && listmodel.getUnit().equals("GB"))
                    intAmount *= 1024;
                if (intUsed >= intAmount) {
                    if (!usageDatabase.isNotificationSent("wifi_custom_alert_3") && listmodel.isEnabled()) {
                        showNotification(getString(R.string.notification_your_wifi_limit) + " " + listmodel.getValue() + " " + listmodel.getUnit() + " " + getResources().getString(R.string.isreached),2);
                        usageDatabase.setNotificationSent("wifi_custom_alert_3", 1);
                    }
                }
            }
        }

        // A row is written when the hotspot is on, when the increment is not 0.0, or when there is
        // no Wi-Fi history. A body equal to the tag is stored as 0.
        if (isHotspotEnable || !mTextHistory.getBody().equals("0.0") || !usageDatabase.hasWifiHistory()) {
            if (Float.parseFloat(mTextHistory.getTag()) == Float.parseFloat(mTextHistory.getBody())) {
                mTextHistory.setBody("0");
                usageDatabase.insertWifiHistory(mTextHistory);
            } else {
                usageDatabase.insertWifiHistory(mTextHistory);
            }

        }

    }

    /**
     * Set in onStartCommand; isHotspotEnabled reads it.
     */
    public static WifiManager wifiManager;
    // WifiManager.isWifiApEnabled is hidden, so it is called through reflection
    public static boolean isHotspotEnabled(Context context) {
        // Any reflection failure, including a null wifiManager before onStartCommand, is logged
        // and reported as false.
        boolean isWifiAPEnabled = false;
        try {
            Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            isWifiAPEnabled = (Boolean) method.invoke(wifiManager);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return isWifiAPEnabled;
    }

    /**
     * Counts the rows the sent-SMS provider returns for all time, not only for the billing window.
     * If the query throws, for example without permission or with a null cursor, the stored total
     * is returned, so checkSmsLimit sees no new messages.
     */
    int getSmsSentCount() {
        int smsSent = preferences.getInt("totalSmsSent", 0);
        try {
            Uri smsUri = Uri.parse("content://sms/sent");
            String[] projection = new String[]{"_id", "date", "address", "body"};
            Cursor cur = MDS_Application.getInstance().getContentResolver().query(smsUri, projection, null, null, null);
            smsSent = cur.getCount();
            cur.close();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }

        return smsSent;
    }

    /**
     * For uid 1 this returns the days from getUpdateTime to today, which is the days since the
     * plan start (0 before it).
     */
    public int getDaysElapsed(AppInfo pi) {
        int daysGone = 0;
        if (pi.getUid() == 1) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            int da = (int) CommonUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd"), pi.getUpdateTime(), format.format(Calendar.getInstance().getTime()));
            daysGone = da < 0 ? 0 : da;
        } else {
            Calendar cal = Calendar.getInstance();
            Date date = null;
            DateFormat format = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            try {
                date = format.parse(pi.getLabel());
            } catch (ParseException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            cal.setTime(date);
            // Monthly: the gap between the label's day and the renewal day plus 1, in either
            // direction, and 0 when they match; today's date is not used. Renewal day 15 gives 4
            // with label day 12 and 6 with label day 20.
            int dataLimitDay = pi.getWifiBytes();
            int calDate = cal.get(Calendar.DAY_OF_MONTH);
            if (calDate < dataLimitDay)
                daysGone = dataLimitDay - calDate + 1;
            else if (calDate > dataLimitDay)
                daysGone = calDate - dataLimitDay + 1;
        }
        return daysGone;

    }

    /**
     * Shows the lots-of-voice-remaining notice from alarm group "2". It applies the same day and
     * time-window rules as the data notice in checkUsage. It compares the voice duration recorded
     * in the billing window with the getInstaller amount.
     */
    public void checkVoiceAlerts(AppInfo pi) {
        int noOfDaysUsed = getDaysElapsed(pi);

        int remDays = getDaysRemaining(pi);

        Calendar windowStart = Calendar.getInstance();
        Calendar windowEnd = Calendar.getInstance();
        Date start, end;

        String callAmount = "0";
        if (pi.getInstaller().equals("")) {
            callAmount = "0";
        } else {
            callAmount = pi.getInstaller();
        }
        // checkUsage calls this method only when the voice amount is non-empty, so parseInt sees a
        // value.
        int totalGivenAMT = Integer.parseInt(callAmount);
        float percentageUsed = 0;
        ArrayList<AlarmItem> mDayList=usageDatabase.getAlarmSettings("2");
        try {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
            String startDate = null, endDate = null;
            if (pi.getUid() == 1) {
                start = null;
                end = null;
                try {
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                    start = format1.parse(pi.getUpdateTime());
                    end = format1.parse(pi.getInstallTime());
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }

                startDate = myFormat.format(start);
                endDate = myFormat.format(end);
            } else {
                Calendar c = Calendar.getInstance();
                if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) < pi.getWifiBytes()) {
                    c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
                } else {
                    c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                }
                if (c.getTime().after(Calendar.getInstance().getTime()) || (c.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH))) {
                    c.add(Calendar.MONTH, -1);
                    if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < pi.getWifiBytes()) {
                        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                    } else {
                        c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                    }
                    int startmonth = c.get(Calendar.MONTH);
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    int endmonth = c.get(Calendar.MONTH);
                    startDate = myFormat.format(c.getTime());

                    Calendar c2 = Calendar.getInstance();
                    if (startmonth == endmonth) {
                        c.add(Calendar.MONTH, 1);
                    }
                    if (c2.getActualMaximum(Calendar.DAY_OF_MONTH) >= pi.getWifiBytes())
                        c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                    else
                        c.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    endDate = myFormat.format(c.getTime());
                } else if (c.getTime().before(Calendar.getInstance().getTime())) {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    startDate = myFormat.format(c.getTime());
                    c.add(Calendar.MONTH, 1);
                    if (c.getActualMaximum(Calendar.DAY_OF_MONTH) >= pi.getWifiBytes())
                        c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                    else
                        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                    endDate = myFormat.format(c.getTime());
                } else {
                    c.add(Calendar.MONTH, -1);
                    if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < pi.getWifiBytes()) {
                        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                    } else {
                        c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                    }
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    startDate = myFormat.format(c.getTime());
                    if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) > pi.getWifiBytes()) {
                        c.add(Calendar.MONTH, -1);
                    }
                    endDate = myFormat.format(c.getTime());
                }
            }
            int totalUsedAMT = Integer.parseInt("" + usageDatabase.getVoiceDurationBetween(startDate, endDate));
            // Integer division. An amount of 0 throws and is caught below, which skips the notice.
            percentageUsed = (totalUsedAMT * 100) / totalGivenAMT;
            // Minutes and seconds are zeroed once here; each branch then sets only the hours.
            windowStart.set(Calendar.MINUTE, 0);
            windowStart.set(Calendar.SECOND, 0);
            windowEnd.set(Calendar.MINUTE, 0);
            windowEnd.set(Calendar.SECOND, 0);
            if (noOfDaysUsed <= 2 && percentageUsed <= 20) {
                if (remDays >= 2 && noOfDaysUsed >= 2) {
                    windowStart.set(Calendar.HOUR_OF_DAY, 8);
                    windowEnd.set(Calendar.HOUR_OF_DAY, 9);
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime > windowStart.getTimeInMillis() && currentTime < windowEnd.getTimeInMillis()) {
                        if (!usageDatabase.isNotificationSent("voice_milutes_left")) {
                            for (AlarmItem listmodel : mDayList) {
                                if (listmodel.getKey().equals("voice_milutes_left")) {
                                    if(listmodel.isEnabled()) {
                                        showNotification(getString(R.string.notification_lots_of_voice_remaining), 1);
                                        usageDatabase.setNotificationSent("voice_milutes_left", 1);
                                    }
                                }
                            }
                        }
                    }

                } else if (remDays > 1 && noOfDaysUsed == 1) {
                    windowStart.set(Calendar.HOUR_OF_DAY, 8);
                    windowEnd.set(Calendar.HOUR_OF_DAY, 9);
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime > windowStart.getTimeInMillis() && currentTime < windowEnd.getTimeInMillis()) {
                        if (!usageDatabase.isNotificationSent("voice_milutes_left")) {
                            for (AlarmItem listmodel : mDayList) {
                                if (listmodel.getKey().equals("voice_milutes_left")) {
                                    if(listmodel.isEnabled()) {
                                        showNotification(getString(R.string.notification_lots_of_voice_remaining), 1);
                                        usageDatabase.setNotificationSent("voice_milutes_left", 1);
                                    }
                                }
                            }
                        }
                    }
                } else if (remDays == 1 && noOfDaysUsed == 1) {
                    windowStart.set(Calendar.HOUR_OF_DAY, 18);
                    windowEnd.set(Calendar.HOUR_OF_DAY, 19);
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime > windowStart.getTimeInMillis() && currentTime < windowEnd.getTimeInMillis()) {
                        if (!usageDatabase.isNotificationSent("voice_milutes_left")) {
                            for (AlarmItem listmodel : mDayList) {
                                if (listmodel.getKey().equals("voice_milutes_left")) {
                                    if(listmodel.isEnabled()) {
                                        showNotification(getString(R.string.notification_lots_of_voice_remaining), 1);
                                        usageDatabase.setNotificationSent("voice_milutes_left", 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns an even per-day share of the SMS allowance (getDescription), by integer division.
     * Type 1 divides by the days left in the range, at least 1. Monthly divides by daysBetween
     * over the billing window. When the window starts later than the label's date, it divides by
     * the days from the label's date to the window end instead.
     */
    public int getDailyAllowance(AppInfo pi) {
        int allowance = 0;

        if (pi.getUid() == 1) {
            int totalDays, daysUsed;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            daysUsed = (int) CommonUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd"), pi.getUpdateTime(), format.format(Calendar.getInstance().getTime()));
            daysUsed = (daysUsed < 0 ? 0 : daysUsed);
            // A range 29 days long by daysBetween with 10 days gone leaves 20, so 100 texts give 5
            // a day.
            totalDays = (int) CommonUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd"), pi.getUpdateTime(), pi.getInstallTime()) + 1;
            totalDays -= daysUsed;
            totalDays = (totalDays == 0 ? 1 : totalDays);

            try {
                allowance = (Integer.parseInt(pi.getDescription()) / totalDays);
            } catch (ArithmeticException e) {
                e.printStackTrace();
            }
        } else {
            int totalDays;
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The same billing window as in checkUsage.
            Calendar c = Calendar.getInstance();
            if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) < pi.getWifiBytes()) {
                c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
            }
            String startDate = "", endDate = "";
            if (c.getTime().after(Calendar.getInstance().getTime()) || (c.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH))) {
                c.add(Calendar.MONTH, -1);
                if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < pi.getWifiBytes()) {
                    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                } else {
                    c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                }
                int startmonth = c.get(Calendar.MONTH);
                c.add(Calendar.DAY_OF_MONTH, 1);
                int endmonth = c.get(Calendar.MONTH);
                startDate = myFormat.format(c.getTime());

                Calendar c2 = Calendar.getInstance();
                if (startmonth == endmonth) {
                    c.add(Calendar.MONTH, 1);
                }
                if (c2.getActualMaximum(Calendar.DAY_OF_MONTH) >= pi.getWifiBytes())
                    c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                else
                    c.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate = myFormat.format(c.getTime());
            } else if (c.getTime().before(Calendar.getInstance().getTime())) {
                c.add(Calendar.DAY_OF_MONTH, 1);
                startDate = myFormat.format(c.getTime());
                c.add(Calendar.MONTH, 1);
                if (c.getActualMaximum(Calendar.DAY_OF_MONTH) >= pi.getWifiBytes())
                    c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                else
                    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate = myFormat.format(c.getTime());
            } else {
                c.add(Calendar.MONTH, -1);
                if (c.getActualMaximum(Calendar.DAY_OF_MONTH) < pi.getWifiBytes()) {
                    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                } else {
                    c.set(Calendar.DAY_OF_MONTH, pi.getWifiBytes());
                }
                c.add(Calendar.DAY_OF_MONTH, 1);
                startDate = myFormat.format(c.getTime());
                if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) > pi.getWifiBytes()) {
                    c.add(Calendar.MONTH, -1);
                }
                endDate = myFormat.format(c.getTime());
            }
            Calendar cal = Calendar.getInstance();
            Date date = null;
            DateFormat format = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            try {
                date = format.parse(pi.getLabel());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal.setTime(date);
            int dayOfSubscription = cal.get(Calendar.DAY_OF_MONTH);
            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            int maxDays = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
            totalDays = maxDays - today;
            if (maxDays < pi.getWifiBytes()) {
            }
            SimpleDateFormat sdfmt1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            SimpleDateFormat sdfmt2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = null, date2 = null;
            try {
                date1 = sdfmt1.parse(pi.getLabel());
                date2 = sdfmt2.parse(startDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A zero span divides by zero. The ArithmeticException is not caught here and reaches
            // the caller's handler.
            if (date2.after(date1)) {
                Log.d("Days diff", date1.toString());
                totalDays = (int) CommonUtils.daysBetween(sdfmt2, sdfmt2.format(date1), endDate);
                allowance = (Integer.parseInt(pi.getDescription()) / totalDays);
            } else {
                totalDays = (int) CommonUtils.daysBetween(sdfmt2, startDate, endDate);
                allowance = (Integer.parseInt(pi.getDescription()) / totalDays);
            }
        }
        return allowance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pollTimer != null)
            pollTimer.cancel();
        if (legacyTimer != null)
            legacyTimer.cancel();
        // A poll the timers posted just before this still waits on the handler.
        handler.removeCallbacksAndMessages(null);
        // Sent once the timers and pending posts are gone, so a receiver registered for the
        // RestartService action can react to the stop.
        Intent broadcastIntent = new Intent("RestartService");
        sendBroadcast(broadcastIntent);
    }
    /**
     * Runs AppUsageTask every 60 seconds, only below Android M.
     */
    private Timer legacyTimer = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Cancelling before rescheduling keeps a single set of timers however many start commands
        // arrive.
        if (pollTimer != null)
            pollTimer.cancel();
            if (legacyTimer != null)
                legacyTimer.cancel();

        // The static wifiManager must be set before the first poll, because saveWifiUsage checks
        // the hotspot through it.
        wifiManager = (WifiManager) MDS_Application.instance.getSystemService(WIFI_SERVICE);
        pollTimer = new Timer();
        legacyTimer = new Timer();

        // The first poll runs at once, then every 10 seconds at a fixed rate.
        pollTimer.scheduleAtFixedRate(new UsageCheckTask(), 0, 10 * 1000);

        // From Android M onward only the 10-second poll runs; the per-app poll is scheduled only
        // on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("Data usage Service", "OS is greter than M");
        } else
            legacyTimer.scheduleAtFixedRate(new AppUsageTask(), 0, 60 * 1000);

        // START_STICKY asks the system to recreate the service after it is killed. The intent
        // argument is not read, so a null restart intent does not change what this method does.
        return Service.START_STICKY;
    }

    /**
     * Runs on the timer thread and only posts, so checkUsage itself runs on the main looper and
     * never overlaps updateAppTraffic.
     */
    class UsageCheckTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    checkUsage(getApplicationContext());
                }
            });
        }
    }
    /**
     * The same hand-off to the main thread, for the per-app poll.
     */
    class AppUsageTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    updateAppTraffic();
                }
            });
        }
    }
}
