/*
 * Lists installed apps that hold the INTERNET permission and have used data, ranked by bytes, in a
 * RecyclerView. onCreateView inflates the layout and starts LoadAppsTask. In the background the
 * task calls loadInternetApps, which builds one AppUsage per qualifying package. Back on the UI
 * thread the task sorts the list largest first and hands it to a ProcessListAdapter. On API 23 and
 * above each app's byte count comes from NetworkStatsManager through getUidUsage; below that it
 * comes from DataSaverDbHelper. onDestroyView cancels a task that has not finished.
 */
package com.bellenex.apps;

import android.Manifest;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellenex.R;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.home.adapter.ProcessListAdapter;
import com.bellenex.home.usage.AppUsage;
import com.bellenex.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsFragment extends Fragment {

    ProgressBar progressBar;
    TextView emptyView;
    AsyncTask loadTask;
    RecyclerView recyclerView;
    ArrayList<AppUsage> apps;
    ProcessListAdapter adapter;
    /**
     * Assigned only on API 23 and above in onCreateView; below that it stays null, and
     * loadInternetApps then never calls getUidUsage.
     */
    NetworkStatsManager statsManager;

    /**
     * Queries TelephonyManager only when networkType is 1; for any other type, or when the query
     * throws SecurityException, it returns an empty string.
     */
    private String getSubscriberId(Context context, int networkType) {
        final int NETWORK_TYPE_MOBILE = 1;

        if(NETWORK_TYPE_MOBILE == networkType){
            // requires the READ_PHONE_STATE permission
            try {
                return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            }catch(SecurityException e){
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns rx plus tx bytes of all the uid's buckets, counted from time 0 up to now.
     * For example, 1,000 rx and 500 tx give 1,500. It stays -1 if the query throws.
     */
    public long getUidUsage(Context context, int uid){
        long usage = -1;
        try {
            final long NOW = Calendar.getInstance().getTimeInMillis();

            // Network type 1 is ConnectivityManager.TYPE_WIFI, so only that network's buckets for
            // this uid are summed.
            NetworkStats stats = statsManager.queryDetailsForUid(1,getSubscriberId(context, 1), 0L,NOW, uid);
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            usage = 0;
            // If getNextBucket throws partway through, the catch keeps the partial sum already
            // added rather than -1.
            while (stats.getNextBucket(bucket)) {
                usage += bucket.getRxBytes() + bucket.getTxBytes();
            }
            stats.close();
        }
        catch(Exception re){
        }
        return usage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.apps_data_usage, container, false);

        if (Build.VERSION.SDK_INT >= 23) {
            statsManager = (NetworkStatsManager) getActivity().getSystemService(Context.NETWORK_STATS_SERVICE);

        }

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        emptyView = (TextView) view.findViewById(R.id.txt_noData);
        // execute() runs onPreExecute synchronously on this thread, so progressBar and emptyView
        // must be found first. onPostExecute is posted later, after this method returns, so
        // recyclerView is already assigned when showApps uses it.
        loadTask = new LoadAppsTask().execute();
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_list);
        // Replaced as a whole by the task result in showApps.
        apps = new ArrayList<>();
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        return view;
    }

    /**
     * Runs on the background thread. Each installed package is kept only if it holds INTERNET and
     * its byte total is above 0.
     */
    private ArrayList<AppUsage> loadInternetApps(Context context) {
        ArrayList<AppUsage> apps = new ArrayList<AppUsage>();
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packageInfos = manager.getInstalledPackages(0);
        DataSaverDbHelper databaseHelper = new DataSaverDbHelper(context);
        for (PackageInfo packageInfo : packageInfos) {
            if ( (1== (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) ) || (1!= (packageInfo.applicationInfo.flags &  ApplicationInfo.FLAG_SYSTEM) ) ) {
                // no app is skipped here
            }
            boolean isNetworkPermission = manager.checkPermission(Manifest.permission.INTERNET, packageInfo.packageName) == PackageManager.PERMISSION_GRANTED;
            if (!isNetworkPermission) continue;
            AppUsage app = new AppUsage();
            // setPackageName receives the label loaded through the PackageManager.
            app.setPackageName(packageInfo.applicationInfo.loadLabel(manager).toString());
            app.setUid(packageInfo.applicationInfo.uid);

            // If the icon lookup fails, the app keeps no icon but is still considered for the
            // list.
            try {
                app.setIcon(manager.getApplicationIcon(packageInfo.packageName));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            long wifiTotal;
            // NetworkStatsManager exists only from API 23, so older devices read the per-uid total
            // from the local database instead.
            if (Build.VERSION.SDK_INT >= 23) {
                wifiTotal = getUidUsage(context,packageInfo.applicationInfo.uid);
            }
            else
            {
                wifiTotal= databaseHelper.getWifiTotalForUid( packageInfo.applicationInfo.uid);
            }
            app.setDataUsage(wifiTotal);
            CommonUtils.logError("Data Usage of app", wifiTotal + "");
            // Only totals above 0 are kept, so both apps with no traffic and a -1 from a failed
            // query are dropped.
            if (wifiTotal > 0) apps.add(app);
        }
        return apps;
    }

    /**
     * doInBackground runs loadApps off the UI thread; onPreExecute and onPostExecute run on it,
     * hiding the empty view and showing the spinner before the load, then filling the list after
     * it.
     */
    private class LoadAppsTask extends AsyncTask<String, Void, ArrayList<AppUsage>> {
        @Override
        protected ArrayList<AppUsage> doInBackground(String[] params) {
            return loadApps(params);
        }

        @Override
        protected void onPostExecute(ArrayList<AppUsage> result) {
            showApps(result);
        }

        @Override
        protected void onPreExecute() {
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            handleProgress(values);
        }

        protected ArrayList<AppUsage> loadApps(String[] params) {
            return loadInternetApps(getContext());
        }

        protected void handleProgress(Void... values) {
        }

        protected void showApps(ArrayList<AppUsage> result) {
            apps = result;
            // Sorts the result in place, largest first, because Long.compare takes the second item
            // first; for example, entries of 300 and 1,200 bytes end up with the 1,200 entry
            // ahead.
            Collections.sort(apps, new Comparator() {
                public int compareByTraffic(AppUsage appUsage, AppUsage appUsage2) {
                    return Long.compare(appUsage2.getDataUsage(), appUsage.getDataUsage());
                }

                @Override
                public int compare(Object appUsage, Object appUsage2) {
                    return compareByTraffic((AppUsage) appUsage, (AppUsage) appUsage2);
                }
            });
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            adapter = new ProcessListAdapter(getContext(), apps);
            // The empty view is shown only when no app qualified; onPreExecute hid it before the
            // load.
            if(adapter.getItemCount()==0){
                emptyView.setVisibility(View.VISIBLE);
            }
            recyclerView.setAdapter(adapter);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so showApps does not
        // touch views after they are destroyed.
        if(null != loadTask && (loadTask.getStatus() == AsyncTask.Status.PENDING || loadTask.getStatus() == AsyncTask.Status.RUNNING)) loadTask.cancel(true);
    }
}
