/*
 * Hosts the app's main screen: a navigation drawer whose choices swap fragments into the content
 * container, toolbar actions that drive the history fragment, and back-key handling that returns
 * to the overview and then asks before exiting. On creation it applies the saved locale, starts
 * crash reporting and ads, restarts the usage service and shows the overview, passing on any
 * section number that came in as an intent extra. currentSection and currentFragment are shared by
 * navigation, the options menu and the back key, and are set together so the menu handler's cast
 * to HistoryFragment holds.
 */
package com.bellenex.home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bellenex.R;
import com.bellenex.about.AboutFragment;
import com.bellenex.alarms.fragment.AlarmTabsFragment;
import com.bellenex.apps.AppsFragment;
import com.bellenex.util.LocaleHelper;
import com.bellenex.util.PrefsManager;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.history.HistoryFragment;
import com.bellenex.overview.dashboard.OverviewFragment;
import com.bellenex.plans.fragment.PlanListFragment;
import com.bellenex.service.DataUsageService_MDS;
import com.bellenex.settings.SettingActivity;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, RewardedVideoAdListener {
    /**
     * Number of the section on screen: 0 overview, 1 history, 2 apps, 3 plans, 4 alarms, 5
     * settings, 6 about. The back key treats any nonzero value as being away from the overview.
     */
    int currentSection = 0;
    /**
     * Fragment last placed in R.id.flContent; null after settings is chosen, since that opens a
     * separate activity instead.
     */
    Fragment currentFragment;
    DataSaverDbHelper usageStore;
    DrawerLayout drawerLayout;
    /**
     * Section asked for by the launching intent's "notificationsection" extra; only showFragment
     * forwards it to a fragment.
     */
    int notificationSection = 0;
    public InterstitialAd interstitialAd;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping here, before any resources are loaded, makes the activity's strings follow the
        // locale stored under "saved_locale", falling back to "en" when none is saved.
        super.attachBaseContext(LocaleHelper.wrapWithLocale(base, PrefsManager.getPrefs(base).getString("saved_locale", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout is inflated, so exceptions from the rest of
        // onCreate are covered.
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        setContentView(R.layout.activity_main);


        com.google.android.gms.ads.MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
            }
        });

        if (getIntent().getExtras() != null)
            notificationSection = getIntent().getExtras().getInt("notificationsection");

        usageStore = new DataSaverDbHelper(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Restart the background usage service
        stopService(new Intent(MainActivity.this, DataUsageService_MDS.class));
        startService(new Intent(MainActivity.this, DataUsageService_MDS.class));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState, after the toggle is registered, sets the toolbar icon to match the drawer's
        // current open or closed state.
        drawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        currentSection = 0;

        // showFragment also closes the drawer, so drawerLayout must be assigned before this call.
        showFragment(R.id.nav_overview);
    }

    /**
     * Only R.id.nav_overview is handled; any other id leaves currentFragment null, so nothing is
     * replaced and the drawer is just closed. Unlike onNavigationItemSelected, it hands
     * notificationSection to the new fragment as an argument and does not invalidate the options
     * menu.
     */
    private void showFragment(int section) {
        currentFragment = null;

        switch (section) {

            case R.id.nav_overview:
                currentSection = 0;
                currentFragment = new OverviewFragment();
                break;

        }

        if (currentFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            Bundle args = new Bundle();
            args.putInt("notificationsection", notificationSection);

            currentFragment.setArguments(args);
            fragmentTransaction.replace(R.id.flContent, currentFragment);
            fragmentTransaction.commit();

        }

        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here; returning true only lets the menu be displayed.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer first, then returns to the overview; on the overview it asks
        // before exiting
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && currentSection != 0) {
            showFragment(R.id.nav_overview);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && currentSection == 0) {
            // On the overview the back key asks first; confirming calls finishAffinity, which
            // finishes this activity and those below it in the task with the same affinity.
            new android.support.v7.app.AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.exit_message))
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finishAffinity();
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).show();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        // Every back press ends in one of the three branches above, so back is always consumed
        // here and only other keys reach the superclass.
        return true;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The cast relies on currentSection being 1 only while a HistoryFragment is current, which
        // onNavigationItemSelected keeps by setting both in the same case. Period codes passed: 0
        // today, 1 weekly, 2 monthly.
        if (currentSection == 1) {
            switch (id) {
                case R.id.action_today:
                    ((HistoryFragment) currentFragment).selectPeriod(0);
                    break;
                case R.id.action_weekly:
                    ((HistoryFragment) currentFragment).selectPeriod(1);
                    break;
                case R.id.action_monthly:
                    ((HistoryFragment) currentFragment).selectPeriod(2);
                    break;
            }
        }


        // The superclass result is returned even when a period was just selected.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Resetting to null lets the settings case, which starts an activity, skip the fragment
        // transaction below.
        currentFragment = null;
        switch (id) {
            case R.id.nav_overview:
                currentFragment = new OverviewFragment();
                currentSection = 0;
                break;
            case R.id.nav_history:
                currentFragment = new HistoryFragment();
                currentSection = 1;
                break;
            case R.id.nav_apps:
                currentFragment = new AppsFragment();
                currentSection = 2;
                break;
            case R.id.nav_plans:
                currentFragment = new PlanListFragment();
                currentSection = 3;
                break;
            case R.id.nav_alarms:
                currentFragment = new AlarmTabsFragment();
                currentSection = 4;
                break;
            case R.id.nav_settings:
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                // currentSection becomes 5 while the previous fragment stays in the container, so
                // a later back press shows the overview.
                currentSection = 5;
                break;
            case R.id.nav_about:
                currentFragment = new AboutFragment();
                currentSection = 6;
                break;


        }

        if (currentFragment != null) {
            // The options menu is recreated so it is built again for the newly chosen section.
            invalidateOptionsMenu();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.flContent, currentFragment);
            fragmentTransaction.commit();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Each rewarded-video callback only prints its event name to standard output.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
        System.out.println("Ad onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoStarted() {
        System.out.println("Ad onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        System.out.println("Ad onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        System.out.println("Ad loaded");
    }

    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
        System.out.println("Ad rewardItem");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        System.out.println("Ad onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        System.out.println("Ad onRewardedVideoAdClosed");

    }
}
