/*
 * Activity that shows device-wide wifi, mobile and total byte counts above a list of apps with
 * traffic, sorted by kilobytes. onCreate opens the usage-access settings screen and finds the text
 * views. When TrafficStats totals are supported, it then starts refreshTask, fills the adapter
 * with an AppTrafficStats for each installed application that already has traffic, and attaches
 * the adapter to the ListView. refreshTask re-reads the device totals on each run. Only when the
 * total byte count has changed does it update every app's counters and resort the list. onDestroy
 * stops the polling.
 */
package com.bellenex.apps.net;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenex.R;

import java.util.Comparator;
import java.util.List;

public class main extends Activity {

    private ListView appListView;
    ArrayAdapter<AppTrafficStats> adapter;
    private TextView supportedText;
    private TextView wifiUsageText;
    private TextView mobileUsageText;
    private TextView totalUsageText;

    private long lastTotalBytes = 0;

    public Handler handler = new Handler();

    public void populateAppList() {

        adapter = new ArrayAdapter<AppTrafficStats>(getApplicationContext(), R.layout.item_install_application) {
            @Override
            public int getCount() {
                return super.getCount();
            }

            @Override
            public Filter getFilter() {
                return super.getFilter();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                AppTrafficStats appTrafficStats = getItem(position);
                // Reuses a recycled row when given one and inflates a new one only when
                // convertView is null.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    convertView = inflater.inflate(R.layout.item_install_application_new, parent, false);
                }

                TextView tvName = (TextView) convertView.findViewById(R.id.tvAppName);
                TextView tvTraffic = (TextView) convertView.findViewById(R.id.tvAppTraffic);

                // Converts 32 dp to pixels; for example, density 2.0 gives 64 px.
                // setCompoundDrawables draws with the drawable's own bounds, so setBounds must
                // come first.
                int px = Math.round(32 * getResources().getDisplayMetrics().density);
                Drawable drawable = appTrafficStats.getIcon(getApplicationContext().getPackageManager());
                drawable.setBounds(0, 0, px, px);
                tvName.setCompoundDrawables(drawable, null, null, null);

                tvName.setText(appTrafficStats.getLabel(getApplicationContext().getPackageManager()));
                tvTraffic.setText(Integer.toString(appTrafficStats.getTotalKb()) + " Kb");
                return convertView;
            }
        };
        List<ApplicationInfo> apps = getApplicationContext().getPackageManager().getInstalledApplications(0);

        // createIfActive returns null for apps with no traffic, so those never enter the adapter.
        for(ApplicationInfo app : apps) {
            AppTrafficStats appTrafficStats = AppTrafficStats.createIfActive(app);
            if (appTrafficStats != null) {
                adapter.add(appTrafficStats);
            }
        }
    }

    public void refreshAppList() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            AppTrafficStats appTrafficStats = adapter.getItem(i);
            appTrafficStats.updateTraffic();
        }

        // Orders apps by KB, largest first; for example, rhs 40 and lhs 10 give 30, so the 40 KB
        // app comes first.
        adapter.sort(new Comparator<AppTrafficStats>() {
            public int compareByTraffic(AppTrafficStats lhs, AppTrafficStats rhs) {
                return rhs.getTotalKb() - lhs.getTotalKb();
            }

            @Override
            public int compare(AppTrafficStats lhs, AppTrafficStats rhs) {
                return compareByTraffic(lhs, rhs);
            }
        });

        adapter.notifyDataSetChanged();
    }

    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The wifi figure is the total minus the mobile bytes. For example, a total of 10,240
            // and mobile of 4,096 gives 6,144, shown as 6 Kb after integer division.
            long mobileBytes = TrafficStats.getMobileRxBytes()+TrafficStats.getMobileTxBytes();
            long totalBytes = TrafficStats.getTotalRxBytes()+TrafficStats.getTotalTxBytes();
            wifiUsageText.setText((totalBytes-mobileBytes)/1024 + " Kb");
            mobileUsageText.setText(mobileBytes/1024 + " Kb");
            totalUsageText.setText(totalBytes/1024 + " Kb");

            // lastTotalBytes starts at 0, so the first run always refreshes the list, and later
            // runs skip it while no new bytes have been counted.
            if (lastTotalBytes != totalBytes) {
                lastTotalBytes = totalBytes;
                refreshAppList();
            }

            // Reposts itself every 5,000 ms until the activity is destroyed.
            handler.postDelayed(refreshTask, 5000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.applistview);
        // Opens the system usage-access settings screen every time the activity is created, with
        // request code 100.
        Intent settings=new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        startActivityForResult(settings, 100);
        supportedText = (TextView) findViewById(R.id.tvSupported);
        wifiUsageText = (TextView) findViewById(R.id.tvDataUsageWiFi);
        mobileUsageText = (TextView) findViewById(R.id.tvDataUsageMobile);
        totalUsageText = (TextView) findViewById(R.id.tvDataUsageTotal);

        // Polling and the app list are set up only when both device totals are available;
        // otherwise only the unsupported notice is shown.
        if (TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED &&
                TrafficStats.getTotalTxBytes() != TrafficStats.UNSUPPORTED) {

            // The post runs on a later pass of the main looper, after onCreate returns, so the
            // adapter filled below already exists when refreshAppList first runs.
            handler.postDelayed(refreshTask, 0);
            populateAppList();

            appListView = (ListView) findViewById(R.id.lvInstallApplication);
            appListView.setAdapter(adapter);

        } else {
            supportedText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending post, which ends the cycle of refreshTask posting itself again.
        handler.removeCallbacks(refreshTask);
    }
}
